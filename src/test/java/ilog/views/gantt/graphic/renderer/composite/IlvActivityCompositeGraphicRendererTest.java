/*
 * Builds a Gantt chart over a fixture model and gives one activity a composite renderer. Child 0
 * of the composite is the base path, and children 1 and 2 are attached and sized by child-size
 * objects. The sheet's transformer then yields the activity's definition rectangle, which is the
 * reference for every geometric check. The test also covers the tooltip lookup, the selection
 * handles and the renderer's refusal of a graphic that is not a composite.
 */
package ilog.views.gantt.graphic.renderer.composite;

import static org.junit.jupiter.api.Assertions.*;

import ilog.views.IlvPoint;
import ilog.views.IlvRect;
import ilog.views.IlvTransformer;
import ilog.views.gantt.ChartFixture;
import ilog.views.gantt.IlvDuration;
import ilog.views.gantt.IlvGanttChart;
import ilog.views.gantt.graphic.IlvActivityGraphic;
import ilog.views.gantt.graphic.IlvGanttSheet;
import ilog.views.gantt.graphic.interactor.IlvActivityGraphicSelection;
import ilog.views.graphic.IlvGeneralPath;
import ilog.views.graphic.IlvRectangle;
import ilog.views.graphic.composite.IlvCompositeGraphic;
import ilog.views.graphic.composite.layout.IlvAttachmentConstraint;

import java.awt.geom.Rectangle2D;
import java.util.Date;

import javax.swing.SwingConstants;

import org.junit.jupiter.api.Test;

class IlvActivityCompositeGraphicRendererTest {

    @Test
    void childrenAreSizedOnTheActivityByTheirChildSizes() {
        ChartFixture f = new ChartFixture();
        IlvGanttChart chart = new IlvGanttChart(f.model);
        // The window opens one day before the fixture's day 0 and spans 14 days, so the activity
        // has a definite pixel extent once the chart is laid out at 900 by 300.
        chart.setVisibleInterval(ChartFixture.day(-1), new IlvDuration(14 * IlvDuration.ONE_DAY.getMillis()));
        ChartFixture.layout(chart, 900, 300);
        IlvGanttSheet sheet = chart.getGanttSheet();

        IlvActivityCompositeGraphicRenderer renderer = new IlvActivityCompositeGraphicRenderer();
        IlvCompositeGraphic composite = (IlvCompositeGraphic) renderer.getGraphic();
        // Slot 0 is the base graphic. Its 10 by 10 size does not matter, because the bounds checks
        // show it stretched over the whole definition rectangle.
        composite.setChildren(0, new IlvGeneralPath(new Rectangle2D.Float(0, 0, 10, 10)));
        // A square of half the activity's height, centered.
        IlvRectangle square = new IlvRectangle(new IlvRect(0, 0, 4, 4));
        square.setToolTipText("square");
        IlvProportionalChildSize half = new IlvProportionalChildSize();
        half.setHeightFactor(0.5f);
        half.setWidthFactor(0.5f);
        // ANCHOR_HEIGHT makes the width follow the height factor, so both sides come out at
        // def.height / 2 and the child stays square at any activity length.
        half.setWidthConstraint(IlvProportionalChildSize.ANCHOR_HEIGHT);
        // A progress bar from the start to the due date (2 of the 5 days), as high as it is.
        IlvRectangle progress = new IlvRectangle(new IlvRect(0, 0, 4, 3));
        IlvTimeIntervalChildSize done = new IlvTimeIntervalChildSize();
        // ANCHOR_INTERVAL maps the width over the start to end interval, and the due date picks
        // the fraction. (due - start) / (end - start) = 2/5 gives def.width * 2 / 5.
        done.setWidthConstraint(IlvTimeIntervalChildSize.ANCHOR_INTERVAL);
        done.setStartDate(f.build.getStartTime());
        done.setEndDate(f.build.getEndTime());
        done.setDueDate(new Date(f.build.getStartTime().getTime() + 2 * IlvDuration.ONE_DAY.getMillis()));
        composite.setChildren(1, progress);
        // WEST on both parent and child puts the bar's left edge on the activity's left edge,
        // which is why p.x equals def.x.
        composite.setConstraints(1, attachment(SwingConstants.WEST, done));
        composite.setChildren(2, square);
        composite.setConstraints(2, attachment(SwingConstants.CENTER, half));
        // The renderer is set for f.build alone, so the graphic read back next is the only one
        // drawn by this composite.
        sheet.setActivityRenderer(f.build, renderer);

        IlvActivityGraphic build = sheet.getActivityGraphic(f.build);
        IlvTransformer t = sheet.getTransformer();
        // Every expected value below is derived from this rectangle, so the checks hold whatever
        // pixel scale the layout produced.
        IlvRect def = build.getDefinitionRect(t);
        IlvRect bounds = renderer.getBounds(build, t);
        // The path is fitted to the activity with its stroke off, then stroked half a pixel out.
        assertEquals(def.x - 0.5f, bounds.x, 0.01);
        assertEquals(def.width + 1, bounds.width, 0.01);
        IlvRect p = progress.boundingBox(null);
        assertEquals(def.x, p.x, 0.01);
        assertEquals(def.width * 2 / 5, p.width, 0.01);
        assertEquals(3, p.height, 0.01);
        IlvRect s = square.boundingBox(null);
        assertEquals(def.height / 2, s.height, 0.01);
        assertEquals(def.height / 2, s.width, 0.01);
        // Centering is checked by comparing horizontal midpoints, not left edges.
        assertEquals(def.x + def.width / 2, s.x + s.width / 2, 0.01);

        IlvPoint middle = new IlvPoint(def.x + def.width / 2, def.y + def.height / 2);
        // The activity's midpoint falls inside the centred square, so the lookup returns the
        // square's tooltip.
        assertEquals("square", renderer.getToolTipText(build, middle, t));
        // The handles of its selection sit on the ends of the base graphic.
        IlvActivityGraphicSelection selection = (IlvActivityGraphicSelection) renderer.makeSelection(build);
        // Handle 1 sits on the right end of the activity and handle 0 on its vertical middle, each
        // within one pixel.
        assertEquals(def.x + def.width, selection.getHandle(1, t).x, 1);
        assertEquals(middle.y, selection.getHandle(0, t).y, 1);
        // A plain rectangle is not a composite graphic, so setGraphic throws instead of accepting
        // it.
        assertThrows(IllegalArgumentException.class, () -> renderer.setGraphic(new IlvRectangle()));
    }

    /**
     * Uses the same location on parent and child, so that point of the child lands on that point
     * of the parent. The call that passes an IlvTimeIntervalChildSize compiles only because that
     * type is accepted where IlvProportionalChildSize is declared.
     */
    static IlvAttachmentConstraint attachment(int location, IlvProportionalChildSize size) {
        IlvAttachmentConstraint c = new IlvAttachmentConstraint();
        c.setParentLocation(location);
        c.setChildLocation(location);
        c.setChildSize(size);
        return c;
    }
}
