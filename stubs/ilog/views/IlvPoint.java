/*
 * Stand-in for the 2D graphics framework's float point.
 */
package ilog.views;

import java.awt.geom.Point2D;

public class IlvPoint extends Point2D.Float {

    public IlvPoint() {
    }

    public IlvPoint(float x, float y) {
        super(x, y);
    }

    public IlvPoint(IlvPoint p) {
        super(p.x, p.y);
    }

    /**
     * Moves the point to the given position.
     */
    public void move(float x, float y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Moves the point to the position of p.
     */
    public void setLocation(IlvPoint p) {
        this.x = p.x;
        this.y = p.y;
    }
}
