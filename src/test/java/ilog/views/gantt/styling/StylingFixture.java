/*
 * Builds a small project model and the Gantt chart that shows it, for the styling tests. Each test
 * creates its own instance, so styling one chart cannot leak into another test. Fields are set in
 * declaration order, so the model, activities and constraint exist before the constructor links
 * them and builds the chart last. All times are whole-day offsets from START.
 */
package ilog.views.gantt.styling;

import ilog.views.gantt.IlvConstraintType;
import ilog.views.gantt.IlvGanttChart;
import ilog.views.gantt.IlvTimeInterval;
import ilog.views.gantt.graphic.renderer.IlvActivityRenderer;
import ilog.views.gantt.model.IlvDefaultGanttModel;
import ilog.views.gantt.model.general.IlvGeneralActivity;
import ilog.views.gantt.model.general.IlvGeneralConstraint;

import java.util.Date;

/**
 * A small project shown by a Gantt chart, shared by the styling tests: a
 * parent with two leaves and a milestone, and a constraint.
 */
public final class StylingFixture {

    /** March 4, 2024, 00:00 UTC. */
    public static final long START = 1709510400000L;
    /**
     * Milliseconds in a day, held as a long so that day offsets multiply without int overflow.
     */
    public static final long DAY = 24L * 3600 * 1000;

    public final IlvDefaultGanttModel model = new IlvDefaultGanttModel();
    public final IlvGeneralActivity root = activity("P", "Project", 0, 10);
    public final IlvGeneralActivity design = activity("A1", "Design", 0, 3);
    public final IlvGeneralActivity build = activity("A2", "Build", 3, 8);
    /**
     * Starting and ending on day 8 gives a zero-length activity, which the sheets match as a
     * milestone.
     */
    public final IlvGeneralActivity review = activity("M", "Review", 8, 8);
    public final IlvGeneralConstraint link =
        new IlvGeneralConstraint(design, build, IlvConstraintType.END_START);
    public final IlvGanttChart chart;

    public StylingFixture() {
        // The root must be set before children can be added under it.
        model.setRootActivity(root);
        model.addActivity(design, root);
        model.addActivity(build, root);
        model.addActivity(review, root);
        model.addConstraint(link);
        // The chart is created only after the model is complete, so it starts out with every
        // activity and the constraint.
        chart = new IlvGanttChart(model);
    }

    /**
     * from and to are day offsets, and from * DAY is computed as a long. For example, 8 adds
     * 691,200,000 ms to START.
     */
    public static IlvGeneralActivity activity(String id, String name, int from, int to) {
        return new IlvGeneralActivity(id, name, new IlvTimeInterval(new Date(START + from * DAY),
                                                                    new Date(START + to * DAY)));
    }

    /**
     * Returns the renderer of the graphic of an activity.
     */
    public IlvActivityRenderer renderer(IlvGeneralActivity a) {
        // Reads through the graphic that the chart's Gantt sheet currently holds for the activity,
        // so it reflects any restyling done since.
        return chart.getGanttSheet().getActivityGraphic(a).getActivityRenderer();
    }
}
