package ilog.views.gantt;

/**
 * Creates the new constraints of a Gantt data model.
 */
public interface IlvConstraintFactory {

    /**
     * Creates a constraint of the given type between two activities.
     */
    IlvConstraint createConstraint(IlvActivity from, IlvActivity to, IlvConstraintType type);
}
