package ilog.views.gantt.graphic;

import ilog.views.gantt.IlvConstraint;

/**
 * Chooses the constraint graphic layer of the sheet where the graphic of a
 * constraint goes. The default policy puts every constraint in the default
 * constraint graphic layer of the sheet; subclasses may choose another
 * constraint graphic layer of the sheet's manager.
 */
public class IlvConstraintGraphicLayerPolicy {

    private final IlvGanttSheet sheet;

    /**
     * Creates the policy of the given sheet.
     */
    public IlvConstraintGraphicLayerPolicy(IlvGanttSheet sheet) {
        this.sheet = sheet;
    }

    public IlvGanttSheet getGanttSheet() {
        return sheet;
    }

    /**
     * Returns the index of the layer for the graphic of the constraint.
     */
    public int getLayerIndex(IlvConstraint constraint) {
        return sheet.getDefaultConstraintGraphicLayerIndex();
    }

    /**
     * Returns the layer for the graphic of the constraint.
     */
    IlvConstraintGraphicLayer getLayer(IlvConstraint constraint) {
        Object layer = sheet.getManager().getManagerLayer(getLayerIndex(constraint));
        return layer instanceof IlvConstraintGraphicLayer ? (IlvConstraintGraphicLayer) layer
            : sheet.getDefaultConstraintGraphicLayer();
    }
}
