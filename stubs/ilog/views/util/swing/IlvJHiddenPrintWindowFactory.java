/*
 * Stand-in for the framework's hidden print window factory: a container, never shown, that gives
 * components painted off screen a parent. This is a stand-in, not the original class.
 */
package ilog.views.util.swing;

import java.awt.Container;
import java.awt.GraphicsEnvironment;

import javax.swing.JPanel;
import javax.swing.JWindow;

/**
 * Creates the hidden containers that hold components painted only into other graphics (for
 * printing, or by a chart scale).
 */
public final class IlvJHiddenPrintWindowFactory {

    private IlvJHiddenPrintWindowFactory() {
    }

    /**
     * Returns a new container that is never shown: a window that is not made visible, or, where no
     * window can exist (headless), a plain lightweight container.
     */
    public static Container createHiddenPrintWindow() {
        if (GraphicsEnvironment.isHeadless()) {
            return new JPanel(null);
        }
        return new JWindow();
    }
}
