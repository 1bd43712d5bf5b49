package ilog.views.gantt.print;

import ilog.views.gantt.IlvDuration;
import ilog.views.gantt.IlvTimeScrollUtil;
import ilog.views.gantt.graphic.IlvTimeConverter;

import java.util.Date;

/**
 * Computes the zoom factors and translations of the transformers that map
 * chart coordinates into a printable area. The time axis uses the same
 * formulas as the Gantt sheet, so a printed interval lines up the way it does
 * on screen.
 */
final class TransformerUtil {

    private TransformerUtil() {
    }

    /**
     * Returns the horizontal zoom factor that fits the given time interval
     * into the given width.
     *
     * @param start the first time to show.
     * @param duration the duration to show.
     * @param width the width, in points, the interval must fill.
     * @param tc the time converter of the sheet.
     * @return the zoom factor, or 1 for an empty width or interval.
     */
    static double ComputeZoomFactor(Date start,
                                    IlvDuration duration,
                                    int width,
                                    IlvTimeConverter tc) {
        return IlvTimeScrollUtil.getX11(tc, start, duration, width);
    }

    /**
     * Returns the vertical zoom factor that fits the span from top to bottom
     * into the given height.
     *
     * @param top the top ordinate in the chart.
     * @param bottom the bottom ordinate in the chart.
     * @param height the height, in points, the span must fill.
     * @return the zoom factor, or 1 for an empty height or span.
     */
    static double ComputeZoomFactor(float top, float bottom, int height) {
        if (height <= 0 || bottom == top) {
            return 1;
        }
        return height / (double) (bottom - top);
    }

    /**
     * Returns the horizontal translation that puts the given time at the
     * given abscissa with the given zoom factor.
     *
     * @param start the time to put at x.
     * @param x the abscissa, in points.
     * @param xscale the horizontal zoom factor.
     * @param tc the time converter of the sheet.
     * @return the translation.
     */
    static double ComputeTranslation(Date start,
                                     int x,
                                     double xscale,
                                     IlvTimeConverter tc) {
        return IlvTimeScrollUtil.getX0(tc, start, x, xscale);
    }

    /**
     * Returns the vertical translation that puts the given chart ordinate at
     * the given ordinate with the given zoom factor.
     *
     * @param top the chart ordinate to put at y.
     * @param y the ordinate, in points.
     * @param yscale the vertical zoom factor.
     * @return the translation.
     */
    static double ComputeTranslation(float top, int y, double yscale) {
        return y - top * yscale;
    }
}
