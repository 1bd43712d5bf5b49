package ilog.views.gantt.print;

import ilog.views.gantt.IlvTimeInterval;
import ilog.views.gantt.model.IlvDefaultGanttModel;
import ilog.views.gantt.model.general.IlvGeneralActivity;
import ilog.views.gantt.model.general.IlvGeneralReservation;
import ilog.views.gantt.model.general.IlvGeneralResource;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.lang.reflect.InvocationTargetException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.SwingUtilities;

/**
 * A project for the print tests: a root activity with one task per day, each
 * two days long and reserved by its own resource; and helpers to lay a
 * chart out and print into an image.
 */
final class PrintFixture {

    /** A Monday. */
    static final Date START = new GregorianCalendar(2024, Calendar.MARCH, 4).getTime();

    final IlvDefaultGanttModel model = new IlvDefaultGanttModel();
    final IlvGeneralActivity[] tasks;

    PrintFixture(int count) {
        IlvGeneralActivity root = new IlvGeneralActivity("P", "Project",
                                                         new IlvTimeInterval(day(0), day(count + 1)));
        model.setRootActivity(root);
        IlvGeneralResource people = new IlvGeneralResource("R", "People");
        model.setRootResource(people);
        tasks = new IlvGeneralActivity[count];
        for (int i = 0; i < count; i++) {
            tasks[i] = new IlvGeneralActivity("T" + i, "Task " + i,
                                              new IlvTimeInterval(day(i), day(i + 2)));
            model.addActivity(tasks[i], root);
            IlvGeneralResource r = new IlvGeneralResource("R" + i, "Res " + i);
            model.addResource(r, people);
            model.addReservation(new IlvGeneralReservation(r, tasks[i]));
        }
    }

    static Date day(double days) {
        return new Date(START.getTime() + (long) (days * 24 * 3600 * 1000));
    }

    /**
     * Lays the chart out as a window would: a first paint lets the time scale
     * choose its rows and the table header take its height.
     */
    static void layout(final Component c, final int width, final int height) {
        try {
            // On the event thread, where the chart's own deferred layouts run too.
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    c.setSize(width, height);
                    layoutTree(c);
                    layoutTree(c);
                    BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
                    Graphics2D g = image.createGraphics();
                    c.paint(g);
                    g.dispose();
                    layoutTree(c);
                }
            });
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        } catch (InvocationTargetException e) {
            throw new IllegalStateException(e.getCause());
        }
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
     * A page of the given size in points, with margins of 10 points.
     */
    static PageFormat page(int width, int height) {
        Paper paper = new Paper();
        paper.setSize(width, height);
        paper.setImageableArea(10, 10, width - 20, height - 20);
        PageFormat format = new PageFormat();
        format.setPaper(paper);
        return format;
    }

    /**
     * Prints into a white image as large as the page, one pixel per point.
     */
    static BufferedImage print(Printable printable, PageFormat format, int index)
            throws PrinterException {
        BufferedImage image = new BufferedImage((int) format.getWidth(), (int) format.getHeight(),
                                                BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.white);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        printable.print(g, format, index);
        g.dispose();
        return image;
    }
}
