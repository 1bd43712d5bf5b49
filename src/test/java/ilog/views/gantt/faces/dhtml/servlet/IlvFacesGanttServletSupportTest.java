/*
 * Tests the image and capability answers of the Gantt servlet support for the session chart. The
 * whole image has the chart's size, and an area request returns the matching pixels offset by x
 * and y. The capabilities request reports the width, the visible row count and the column widths
 * as JSON. The second test expects 500 for an unknown component, 400 for an unknown request type,
 * 500 for an unknown action and 500 for a coordinate that is not a number.
 */
package ilog.views.gantt.faces.dhtml.servlet;

import static org.junit.jupiter.api.Assertions.*;

import ilog.views.gantt.ChartFixture;
import ilog.views.gantt.IlvDuration;
import ilog.views.gantt.IlvGanttChart;
import ilog.views.gantt.graphic.IlvActivityGraphic;
import ilog.views.gantt.graphic.IlvGanttSheet;

import java.awt.image.BufferedImage;
import java.util.Map;

import org.junit.jupiter.api.Test;

class IlvFacesGanttServletSupportTest {

    @Test
    void answersTheSessionChartImageOfAnAreaAndItsCapabilities() throws Exception {
        ChartFixture f = new ChartFixture();
        IlvGanttChart chart = new IlvGanttChart(f.model);
        // Fourteen days are shown, starting a day before the fixture start, so day 5 is in view.
        chart.setVisibleInterval(ChartFixture.day(-1), new IlvDuration(14 * IlvDuration.ONE_DAY.getMillis()));
        chart.setSize(900, 300);
        try (WebFixture web = new WebFixture(Map.of("ILOGGanttChart" + WebFixture.ID, chart))) {
            BufferedImage whole = web.image();
            assertEquals(900, whole.getWidth());
            assertEquals(300, whole.getHeight());
            IlvGanttSheet sheet = chart.getGanttSheet();
            IlvActivityGraphic bar = sheet.getActivityGraphic(f.build);
            // The sheet x of day 5, shifted right by the table and the divider, gives the matching
            // x in the whole chart image.
            int x = sheet.getPosition(ChartFixture.day(5)) + chart.getDividerLocation() + chart.getDividerSize();
            // Eight pixels below the top of Build's bar, shifted down by the time scale's height,
            // lands inside the bar.
            int y = (int) (bar.getDefinitionRect(sheet.getTransformer()).y + 8) + chart.getTimeScale().getHeight();
            // The pixel is not white, so the bar was painted there.
            assertNotEquals(0xffffff, whole.getRGB(x, y) & 0xffffff);

            // The area starts 10 pixels left of the point and 5 above it, so the point sits at
            // (10, 5) inside it.
            BufferedImage area = web.image("x", "" + (x - 10), "y", "" + (y - 5), "width", "40", "height", "20");
            assertEquals(40, area.getWidth());
            assertEquals(whole.getRGB(x, y), area.getRGB(10, 5));

            String capabilities = web.text("request", "capabilities");
            assertTrue(capabilities.contains("\"width\":900"), capabilities);
            assertTrue(capabilities.contains("\"visibleRowCount\":4"), capabilities);
            // The names, start, end and resources columns.
            assertTrue(capabilities.contains("\"columnsWidth\":[150,75,75,75]"), capabilities);
        }
    }

    @Test
    void refusesMissingChartsUnknownRequestsAndActions() throws Exception {
        try (WebFixture web = new WebFixture(Map.of("ILOGGanttChart" + WebFixture.ID,
                                                    new IlvGanttChart(new ChartFixture().model)))) {
            assertEquals(500, web.status("facesComponentId", "other"));
            assertEquals(400, web.status("request", "nothing"));
            assertEquals(500, web.status("request", "action", "action", "nothing"));
            // The y coordinate is not a number.
            assertEquals(500, web.status("x", "1", "y", "a", "width", "10", "height", "10"));
        }
    }
}
