package ilog.views.gantt.graphic.interactor;

import ilog.views.IlvGraphic;
import ilog.views.IlvManager;
import ilog.views.IlvManagerView;
import ilog.views.IlvRect;
import ilog.views.IlvTransformer;
import ilog.views.accelerator.IlvCycleSelectAccelerator;
import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvGanttConfiguration;
import ilog.views.gantt.IlvResource;
import ilog.views.gantt.graphic.IlvActivityGraphic;
import ilog.views.gantt.graphic.IlvGanttSheet;
import ilog.views.gantt.graphic.IlvReservationGraphic;

import java.util.Comparator;

import javax.swing.KeyStroke;

/**
 * An accelerator that defaults the comparator used to determine graphic order
 * to the default implementation in IlvGanttCycleSelectAccelerator.GraphicComparator.
 *
 * @see IlvCycleSelectAccelerator
 * @see IlvReservationGraphic
 */
public class IlvGanttCycleSelectAccelerator
        extends IlvCycleSelectAccelerator {

    /**
     * Creates an accelerator triggered by the given key stroke that orders
     * graphics with a {@link GraphicComparator}.
     */
    public IlvGanttCycleSelectAccelerator(KeyStroke keyStroke, boolean backward) {
        // Set after the super constructor, so this comparator replaces the default order.
        super(keyStroke, backward);
        setComparator(new GraphicComparator());
    }

    /**
     * In a resource rows sheet, deselects all rows first. After the
     * selection by this accelerator, makes the first selected graphic
     * visible.
     */
    @Override
    protected boolean handleEvent(IlvManagerView view) {
        // Assumes the view is an IlvGanttSheet, and any other view throws ClassCastException.
        IlvGanttSheet sheet = (IlvGanttSheet) view;
        IlvGanttConfiguration config = sheet.getGanttConfiguration();
        // row type 1: resource rows
        if (config.getRowType() == 1) {
            // In a resource rows sheet we want to deselect rows that may
            // have been selected by a preceding traversal.
            config.deSelectAllRows();
        }
        // The result of the super call is returned whether or not anything was scrolled.
        boolean changed = super.handleEvent(view);
        IlvGraphic[] selected = config.getSelectedGraphics();
        // Only the first selected graphic is scrolled into view, and nothing happens when nothing
        // is selected.
        if (selected.length > 0) {
            ensureVisible(selected[0], sheet);
        }
        return changed;
    }

    /**
     * Ensures that the given graphic is visible in the given sheet.  Different
     * policies can be used for implementing this operation.
     *
     * @see IlvGanttSheet#ensureVisible
     */
    protected void ensureVisible(IlvGraphic graphic, IlvGanttSheet sheet) {
        // Ensure that the selected graphic is in view.
        sheet.ensureVisible(graphic, 3);
    }
    
    /**
     * A comparator for graphics. Activity graphics are compared by row and
     * then by position within the row; other graphics are compared by
     * position.
     */
    public static class GraphicComparator implements Comparator<IlvGraphic> {

        /**
         * If either graphic is not an activity graphic, then x is compared
         * against y using {@link #compareYThenX(IlvGraphic, IlvGraphic)}.
         * If both graphics are activity graphics, then they are first
         * compared row-by-row and if within the same row, then by position using
         * {@link #compareActivityGraphics(IlvActivityGraphic, IlvActivityGraphic)}
         */
        public int compare(IlvGraphic x, IlvGraphic y) {
            // A pair where either graphic is not an activity graphic falls back to the geometric
            // Y-then-X order.
            if (x instanceof IlvActivityGraphic &&
                y instanceof IlvActivityGraphic) {
                IlvActivityGraphic gx = (IlvActivityGraphic) x;
                IlvActivityGraphic gy = (IlvActivityGraphic) y;
                return compareActivityGraphics(gx, gy);
            } else {
                return compareYThenX(x, y);
            }
        }

        /**
         * Compare two graphics on the basis of their (Y,X) position.
         * Height and width are used in that order to break ties.
         * <P>
         * The comparison is geometric, using the bounding boxes under the
         * top level transformer of each graphic's manager.
         * <P>
         * If two graphics have exactly the same bounds, then they are
         * equal when compared.
         */
        protected int compareYThenX(IlvGraphic x, IlvGraphic y) {
            // Assumes each graphic lies in an IlvManager. Each box uses its own manager's
            // top-level transformer, so graphics from different managers are compared in one
            // frame.
            IlvManager mx = (IlvManager) x.getGraphicBag();
            IlvManager my = (IlvManager) y.getGraphicBag();
            IlvTransformer tx = mx.getTopLevelTransformer();
            IlvTransformer ty = my.getTopLevelTransformer();
            IlvRect bx = x.boundingBox(tx);
            IlvRect by = y.boundingBox(ty);

            // An ordering on the basis of position in top level coordinates.
            if (bx.y < by.y) {
                return -1;
            } else if (bx.y > by.y) {
                return 1;
            } else if (bx.x < by.x) {
                return -1;
            } else if (bx.x > by.x) {
                return 1;
            } else if (bx.height < by.height) {
                return -1;
            } else if (bx.height > by.height) {
                return 1;
            } else if (bx.width < by.width) {
                return -1;
            } else if (bx.width > by.width) {
                return 1;
            } else {
                return 0;
            }
        }
        
        /**
         * Compare two graphics on the basis of their (X,Y) position.
         * Width and height are used in that order to break ties.
         */
        protected int compareXThenY(IlvGraphic x, IlvGraphic y) {
            // X first, so graphics within one row are cycled left to right.
            IlvManager mx = (IlvManager) x.getGraphicBag();
            IlvManager my = (IlvManager) y.getGraphicBag();
            IlvTransformer tx = mx.getTopLevelTransformer();
            IlvTransformer ty = my.getTopLevelTransformer();
            IlvRect bx = x.boundingBox(tx);
            IlvRect by = y.boundingBox(ty);

            if (bx.x < by.x) {
                return -1;
            } else if (bx.x > by.x) {
                return 1;
            } else if (bx.y < by.y) {
                return -1;
            } else if (bx.y > by.y) {
                return 1;
            } else if (bx.width < by.width) {
                return -1;
            } else if (bx.width > by.width) {
                return 1;
            } else if (bx.height < by.height) {
                return -1;
            } else if (bx.height > by.height) {
                return 1;
            } else {
                return 0;
            }
        }
        
        /**
         * Compares two activity graphics on the basis of their row position,
         * and then their position within that row.
         */
        protected int compareActivityGraphics(IlvActivityGraphic gx, IlvActivityGraphic gy) {
            // The asserts are only checked when assertions are enabled. Both graphics must belong
            // to the same sheet.
            IlvGanttSheet sheet = gx.getGanttSheet();
            assert sheet != null &&
                   sheet == gy.getGanttSheet();
            IlvGanttConfiguration config = sheet.getGanttConfiguration();
            final int rowComparison;
            // row type 1: resource rows
            if (config.getRowType() == 1) {
                assert gx instanceof IlvReservationGraphic &&
                       gy instanceof IlvReservationGraphic;
                // In a resource rows sheet, sort first by resource.
                IlvReservationGraphic rgx = (IlvReservationGraphic) gx;
                IlvReservationGraphic rgy = (IlvReservationGraphic) gy;
                IlvResource rx = rgx.getReservation().getResource();
                IlvResource ry = rgy.getReservation().getResource();
                int rx_ix = config.getRowIndex(rx);
                int ry_ix = config.getRowIndex(ry);
                // The row index difference orders rows top-down. For example, rows 2 and 5 give
                // -3.
                rowComparison = rx_ix - ry_ix;
            } else {
                // In an activity sheet, the rows in this GanttConfiguration
                // represent different activities.  Always sort by activity
                // first, then by position.
                IlvActivity ax = gx.getActivity();
                IlvActivity ay = gy.getActivity();
                int ax_ix = config.getRowIndex(ax);
                int ay_ix = config.getRowIndex(ay);
                rowComparison = ax_ix - ay_ix;
            }
            // Only graphics in the same row fall through to the position comparison.
            if (rowComparison != 0) {
                return rowComparison;
            }
            // If two graphics are in the same row, then order them by position.
            return compareXThenY(gx, gy);
        }
        
    }
}
