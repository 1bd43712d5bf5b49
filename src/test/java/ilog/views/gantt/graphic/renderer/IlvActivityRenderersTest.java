/*
 * Checks the activity renderers of the Gantt sheet. It covers the bar, the milestone symbol and
 * the summary shape with their bounds and tool tips, then a composite of a bar and a right-aligned
 * label. It also covers a renderer factory set on the chart and a renderer set on one reservation
 * of a schedule chart. The static helpers show a 14-day view laid out at 900 by 300, take the
 * centre of a rectangle, and count dark pixels in a region of a painted image.
 */
package ilog.views.gantt.graphic.renderer;

import static org.junit.jupiter.api.Assertions.*;

import ilog.views.IlvLabelInterface;
import ilog.views.IlvPoint;
import ilog.views.IlvRect;
import ilog.views.IlvTransformer;
import ilog.views.gantt.ChartFixture;
import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvDuration;
import ilog.views.gantt.IlvGanttChart;
import ilog.views.gantt.IlvHierarchyChart;
import ilog.views.gantt.IlvReservation;
import ilog.views.gantt.IlvScheduleChart;
import ilog.views.gantt.graphic.IlvActivityGraphic;
import ilog.views.gantt.graphic.IlvActivityRendererFactory;
import ilog.views.gantt.graphic.IlvGanttSheet;

import java.awt.image.BufferedImage;
import java.util.Iterator;

import org.junit.jupiter.api.Test;

class IlvActivityRenderersTest {

    static IlvGanttSheet show(IlvHierarchyChart chart) {
        chart.setVisibleInterval(ChartFixture.day(-1), new IlvDuration(14 * IlvDuration.ONE_DAY.getMillis()));
        ChartFixture.layout(chart, 900, 300);
        return chart.getGanttSheet();
    }

    static IlvPoint center(IlvRect r) {
        return new IlvPoint(r.x + r.width / 2, r.y + r.height / 2);
    }

    static int darkPixels(BufferedImage image, IlvRect r) {
        int n = 0;
        // A pixel counts as dark when the top bit of each of red, green and blue is clear, so each
        // channel is below 128. For example, 0x404040 & 0x808080 is 0 and counts, while 0x804040
        // does not.
        for (int x = (int) r.x; x < r.x + r.width; x++)
            for (int y = (int) r.y; y < r.y + r.height; y++)
                if ((image.getRGB(x, y) & 0x808080) == 0)
                    n++;
        return n;
    }

    @Test
    void barSymbolAndSummaryDrawTheActivitiesAndTellTheirTimes() {
        ChartFixture f = new ChartFixture();
        IlvGanttSheet sheet = show(new IlvGanttChart(f.model));
        IlvTransformer t = sheet.getTransformer();
        IlvActivityGraphic build = sheet.getActivityGraphic(f.build);
        IlvActivityBar bar = (IlvActivityBar) build.getActivityRenderer();
        // The rectangle in view coordinates that the renderer bounds are compared to.
        IlvRect def = build.getDefinitionRect(t);

        // The bar covers the activity's time span and shows its name; its tool tip tells the
        // start near the left end and the name in the middle.
        assertEquals(def.x, bar.getBounds(build, t).x, 0.5);
        assertEquals(def.width, bar.getBounds(build, t).width, 0.5);
        ChartFixture.paint(sheet);
        assertEquals("Build", ((IlvLabelInterface) bar.getGraphic()).getLabel());
        // A point one pixel inside the left end gets a tip containing Build's start, written in
        // the bar's own tool-tip date format.
        assertTrue(bar.getToolTipText(build, new IlvPoint(def.x + 1, def.y + 2), t)
                   .contains(bar.getToolTipDateFormat().format(f.build.getStartTime())));
        assertEquals("Build", bar.getToolTipText(build, center(def), t));

        // The milestone symbol is a square centered on its time.
        IlvActivityGraphic review = sheet.getActivityGraphic(f.review);
        IlvRect symbol = review.getActivityRenderer().getBounds(review, t);
        // The symbol's centre x is the pixel of Review's start, within one pixel.
        assertEquals(sheet.getPosition(f.review.getStartTime()), symbol.x + symbol.width / 2, 1);
        assertEquals(symbol.width, symbol.height, 0.01);

        // The summary reaches half a symbol beyond both ends of the parent.
        IlvActivityGraphic root = sheet.getActivityGraphic(f.root);
        IlvRect summary = root.getActivityRenderer().getBounds(root, t);
        IlvRect rootDef = root.getDefinitionRect(t);
        assertTrue(summary.x < rootDef.x && summary.x + summary.width > rootDef.x + rootDef.width);
        // The centre of the summary's bounds lies inside the shape as the renderer tests it.
        assertTrue(root.getActivityRenderer().contains(root, null, center(summary), t));
    }

