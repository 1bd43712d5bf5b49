package ilog.views.gantt.graphic;

import ilog.views.IlvGraphic;
import ilog.views.IlvLinkImage;
import ilog.views.IlvPoint;
import ilog.views.IlvRect;
import ilog.views.IlvTransformer;
import ilog.views.gantt.IlvConstraint;
import ilog.views.gantt.IlvConstraintType;

import java.awt.Color;

/**
 * The graphic of a constraint: an oriented link from the graphic of the
 * "from" activity to the graphic of the "to" activity. It leaves the start
 * or the end of the first activity and enters the start or the end of the
 * second, as the constraint type says, with a short horizontal lead at each
 * end and vertical and horizontal segments between them.
 */
public class IlvConstraintGraphic extends IlvLinkImage {

    /**
     * The link is attached at the activity times (start or end time).
     */
    public static final int TIME_INTERVAL_CONNECTION = 0;

    /**
     * The link is attached to the bounding box of the activity graphic.
     */
    public static final int BOUNDING_BOX_CONNECTION = 1;

    private static final float LEAD = 8f;

    private IlvConstraint constraint;
    private int connectionType = TIME_INTERVAL_CONNECTION;

    /**
     * Creates a constraint graphic whose ends and constraint are set later.
     */
    public IlvConstraintGraphic() {
        this(null, null, null);
    }

    /**
     * Creates the graphic of <code>constraint</code> between two activity
     * graphics.
     */
    public IlvConstraintGraphic(IlvGraphic from, IlvGraphic to, IlvConstraint constraint) {
        super(from, to, true);
        this.constraint = constraint;
        setForeground(Color.blue.darker());
    }

    public IlvConstraint getConstraint() {
        return constraint;
    }

    public void setConstraint(IlvConstraint constraint) {
        this.constraint = constraint;
    }

    public int getConnectionType() {
        return connectionType;
    }

    public void setConnectionType(int type) {
        this.connectionType = type;
    }

    /**
     * Visible when both ends are visible.
     */
    public boolean isVisible() {
        return super.isVisible() && getFrom() != null && getTo() != null
            && getFrom().isVisible() && getTo().isVisible();
    }

    private IlvRect anchorBox(IlvGraphic g, IlvTransformer t) {
        if (connectionType == TIME_INTERVAL_CONNECTION && g instanceof IlvActivityGraphic) {
            IlvRect box = ((IlvActivityGraphic) g).getDefinitionRect(t);
            IlvRect bbox = g.boundingBox(t);
            box.y = bbox.y;
            box.height = bbox.height;
            return box;
        }
        return g.boundingBox(t);
    }

    /**
     * Returns the points of the link in view coordinates.
     */
    public IlvPoint[] getLinkPoints(IlvTransformer t) {
        IlvConstraintType type = constraint == null ? IlvConstraintType.END_START : constraint.getType();
        IlvRect f = anchorBox(getFrom(), t);
        IlvRect d = anchorBox(getTo(), t);
        boolean fromStart = type.isFromStart();
        boolean toStart = type.isToStart();
        float x1 = fromStart ? f.x : f.x + f.width;
        float y1 = f.y + f.height / 2;
        float x2 = toStart ? d.x : d.x + d.width;
        float y2 = d.y + d.height / 2;
        float lead1 = fromStart ? x1 - LEAD : x1 + LEAD;
        float lead2 = toStart ? x2 - LEAD : x2 + LEAD;
        float midY = y1 < y2 ? Math.max(f.y + f.height, (y1 + y2) / 2) : Math.min(f.y, (y1 + y2) / 2);
        return new IlvPoint[] {
            new IlvPoint(x1, y1), new IlvPoint(lead1, y1), new IlvPoint(lead1, midY),
            new IlvPoint(lead2, midY), new IlvPoint(lead2, y2), new IlvPoint(x2, y2)
        };
    }

    public IlvGraphic copy() {
        IlvConstraintGraphic copy = new IlvConstraintGraphic(getFrom(), getTo(), constraint);
        copy.setConnectionType(connectionType);
        copy.setForeground(getForeground());
        return copy;
    }
}
