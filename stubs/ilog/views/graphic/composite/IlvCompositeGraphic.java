/*
 * Stand-in for the 2D graphics framework's composite graphic: child graphics
 * drawn one over the other. The first child is the base: moveResize fits it
 * to the given rectangle, and every other child is then sized and placed on
 * the base by its attachment constraint (a child without one is centered on
 * the base with its own size).
 */
package ilog.views.graphic.composite;

import ilog.views.IlvGraphic;
import ilog.views.IlvPoint;
import ilog.views.IlvRect;
import ilog.views.IlvTransformer;
import ilog.views.graphic.composite.layout.IlvAttachmentConstraint;
import ilog.views.graphic.composite.layout.IlvChildSize;

import java.awt.Graphics;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingConstants;

public class IlvCompositeGraphic extends IlvGraphic {

    private static final IlvAttachmentConstraint CENTERED = new IlvAttachmentConstraint();

    private final List children = new ArrayList();
    private final List constraints = new ArrayList();

    public IlvCompositeGraphic() {
    }

    /**
     * Returns the child at index, or null when there is none.
     */
    public IlvGraphic getChildren(int index) {
        return index >= 0 && index < children.size() ? (IlvGraphic) children.get(index) : null;
    }

    /**
     * Sets the child at index; an index out of range appends it.
     */
    public void setChildren(int index, IlvGraphic child) {
        if (index >= 0 && index < children.size()) {
            children.set(index, child);
        } else {
            children.add(child);
            constraints.add(null);
        }
    }

    public IlvAttachmentConstraint getConstraints(int index) {
        return index >= 0 && index < constraints.size()
            ? (IlvAttachmentConstraint) constraints.get(index) : null;
    }

    /**
     * Sets the attachment of the child at index.
     */
    public void setConstraints(int index, IlvAttachmentConstraint constraint) {
        while (constraints.size() <= index) {
            constraints.add(null);
        }
        constraints.set(index, constraint);
    }

    public void moveResize(IlvRect rect) {
        IlvGraphic base = getChildren(0);
        if (base == null) {
            return;
        }
        base.moveResize(rect);
        IlvRect baseBox = base.boundingBox(null);
        for (int i = 1; i < children.size(); i++) {
            IlvGraphic child = getChildren(i);
            if (child == null) {
                continue;
            }
            IlvAttachmentConstraint c = getConstraints(i) != null ? getConstraints(i) : CENTERED;
            IlvRect own = child.boundingBox(null);
            IlvChildSize size = c.getChildSize();
            IlvPoint wh = size != null ? size.getSize(baseBox, own) : new IlvPoint(own.width, own.height);
            IlvPoint anchor = location(baseBox, c.getParentLocation());
            IlvPoint hot = location(new IlvRect(0, 0, wh.x, wh.y), c.getChildLocation());
            child.moveResize(new IlvRect(anchor.x - hot.x + c.getOffsetX(),
                                         anchor.y - hot.y + c.getOffsetY(), wh.x, wh.y));
        }
    }

    private static IlvPoint location(IlvRect r, int location) {
        float fx = 0.5f, fy = 0.5f;
        switch (location) {
        case SwingConstants.NORTH_WEST: fx = 0; fy = 0; break;
        case SwingConstants.NORTH: fy = 0; break;
        case SwingConstants.NORTH_EAST: fx = 1; fy = 0; break;
        case SwingConstants.EAST: fx = 1; break;
        case SwingConstants.SOUTH_EAST: fx = 1; fy = 1; break;
        case SwingConstants.SOUTH: fy = 1; break;
        case SwingConstants.SOUTH_WEST: fx = 0; fy = 1; break;
        case SwingConstants.WEST: fx = 0; break;
        default: break;
        }
        return new IlvPoint(r.x + fx * r.width, r.y + fy * r.height);
    }

    public void applyTransform(IlvTransformer t) {
        for (int i = 0; i < children.size(); i++) {
            if (getChildren(i) != null) {
                getChildren(i).applyTransform(t);
            }
        }
    }

    /**
     * The union of the boxes of the children.
     */
    public IlvRect boundingBox(IlvTransformer t) {
        IlvRect r = null;
        for (int i = 0; i < children.size(); i++) {
            IlvGraphic child = getChildren(i);
            if (child == null) {
                continue;
            }
            if (r == null) {
                r = child.boundingBox(t);
            } else {
                r.add(child.boundingBox(t));
            }
        }
        return r != null ? r : new IlvRect();
    }

    public void draw(Graphics g, IlvTransformer t) {
        for (int i = 0; i < children.size(); i++) {
            IlvGraphic child = getChildren(i);
            if (child != null && child.isVisible()) {
                child.draw(g, t);
            }
        }
    }

    public boolean contains(IlvPoint p, IlvPoint tp, IlvTransformer t) {
        return childAt(p, tp, t) != null;
    }

    private IlvGraphic childAt(IlvPoint p, IlvPoint tp, IlvTransformer t) {
        for (int i = children.size() - 1; i >= 0; i--) {
            IlvGraphic child = getChildren(i);
            if (child != null && child.isVisible() && child.contains(p, tp, t)) {
                return child;
            }
        }
        return null;
    }

    /**
     * The tool tip of the topmost child under p that has one, else the
     * composite's own.
     */
    public String getToolTipText(IlvPoint p, IlvTransformer t) {
        IlvGraphic child = childAt(p, p, t);
        String text = child != null ? child.getToolTipText(p, t) : null;
        return text != null ? text : getToolTipText();
    }

    public IlvGraphic copy() {
        IlvCompositeGraphic copy = new IlvCompositeGraphic();
        for (int i = 0; i < children.size(); i++) {
            IlvGraphic child = getChildren(i);
            copy.children.add(child == null ? null : child.copy());
            copy.constraints.add(getConstraints(i));
        }
        return copy;
    }
}
