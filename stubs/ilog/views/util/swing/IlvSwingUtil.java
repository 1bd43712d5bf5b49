/*
 * Stand-in for the framework's Swing helpers.
 */
package ilog.views.util.swing;

import java.awt.Component;
import java.awt.ComponentOrientation;
import java.util.Locale;

public final class IlvSwingUtil {

    private IlvSwingUtil() {
    }

    public static boolean isHTMLToolTipsSupported() {
        return true;
    }

    /**
     * Returns an HTML tool tip showing the first count strings, one per line.
     */
    public static String createMultiLineToolTipText(String[] lines, int count) {
        StringBuffer b = new StringBuffer("<html>");
        for (int i = 0; i < lines.length && i < count; i++) {
            if (i > 0) {
                b.append("<br>");
            }
            b.append(lines[i] == null ? "" : lines[i]);
        }
        return b.append("</html>").toString();
    }

    public static Locale getDefaultLocale() {
        return Locale.getDefault();
    }

    /**
     * Sets the orientation of a component and of all the components it holds.
     */
    public static void updateComponentTreeOrientation(Component c, ComponentOrientation o) {
        c.applyComponentOrientation(o);
    }
}
