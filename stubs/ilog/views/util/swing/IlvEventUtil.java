/*
 * Stand-in for the framework's input event helpers.
 */
package ilog.views.util.swing;

import java.awt.event.InputEvent;

public final class IlvEventUtil {

    private IlvEventUtil() {
    }

    /**
     * Turns old-style modifier masks into extended ones (extended masks pass).
     */
    public static int convertModifiersMask(int mask) {
        int ex = mask & ~(InputEvent.SHIFT_MASK | InputEvent.CTRL_MASK | InputEvent.META_MASK
                          | InputEvent.ALT_MASK | InputEvent.BUTTON1_MASK);
        if ((mask & InputEvent.SHIFT_MASK) != 0) ex |= InputEvent.SHIFT_DOWN_MASK;
        if ((mask & InputEvent.CTRL_MASK) != 0) ex |= InputEvent.CTRL_DOWN_MASK;
        if ((mask & InputEvent.META_MASK) != 0) ex |= InputEvent.META_DOWN_MASK;
        if ((mask & InputEvent.ALT_MASK) != 0) ex |= InputEvent.ALT_DOWN_MASK;
        if ((mask & InputEvent.BUTTON1_MASK) != 0) ex |= InputEvent.BUTTON1_DOWN_MASK;
        return ex;
    }
}
