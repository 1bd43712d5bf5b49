/*
 * Stand-in for the 2D graphics framework's listener of manager layers.
 */
package ilog.views.event;

import java.util.EventListener;

public interface ManagerLayerListener extends EventListener {

    void layerInserted(ManagerLayerInsertedEvent e);

    void layerRemoved(ManagerLayerRemovedEvent e);

    void layerMoved(ManagerLayerMovedEvent e);

    void layerChanged(ManagerLayerEvent e);
}
