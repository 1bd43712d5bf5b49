package ilog.views.gantt.model;

import ilog.views.gantt.IlvActivity;

/**
 * Thrown when the constraints of a model form a cycle.
 */
public class IlvConstraintCycleException extends Exception
{
    private final IlvActivity activity;

    /**
     * Creates the exception for an activity that lies on the cycle.
     */
    public IlvConstraintCycleException(IlvActivity activity) {
        super("Constraint cycle through " + activity);
        this.activity = activity;
    }

    /**
     * Returns an activity that lies on the cycle.
     */
    public IlvActivity getActivity() {
        return activity;
    }
}
