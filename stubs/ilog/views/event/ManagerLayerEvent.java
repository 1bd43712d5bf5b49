/*
 * Stand-in for the 2D graphics framework's event about a manager layer.
 */
package ilog.views.event;

import ilog.views.IlvManager;
import ilog.views.IlvManagerLayer;

import java.util.EventObject;

public class ManagerLayerEvent extends EventObject {

    private final IlvManagerLayer layer;

    public ManagerLayerEvent(IlvManager manager, IlvManagerLayer layer) {
        super(manager);
        this.layer = layer;
    }

    public IlvManager getManager() {
        return (IlvManager) getSource();
    }

    public IlvManagerLayer getLayer() {
        return layer;
    }
}
