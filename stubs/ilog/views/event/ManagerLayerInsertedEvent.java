/*
 * Stand-in for the 2D graphics framework's event sent when a layer is inserted.
 */
package ilog.views.event;

import ilog.views.IlvManager;
import ilog.views.IlvManagerLayer;

public class ManagerLayerInsertedEvent extends ManagerLayerEvent {

    public ManagerLayerInsertedEvent(IlvManager manager, IlvManagerLayer layer) {
        super(manager, layer);
    }
}
