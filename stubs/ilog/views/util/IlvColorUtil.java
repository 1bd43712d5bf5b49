/*
 * Stand-in for the framework's color helpers.
 */
package ilog.views.util;

import java.awt.Color;

public final class IlvColorUtil {

    private IlvColorUtil() {
    }

    /**
     * Returns the color with the given alpha (0 to 1).
     */
    public static Color setAlpha(Color c, float alpha) {
        return new Color(c.getRed(), c.getGreen(), c.getBlue(), Math.round(alpha * 255));
    }
}
