/*
 * Checks printing of a resource data chart over a chosen period. The controller's document starts
 * from the chart's visible interval, and its start and duration set the x range of the printed
 * data window. Page 0 is rendered into an image so that its colors can be inspected. The second
 * test builds printable charts directly and checks how they create or reuse a print context for a
 * period.
 */
package ilog.views.schedule.print;

import static org.junit.jupiter.api.Assertions.*;

import ilog.views.chart.IlvChartPrintContext;
import ilog.views.chart.IlvDataInterval;
import ilog.views.chart.IlvDataWindow;
import ilog.views.chart.print.IlvChartPrintableDocument;
import ilog.views.gantt.IlvDuration;
import ilog.views.schedule.IlvResourceDataChart;
import ilog.views.schedule.ScheduleFixture;
import ilog.views.util.print.IlvUnit;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.util.Date;

import org.junit.jupiter.api.Test;

class IlvResourceDataChartPrintableDocumentTest {

    private static IlvDuration days(int n) {
        // Turns a count of days into a duration in milliseconds.
        return new IlvDuration(n * IlvDuration.ONE_DAY.getMillis());
    }

    private static IlvResourceDataChart chart() {
        IlvResourceDataChart chart = new IlvResourceDataChart();
        // Each call uses a new fixture model, so the tests share no state.
        chart.setGanttModel(new ScheduleFixture().model);
        chart.setVisibleInterval(ScheduleFixture.day(-1), days(8));
        ScheduleFixture.layout(chart, 600, 300);
        return chart;
    }

    @Test
    void printsTheDataChartOverAPeriod() throws Exception {
        IlvResourceDataChart chart = chart();
        IlvResourceDataChartPrintingController controller = new IlvResourceDataChartPrintingController(chart);
        IlvResourceDataChartPrintableDocument doc = (IlvResourceDataChartPrintableDocument) controller.getDocument();
        // By default, the visible period, on a landscape page.
        assertEquals(ScheduleFixture.day(-1), doc.getStart());
        assertEquals(days(8), doc.getDuration());
        assertEquals(PageFormat.LANDSCAPE, doc.getPageFormat().getOrientation());

        doc.setStart(ScheduleFixture.day(0));
        doc.setDuration(days(3));
        // Three days from day 0 give an x range from day 0 to day 3, while the y range is taken
        // from the chart's y axis unchanged.
        assertEquals(new IlvDataWindow(new IlvDataInterval(ScheduleFixture.day(0).getTime(), ScheduleFixture.day(3).getTime()),
                                       chart.getYAxis().getDataRange()),
                     doc.getDataWindow());
        PageFormat format = doc.getPageFormat(0);
        // The page is drawn on a white image the size of the page format, so any pixel in a curve
        // color comes from the print.
        BufferedImage image = new BufferedImage((int) format.getWidth(), (int) format.getHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.white);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        assertEquals(Printable.PAGE_EXISTS, doc.getPrintable(0).print(g, format, 0));
        g.dispose();
        // Ann (days 0-5) is printed, Bob (days 4-6) falls after the period.
        Color[] colors = chart.getDefaultColors();
        assertTrue(ScheduleFixture.count(image, colors[0].getRGB()) > 50);
        assertEquals(0, ScheduleFixture.count(image, colors[1].getRGB()));
    }

    @Test
    void aPrintableChartGetsAContextShowingItsPeriod() {
        IlvResourceDataChart chart = chart();
        // The printable area is 400 by 200 points.
        IlvUnit.Rectangle area = new IlvUnit.Rectangle(0, 0, 400, 200, IlvUnit.POINTS);
        Date start = ScheduleFixture.day(1);
        // Without a context: a new document and a context of the period.
        IlvPrintableResourceDataChart printable =
            new IlvPrintableResourceDataChart(chart, area, start, days(2), false, null);
        IlvDefaultResourceDataChartPrintContext context =
            (IlvDefaultResourceDataChartPrintContext) printable.getPrintContext();
        assertEquals(start, context.getStartDate());
        assertEquals(days(2), context.getDuration());
        assertEquals(new IlvDataInterval(start.getTime(), ScheduleFixture.day(3).getTime()),
                     context.getPrintedDataWindow().getXRange());
        assertFalse(((IlvChartPrintableDocument) context.getDocument()).isPrintingChart());
        assertSame(chart, ((IlvResourceDataChartPrintableDocument) context.getDocument()).getResourceDataChart());
        // A context of the same period is kept; one of another period is remade for it.
        assertSame(context, new IlvPrintableResourceDataChart(chart, area, start, days(2), true, context).getPrintContext());
        IlvChartPrintContext other =
            new IlvPrintableResourceDataChart(chart, area, start, days(1), true, context).getPrintContext();
        assertEquals(new IlvDataInterval(start.getTime(), ScheduleFixture.day(2).getTime()),
                     other.getPrintedDataWindow().getXRange());
        assertSame(context.getDocument(), other.getDocument());
        assertSame(context.getPage(), other.getPage());
        // A document is refused when its first arguments are null.
        assertThrows(IllegalArgumentException.class,
                     () -> new IlvResourceDataChartPrintableDocument(null, null, false, 1, true, start, days(1),
                                                                    new PageFormat()));
    }
}
