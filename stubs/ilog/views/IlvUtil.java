/*
 * Stand-in for the framework's general helpers.
 */
package ilog.views;

import java.awt.Cursor;

public final class IlvUtil {

    private IlvUtil() {
    }

    /**
     * Returns the resize cursor of a handle direction (1 west, 2 east).
     */
    public static Cursor CursorFromDirection(int direction) {
        switch (direction) {
        case 1:
            return Cursor.getPredefinedCursor(Cursor.W_RESIZE_CURSOR);
        case 2:
            return Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR);
        default:
            return Cursor.getDefaultCursor();
        }
    }
}
