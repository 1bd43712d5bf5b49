/*
 * Stand-in for the 2D graphics framework's general path graphic: a Java 2D
 * shape filled with the background and stroked, one pixel wide, with the
 * foreground. When the stroke is on, the bounding box takes in half a pixel
 * more on each side.
 */
package ilog.views.graphic;

import ilog.views.IlvGraphic;
import ilog.views.IlvRect;
import ilog.views.IlvTransformer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;

public class IlvGeneralPath extends IlvGraphic {

    private Shape shape;
    private Color foreground = Color.black;
    private Color background = Color.gray;
    private boolean fillOn = true;
    private boolean strokeOn = true;

    public IlvGeneralPath(Shape shape) {
        this.shape = new GeneralPath(shape);
    }

    public boolean isStrokeOn() {
        return strokeOn;
    }

    public void setStrokeOn(boolean strokeOn) {
        this.strokeOn = strokeOn;
    }

    public void setFillOn(boolean fillOn) {
        this.fillOn = fillOn;
    }

    public void setForeground(Color color) {
        foreground = color;
    }

    public void setBackground(Color color) {
        background = color;
    }

    private static AffineTransform affine(IlvTransformer t) {
        return new AffineTransform(t.getx11(), t.getx21(), t.getx12(), t.getx22(), t.getx0(), t.gety0());
    }

    private Shape shape(IlvTransformer t) {
        return t == null ? shape : affine(t).createTransformedShape(shape);
    }

    public IlvRect boundingBox(IlvTransformer t) {
        Rectangle2D b = shape(t).getBounds2D();
        float m = strokeOn ? 0.5f : 0f;
        return new IlvRect((float) b.getX() - m, (float) b.getY() - m,
                           (float) b.getWidth() + 2 * m, (float) b.getHeight() + 2 * m);
    }

    public void applyTransform(IlvTransformer t) {
        shape = affine(t).createTransformedShape(shape);
    }

    public void draw(Graphics g, IlvTransformer t) {
        Graphics2D g2 = (Graphics2D) g;
        Shape s = shape(t);
        if (fillOn) {
            g2.setColor(background);
            g2.fill(s);
        }
        if (strokeOn) {
            g2.setColor(foreground);
            g2.draw(s);
        }
    }

    public IlvGraphic copy() {
        IlvGeneralPath copy = new IlvGeneralPath(shape);
        copy.foreground = foreground;
        copy.background = background;
        copy.fillOn = fillOn;
        copy.strokeOn = strokeOn;
        return copy;
    }
}
