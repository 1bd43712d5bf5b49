/*
 * Stand-in for the framework's Swing factories: the box layout axis that follows the
 * component orientation.
 */
package ilog.views.util.swing;

import javax.swing.BoxLayout;

public final class SwingFactories {

    private SwingFactories() {
    }

    /** Returns the box layout axis of a line: leading to trailing. */
    public static int getBoxLayoutLineAxis() {
        return BoxLayout.LINE_AXIS;
    }
}
