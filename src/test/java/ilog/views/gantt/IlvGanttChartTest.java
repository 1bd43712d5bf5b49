/*
 * Lays out and paints a Gantt chart headless on the ChartFixture model. It checks that the sheet,
 * tree and table each show one row per activity, that each kind of activity gets its own renderer,
 * and that a bar is painted where the sheet places it. It also checks that a chart too small for
 * its header still lays out, with zero vertical extent.
 */
package ilog.views.gantt;

import static org.junit.jupiter.api.Assertions.*;

import ilog.views.gantt.graphic.IlvActivityGraphic;
import ilog.views.gantt.graphic.IlvGanttSheet;
import ilog.views.gantt.graphic.renderer.IlvActivityBar;
import ilog.views.gantt.graphic.renderer.IlvActivitySummary;
import ilog.views.gantt.graphic.renderer.IlvActivitySymbol;

import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

class IlvGanttChartTest {

    @Test
    void showsTreeTableScaleAndSheet() {
        ChartFixture f = new ChartFixture();
        IlvGanttChart chart = new IlvGanttChart(f.model);
        chart.setVisibleInterval(ChartFixture.day(-1), new IlvDuration(14 * IlvDuration.ONE_DAY.getMillis()));
        ChartFixture.layout(chart, 900, 300);
        BufferedImage image = ChartFixture.paint(chart);

        IlvGanttSheet sheet = chart.getGanttSheet();
        // Four rows: the root P and its three children, all expanded.
        assertEquals(4, sheet.getVisibleGanttRowCount());
        assertEquals(4, chart.getTree().getRowCount());
        assertEquals(4, chart.getTable().getRowCount());
        // Rows run P, Design, Build, Review, so index 2 is Build.
        assertSame(f.build, sheet.getVisibleGanttRowAt(2).getIdentifier());
        // The parent gets a summary, the zero-length Review gets a symbol, and a leaf with a
        // duration gets a bar.
        assertTrue(sheet.getActivityGraphic(f.root).getActivityRenderer() instanceof IlvActivitySummary);
        assertTrue(sheet.getActivityGraphic(f.review).getActivityRenderer() instanceof IlvActivitySymbol);
        assertTrue(sheet.getActivityGraphic(f.design).getActivityRenderer() instanceof IlvActivityBar);
        assertEquals(1, sheet.getConstraintGraphics().size());

        IlvActivityGraphic bar = sheet.getActivityGraphic(f.build);
        // The bar's left edge lies within one pixel of where the sheet places Build's start time.
        assertEquals(sheet.getPosition(f.build.getStartTime()), (int) bar.getDefinitionRect(sheet.getTransformer()).x, 1);
        // Moves from sheet to image coordinates: x adds the divider location and size because the
        // sheet sits right of the divider, and y adds the time-scale height. Day 5 lies inside
        // Build (days 3 to 8), and 8 pixels below the bar's top should still be inside the bar.
        int x = sheet.getPosition(ChartFixture.day(5)) + chart.getDividerLocation() + chart.getDividerSize();
        int y = (int) (bar.getDefinitionRect(sheet.getTransformer()).y + 8) + chart.getTimeScale().getHeight();
        // The pixel must not be white, which shows the bar was painted there.
        assertNotEquals(0xffffff, image.getRGB(x, y) & 0xffffff);
        assertTrue(chart.getTimeScale().getHeight() > 0);
    }

    @Test
    void aChartSmallerThanItsHeaderStillLaysOut() {
        IlvGanttChart chart = new IlvGanttChart(new ChartFixture().model);
        // At 120 by 10 pixels, the chart is shorter than its time-scale header.
        ChartFixture.layout(chart, 120, 10);
        chart.updateVerticalScrolling();
        assertEquals(0, chart.getVerticalExtent());
    }
}
