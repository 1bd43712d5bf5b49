package ilog.views.gantt.model;

import ilog.views.gantt.IlvGanttModel;
import ilog.views.gantt.IlvReservation;
import ilog.views.gantt.IlvResource;
import ilog.views.gantt.event.ReservationEvent;
import ilog.views.gantt.event.ReservedResourceEvent;

/**
 * Abstract base class for any reservation implementation.
 */
public abstract class IlvAbstractReservation
    implements IlvReservation, java.io.Serializable
{
    private IlvGanttModel ganttModel = null;

    /**
     * Gets the gantt model this reservation is currently bound to.
     */
    protected IlvGanttModel getGanttModel() {
        return ganttModel;
    }

    /**
     * Sets the gantt model this reservation is currently bound to.
     * WARNING: this method does not call addReservation on the gantt model.
     */
    public void setGanttModelImpl(IlvGanttModel model) {
        ganttModel = model;
    }

    /**
     * Fires a reservation event to the model; an unbound reservation fires
     * nothing.
     */
    protected final void fireEvent(ReservationEvent event) {
        IlvGanttModel model = getGanttModel();
        if (model == null) return;
        model.fireReservationEvent(event);
    }

    /**
     * Fires the vetoable event before the reserved resource is changed, and
     * returns it.
     */
    protected ReservedResourceEvent fireReservedResourceAboutToChange(IlvResource newResource) {
        ReservedResourceEvent evt = new ReservedResourceEvent(this, getResource(), newResource, true);
        fireEvent(evt);
        return evt;
    }

    /**
     * Fires the event once the reserved resource has changed.
     */
    protected void fireReservedResourceChanged(IlvResource oldResource) {
        fireEvent(new ReservedResourceEvent(this, oldResource, getResource(), false));
    }

    /**
     * Returns "activity,resource".
     */
    protected String paramString() {
        return getActivity() + "," + getResource();
    }

    public String toString() {
        return getClass().getName() + '[' + paramString() + ']';
    }
}
