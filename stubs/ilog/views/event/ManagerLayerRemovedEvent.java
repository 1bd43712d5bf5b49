/*
 * Stand-in for the 2D graphics framework's event sent when a layer is removed.
 */
package ilog.views.event;

import ilog.views.IlvManager;
import ilog.views.IlvManagerLayer;

public class ManagerLayerRemovedEvent extends ManagerLayerEvent {

    public ManagerLayerRemovedEvent(IlvManager manager, IlvManagerLayer layer) {
        super(manager, layer);
    }
}
