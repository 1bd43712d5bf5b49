/*
 * Stand-in for the 2D graphics framework's float rectangle: a
 * Rectangle2D.Float with the in-place operations the project calls.
 */
package ilog.views;

import java.awt.geom.Rectangle2D;

public class IlvRect extends Rectangle2D.Float {

    public IlvRect() {
    }

    public IlvRect(float x, float y, float width, float height) {
        super(x, y, width, height);
    }

    public IlvRect(IlvRect r) {
        super(r.x, r.y, r.width, r.height);
    }

    /**
     * Sets all four values.
     */
    public void reshape(float x, float y, float width, float height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    /**
     * Moves the rectangle to the given position.
     */
    public void move(float x, float y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Replaces this rectangle by its intersection with r (empty when they
     * do not meet).
     */
    public void intersection(IlvRect r) {
        float x1 = Math.max(x, r.x);
        float y1 = Math.max(y, r.y);
        float x2 = Math.min(x + width, r.x + r.width);
        float y2 = Math.min(y + height, r.y + r.height);
        reshape(x1, y1, Math.max(0, x2 - x1), Math.max(0, y2 - y1));
    }

    /**
     * Replaces this rectangle by the union of itself and r.
     */
    public void add(IlvRect r) {
        float x1 = Math.min(x, r.x);
        float y1 = Math.min(y, r.y);
        float x2 = Math.max(x + width, r.x + r.width);
        float y2 = Math.max(y + height, r.y + r.height);
        reshape(x1, y1, x2 - x1, y2 - y1);
    }

    /**
     * Tells whether the rectangles overlap or touch.
     */
    public boolean intersects(IlvRect r) {
        return r.x <= x + width && x <= r.x + r.width
            && r.y <= y + height && y <= r.y + r.height;
    }

    /**
     * Tells whether the point lies inside or on the border.
     */
    public boolean inside(float px, float py) {
        return px >= x && px <= x + width && py >= y && py <= y + height;
    }

    public int xFloor() {
        return (int) Math.floor(x);
    }

    public int yFloor() {
        return (int) Math.floor(y);
    }

    /**
     * Width of the pixel box that covers this rectangle.
     */
    public int widthFloor() {
        return (int) Math.floor(x + width) - xFloor();
    }

    /**
     * Height of the pixel box that covers this rectangle.
     */
    public int heightFloor() {
        return (int) Math.floor(y + height) - yFloor();
    }
}
