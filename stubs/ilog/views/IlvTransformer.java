/*
 * Stand-in for the 2D graphics framework's affine transformer:
 * x' = x11 * x + x12 * y + x0, y' = x21 * x + x22 * y + y0.
 */
package ilog.views;

import java.io.Serializable;

public class IlvTransformer implements Serializable {

    private double x11 = 1, x12, x21, x22 = 1, x0, y0;

    /**
     * Creates the identity.
     */
    public IlvTransformer() {
    }

    /**
     * Creates the transformer of the given coefficients.
     */
    public IlvTransformer(double x11, double x12, double x21, double x22, double x0, double y0) {
        setValues(x11, x12, x21, x22, x0, y0);
    }

    /**
     * Creates the translation by the vector p.
     */
    public IlvTransformer(IlvPoint p) {
        setValues(1, 0, 0, 1, p.x, p.y);
    }

    /**
     * Creates a copy of t.
     */
    public IlvTransformer(IlvTransformer t) {
        setValues(t);
    }

    public void setValues(double x11, double x12, double x21, double x22, double x0, double y0) {
        this.x11 = x11;
        this.x12 = x12;
        this.x21 = x21;
        this.x22 = x22;
        this.x0 = x0;
        this.y0 = y0;
    }

    /**
     * Changes the translation only.
     */
    public void setValues(double x0, double y0) {
        this.x0 = x0;
        this.y0 = y0;
    }

    /**
     * Copies the coefficients of t.
     */
    public void setValues(IlvTransformer t) {
        setValues(t.x11, t.x12, t.x21, t.x22, t.x0, t.y0);
    }

    public double getx11() {
        return x11;
    }

    public double getx12() {
        return x12;
    }

    public double getx21() {
        return x21;
    }

    public double getx22() {
        return x22;
    }

    public double getx0() {
        return x0;
    }

    public double gety0() {
        return y0;
    }

    /**
     * Transforms p in place.
     */
    public void apply(IlvPoint p) {
        double x = p.x, y = p.y;
        p.x = (float) (x11 * x + x12 * y + x0);
        p.y = (float) (x21 * x + x22 * y + y0);
    }

    /**
     * Replaces r by the bounding box of its transformed corners.
     */
    public void apply(IlvRect r) {
        boundingBox(r, false);
    }

    /**
     * Replaces r by the bounding box of its corners transformed by this
     * transformer, or by its inverse when inverse is true.
     */
    public void boundingBox(IlvRect r, boolean inverse) {
        IlvPoint[] pts = {
            new IlvPoint(r.x, r.y), new IlvPoint(r.x + r.width, r.y),
            new IlvPoint(r.x, r.y + r.height), new IlvPoint(r.x + r.width, r.y + r.height)
        };
        float minX = java.lang.Float.MAX_VALUE, minY = java.lang.Float.MAX_VALUE;
        float maxX = -java.lang.Float.MAX_VALUE, maxY = -java.lang.Float.MAX_VALUE;
        for (int i = 0; i < pts.length; i++) {
            if (inverse) {
                inverse(pts[i]);
            } else {
                apply(pts[i]);
            }
            minX = Math.min(minX, pts[i].x);
            minY = Math.min(minY, pts[i].y);
            maxX = Math.max(maxX, pts[i].x);
            maxY = Math.max(maxY, pts[i].y);
        }
        r.reshape(minX, minY, maxX - minX, maxY - minY);
    }

    private double det() {
        return x11 * x22 - x12 * x21;
    }

    /**
     * Applies the inverse transformation to p in place.
     */
    public void inverse(IlvPoint p) {
        double d = det();
        double x = p.x - x0, y = p.y - y0;
        p.x = (float) ((x22 * x - x12 * y) / d);
        p.y = (float) ((-x21 * x + x11 * y) / d);
    }

    /**
     * Replaces r by the bounding box of its inversely transformed corners.
     */
    public void inverse(IlvRect r) {
        boundingBox(r, true);
    }

    /**
     * Stores the inverse of this transformer in result.
     */
    public void computeInverse(IlvTransformer result) {
        double d = det();
        double i11 = x22 / d, i12 = -x12 / d, i21 = -x21 / d, i22 = x11 / d;
        result.setValues(i11, i12, i21, i22,
                         -(i11 * x0 + i12 * y0), -(i21 * x0 + i22 * y0));
    }

    /**
     * Makes this transformer apply itself first, then t.
     */
    public void compose(IlvTransformer t) {
        setValues(t.x11 * x11 + t.x12 * x21, t.x11 * x12 + t.x12 * x22,
                  t.x21 * x11 + t.x22 * x21, t.x21 * x12 + t.x22 * x22,
                  t.x11 * x0 + t.x12 * y0 + t.x0, t.x21 * x0 + t.x22 * y0 + t.y0);
    }

    /**
     * Same as compose: this transformer first, then t.
     */
    public void postCompose(IlvTransformer t) {
        compose(t);
    }

    public boolean equals(Object o) {
        if (!(o instanceof IlvTransformer)) {
            return false;
        }
        IlvTransformer t = (IlvTransformer) o;
        return x11 == t.x11 && x12 == t.x12 && x21 == t.x21 && x22 == t.x22
            && x0 == t.x0 && y0 == t.y0;
    }

    public int hashCode() {
        return (int) (Double.doubleToLongBits(x11) ^ Double.doubleToLongBits(x0) ^ Double.doubleToLongBits(y0));
    }

    public String toString() {
        return "IlvTransformer[" + x11 + ", " + x12 + ", " + x21 + ", " + x22 + ", " + x0 + ", " + y0 + "]";
    }
}
