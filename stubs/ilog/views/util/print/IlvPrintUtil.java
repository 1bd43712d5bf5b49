/*
 * Stand-in for the framework's print utility: the rendering hint that tells
 * drawing code it draws for a printer.
 */
package ilog.views.util.print;

import java.awt.RenderingHints;

public final class IlvPrintUtil {

    /**
     * The rendering hint set on a Graphics2D while it draws for printing.
     */
    public static final RenderingHints.Key KEY_PRINTING = new PrintingKey();

    /**
     * Value of {@link #KEY_PRINTING}: the graphics draws for printing.
     */
    public static final Object VALUE_PRINT_ON = "printing on";

    /**
     * Value of {@link #KEY_PRINTING}: the graphics does not draw for printing.
     */
    public static final Object VALUE_PRINT_OFF = "printing off";

    private IlvPrintUtil() {
    }

    private static final class PrintingKey extends RenderingHints.Key {

        PrintingKey() {
            super(0x1170);
        }

        public boolean isCompatibleValue(Object value) {
            return value == VALUE_PRINT_ON || value == VALUE_PRINT_OFF;
        }
    }
}
