/*
 * Checks time indicators on a Gantt sheet. A fixed indicator at day 6 of a 14-day view is checked
 * for its box and its red drawing, an indicator with no time is skipped, and a current-time
 * indicator follows the clock. The second test shows that a current-time indicator stops updating
 * while it is off a sheet and resumes once it is added back. It compares the indicator's time
 * across short sleeps.
 */
package ilog.views.gantt.graphic;

import static org.junit.jupiter.api.Assertions.*;

import ilog.views.IlvRect;
import ilog.views.gantt.ChartFixture;
import ilog.views.gantt.IlvDuration;
import ilog.views.gantt.IlvGanttChart;
import ilog.views.gantt.graphic.timeindicator.IlvCurrentTimeIndicator;
import ilog.views.gantt.graphic.timeindicator.IlvFixedTimeIndicator;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.util.Date;

import org.junit.jupiter.api.Test;

class IlvTimeIndicatorsTest {

    @Test
    void fixedAndCurrentTimeIndicatorsStandAtTheirTimes() {
        IlvGanttChart chart = new IlvGanttChart(new ChartFixture().model);
        // The view starts a day before day 0 and spans 14 days, so day 6 falls well inside it.
        chart.setVisibleInterval(ChartFixture.day(-1), new IlvDuration(14 * IlvDuration.ONE_DAY.getMillis()));
        // Sizes the chart to 900 by 300 before any position, height or box is read below.
        ChartFixture.layout(chart, 900, 300);
        IlvGanttSheet sheet = chart.getGanttSheet();

        IlvFixedTimeIndicator fixed = new IlvFixedTimeIndicator(ChartFixture.day(6), "Deadline");
        fixed.setForeground(Color.red);
        sheet.addTimeIndicator(fixed);
        assertSame(fixed, sheet.getTimeIndicator(ChartFixture.day(6)));
        assertEquals("Deadline", fixed.getDescription());
        IlvRect box = fixed.boundingBox(null);
        // The box's x is the pixel the sheet gives day 6, within one pixel.
        assertEquals(sheet.getPosition(ChartFixture.day(6)), box.x, 1);
        // From the top of the sheet to its bottom.
        assertEquals(0, box.y, 1);
        assertEquals(sheet.getHeight(), box.height, 1);
        // An indicator with no time has no box: it is left out, and the others still show.
        IlvFixedTimeIndicator noTime = new IlvFixedTimeIndicator(null, "no time");
        sheet.addTimeIndicator(noTime);
        // Painting must succeed with the timeless indicator present; the same image is used later
        // for the colour check.
        BufferedImage image = ChartFixture.paint(sheet);
        // The point 50 pixels right of the deadline, near the bottom, holds no graphic, so the
        // timeless indicator put nothing there.
        assertNull(sheet.getGraphic(new Point2D.Double(box.x + 50, sheet.getHeight() - 10)));
        sheet.removeTimeIndicator(noTime);
        // Drawn red, through the layer's transparency.
        Color c = new Color(image.getRGB((int) box.x, sheet.getHeight() - 3));
        assertTrue(c.getRed() > 200 && c.getGreen() < 160 && c.getBlue() < 160, c.toString());

        // The current-time indicator follows the clock and cannot be set to another time.
        long before = System.currentTimeMillis();
        IlvCurrentTimeIndicator now = new IlvCurrentTimeIndicator();
        // The day 2 given here is ignored: the time read back lies between the clock reading taken
        // before creation and the current clock.
        now.setTime(ChartFixture.day(2));
        assertTrue(now.getTime().getTime() >= before && now.getTime().getTime() <= System.currentTimeMillis());
        assertNotNull(now.getDescription());
        sheet.addTimeIndicator(now);
        // The fixed indicator and the current-time one; the timeless one was already removed.
        assertEquals(2, sheet.getTimeIndicators().size());

        sheet.removeTimeIndicator(fixed);
        assertNull(sheet.getTimeIndicator(ChartFixture.day(6)));
        assertEquals(1, sheet.getTimeIndicators().size());
    }

    @Test
    void aCurrentTimeIndicatorOutOfTheChartStopsFollowingTheClock() throws Exception {
        IlvGanttSheet sheet = new IlvGanttChart(new ChartFixture().model).getGanttSheet();
        IlvCurrentTimeIndicator now = new IlvCurrentTimeIndicator(5);
        sheet.addTimeIndicator(now);
        sheet.removeTimeIndicator(now);
        // The first sleep leaves room for any update already under way before the time is sampled.
        // The second sleep gives an indicator that still followed the clock time to change.
        Thread.sleep(50);
        Date removed = now.getTime();
        Thread.sleep(100);
        assertEquals(removed, now.getTime());
        // Back in the chart, it follows the clock again.
        sheet.addTimeIndicator(now);
        Thread.sleep(100);
        // Only a positive change is checked, so the exact update rate does not matter.
        assertTrue(now.getTime().after(removed));
    }
}
