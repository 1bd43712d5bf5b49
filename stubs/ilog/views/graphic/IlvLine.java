/*
 * Stand-in for the 2D graphics framework's line graphic.
 */
package ilog.views.graphic;

import ilog.views.IlvGraphic;
import ilog.views.IlvPoint;
import ilog.views.IlvRect;
import ilog.views.IlvTransformer;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.Line2D;

public class IlvLine extends IlvGraphic {

    private final IlvPoint from;
    private final IlvPoint to;
    private Color foreground = Color.black;
    private float lineWidth = 0f;

    public IlvLine(float x1, float y1, float x2, float y2) {
        from = new IlvPoint(x1, y1);
        to = new IlvPoint(x2, y2);
    }

    public Color getForeground() {
        return foreground;
    }

    public void setForeground(Color color) {
        foreground = color;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public void setLineWidth(float width) {
        lineWidth = width;
    }

    public IlvPoint getFrom() {
        return new IlvPoint(from);
    }

    public IlvPoint getTo() {
        return new IlvPoint(to);
    }

    public IlvRect boundingBox(IlvTransformer t) {
        IlvPoint a = new IlvPoint(from), b = new IlvPoint(to);
        if (t != null) {
            t.apply(a);
            t.apply(b);
        }
        return new IlvRect(Math.min(a.x, b.x), Math.min(a.y, b.y),
                           Math.abs(a.x - b.x), Math.abs(a.y - b.y));
    }

    public void applyTransform(IlvTransformer t) {
        t.apply(from);
        t.apply(to);
    }

    public void draw(Graphics g, IlvTransformer t) {
        IlvPoint a = new IlvPoint(from), b = new IlvPoint(to);
        if (t != null) {
            t.apply(a);
            t.apply(b);
        }
        Graphics2D g2 = (Graphics2D) g;
        Stroke old = g2.getStroke();
        g2.setStroke(new BasicStroke(Math.max(1f, lineWidth)));
        g2.setColor(foreground);
        g2.draw(new Line2D.Float(a.x, a.y, b.x, b.y));
        g2.setStroke(old);
    }

    public IlvGraphic copy() {
        IlvLine copy = new IlvLine(from.x, from.y, to.x, to.y);
        copy.setForeground(foreground);
        copy.setLineWidth(lineWidth);
        return copy;
    }
}
