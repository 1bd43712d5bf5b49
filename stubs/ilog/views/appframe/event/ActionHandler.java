/*
 * Stand-in for the application framework's action handler: it performs the actions whose
 * command it processes and may update their state.
 */
package ilog.views.appframe.event;

import java.awt.event.ActionListener;

import javax.swing.Action;

public interface ActionHandler extends ActionListener {

    /** Returns whether this handler performs the action of this command. */
    boolean isProcessingAction(String actionName);

    /**
     * Updates the state of an action that this handler processes.
     * @return <code>true</code> if the handler has set the state.
     */
    boolean updateAction(Action action);
}
