package ilog.views.gantt.print;

import static ilog.views.gantt.print.PrintFixture.day;
import static org.junit.jupiter.api.Assertions.*;

import ilog.views.IlvRect;
import ilog.views.IlvTransformer;
import ilog.views.gantt.IlvDuration;
import ilog.views.gantt.IlvGanttChart;
import ilog.views.gantt.graphic.IlvGanttSheet;
import ilog.views.gantt.graphic.grid.IlvWeekendGrid;
import ilog.views.gantt.graphic.renderer.IlvActivityGraphicRenderer;
import ilog.views.util.print.IlvPrintUtil;
import ilog.views.util.print.IlvUnit;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

class IlvPrintableGanttSheetTest {

    @Test
    void printsRowsOfTheSheetIntoAnArea() throws Exception {
        PrintFixture f = new PrintFixture(4);
        IlvGanttChart chart = new IlvGanttChart(f.model);
        chart.setVisibleInterval(day(0), new IlvDuration(20 * IlvDuration.ONE_DAY.getMillis()));
        PrintFixture.layout(chart, 900, 400);
        IlvGanttSheet sheet = chart.getGanttSheet();
        ((IlvActivityGraphicRenderer) sheet.getActivityGraphic(f.tasks[0]).getActivityRenderer())
                .setBackground(Color.blue);
        IlvWeekendGrid grid = (IlvWeekendGrid) sheet.getVerticalGrid();
        grid.setPrintWeekendsOpaque(true);

        // Rows 1 and 2 (Task 0 and Task 1) over days 0 to 7, in an area of 280 x 100 points at
        // (10, 20): 40 points a day, 50 a row.
        IlvPrintableGanttSheet printable = new IlvPrintableGanttSheet(
                sheet, new IlvUnit.Rectangle(10, 20, 280, 100, IlvUnit.POINTS),
                day(0), new IlvDuration(7 * IlvDuration.ONE_DAY.getMillis()), 1, 2);
        BufferedImage image = white(300, 140);
        Graphics2D g = image.createGraphics();
        printable.print(g, PrintFixture.page(300, 140), 0);
        assertEquals(IlvPrintUtil.VALUE_PRINT_OFF, g.getRenderingHint(IlvPrintUtil.KEY_PRINTING));
        g.dispose();

        assertTrue(blueIn(image, 15, 85, 22, 68));    // Task 0, days 0 to 2, row 1
        assertFalse(blueIn(image, 95, 285, 22, 68));
        assertTrue(blueIn(image, 55, 125, 72, 118));  // Task 1, days 1 to 3, row 2
        assertFalse(blueIn(image, 0, 300, 121, 140)); // Task 2, row 3, is outside the area
        // Saturday (day 5) is printed in the opaque weekend colour, as the print hint asks.
        Color weekend = grid.getWeekendColor();
        assertEquals(new Color(weekend.getRed(), weekend.getGreen(), weekend.getBlue()).getRGB(),
                     image.getRGB(230, 30));

        // The sheet's other print entry point, given the area in sheet coordinates (days 0 to 7,
        // the top of row 1 to the bottom of row 2), draws the same through the same transformer.
        double u0 = sheet.getTimeConverter().getUnits(day(0));
        double u7 = sheet.getTimeConverter().getUnits(day(7));
        double perUnit = 280 / (u7 - u0);
        IlvTransformer t = new IlvTransformer(perUnit, 0, 0, 2.5, 10 + Math.floor(-u0 * perUnit), 20 - 20 * 2.5);
        BufferedImage other = white(300, 140);
        Graphics2D g2 = other.createGraphics();
        g2.clipRect(10, 20, 280, 100);
        sheet.print(g2, new IlvRect((float) u0, 20, (float) (u7 - u0), 40), t);
        g2.dispose();
        // A grid line that falls on the area's edge may round to either side of it: compare inside.
        for (int x = 11; x < 289; x += 3) {
            for (int y = 21; y < 119; y += 3) {
                assertEquals(image.getRGB(x, y), other.getRGB(x, y), x + "," + y);
            }
        }
    }

    private static BufferedImage white(int width, int height) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.white);
        g.fillRect(0, 0, width, height);
        g.dispose();
        return image;
    }

    private static boolean blueIn(BufferedImage image, int x0, int x1, int y0, int y1) {
        for (int x = x0; x < x1; x++) {
            for (int y = y0; y < y1; y++) {
                if ((image.getRGB(x, y) & 0xffffff) == 0x0000ff) {
                    return true;
                }
            }
        }
        return false;
    }
}
