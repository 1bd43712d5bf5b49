package ilog.views.gantt.model;

import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvResource;
import ilog.views.gantt.event.ReservedResourceEvent;

/**
 * Simple implementation of a {@link ilog.views.gantt.IlvReservation
 * reservation} that holds its resource and its activity.
 */
public class IlvSimpleReservation extends IlvAbstractReservation
{
    private IlvResource resource;
    private final IlvActivity activity;

    /**
     * Creates a reservation of a resource by an activity.
     */
    public IlvSimpleReservation(IlvResource resource, IlvActivity activity) {
        this.resource = resource;
        this.activity = activity;
    }

    public IlvActivity getActivity() {
        return activity;
    }

    public IlvResource getResource() {
        return resource;
    }

    /**
     * Sets the reserved resource and fires the change events, unless the
     * change is vetoed.
     */
    public void setResource(IlvResource resource) {
        if (this.resource == resource) {
            return;
        }
        ReservedResourceEvent event = fireReservedResourceAboutToChange(resource);
        if (event.isVetoed()) {
            return;
        }
        IlvResource old = this.resource;
        this.resource = event.getNewResource();
        fireReservedResourceChanged(old);
    }
}