    @Test
    void compositeRendererAndReplacedRenderersAreUsedByTheSheet() {
        ChartFixture f = new ChartFixture();
        IlvGanttChart chart = new IlvGanttChart(f.model);
        IlvGanttSheet sheet = show(chart);
        IlvActivityBar bar = new IlvActivityBar();
        // The label is built on the bar and aligned to its right; the offset check below relies on
        // this.
        IlvActivityLabel label = new IlvActivityLabel(bar);
        label.setHorizontalAlignment(IlvBasicActivityLabel.RIGHT);
        IlvActivityCompositeRenderer composite = new IlvActivityCompositeRenderer();
        composite.addRenderer(bar);
        composite.addRenderer(label);
        // Replaces the renderer of Build only; the other activities keep theirs.
        sheet.setActivityRenderer(f.build, composite);

        IlvActivityGraphic build = sheet.getActivityGraphic(f.build);
        assertSame(composite, build.getActivityRenderer());
        IlvTransformer t = sheet.getTransformer();
        IlvRect barBox = bar.getBounds(build, t);
        IlvRect labelBox = label.getBounds(build, t);
        IlvRect all = composite.getBounds(build, t);
        // The label stands right of the bar, and the composite covers both.
        assertEquals(barBox.x + barBox.width + label.getOffset(), labelBox.x, 0.01);
        assertEquals(barBox.x, all.x, 0.01);
        assertEquals(labelBox.x + labelBox.width, all.x + all.width, 0.01);
        assertEquals("Build", composite.getToolTipText(build, center(barBox), t));
        BufferedImage image = ChartFixture.paint(sheet);
        // More than five dark pixels inside the label's box show that the label was drawn.
        assertTrue(darkPixels(image, labelBox) > 5);

        // A factory given to the chart makes the renderers of the activities added later.
        final IlvActivityRenderer leaf = new IlvActivitySymbol();
        // The factory returns one shared symbol renderer for any activity.
        chart.setActivityRendererFactory(new IlvActivityRendererFactory() {
            public IlvActivityRenderer createActivityRenderer(IlvActivity activity) {
                return leaf;
            }
        });
        IlvActivity test = ChartFixture.activity("T", "Test", 8, 9);
        // The activity is added after the factory is set, so the sheet makes its graphic with the
        // factory's renderer.
        f.model.addActivity(test, f.root);
        assertSame(leaf, sheet.getActivityGraphic(test).getActivityRenderer());

        // A reservation graphic of the schedule chart takes the renderer given to it.
        IlvGanttSheet schedule = new IlvScheduleChart(f.model).getGanttSheet();
        // Takes the first reservation Bob holds.
        IlvReservation reservation = (IlvReservation) f.model.reservationIterator(f.bob).next();
        IlvActivityRenderer symbol = new IlvActivitySymbol();
        schedule.setReservationRenderer(reservation, symbol);
        assertSame(symbol, schedule.getReservationGraphic(reservation).getActivityRenderer());
    }
}
