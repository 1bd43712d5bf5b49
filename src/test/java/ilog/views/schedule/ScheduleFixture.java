package ilog.views.schedule;

import ilog.views.chart.data.IlvDataSet;
import ilog.views.gantt.ChartFixture;
import ilog.views.gantt.model.IlvDefaultGanttModel;
import ilog.views.gantt.model.general.IlvGeneralActivity;
import ilog.views.gantt.model.general.IlvGeneralReservation;
import ilog.views.gantt.model.general.IlvGeneralResource;

import java.awt.Component;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * A small schedule shared by the resource-load tests: resources All -> Team (Ann, Bob), Eve;
 * activities Design (days 0-3), Build (2-5) and Test (4-6); Ann reserved on Design and Build,
 * Bob on Test, Eve on Build. And helpers to lay a component out and paint it headless.
 */
public final class ScheduleFixture {

    public static final Date START = ChartFixture.START;

    public final IlvDefaultGanttModel model = new IlvDefaultGanttModel();
    public final IlvGeneralResource all = new IlvGeneralResource("R", "All");
    public final IlvGeneralResource team = new IlvGeneralResource("T", "Team");
    public final IlvGeneralResource ann = new IlvGeneralResource("A", "Ann");
    public final IlvGeneralResource bob = new IlvGeneralResource("B", "Bob");
    public final IlvGeneralResource eve = new IlvGeneralResource("E", "Eve");
    public final IlvGeneralActivity project = activity("P", "Project", 0, 10);
    public final IlvGeneralActivity design = activity("D", "Design", 0, 3);
    public final IlvGeneralActivity build = activity("BU", "Build", 2, 5);
    public final IlvGeneralActivity test = activity("TE", "Test", 4, 6);

    public ScheduleFixture() {
        model.setRootActivity(project);
        model.addActivity(design, project);
        model.addActivity(build, project);
        model.addActivity(test, project);
        model.setRootResource(all);
        model.addResource(team, all);
        model.addResource(ann, team);
        model.addResource(bob, team);
        model.addResource(eve, all);
        model.addReservation(new IlvGeneralReservation(ann, design));
        model.addReservation(new IlvGeneralReservation(ann, build));
        model.addReservation(new IlvGeneralReservation(bob, test));
        model.addReservation(new IlvGeneralReservation(eve, build));
    }

    public static Date day(int days) {
        return ChartFixture.day(days);
    }

    public static IlvGeneralActivity activity(String id, String name, int from, int to) {
        return ChartFixture.activity(id, name, from, to);
    }

    /**
     * Returns the resources displayed by a data chart, in order.
     */
    public static List displayed(IlvResourceDataChart chart) {
        List result = new ArrayList();
        for (Iterator it = chart.displayedResourcesIterator(); it.hasNext();) {
            result.add(it.next());
        }
        return result;
    }

    /**
     * Returns the points of a data set as {day, value, day, value...}, days counted from START.
     */
    public static double[] points(IlvDataSet dataSet) {
        double[] result = new double[2 * dataSet.getDataCount()];
        for (int i = 0; i < dataSet.getDataCount(); i++) {
            result[2 * i] = (dataSet.getXData(i) - START.getTime()) / (24.0 * 3600 * 1000);
            result[2 * i + 1] = dataSet.getYData(i);
        }
        return result;
    }

    /**
     * Lays the component out at the given size, as a window would.
     */
    public static void layout(Component c, int width, int height) {
        ChartFixture.layout(c, width, height);
    }

    /**
     * Paints the component into an image.
     */
    public static BufferedImage paint(Component c) {
        return ChartFixture.paint(c);
    }

    /**
     * Counts the pixels of the image in the given color.
     */
    public static int count(BufferedImage image, int rgb) {
        int n = 0;
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                if ((image.getRGB(x, y) & 0xffffff) == (rgb & 0xffffff)) {
                    n++;
                }
            }
        }
        return n;
    }
}
