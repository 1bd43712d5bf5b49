/*
 * Supplies constraint graphics by wrapping each constraint in a plain oriented link between its
 * two activity graphics.
 */
package ilog.views.gantt.graphic;

import ilog.views.gantt.IlvConstraint;

/**
 * The default constraint graphic factory: it creates an
 * {@link IlvConstraintGraphic}.
 */
public class IlvDefaultConstraintGraphicFactory implements IlvConstraintGraphicFactory {

    /**
     * Returns a new graphic on every call, so no two constraints share one link object.
     */
    public IlvConstraintGraphic createConstraintGraphic(IlvActivityGraphic from,
                                                        IlvActivityGraphic to,
                                                        IlvConstraint constraint) {
        // The new link starts with the dark blue foreground and time-interval attachment that
        // IlvConstraintGraphic sets by default.
        return new IlvConstraintGraphic(from, to, constraint);
    }
}
