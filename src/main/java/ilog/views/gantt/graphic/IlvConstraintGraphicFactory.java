package ilog.views.gantt.graphic;

import ilog.views.gantt.IlvConstraint;

/**
 * Creates the graphic of a constraint between two activity graphics.
 */
public interface IlvConstraintGraphicFactory {

    /**
     * Returns the graphic of <code>constraint</code>, from the graphic of its
     * "from" activity to the graphic of its "to" activity.
     */
    IlvConstraintGraphic createConstraintGraphic(IlvActivityGraphic from,
                                                 IlvActivityGraphic to,
                                                 IlvConstraint constraint);
}
