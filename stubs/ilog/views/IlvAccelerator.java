/*
 * Stand-in for the 2D graphics framework's accelerator: an action that a
 * manager runs when its key stroke reaches one of the manager's views.
 */
package ilog.views;

import java.awt.event.KeyEvent;
import java.io.Serializable;

import javax.swing.KeyStroke;

public abstract class IlvAccelerator implements Serializable {

    private final KeyStroke keyStroke;

    protected IlvAccelerator(KeyStroke keyStroke) {
        this.keyStroke = keyStroke;
    }

    /**
     * Runs the action when event is the key stroke of this accelerator;
     * returns whether it did something.
     */
    public boolean processEvent(KeyEvent event, IlvManagerView view) {
        if (!keyStroke.equals(KeyStroke.getKeyStrokeForEvent(event))) {
            return false;
        }
        return handleEvent(view);
    }

    /**
     * Performs the action in the given view; returns whether it did something.
     */
    protected abstract boolean handleEvent(IlvManagerView view);
}
