package ilog.views.gantt.graphic.renderer.composite;

import ilog.views.IlvPoint;
import ilog.views.IlvRect;
import ilog.views.graphic.composite.layout.IlvChildSize;
import ilog.views.io.IlvOutputStream;

import java.io.IOException;

/**
 * This class defines an IlvChildSize that will compute the size of a child
 * with respect to the size of its parent. The height only (width only) of the
 * parent can be specified as a possible constraint, same goes for the
 * proportionality factor that can be set on both the width and height of the
 * child.
 *
 */
public class IlvProportionalChildSize implements IlvChildSize {

    /// The anchor is an anchor on the parent's height.
    public static final int ANCHOR_HEIGHT = 0;
    /// The anchor is an anchor on the parent's width.
    public static final int ANCHOR_WIDTH  = 1;

    // The constraint axis for the height of the child.
    private int heightConstraint = ANCHOR_HEIGHT;
    // The constraint axis for the width of the child.
    private int widthConstraint  = ANCHOR_WIDTH;
    // The proportional factor for the height of the child.
    private float heightFactor = -1;
    // The proportional factor for the width of the child.
    private float widthFactor  = -1;

    public IlvProportionalChildSize() {
    }

    public int getHeightConstraint() {
        return heightConstraint;
    }

    public void setHeightConstraint(int c) {
        heightConstraint = c;
    }

    public float getHeightFactor() {
        return heightFactor;
    }

    public void setHeightFactor(float f) {
        heightFactor = f;
    }

    public int getWidthConstraint() {
        return widthConstraint;
    }

    public void setWidthConstraint(int c) {
        widthConstraint = c;
    }

    public float getWidthFactor() {
        return widthFactor;
    }

    public void setWidthFactor(float f) {
        widthFactor = f;
    }

    /**
     * A factor of exactly -1, the default, means "not set" and takes the size from defaultBounds.
     * Any other value, negative included, is multiplied. For example, with a parent of 200x20 and
     * both factors 0.5 at their default anchors, the size is 100x10.
     */
    public IlvPoint getSize(IlvRect parentBounds,
                            IlvRect defaultBounds)
    {
        IlvPoint size = new IlvPoint();

        if (widthFactor != -1) {
            // Any constraint other than ANCHOR_HEIGHT uses the parent's width.
            if (getWidthConstraint() == ANCHOR_HEIGHT) {
                size.x = parentBounds.height * widthFactor;
            } else {
                size.x = parentBounds.width * widthFactor;
            }
        } else {
            size.x = defaultBounds.width;
        }

        if (heightFactor != -1) {
            // A height anchored on the parent's width can keep the child square. For example, with
            // a parent width of 30 and a factor of 1, the height is 30.
            if (getHeightConstraint() == ANCHOR_HEIGHT) {
                size.y = parentBounds.height * heightFactor;
            } else {
                size.y = parentBounds.width * heightFactor;
            }
        } else {
            size.y = defaultBounds.height;
        }

        return size;
    }

    /**
     * Writes only the two constraints and two factors, under these keys.
     */
    public void write(IlvOutputStream os) throws IOException {
	os.write("heightConstraint", getHeightConstraint());
	os.write("heightFactor", getHeightFactor());
	os.write("widthConstraint", getWidthConstraint());
	os.write("widthFactor", getWidthFactor());
    }
}
