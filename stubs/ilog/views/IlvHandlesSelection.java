/*
 * Stand-in for the 2D graphics framework's selection with handles: small
 * squares at the points given by getHandle, which a pointer can hit.
 */
package ilog.views;

import java.awt.Color;
import java.awt.Graphics;

public class IlvHandlesSelection extends IlvSelection {

    private static final int SIZE = 5;
    private int handlesShape;

    public IlvHandlesSelection(IlvGraphic object) {
        super(object);
    }

    public void setHandlesShape(int shape) {
        handlesShape = shape;
    }

    /**
     * Number of handles.
     */
    public int getHandleCardinal() {
        return 4;
    }

    /**
     * Returns handle i in view coordinates; the base gives the corners of the
     * bounding box.
     */
    public IlvPoint getHandle(int i, IlvTransformer t) {
        IlvRect r = getObject().boundingBox(t);
        return new IlvPoint(r.x + ((i & 1) == 0 ? 0 : r.width), r.y + (i < 2 ? 0 : r.height));
    }

    /**
     * Returns the index of the handle at point p (view coordinates), or -1.
     */
    public int getHandle(IlvPoint p, IlvTransformer t) {
        for (int i = 0; i < getHandleCardinal(); i++) {
            IlvPoint h = getHandle(i, t);
            if (Math.abs(h.x - p.x) <= SIZE && Math.abs(h.y - p.y) <= SIZE) {
                return i;
            }
        }
        return -1;
    }

    public void draw(Graphics g, IlvTransformer t) {
        g.setColor(Color.black);
        for (int i = 0; i < getHandleCardinal(); i++) {
            IlvPoint h = getHandle(i, t);
            g.fillRect((int) h.x - SIZE / 2, (int) h.y - SIZE / 2, SIZE, SIZE);
        }
    }

    public IlvRect boundingBox(IlvTransformer t) {
        IlvRect r = getObject().boundingBox(t);
        r.reshape(r.x - SIZE, r.y - SIZE, r.width + 2 * SIZE, r.height + 2 * SIZE);
        return r;
    }
}
