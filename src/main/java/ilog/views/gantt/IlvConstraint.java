package ilog.views.gantt;

/**
 * A constraint between two activities of a Gantt data model.
 */
public interface IlvConstraint {

    /**
     * Returns the activity that the constraint starts from.
     */
    IlvActivity getFromActivity();


    /**
     * Returns the activity that the constraint goes to.
     */
    IlvActivity getToActivity();


    /**
     * Returns the type of the constraint.
     */
    IlvConstraintType getType();

    /**
     * Sets the type of the constraint.
     */
    void setType(IlvConstraintType type);

    /**
     * Binds this constraint to the model that holds it.
     */
    void setGanttModelImpl(IlvGanttModel model);
}
