/*
 * Stand-in for the framework's graphic helpers.
 */
package ilog.views;

import ilog.views.util.print.IlvPrintUtil;

import java.awt.Graphics;
import java.awt.Graphics2D;

public final class IlvGraphicUtil {

    private IlvGraphicUtil() {
    }

    /**
     * Tells whether g is printing (its printing hint is on).
     */
    public static boolean isPrinting(Graphics g) {
        return g instanceof Graphics2D
            && IlvPrintUtil.VALUE_PRINT_ON.equals(((Graphics2D) g).getRenderingHint(IlvPrintUtil.KEY_PRINTING));
    }
}
