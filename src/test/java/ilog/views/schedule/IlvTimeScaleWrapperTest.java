package ilog.views.schedule;

import static org.junit.jupiter.api.Assertions.*;

import ilog.views.chart.IlvChart;
import ilog.views.gantt.IlvDuration;
import ilog.views.gantt.scale.IlvTimeScale;

import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

class IlvTimeScaleWrapperTest {

    @Test
    void drawsTheGanttTimeScaleAsTheTimeAxisScale() {
        IlvScheduleDataChart chart = new IlvScheduleDataChart();
        IlvDuration week = new IlvDuration(7 * IlvDuration.ONE_DAY.getMillis());
        chart.setVisibleInterval(ScheduleFixture.day(0), week);
        ScheduleFixture.layout(chart, 700, 300);
        BufferedImage image = ScheduleFixture.paint(chart);

        IlvChart inner = chart.getChartArea().getChart();
        IlvTimeScaleWrapper wrapper = (IlvTimeScaleWrapper) inner.getXScale();
        IlvTimeScale scale = chart.getTimeScale();
        assertSame(scale, wrapper.getTimeScale());
        // The time scale sits right under the plot, as wide as it, as high as its rows.
        Rectangle2D plot = chart.getChartArea().getPlotRect();
        Rectangle2D bounds = wrapper.getBounds(null);
        assertEquals(plot.getMaxY(), bounds.getY(), 1e-9);
        assertEquals(plot.getWidth(), bounds.getWidth(), 1e-9);
        assertEquals(scale.getPreferredSize().height, bounds.getHeight(), 1e-9);
        // It shows the visible interval of the axis, at the same places.
        assertEquals(ScheduleFixture.day(0), scale.getVisibleTime());
        assertEquals(week, scale.getVisibleDuration());
        double x = inner.getXAxis().toDisplay(ScheduleFixture.day(2).getTime(), plot);
        // Both the scale origin and the location are floored: up to two pixels apart.
        assertEquals(x - plot.getX(), scale.getLocation(ScheduleFixture.day(2)), 2.0);
        // Its background fills the band under the plot.
        int band = 0;
        for (int y = (int) bounds.getY() + 1; y < bounds.getMaxY(); y++) {
            if (image.getRGB((int) plot.getCenterX(), y) == scale.getBackground().getRGB()) {
                band++;
            }
        }
        assertTrue(band > bounds.getHeight() / 2);

        // Scrolling the chart moves the time scale at the next paint.
        chart.setVisibleTime(ScheduleFixture.day(3));
        ScheduleFixture.paint(chart);
        assertEquals(ScheduleFixture.day(3), scale.getVisibleTime());
        assertEquals(week, chart.getVisibleDuration());
    }
}
