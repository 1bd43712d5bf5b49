/*
 * Stand-in for the framework's linear gradient paint. It paints through
 * java.awt.LinearGradientPaint; when it adapts to the filled shape, its
 * points are fractions of the shape's bounds (0 to 1 spans the bounds).
 */
package ilog.views.util.java2d;

import java.awt.Color;
import java.awt.LinearGradientPaint;
import java.awt.Paint;
import java.awt.PaintContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.ColorModel;

public class IlvLinearGradientPaint implements Paint {

    private final float x1, y1, x2, y2;
    private final float[] fractions;
    private final Color[] colors;
    private final boolean adapting;

    /**
     * Creates a gradient from (x1, y1) to (x2, y2) with the colors at the
     * given fractions of that segment.
     * @param adapting if true, the points are fractions of the bounds of the
     * shape being filled; if false, user coordinates.
     */
    public IlvLinearGradientPaint(float x1, float y1, float x2, float y2,
                                  float[] fractions, Color[] colors, boolean adapting) {
        this.x1 = x1;
        this.y1 = y1;
        this.x2 = x2;
        this.y2 = y2;
        this.fractions = (float[]) fractions.clone();
        this.colors = (Color[]) colors.clone();
        this.adapting = adapting;
    }

    public PaintContext createContext(ColorModel cm, Rectangle deviceBounds,
                                      Rectangle2D userBounds, AffineTransform xform,
                                      RenderingHints hints) {
        float sx1 = x1, sy1 = y1, sx2 = x2, sy2 = y2;
        if (adapting) {
            sx1 = (float) (userBounds.getX() + x1 * userBounds.getWidth());
            sy1 = (float) (userBounds.getY() + y1 * userBounds.getHeight());
            sx2 = (float) (userBounds.getX() + x2 * userBounds.getWidth());
            sy2 = (float) (userBounds.getY() + y2 * userBounds.getHeight());
        }
        if (sx1 == sx2 && sy1 == sy2) {
            // an empty shape: the gradient has no extent, any tiny one does
            sy2 += 1;
        }
        return new LinearGradientPaint(sx1, sy1, sx2, sy2, fractions, colors)
            .createContext(cm, deviceBounds, userBounds, xform, hints);
    }

    public int getTransparency() {
        int transparency = OPAQUE;
        for (int i = 0; i < colors.length; i++) {
            if (colors[i].getAlpha() != 255) {
                transparency = TRANSLUCENT;
            }
        }
        return transparency;
    }
}
