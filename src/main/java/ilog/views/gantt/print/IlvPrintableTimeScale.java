/*
 * Prints a time scale into a rectangle of a page for a fixed visible time and duration. The
 * constructor builds a paint context from that time window and the area's size. setPrintableArea
 * rebuilds the context for a new size and keeps the same time window. print paints at the area's
 * page position using the current context, letting any visibility policy adjust the rows first.
 */
package ilog.views.gantt.print;

import ilog.views.gantt.IlvDuration;
import ilog.views.gantt.scale.IlvTimeScale;
import ilog.views.gantt.scale.IlvTimeScaleVisibilityPolicy;
import ilog.views.util.print.IlvPrintableComponent;
import ilog.views.util.print.IlvUnit;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.print.PageFormat;
import java.awt.print.PrinterException;
import java.util.Date;

/**
 * A printable object for printing an IlvTimeScale.
 */
public class IlvPrintableTimeScale
        extends IlvPrintableComponent {

    /**
     * Holds the time window and a size-only rectangle, so it must be rebuilt whenever the
     * printable area changes size.
     */
    private IlvTimeScale.PaintContext paintContext;
    private IlvTimeScale timeScale;

    /**
     * Creates a printable time scale showing the given time interval.
     */
    public IlvPrintableTimeScale(IlvTimeScale timeScale,
                                 IlvUnit.Rectangle printableArea,
                                 Date visibleTime,
                                 IlvDuration visibleDuration) {
        super(timeScale, printableArea);
        this.timeScale = timeScale;
        IlvUnit.Rectangle r = getPrintableArea();
        // The origin is 0,0 because only the width and height feed the paint context; the page
        // position is applied in print.
        Rectangle r2 = new Rectangle(0,
                                     0,
                                     (int) r.getWidthAs(IlvUnit.POINTS),
                                     (int) r.getHeightAs(IlvUnit.POINTS));
        this.paintContext = timeScale.createPaintContext(visibleTime,
                                                         visibleDuration,
                                                         r2);
    }

    @Override
    public int print(Graphics g,
                     PageFormat f,
                     int i)
            throws PrinterException {

        IlvUnit.Rectangle r = getPrintableArea();
        // Position and size are truncated to whole points, e.g. an x of 72.9 becomes 72.
        Rectangle r2 = new Rectangle((int) r.getXAs(IlvUnit.POINTS),
                                     (int) r.getYAs(IlvUnit.POINTS),
                                     (int) r.getWidthAs(IlvUnit.POINTS),
                                     (int) r.getHeightAs(IlvUnit.POINTS));
        IlvTimeScaleVisibilityPolicy pol = timeScale.getVisibilityPolicy();
        // The adjusted flag is cleared after adjusting and again after painting, so the scale is
        // never left marked as adjusted once print returns.
        if (pol != null) {
            pol.adjustRows(g, paintContext);
            timeScale.setVisibilityAdjusted(false);
        }
        timeScale.paint(g, r2, paintContext);
        timeScale.setVisibilityAdjusted(false);
        return 0;
    }

    @Override
    public void setPrintableArea(IlvUnit.Rectangle rectangle) {
        super.setPrintableArea(rectangle);

        Rectangle bounds = new Rectangle(0,
                                         0,
                                         (int) rectangle.getWidthAs(IlvUnit.POINTS),
                                         (int) rectangle.getHeightAs(IlvUnit.POINTS));

        // Only the size changes here; the visible time and duration are carried over from the
        // previous context.
        paintContext = timeScale.createPaintContext(paintContext.getVisibleTime(),
                                                    paintContext.getVisibleDuration(),
                                                    bounds);
    }

    /**
     * Returns the paint context used to paint this time scale.
     *
     * @return the paint context used to paint this time scale.
     */
    public IlvTimeScale.PaintContext getPaintContext() {
        return paintContext;
    }
}
