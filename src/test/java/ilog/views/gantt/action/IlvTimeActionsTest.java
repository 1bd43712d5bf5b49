/*
 * Checks the chart actions that zoom and scroll in time. It covers zooming in and out about the
 * window's centre, the actions' enabled state at a minimum duration and at the minimum and maximum
 * visible times, scrolling left and right by a quarter of the window, and zooming to fit the root
 * activity. Each action is run with actionPerformed(null), and the chart is never laid out.
 */
package ilog.views.gantt.action;

import static org.junit.jupiter.api.Assertions.*;

import ilog.views.gantt.ChartFixture;
import ilog.views.gantt.IlvDuration;
import ilog.views.gantt.IlvGanttChart;

import javax.swing.SwingConstants;

import org.junit.jupiter.api.Test;

class IlvTimeActionsTest {

    static final long DAY = IlvDuration.ONE_DAY.getMillis();

    /**
     * A chart over a new fixture model showing days days from the given day.
     */
    static IlvGanttChart chart(int fromDay, int days) {
        IlvGanttChart chart = new IlvGanttChart(new ChartFixture().model);
        chart.setVisibleInterval(ChartFixture.day(fromDay), new IlvDuration(days * DAY));
        return chart;
    }

    @Test
    void zoomInAndOutKeepTheCenterAndStopAtTheLimits() {
        IlvGanttChart chart = chart(0, 8);
        IlvZoomInAction in = new IlvZoomInAction(chart, "In", null, "Zoom in", "");
        IlvZoomOutAction out = new IlvZoomOutAction(chart, "Out", null, "Zoom out", "");
        in.actionPerformed(null);
        in.actionPerformed(null);
        // Two zoom-ins take the window from 8 days to 4 while its centre stays at day 4, so the
        // start moves to day 2.
        assertEquals(4 * DAY, chart.getVisibleDuration().getMillis(), 1);
        assertEquals(ChartFixture.day(2).getTime(), chart.getVisibleTime().getTime(), 1);
        // At the minimum duration, zoom in turns off.
        in.setMinDuration(new IlvDuration(4 * DAY));
        assertFalse(in.isEnabled());

        // Limits of day 0 and day 10 leave room for the next two zoom-outs.
        chart.setMinVisibleTime(ChartFixture.day(0));
        chart.setMaxVisibleTime(ChartFixture.day(10));
        out.actionPerformed(null);
        out.actionPerformed(null);
        assertTrue(in.isEnabled());
        assertTrue(out.isEnabled());
        // Widening past the limits is trimmed to them, and zoom out turns off.
        out.actionPerformed(null);
        // The third zoom-out would go past both limits, so the window is trimmed to exactly day 0
        // through day 10.
        assertEquals(ChartFixture.day(0), chart.getVisibleTime());
        assertEquals(10 * DAY, chart.getVisibleDuration().getMillis());
        assertFalse(out.isEnabled());
        // Wider limits give room again.
        chart.setMaxVisibleTime(ChartFixture.day(20));
        assertTrue(out.isEnabled());
    }

    @Test
    void timeScrollMovesByAQuarterUntilALimit() {
        IlvGanttChart chart = chart(0, 4);
        chart.setMinVisibleTime(ChartFixture.day(0));
        chart.setMaxVisibleTime(ChartFixture.day(6));
        IlvTimeScrollAction left = new IlvTimeScrollAction(chart, SwingConstants.LEFT, "Left", null, "", "");
        IlvTimeScrollAction right = new IlvTimeScrollAction(chart, SwingConstants.RIGHT, "Right", null, "", "");
        // The window already starts at the minimum, so scrolling left is disabled from the start.
        assertFalse(left.isEnabled());
        right.actionPerformed(null);
        // A quarter of the four-day window is one day.
        assertEquals(ChartFixture.day(1), chart.getVisibleTime());
        assertTrue(left.isEnabled());
        right.actionPerformed(null);
        assertEquals(ChartFixture.day(2), chart.getVisibleTime());
        // At day 2 the window ends at day 6, the maximum, so scrolling right turns off.
        assertFalse(right.isEnabled());
        left.actionPerformed(null);
        assertEquals(ChartFixture.day(1), chart.getVisibleTime());
        assertEquals(4 * DAY, chart.getVisibleDuration().getMillis());
        // Only LEFT and RIGHT are accepted as directions.
        assertThrows(IllegalArgumentException.class,
                     () -> new IlvTimeScrollAction(chart, SwingConstants.TOP, "Up", null, "", ""));
    }

    @Test
    void zoomToFitShowsTheRootActivityWithAMargin() {
        ChartFixture f = new ChartFixture();
        IlvGanttChart chart = new IlvGanttChart(f.model);
        chart.setVisibleInterval(ChartFixture.day(20), new IlvDuration(2 * DAY));
        IlvZoomToFitAction fit = new IlvZoomToFitAction(chart, "Fit", null, "", "");
        fit.actionPerformed(null);
        long millis = f.root.getDuration().getMillis();
        // The margin is a twentieth of the root's duration before its start and, since the
        // duration grows by a tenth, the same after its end; a 20-day root shows from one day
        // before its start over 22 days.
        assertEquals(f.root.getStartTime().getTime() - millis / 20, chart.getVisibleTime().getTime());
        assertEquals(millis + millis / 10, chart.getVisibleDuration().getMillis());
        assertNotNull(fit.getIcon());
    }
}
