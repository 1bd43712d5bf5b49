/*
 * Stand-in for the 2D graphics framework's event sent when a graphic is
 * selected or deselected in a manager.
 */
package ilog.views.event;

import ilog.views.IlvGraphic;
import ilog.views.IlvManager;

import java.util.EventObject;

public class ManagerSelectionChangedEvent extends EventObject {

    private final IlvGraphic graphic;
    private final boolean adjusting;
    private final boolean adjustmentEnd;

    public ManagerSelectionChangedEvent(IlvManager manager, IlvGraphic graphic,
                                        boolean adjusting, boolean adjustmentEnd) {
        super(manager);
        this.graphic = graphic;
        this.adjusting = adjusting;
        this.adjustmentEnd = adjustmentEnd;
    }

    public IlvManager getManager() {
        return (IlvManager) getSource();
    }

    /**
     * The graphic whose selection changed; null for the end of an adjustment.
     */
    public IlvGraphic getGraphic() {
        return graphic;
    }

    public boolean isAdjusting() {
        return adjusting;
    }

    public boolean isAdjustmentEnd() {
        return adjustmentEnd;
    }
}
