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

    public void setValues(double x11, double x12, double x21, double x22, double x0, double y0) {
        this.x11 = x11;
        this.x12 = x12;
        this.x21 = x21;
        this.x22 = x22;
        this.x0 = x0;
        this.y0 = y0;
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
}
