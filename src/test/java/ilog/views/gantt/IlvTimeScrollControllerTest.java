/*
 * Checks that the chart's visible time window is shared by its sheet, time scale and time scroll
 * bar, whichever one changes it. The chart's TimeScrollListener must hear each change once, as a
 * time event followed by a duration event. Other tests drive an IlvTimeScrollController and an
 * IlvTimeScrollBar on their own to see how the minimum and maximum visible times limit the window.
 * Every window here is a start date from ChartFixture.day plus an IlvDuration.
 */
package ilog.views.gantt;

import static org.junit.jupiter.api.Assertions.*;

import ilog.views.gantt.event.TimeChangedEvent;
import ilog.views.gantt.event.TimeScrollListener;
import ilog.views.gantt.event.VisibleDurationChangedEvent;
import ilog.views.gantt.event.VisibleTimeChangedEvent;
import ilog.views.gantt.graphic.IlvGanttSheet;
import ilog.views.gantt.swing.IlvTimeScrollBar;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.Test;

class IlvTimeScrollControllerTest {

    /**
     * Ten days in milliseconds, built from one day's length.
     */
    private static final IlvDuration TEN_DAYS = new IlvDuration(10 * IlvDuration.ONE_DAY.getMillis());

    /**
     * Checks both parts of the window on any IlvTimeScrollable: the sheet, scale, scroll bar,
     * chart or controller.
     */
    private static void assertShows(IlvTimeScrollable s, Date time, IlvDuration duration) {
        assertEquals(time, s.getVisibleTime());
        assertEquals(duration, s.getVisibleDuration());
    }

    @Test
    void sheetScaleAndScrollBarFollowTheChart() {
        ChartFixture f = new ChartFixture();
        IlvGanttChart chart = new IlvGanttChart(f.model);
        ChartFixture.layout(chart, 900, 300);
        final List events = new ArrayList();
        chart.addTimeScrollListener(new TimeScrollListener() {
            public void visibleTimeChanged(VisibleTimeChangedEvent e) {
                events.add("time " + e.getTime().getTime());
            }

            public void visibleDurationChanged(VisibleDurationChangedEvent e) {
                events.add("duration " + e.getDuration().getMillis());
            }

            // Minimum and maximum changes are ignored, so the log holds only time and duration
            // events, as strings whose order can be compared.
            public void minVisibleTimeChanged(TimeChangedEvent e) {
            }

            public void maxVisibleTimeChanged(TimeChangedEvent e) {
            }
        });

        chart.setVisibleInterval(ChartFixture.day(2), TEN_DAYS);
        IlvGanttSheet sheet = chart.getGanttSheet();
        // Painting after the window change lets the sheet compute positions before getPosition is
        // checked.
        ChartFixture.paint(chart);
        assertShows(sheet, ChartFixture.day(2), TEN_DAYS);
        assertShows(chart.getTimeScale(), ChartFixture.day(2), TEN_DAYS);
        assertShows(chart.getTimeScrollBar(), ChartFixture.day(2), TEN_DAYS);
        assertEquals(0, sheet.getPosition(ChartFixture.day(2)), 1);
        // The scale's location minus its left inset must equal the sheet's x for the same date, so
        // scale and sheet line up to within one pixel.
        assertEquals(chart.getTimeScale().getLocation(ChartFixture.day(5)) - chart.getTimeScale().getInsets().left,
                     sheet.getPosition(ChartFixture.day(5)), 1);
        // One setVisibleInterval call gives exactly one time event and then one duration event.
        assertEquals("[time " + ChartFixture.day(2).getTime() + ", duration " + TEN_DAYS.getMillis() + "]",
                     events.toString());

        // Zooming out on the sheet zooms the scale and the chart too.
        IlvDuration twentyDays = new IlvDuration(2 * TEN_DAYS.getMillis());
        sheet.setVisibleDuration(twentyDays);
        assertShows(chart, ChartFixture.day(2), twentyDays);
        assertShows(chart.getTimeScale(), ChartFixture.day(2), twentyDays);
        ChartFixture.paint(chart);
        // Day 12 is ten days into the twenty-day window starting at day 2, so it maps to half the
        // sheet width, within two pixels.
        assertEquals(sheet.getWidth() / 2, sheet.getPosition(ChartFixture.day(12)), 2);

        // Moving the thumb of the time scroll bar by a quarter of its extent scrolls by half
        // the visible duration.
        chart.getTimeScrollBar().setValue(chart.getTimeScrollBar().getValue() + 100);
        // Half of the twenty-day duration is ten days, so the start moves from day 2 to day 12
        // everywhere.
        assertShows(sheet, ChartFixture.day(12), twentyDays);
        assertShows(chart, ChartFixture.day(12), twentyDays);
        assertShows(chart.getTimeScale(), ChartFixture.day(12), twentyDays);
    }

    @Test
    void minAndMaxVisibleTimesBoundTheInterval() {
        IlvTimeScrollController c = new IlvTimeScrollController();
        c.setVisibleInterval(ChartFixture.day(0), TEN_DAYS);
        c.setMinVisibleTime(ChartFixture.day(2));
        // A minimum after the current start pushes the start to day 2 and keeps the ten-day
        // duration.
        assertShows(c, ChartFixture.day(2), TEN_DAYS);
        c.setMaxVisibleTime(ChartFixture.day(6));
        // A maximum of day 6 cuts the window to day 2 through day 6, four days.
        assertShows(c, ChartFixture.day(2), new IlvDuration(4 * IlvDuration.ONE_DAY.getMillis()));
        c.setVisibleTime(ChartFixture.day(5));
        // The window already fills the whole range from minimum to maximum, so no other start
        // fits, and day 5 is pulled back to day 2.
        assertEquals(ChartFixture.day(2), c.getVisibleTime());
        // A minimum of day 7, later than the maximum of day 6, is rejected.
        assertThrows(IllegalArgumentException.class, () -> c.setMinVisibleTime(ChartFixture.day(7)));
        assertThrows(IllegalArgumentException.class, () -> c.setVisibleTime(null));
    }

    @Test
    void theScrollBarTakesAMinimumEqualToTheMaximum() {
        IlvTimeScrollBar bar = new IlvTimeScrollBar();
        bar.setVisibleInterval(ChartFixture.day(0), TEN_DAYS);
        // Setting the maximum first and then an equal minimum leaves a range of zero width, and
        // the start can still be set to that single time.
        bar.setMaxVisibleTime(ChartFixture.day(2));
        bar.setMinVisibleTime(ChartFixture.day(2));
        bar.setVisibleTime(ChartFixture.day(2));
        assertEquals(ChartFixture.day(2), bar.getVisibleTime());
    }
}
