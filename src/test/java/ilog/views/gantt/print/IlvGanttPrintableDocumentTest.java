/*
 * Checks how a Gantt or schedule chart is split into printable pages. Rows are packed into groups
 * that fit a page's height, and each group is spread over a band of pages that share the time
 * period. Each page holds printables such as the table header, the table, the time scale, the
 * sheet and a rectangle. Each test lays out a chart and builds the document for a page format. It
 * then inspects pages by their printables' classes and sheet areas, renders pages to images and
 * samples pixels, or prints the whole document through a javax.print stream service and reads back
 * the PostScript. Row heights of 20 points are assumed throughout.
 */
package ilog.views.gantt.print;

import static ilog.views.gantt.print.PrintFixture.day;
import static org.junit.jupiter.api.Assertions.*;

import ilog.views.gantt.IlvDuration;
import ilog.views.gantt.IlvGanttChart;
import ilog.views.gantt.IlvScheduleChart;
import ilog.views.gantt.graphic.grid.IlvWeekendGrid;
import ilog.views.gantt.graphic.renderer.IlvActivityGraphicRenderer;
import ilog.views.gantt.model.IlvDefaultGanttModel;
import ilog.views.util.print.IlvPage;
import ilog.views.util.print.IlvPrintableComponent;
import ilog.views.util.print.IlvPrintableRectangle;
import ilog.views.util.print.IlvPrintableTable;
import ilog.views.util.print.IlvPrintableTableHeader;
import ilog.views.util.print.IlvUnit;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.print.DocFlavor;
import javax.print.SimpleDoc;
import javax.print.StreamPrintServiceFactory;
import javax.print.attribute.HashPrintRequestAttributeSet;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class IlvGanttPrintableDocumentTest {

    /**
     * One day in milliseconds, used to turn day counts into durations and time offsets.
     */
    private static final long DAY = IlvDuration.ONE_DAY.getMillis();

    @TempDir
    Path dir;

    /**
     * Shows 20 days from day 0 and lays the chart out at 900 by 400 before any page is built.
     */
    private static IlvGanttChart ganttChart(PrintFixture f) {
        IlvGanttChart chart = new IlvGanttChart(f.model);
        chart.setVisibleInterval(day(0), new IlvDuration(20 * DAY));
        // The names column as wide as the others: the page's scale follows the printed width.
        chart.getTable().getColumn(0).setPreferredWidth(75);
        PrintFixture.layout(chart, 900, 400);
        return chart;
    }

    @Test
    void printsTheChartInBandsOfPages() throws Exception {
        PrintFixture f = new PrintFixture(12);
        IlvGanttChart chart = ganttChart(f);
        ((IlvActivityGraphicRenderer) chart.getGanttSheet().getActivityGraphic(f.tasks[0])
                .getActivityRenderer()).setBackground(Color.blue);
        // After the chart: one table column, table not repeated, divider at 0.3 of the width, two
        // pages per band, the period from day 0 to day 20 and 400 by 300 point pages.
        IlvGanttPrintableDocument doc = new IlvGanttPrintableDocument("Plan", chart, 1, false, 0.3, 2,
                                                                      day(0), day(20),
                                                                      PrintFixture.page(400, 300));

        // 13 rows of 20: the first group takes the 7 that fit under the header, the second the
        // 6 others; each group gives a band of 2 pages, and the bands' first pages come first.
        assertEquals(4, doc.getNumberOfPages());
        List withTable = Arrays.asList(IlvPrintableTableHeader.class, IlvPrintableTable.class,
                                       IlvPrintableTimeScale.class, IlvPrintableGanttSheet.class,
                                       IlvPrintableRectangle.class);
        List withoutTable = Arrays.asList(IlvPrintableTimeScale.class, IlvPrintableGanttSheet.class,
                                          IlvPrintableRectangle.class);
        // Only the first page of each band carries the table, and with first pages first, pages 0
        // and 1 are those first pages.
        assertEquals(withTable, classes(doc.getPage(0)));
        assertEquals(withTable, classes(doc.getPage(1)));
        assertEquals(withoutTable, classes(doc.getPage(2)));
        assertEquals(withoutTable, classes(doc.getPage(3)));
        // The two groups are 7 and 6 rows of 20 points.
        assertEquals(7 * 20, sheetArea(doc.getPage(0)).getHeight());
        assertEquals(6 * 20, sheetArea(doc.getPage(1)).getHeight());
        assertTrue(doc.getPage(0) instanceof IlvScaledPrintablePage);

        // Page 0 shows Task 3 (row 4) and not Task 6, the first row of page 1.
        BufferedImage page0 = PrintFixture.print(doc.getPrintable(0), doc.getPageFormat(0), 0);
        // Task 3's bar starts on day 3 and sits in row 4 of the first group, on the band's first
        // position.
        assertTrue(barIn(page0, doc, 0, 0, 3, 4));
        // Task 6 is row 7, past rows 0 to 6 of the first group, so its bar is absent.
        assertFalse(barIn(page0, doc, 0, 0, 6, 7));
        BufferedImage page1 = PrintFixture.print(doc.getPrintable(1), doc.getPageFormat(1), 1);
        // On page 1 the second group's rows count from 0 again, so Task 6 is its row 0.
        assertTrue(barIn(page1, doc, 1, 0, 6, 0));
        // Page 3 is the later part of the second band: Task 7 (days 7 to 9) runs into it.
        BufferedImage page3 = PrintFixture.print(doc.getPrintable(3), doc.getPageFormat(3), 3);
        assertTrue(barIn(page3, doc, 3, 1, 7, 1));
        // The table's cells are drawn on the left, the time scale above the sheet.
        assertTrue(inkIn(page0, 15, 70, 70, 250));
        assertTrue(inkIn(page0, 130, 380, 15, 55));

        // Row groups first, and the table on every page.
        doc.setPageOrder(1);
        doc.setRepeatTable(true);
        // With order 1 a group's pages come together: page 1 is the first group's second page and
        // page 2 starts the second group; repeating the table puts it on page 1 too.
        assertEquals(withTable, classes(doc.getPage(1)));
        assertEquals(7 * 20, sheetArea(doc.getPage(1)).getHeight());
        assertEquals(6 * 20, sheetArea(doc.getPage(2)).getHeight());
    }

    @Test
    void printsAScheduleChartThroughJavaxPrintToPostScript() throws Exception {
        PrintFixture f = new PrintFixture(12);
        IlvScheduleChart chart = new IlvScheduleChart(f.model);
        chart.setVisibleInterval(day(0), new IlvDuration(20 * DAY));
        PrintFixture.layout(chart, 900, 400);
        // Opaque weekends keep the pages in vectors, so the text can be read back.
        ((IlvWeekendGrid) chart.getGanttSheet().getVerticalGrid()).setPrintWeekendsOpaque(true);
        // One tree column, table repeated, divider at 0.6 and two pages per band; this constructor
        // takes no period.
        IlvGanttPrintableDocument doc = new IlvGanttPrintableDocument("Resources", chart, 1, true, 0.6, 2,
                                                                      PrintFixture.page(400, 300));
        doc.setHeader("Weekly");

        // Finds a service that writes a Pageable as PostScript; the document itself is the
        // Pageable handed to the job.
        StreamPrintServiceFactory[] factories = StreamPrintServiceFactory.lookupStreamPrintServiceFactories(
                DocFlavor.SERVICE_FORMATTED.PAGEABLE, "application/postscript");
        Path file = dir.resolve("chart.ps");
        try (OutputStream out = Files.newOutputStream(file)) {
            factories[0].getPrintService(out).createPrintJob()
                    .print(new SimpleDoc(doc, DocFlavor.SERVICE_FORMATTED.PAGEABLE, null),
                           new HashPrintRequestAttributeSet());
        }
        // ISO-8859-1 maps every byte to one char, so the PostScript text survives as written.
        String ps = new String(Files.readAllBytes(file), StandardCharsets.ISO_8859_1);
        // The page format's size in points appears in the output.
        assertTrue(ps.contains("/PageSize [400.0 300.0]"));
        // Splitting on the page marker leaves the prologue at index 0 and page i at index i + 1.
        String[] pages = ps.split("%%Page: ");
        assertEquals(doc.getNumberOfPages() + 1, pages.length);
        // Each page shows the header line, then the tree column's header and the names of its row
        // group; the first pages of the bands come first.
        int groups = doc.getNumberOfPages() / 2;
        assertTrue(groups > 1);
        int row = 0;
        // A group's row count is its sheet height over 20; with two pages per band and first pages
        // first, group g is on pages g and g + groups, e.g. with 3 groups, group 1 is on pages 1
        // and 4.
        for (int g = 0; g < groups; g++) {
            int end = row + (int) sheetArea(doc.getPage(g)).getHeight() / 20;
            String expected = "WeeklyResource" + names(row, end);
            for (int i = g; i < 2 * groups; i += groups) {
                String text = text(pages[i + 1]);
                // The check for a following R makes sure the text stops at the group's last name
                // and does not run on into another resource row.
                assertTrue(text.startsWith(expected) && !text.startsWith(expected + "R"), text);
            }
            row = end;
        }
        // Thirteen rows in all: the root resource and the twelve tasks.
        assertEquals(13, row);
    }

    /**
     * The IDs of the rows from first to end of the schedule chart: the root resource, then one
     * per task.
     */
    private static String names(int first, int end) {
        StringBuilder b = new StringBuilder();
        for (int row = first; row < end; row++) {
            // Row 0 is People and row n is Res n - 1, e.g. rows 0 to 3 give PeopleRes 0Res 1Res 2.
            b.append(row == 0 ? "People" : "Res " + (row - 1));
        }
        return b.toString();
    }

    @Test
    void splitsThePeriodAmongThePagesOfABand() {
        PrintFixture f = new PrintFixture(2);
        IlvGanttChart chart = ganttChart(f);
        // Half of the first page goes to the table, so the period spreads over 0.5 + 1 + 1 = 2.5
        // page widths: 10 / 2.5 = 4 days per full page and 2 on the first.
        IlvGanttPrintableDocument doc = new IlvGanttPrintableDocument("Plan", chart, 1, false, 0.5, 3,
                                                                      day(0), day(10),
                                                                      PrintFixture.page(400, 300));
        // The first page gives half its width to the table: 10 days make 2, 4 and 4 days.
        assertDays(doc, new double[] {0, 2, 6}, new double[] {2, 4, 4});
        // With the table on every page, or no table at all, the pages share the period evenly;
        // the last one ends at the end of the period.
        doc.setRepeatTable(true);
        assertDays(doc, new double[] {0, 10 / 3., 20 / 3.}, new double[] {10 / 3., 10 / 3., 10 / 3.});
        doc.setRepeatTable(false);
        doc.setTableColumnCount(0);
        assertDays(doc, new double[] {0, 10 / 3., 20 / 3.}, new double[] {10 / 3., 10 / 3., 10 / 3.});
        assertEquals(Arrays.asList(IlvPrintableTimeScale.class, IlvPrintableGanttSheet.class,
                                   IlvPrintableRectangle.class), classes(doc.getPage(0)));
        // With no table on the page, its x scale is 1, as also with a zero divider below.
        assertEquals(1, ((IlvScaledPrintablePage) doc.getPage(0)).getXScale());
        // Positions run from 0 to pages per band minus one, so 3 and -1 are both outside.
        assertThrows(IllegalArgumentException.class, () -> doc.getStart(3));
        assertThrows(IllegalArgumentException.class, () -> doc.getDuration(-1));
    }

    @Test
    void aZeroDividerLeavesTheTableOut() {
        // A zero divider gives the table no width, so it is left out even though the table is set
        // to repeat.
        IlvGanttPrintableDocument doc = new IlvGanttPrintableDocument("Plan", ganttChart(new PrintFixture(2)), 1,
                                                                      true, 0, 1, day(0), day(10),
                                                                      PrintFixture.page(400, 300));
        assertEquals(1, ((IlvScaledPrintablePage) doc.getPage(0)).getXScale());
        assertEquals(Arrays.asList(IlvPrintableTimeScale.class, IlvPrintableGanttSheet.class,
                                   IlvPrintableRectangle.class), classes(doc.getPage(0)));
    }

    @Test
    void packsRowsSoThatNoneIsCut() {
        PrintFixture f = new PrintFixture(3);
        IlvGanttChart chart = ganttChart(f);
        // The second row is taller than a page: it stands alone on its own page.
        chart.setRowHeight(chart.getVisibleRow(1), 400);
        IlvGanttPrintableDocument doc = new IlvGanttPrintableDocument("Plan", chart, 1, true, 0.3, 1,
                                                                      day(0), day(10),
                                                                      PrintFixture.page(400, 300));
        // Four rows of 20, 400, 20 and 20 points: row 0 stands alone because row 1 will not fit
        // after it, row 1 gets page 1, and rows 2 and 3 share page 2.
        assertEquals(3, doc.getNumberOfPages());
        assertEquals(20, sheetArea(doc.getPage(0)).getHeight());
        assertEquals(400, sheetArea(doc.getPage(1)).getHeight());
        assertEquals(40, sheetArea(doc.getPage(2)).getHeight());
        // The second printable, the table in this layout, has the same 40-point height as the
        // sheet.
        assertEquals(40, ((IlvPrintableComponent) doc.getPage(2).getPrintableObject(1))
                .getPrintableArea().getHeight());

        // A chart without rows prints no page.
        IlvGanttChart empty = new IlvGanttChart(new IlvDefaultGanttModel());
        PrintFixture.layout(empty, 900, 400);
        assertEquals(0, new IlvGanttPrintableDocument("Empty", empty, 1, true, 0.3, 2, day(0), day(10),
                                                      PrintFixture.page(400, 300)).getNumberOfPages());
    }

    @Test
    void boundPropertiesInvalidateThePages() {
        PrintFixture f = new PrintFixture(3);
        IlvGanttChart chart = ganttChart(f);
        IlvGanttPrintableDocument doc = new IlvGanttPrintableDocument("Plan", chart, 1, false, 0.3, 2,
                                                                      day(0), day(10),
                                                                      PrintFixture.page(400, 300));
        // Each setter changes its property's value, so the cached page array must be replaced,
        // which the loop checks by identity.
        Runnable[] changes = {
            () -> doc.setStart(day(1)),
            () -> doc.setEnd(day(12)),
            () -> doc.setPagesPerBand(3),
            () -> doc.setDividerPosition(0.4),
            () -> doc.setRepeatTable(true),
            () -> doc.setTableColumnCount(2),
            () -> doc.setPageOrder(1),
            () -> doc.setHeader("Plan"),
            () -> doc.setFooter("Page"),
            () -> doc.setPageFormat(PrintFixture.page(500, 300)),
        };
        for (int i = 0; i < changes.length; i++) {
            IlvPage[] pages = doc.getPages();
            changes[i].run();
            assertNotSame(pages, doc.getPages(), "change " + i);
        }
        // With 3 pages per band, 3 pages in all means every row fits in a single group.
        assertEquals(3, doc.getNumberOfPages());
        // The first position starts at the start set by the first change, day 1.
        assertEquals(day(1), doc.getStart(0));
        // Setting a property to the value it has keeps the pages.
        IlvPage[] pages = doc.getPages();
        doc.setStart(day(1));
        doc.setPagesPerBand(3);
        doc.setTableColumnCount(2);
        // Setting values already held returns the very same array, so nothing was rebuilt.
        assertSame(pages, doc.getPages());
    }

    @Test
    void rejectsValuesOutsideTheirLimits() {
        PrintFixture f = new PrintFixture(2);
        IlvGanttChart chart = ganttChart(f);
        java.awt.print.PageFormat format = PrintFixture.page(400, 300);
        // An empty period (start equal to end), 5 table columns, a divider above 1, zero pages per
        // band and a null start are each refused.
        assertThrows(IllegalArgumentException.class,
                     () -> new IlvGanttPrintableDocument("x", chart, 1, true, 0.3, 2, day(2), day(2), format));
        assertThrows(IllegalArgumentException.class,
                     () -> new IlvGanttPrintableDocument("x", chart, 5, true, 0.3, 2, day(0), day(2), format));
        assertThrows(IllegalArgumentException.class,
                     () -> new IlvGanttPrintableDocument("x", chart, 1, true, 1.5, 2, day(0), day(2), format));
        assertThrows(IllegalArgumentException.class,
                     () -> new IlvGanttPrintableDocument("x", chart, 1, true, 0.3, 0, day(0), day(2), format));
        assertThrows(IllegalArgumentException.class,
                     () -> new IlvGanttPrintableDocument("x", chart, 1, true, 0.3, 2, null, day(2), format));
        IlvGanttPrintableDocument doc = new IlvGanttPrintableDocument("x", chart, 1, true, 0.3, 2,
                                                                      day(0), day(2), format);
        assertThrows(IllegalArgumentException.class, () -> doc.setTableColumnCount(-1));
        assertThrows(IllegalArgumentException.class, () -> doc.setDividerPosition(-0.1));
        assertThrows(IllegalArgumentException.class, () -> doc.setPagesPerBand(0));
        assertThrows(IllegalArgumentException.class, () -> doc.setEnd(null));
        assertThrows(IllegalArgumentException.class, doc::getFlow);
    }

    /**
     * Lists the classes of a page's printables in their order, so page layouts compare as lists.
     */
    private static List classes(IlvPage page) {
        List classes = new ArrayList();
        for (int i = 0; i < page.getPrintableCount(); i++) {
            classes.add(page.getPrintableObject(i).getClass());
        }
        return classes;
    }

    /**
     * Returns the first sheet printable on the page and fails the test if there is none.
     */
    private static IlvPrintableGanttSheet sheet(IlvPage page) {
        for (int i = 0; i < page.getPrintableCount(); i++) {
            if (page.getPrintableObject(i) instanceof IlvPrintableGanttSheet) {
                return (IlvPrintableGanttSheet) page.getPrintableObject(i);
            }
        }
        throw new AssertionError("no sheet");
    }

    private static IlvUnit.Rectangle sheetArea(IlvPage page) {
        return sheet(page).getPrintableArea();
    }

    /**
     * Tells whether the blue bar of the task starting on the given day is drawn in the given
     * row of the sheet of a page, at the given position in its band.
     */
    private static boolean barIn(BufferedImage image, IlvGanttPrintableDocument doc, int page,
                                 int position, int day, int row) {
        IlvScaledPrintablePage p = (IlvScaledPrintablePage) doc.getPage(page);
        IlvUnit.Rectangle area = sheetArea(p);
        long start = doc.getStart(position).getTime();
        // Points per millisecond along the sheet: the sheet's width over the period shown at this
        // band position.
        double perMs = area.getWidth() / doc.getDuration(position).getMillis();
        double s = p.getXScale();
        // The bar is sampled from 0.2 to 1.8 days after its start day, inside its ends; x = sheet
        // left + (time - position start) × points per millisecond.
        double x0 = area.getXAs(IlvUnit.POINTS) + (day(day + 0.2).getTime() - start) * perMs;
        double x1 = area.getXAs(IlvUnit.POINTS) + (day(day + 1.8).getTime() - start) * perMs;
        // The sample strip starts 3 points into the row and is 14 points high.
        double y0 = area.getYAs(IlvUnit.POINTS) + row * 20 + 3;
        // Clipping keeps a bar that runs past either edge of this page's period inside the sheet,
        // as with Task 7 on page 3.
        double x0c = Math.max(x0, area.getXAs(IlvUnit.POINTS));
        double x1c = Math.min(x1, area.getXAs(IlvUnit.POINTS) + area.getWidth());
        // The page's x scale turns points into pixels on both axes, and the y loop also stops at
        // the image's bottom.
        for (int x = (int) (x0c * s); x < (int) (x1c * s); x++) {
            for (int y = (int) (y0 * s); y < (int) ((y0 + 14) * s) && y < image.getHeight(); y++) {
                // The mask drops the alpha byte, so only a pure blue pixel counts as the bar.
                if ((image.getRGB(x, y) & 0xffffff) == 0x0000ff) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Tells whether anything but white is drawn in the given area of the image.
     */
    private static boolean inkIn(BufferedImage image, int x0, int x1, int y0, int y1) {
        for (int x = x0; x < x1; x++) {
            for (int y = y0; y < y1; y++) {
                // The mask drops the alpha byte, so any colour other than white counts as ink.
                if ((image.getRGB(x, y) & 0xffffff) != 0xffffff) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void assertDays(IlvGanttPrintableDocument doc, double[] starts, double[] durations) {
        for (int i = 0; i < starts.length; i++) {
            // A tolerance of one millisecond absorbs the rounding of fractions such as 10 / 3
            // days.
            assertEquals(day(starts[i]).getTime(), doc.getStart(i).getTime(), 1);
            assertEquals(durations[i] * DAY, doc.getDuration(i).getMillis(), 1);
        }
    }

    /**
     * The text a PostScript page shows, in drawing order: the printer writes each glyph as
     * &lt;hex&gt; width x y S.
     */
    private static String text(String page) {
        // Each matching line gives one glyph's character codes as hex digits; each two-digit pair
        // becomes one char, and lines are joined in drawing order.
        Matcher m = Pattern.compile("(?m)^<([0-9a-f]+)> \\S+ \\S+ \\S+ S$").matcher(page);
        StringBuilder b = new StringBuilder();
        while (m.find()) {
            String hex = m.group(1);
            for (int i = 0; i < hex.length(); i += 2) {
                b.append((char) Integer.parseInt(hex.substring(i, i + 2), 16));
            }
        }
        return b.toString();
    }
}
