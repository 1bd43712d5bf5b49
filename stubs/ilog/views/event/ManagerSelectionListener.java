/*
 * Stand-in for the 2D graphics framework's listener of manager selections.
 */
package ilog.views.event;

import java.util.EventListener;

public interface ManagerSelectionListener extends EventListener {

    void selectionChanged(ManagerSelectionChangedEvent e);
}
