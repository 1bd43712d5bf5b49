/*
 * Stand-in for the 2D graphics framework's rectangle drawn in relief: a face
 * of the background color with lighter top-left and darker bottom-right
 * borders of the given thickness.
 */
package ilog.views.graphic;

import ilog.views.IlvGraphic;
import ilog.views.IlvRect;
import ilog.views.IlvTransformer;

import java.awt.Color;
import java.awt.Graphics;

public class IlvReliefRectangle extends IlvRectangle {

    private int thickness;

    public IlvReliefRectangle(IlvRect rect, int thickness) {
        super(rect);
        this.thickness = thickness;
    }

    public int getThickness() {
        return thickness;
    }

    public void setThickness(int thickness) {
        this.thickness = thickness;
    }

    public void draw(Graphics g, IlvTransformer t) {
        IlvRect r = boundingBox(t);
        int x = r.xFloor(), y = r.yFloor(), w = r.widthFloor(), h = r.heightFloor();
        Color face = getBackground();
        g.setColor(face);
        g.fillRect(x, y, w, h);
        for (int i = 0; i < Math.min(thickness, Math.min(w, h) / 2); i++) {
            g.setColor(face.brighter());
            g.drawLine(x + i, y + i, x + w - 1 - i, y + i);
            g.drawLine(x + i, y + i, x + i, y + h - 1 - i);
            g.setColor(face.darker());
            g.drawLine(x + i, y + h - 1 - i, x + w - 1 - i, y + h - 1 - i);
            g.drawLine(x + w - 1 - i, y + i, x + w - 1 - i, y + h - 1 - i);
        }
    }

    /**
     * The copy keeps only the box and thickness, so the colors and the fill and stroke flags go
     * back to their defaults, unlike the library's copy, which keeps them.
     */
    public IlvGraphic copy() {
        return new IlvReliefRectangle(drawrect, thickness);
    }
}
