package ilog.views.gantt.model;

import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvConstraintType;
import ilog.views.gantt.event.ConstraintTypeEvent;

/**
 * Simple implementation of a {@link ilog.views.gantt.IlvConstraint
 * constraint} that holds its two activities and its type.
 */
public class IlvSimpleConstraint extends IlvAbstractConstraint
{
    private final IlvActivity fromActivity;
    private final IlvActivity toActivity;
    private IlvConstraintType type;

    /**
     * Creates a constraint of the given type from one activity to another.
     */
    public IlvSimpleConstraint(IlvActivity fromActivity, IlvActivity toActivity,
                               IlvConstraintType type) {
        this.fromActivity = fromActivity;
        this.toActivity = toActivity;
        this.type = type;
    }

    public IlvActivity getFromActivity() {
        return fromActivity;
    }

    public IlvActivity getToActivity() {
        return toActivity;
    }

    public IlvConstraintType getType() {
        return type;
    }

    /**
     * Sets the type of this constraint and fires the type change events,
     * unless the change is vetoed.
     */
    public void setType(IlvConstraintType type) {
        if (this.type == type) {
            return;
        }
        ConstraintTypeEvent event = fireTypeAboutToChange(type);
        if (event.isVetoed()) {
            return;
        }
        IlvConstraintType old = this.type;
        this.type = event.getNewType();
        fireTypeChanged(old);
    }
}
