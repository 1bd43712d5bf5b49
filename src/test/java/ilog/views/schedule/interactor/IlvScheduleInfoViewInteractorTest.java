/*
 * Checks that the info-view interactor picks the step of a load curve under the mouse and
 * describes it. The chart is laid out headless so that the axes can map a date and a value to
 * pixels, and mouse events are dispatched straight to the chart area.
 */
package ilog.views.schedule.interactor;

import static org.junit.jupiter.api.Assertions.*;

import ilog.views.chart.IlvChart;
import ilog.views.chart.IlvChartInteractor;
import ilog.views.chart.IlvDisplayPoint;
import ilog.views.gantt.IlvDuration;
import ilog.views.schedule.IlvResourceDataChart;
import ilog.views.schedule.ScheduleFixture;

import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.text.DateFormat;

import org.junit.jupiter.api.Test;

class IlvScheduleInfoViewInteractorTest {

    @Test
    void givesTheSpanAndValueOfTheHoveredStep() {
        ScheduleFixture f = new ScheduleFixture();
        IlvResourceDataChart chart = new IlvResourceDataChart();
        chart.setGanttModel(f.model);
        chart.setVisibleInterval(ScheduleFixture.day(-1), new IlvDuration(8 * IlvDuration.ONE_DAY.getMillis()));
        IlvScheduleInfoViewInteractor interactor = new IlvScheduleInfoViewInteractor();
        chart.setInteractors(new IlvChartInteractor[] {interactor});
        ScheduleFixture.layout(chart, 600, 300);

        // Hover Ann's step of value 2, between days 2 and 3.
        IlvChart inner = chart.getChartArea().getChart();
        Rectangle2D plot = chart.getChartArea().getPlotRect();
        // Noon of day 2 lies inside Ann's step from day 2 to day 3; 3600000 * 12 is twelve hours
        // in milliseconds.
        int x = (int) inner.getXAxis().toDisplay(ScheduleFixture.day(2).getTime() + 3600000 * 12, plot);
        // 1.8 sits just under the step's value of 2.
        int y = (int) inner.getYAxis().toDisplay(1.8, plot);
        chart.getChartArea().dispatchEvent(new MouseEvent(chart.getChartArea(), MouseEvent.MOUSE_MOVED,
                                                          0, 0, x, y, 0, false));

        IlvDisplayPoint point = interactor.getHighlightedPoint();
        assertEquals("Ann", point.getDataSet().getName());
        // Index 1 is Ann's second point, at day 2 with value 2, which opens the hovered step.
        assertEquals(1, point.getIndex());
        // Dates are formatted in the chart's own locale, so the expected text matches whatever
        // locale the test runs under.
        DateFormat format = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM,
                                                           inner.getULocale().toLocale());
        // Tags become spaces and runs of spaces are merged, so only the words and dates are
        // compared.
        String text = interactor.getInfoText(point).replaceAll("<[^>]*>", " ").replaceAll(" +", " ");
        assertEquals(" Ann From: " + format.format(ScheduleFixture.day(2))
                     + " To: " + format.format(ScheduleFixture.day(3)) + " Value: 2 ", text);
        // Leaving the chart drops the point.
        chart.getChartArea().dispatchEvent(new MouseEvent(chart.getChartArea(), MouseEvent.MOUSE_EXITED,
                                                          0, 0, x, y, 0, false));
        assertNull(interactor.getHighlightedPoint());
    }
}
