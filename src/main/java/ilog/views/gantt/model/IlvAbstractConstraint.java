package ilog.views.gantt.model;

import ilog.views.gantt.IlvConstraint;
import ilog.views.gantt.IlvConstraintType;
import ilog.views.gantt.IlvGanttModel;
import ilog.views.gantt.event.ConstraintEvent;
import ilog.views.gantt.event.ConstraintTypeEvent;

/**
 * Abstract base class for any constraint implementation.
 */
public abstract class IlvAbstractConstraint
    implements IlvConstraint, java.io.Serializable
{
    private IlvGanttModel ganttModel = null;

    /**
     * Gets the gantt model this constraint is currently bound to.
     */
    protected IlvGanttModel getGanttModel() {
        return ganttModel;
    }

    /**
     * Sets the gantt model this constraint is currently bound to.
     * WARNING: this method does not call addConstraint on the gantt model.
     */
    public void setGanttModelImpl(IlvGanttModel model) {
        ganttModel = model;
    }

    /**
     * Fires a constraint event to the model; an unbound constraint fires
     * nothing.
     */
    protected final void fireEvent(ConstraintEvent event) {
        IlvGanttModel model = getGanttModel();
        if (model == null) return;
        model.fireConstraintEvent(event);
    }

    /**
     * Fires the vetoable event before the type is changed, and returns it.
     */
    protected ConstraintTypeEvent fireTypeAboutToChange(IlvConstraintType newType) {
        ConstraintTypeEvent evt = new ConstraintTypeEvent(this, getType(), newType, true);
        fireEvent(evt);
        return evt;
    }

    /**
     * Fires the event once the type has changed.
     */
    protected void fireTypeChanged(IlvConstraintType oldType) {
        fireEvent(new ConstraintTypeEvent(this, oldType, getType(), false));
    }

    /**
     * Returns "from,to,type".
     */
    protected String paramString() {
        return getFromActivity() + "," + getToActivity() + "," + getType();
    }

    public String toString() {
        return getClass().getName() + '[' + paramString() + ']';
    }
}
