/*
 * Stand-in for the 2D graphics framework's rectangle graphic: filled with
 * the background color when fill is on and outlined with the foreground.
 */
package ilog.views.graphic;

import ilog.views.IlvGraphic;
import ilog.views.IlvRect;
import ilog.views.IlvTransformer;

import java.awt.Color;
import java.awt.Graphics;

public class IlvRectangle extends IlvGraphic {

    protected final IlvRect drawrect = new IlvRect();
    private Color foreground = Color.black;
    private Color background = Color.gray;
    private boolean fillOn = true;
    private boolean strokeOn = true;

    public IlvRectangle() {
    }

    public IlvRectangle(IlvRect rect) {
        drawrect.reshape(rect.x, rect.y, rect.width, rect.height);
    }

    public Color getForeground() {
        return foreground;
    }

    public void setForeground(Color color) {
        foreground = color;
    }

    public Color getBackground() {
        return background;
    }

    public void setBackground(Color color) {
        background = color;
    }

    public boolean isFillOn() {
        return fillOn;
    }

    public void setFillOn(boolean fillOn) {
        this.fillOn = fillOn;
    }

    public boolean isStrokeOn() {
        return strokeOn;
    }

    public void setStrokeOn(boolean strokeOn) {
        this.strokeOn = strokeOn;
    }

    public IlvRect boundingBox(IlvTransformer t) {
        IlvRect r = new IlvRect(drawrect);
        if (t != null) {
            t.apply(r);
        }
        return r;
    }

    public void applyTransform(IlvTransformer t) {
        t.apply(drawrect);
    }

    public void moveResize(IlvRect rect) {
        drawrect.reshape(rect.x, rect.y, rect.width, rect.height);
    }

    public void draw(Graphics g, IlvTransformer t) {
        IlvRect r = boundingBox(t);
        if (fillOn) {
            g.setColor(background);
            g.fillRect(r.xFloor(), r.yFloor(), r.widthFloor(), r.heightFloor());
        }
        if (strokeOn) {
            g.setColor(foreground);
            g.drawRect(r.xFloor(), r.yFloor(), Math.max(0, r.widthFloor() - 1),
                       Math.max(0, r.heightFloor() - 1));
        }
    }

    /**
     * The copy takes the box and both colors but not the fill and stroke flags, which go back to
     * on; the library's copy keeps every attribute of the rectangle.
     */
    public IlvGraphic copy() {
        IlvRectangle copy = new IlvRectangle(drawrect);
        copy.setForeground(foreground);
        copy.setBackground(background);
        return copy;
    }
}
