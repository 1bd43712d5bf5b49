package ilog.views.gantt.print;

import ilog.views.util.print.IlvPage;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.print.PageFormat;
import java.awt.print.PrinterException;

/**
 * A page to use if the content is scaled.
 */
public class IlvScaledPrintablePage extends IlvPage {

    private double xScale = 1;
    private double yScale = 1;

    public IlvScaledPrintablePage(double xScale, double yScale) {
        this.xScale = xScale;
        this.yScale = yScale;
    }

    /**
     * Returns the scale for the x axis.
     *
     * @return the scale for the x axis.
     */
    public double getXScale() {
        return this.xScale;
    }

    /**
     * Returns the scale for the y axis.
     *
     * @return the scale for the y axis.
     */
    public double getYScale() {
        return this.yScale;
    }

    @Override
    public int print(Graphics g, PageFormat f, int i)
            throws PrinterException {
        // The template page prints first, under the unscaled transform. A page that is itself the
        // template skips this step so it is not printed twice.
        IlvPage t = getDocument().getTemplatePage();
        if ((t != null) && (t != this)) {
            t.print(g, f, i);
        }

        Graphics2D g2d = (Graphics2D) g;
        // getTransform returns a copy: at2 keeps the original for restoring, and at3 can be
        // changed freely.
        AffineTransform at2 = g2d.getTransform();
        AffineTransform at3 = g2d.getTransform();
        // The scale is applied after the current transform, so printable objects draw in chart
        // units.
        at3.concatenate(new AffineTransform(xScale,
                                            0,
                                            0,
                                            yScale,
                                            0,
                                            0));
        // Snap the translation to whole units
        at3.setTransform(at3.getScaleX(),
                         at3.getShearY(),
                         at3.getShearX(),
                         at3.getScaleY(),
                         Math.floor(at3.getTranslateX()),
                         Math.floor(at3.getTranslateY()));
        g2d.setTransform(at3);

        int nbObjects = getPrintableCount();
        for (int j = 0; j < nbObjects; j++) {
            getPrintableObject(j).print(g, f, i);
        }
        // Restores the caller's transform once all objects are printed.
        g2d.setTransform(at2);
        return 0;
    }
}
