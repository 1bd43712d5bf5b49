package ilog.views.gantt;

import ilog.views.gantt.model.IlvDefaultGanttModel;
import ilog.views.gantt.model.general.IlvGeneralActivity;
import ilog.views.gantt.model.general.IlvGeneralConstraint;
import ilog.views.gantt.model.general.IlvGeneralReservation;
import ilog.views.gantt.model.general.IlvGeneralResource;

import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.lang.reflect.InvocationTargetException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.SwingUtilities;

/**
 * A small project shared by the chart tests: a parent with two children, a
 * milestone, two resources, a constraint and reservations; and helpers to
 * lay a chart out and paint it headless.
 */
public final class ChartFixture {

    public static final Date START = new GregorianCalendar(2024, Calendar.MARCH, 4).getTime();

    public final IlvDefaultGanttModel model = new IlvDefaultGanttModel();
    public final IlvGeneralActivity root = activity("P", "Project", 0, 10);
    public final IlvGeneralActivity design = activity("A1", "Design", 0, 3);
    public final IlvGeneralActivity build = activity("A2", "Build", 3, 8);
    public final IlvGeneralActivity review = activity("M", "Review", 8, 8);
    public final IlvGeneralResource people = new IlvGeneralResource("R", "People");
    public final IlvGeneralResource ann = new IlvGeneralResource("R1", "Ann");
    public final IlvGeneralResource bob = new IlvGeneralResource("R2", "Bob");

    public ChartFixture() {
        model.setRootActivity(root);
        model.addActivity(design, root);
        model.addActivity(build, root);
        model.addActivity(review, root);
        model.setRootResource(people);
        model.addResource(ann, people);
        model.addResource(bob, people);
        model.addConstraint(new IlvGeneralConstraint(design, build, IlvConstraintType.END_START));
        model.addReservation(new IlvGeneralReservation(ann, design));
        model.addReservation(new IlvGeneralReservation(ann, build));
        model.addReservation(new IlvGeneralReservation(bob, build));
    }

    public static Date day(int days) {
        return new Date(START.getTime() + days * 24L * 3600 * 1000);
    }

    public static IlvGeneralActivity activity(String id, String name, int from, int to) {
        return new IlvGeneralActivity(id, name, new IlvTimeInterval(day(from), day(to)));
    }

    /**
     * Lays the component out at the given size, as a window would: a first
     * paint lets the time scale choose its rows, then the layout is redone and
     * the resize events are delivered.
     */
    public static void layout(Component c, int width, int height) {
        c.setSize(width, height);
        layoutTree(c);
        layoutTree(c);
        paint(c);
        layoutTree(c);
        flushEvents();
    }

    private static void layoutTree(Component c) {
        c.doLayout();
        if (c instanceof Container) {
            Component[] children = ((Container) c).getComponents();
            for (int i = 0; i < children.length; i++) {
                layoutTree(children[i]);
            }
        }
    }

    /**
     * Paints the component into an image.
     */
    public static BufferedImage paint(Component c) {
        BufferedImage image = new BufferedImage(Math.max(1, c.getWidth()), Math.max(1, c.getHeight()),
                                                BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        c.paint(g);
        g.dispose();
        return image;
    }

    /**
     * Runs the events posted to the event queue so far.
     */
    public static void flushEvents() {
        try {
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                }
            });
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        } catch (InvocationTargetException e) {
            throw new IllegalStateException(e);
        }
    }
}
