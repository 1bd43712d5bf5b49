package ilog.views.gantt.event;

import ilog.views.gantt.IlvReservation;
import ilog.views.gantt.IlvResource;

/**
 * An event that indicates a reservations reserved resource has changed.
 * <p>
 * This class contains the resources new and old values.
 * 
 * @see ReservationListener
 * @see IlvGanttModel#addReservationListener
 * @see ReservedResourceListener
 * @see IlvGanttModel#addReservedResourceListener
 */
public class ReservedResourceEvent extends ReservationPropertyEvent {
	/**
	 * Constructor.
	 * 
	 * @param source the reservation this event concerns
	 * @param oldResource the old reserved resource
	 * @param newResource the new resource
	 * @param isManual if this change was initiated manually
	 */
	public ReservedResourceEvent(
			IlvReservation source,
			IlvResource oldResource,
			IlvResource newResource,
			boolean isManual) {
		// Resources are held as plain objects and cast back by the getters; nothing here rejects
		// null.
		super(source, oldResource, newResource, isManual);
	}
	
	/**
	 * Returns the old reserved resource for this reservation.
	 */
	public IlvResource getOldResource() {
		return (IlvResource) getOldValue();
	}
	
	/**
	 * Returns the new reserved resource for this reservation.
	 */
	public IlvResource getNewResource() {
		return (IlvResource) getNewValue();
	}
	
	/**
	 * Sets the resource for the changed reservation.
	 * <p>
	 * This new value takes effect only after all listeners have been called.
	 */
	public void setNewResource(IlvResource resource) {
		// The replacement does not change the reservation until every listener has run.
		setNewValue(resource);
	}
}
