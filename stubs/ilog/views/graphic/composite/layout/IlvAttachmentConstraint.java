/*
 * Stand-in for the 2D graphics framework's attachment of a child of a
 * composite graphic: the child's location (a SwingConstants position such
 * as WEST or CENTER) is put on the parent's location, moved by an offset;
 * its size comes from the child size, or stays its own when none is set.
 */
package ilog.views.graphic.composite.layout;

import java.io.Serializable;

import javax.swing.SwingConstants;

public class IlvAttachmentConstraint implements Serializable {

    private int parentLocation = SwingConstants.CENTER;
    private int childLocation = SwingConstants.CENTER;
    private float offsetX;
    private float offsetY;
    private IlvChildSize childSize;

    public IlvAttachmentConstraint() {
    }

    public int getParentLocation() {
        return parentLocation;
    }

    public void setParentLocation(int location) {
        parentLocation = location;
    }

    public int getChildLocation() {
        return childLocation;
    }

    public void setChildLocation(int location) {
        childLocation = location;
    }

    public float getOffsetX() {
        return offsetX;
    }

    public void setOffsetX(float offsetX) {
        this.offsetX = offsetX;
    }

    public float getOffsetY() {
        return offsetY;
    }

    public void setOffsetY(float offsetY) {
        this.offsetY = offsetY;
    }

    public IlvChildSize getChildSize() {
        return childSize;
    }

    public void setChildSize(IlvChildSize childSize) {
        this.childSize = childSize;
    }
}
