/*
 * Stand-in for the 2D graphics framework's rectangle with a drop shadow: the
 * shadow (foreground color) is offset by the thickness towards the bottom
 * right, the face is filled with the background color.
 */
package ilog.views.graphic;

import ilog.views.IlvGraphic;
import ilog.views.IlvRect;
import ilog.views.IlvTransformer;

import java.awt.Graphics;

public class IlvShadowRectangle extends IlvRectangle {

    private float thickness;
    private int shadowPosition;

    public IlvShadowRectangle(IlvRect rect, float thickness, int shadowPosition) {
        super(rect);
        this.thickness = thickness;
        this.shadowPosition = shadowPosition;
    }

    public float getThickness() {
        return thickness;
    }

    public void setThickness(float thickness) {
        this.thickness = thickness;
    }

    public int getShadowPosition() {
        return shadowPosition;
    }

    public void draw(Graphics g, IlvTransformer t) {
        IlvRect r = boundingBox(t);
        int th = (int) Math.min(thickness, Math.min(r.width, r.height) / 2);
        int x = r.xFloor(), y = r.yFloor(), w = r.widthFloor() - th, h = r.heightFloor() - th;
        g.setColor(getForeground());
        g.fillRect(x + th, y + th, w, h);
        g.setColor(getBackground());
        g.fillRect(x, y, w, h);
        g.setColor(getForeground());
        g.drawRect(x, y, Math.max(0, w - 1), Math.max(0, h - 1));
    }

    public IlvGraphic copy() {
        return new IlvShadowRectangle(drawrect, thickness, shadowPosition);
    }
}
