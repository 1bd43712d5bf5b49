/*
 * Stand-in for the 2D graphics framework's event sent when a layer is moved.
 */
package ilog.views.event;

import ilog.views.IlvManager;
import ilog.views.IlvManagerLayer;

public class ManagerLayerMovedEvent extends ManagerLayerEvent {

    public ManagerLayerMovedEvent(IlvManager manager, IlvManagerLayer layer) {
        super(manager, layer);
    }
}
