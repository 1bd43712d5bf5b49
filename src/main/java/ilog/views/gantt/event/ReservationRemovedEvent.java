package ilog.views.gantt.event;

import ilog.views.gantt.IlvGanttModel;
import ilog.views.gantt.IlvReservation;

import java.util.EventObject;

/**
 * An event indicating that a reservation has been removed from the model.
 * <p>
 * This event is observed via the <code>ReservationListener</code> interface.
 * 
 * @see IlvGanttModel#addReservation
 * @see IlvGanttModel#removeReservation
 * @see ReservationListener
 * @see IlvGanttModel#addReservationListener
 */
public class ReservationRemovedEvent
		extends EventObject
		implements ReservationEvent {
	/**
	 * Indicates the reservation is not being removed because of the activity.
	 */
	public final static int REMOVING_NONE = 0;
	/**
	 * Indicates the reservation is being removed because of the activity.
	 */
	public final static int REMOVING_ACTIVITY = 1;
	/**
	 * Indicates the reservation is being removed because of the resource.
	 */
	public final static int REMOVING_RESOURCE = 2;
	
	private IlvReservation reservation;
	/**
	 * Meant to be REMOVING_NONE, REMOVING_ACTIVITY or REMOVING_RESOURCE. It is not validated, so
	 * any other value makes both isRemoving methods return false.
	 */
	private int removingReason;
	
	/**
	 * Constructor.
	 *
	 * @param source
	 *          the reservation model
	 * @param reservation
	 *          removed reservation
	 * @param removingReason
	 *          the status of this event, for instance if it is being removed
	 *          because of the removal of its activity
	 */
	public ReservationRemovedEvent(
			IlvGanttModel source,
			IlvReservation reservation,
			int removingReason) {

		// The reason is stored as given; see the removingReason field.
		super(source);
		this.reservation = reservation;
		this.removingReason = removingReason;
	}

	/**
	 * Constructor.
	 * 
	 * @param source the reservation model
	 * @param reservation removed reservation
	 */
	public ReservationRemovedEvent(IlvGanttModel source,
			IlvReservation reservation) {
		// Defaults to REMOVING_NONE, meaning a direct removal.
		this(source, reservation, REMOVING_NONE);
	}
	
	/**
	 * Returns the gantt model from which this reservation is removed.
	 */
	public IlvGanttModel getGanttModel() { return (IlvGanttModel) getSource(); }
	
	/**
	 * Returns the removed reservation.
	 */
	@Override
	public IlvReservation getReservation() { return reservation; }
	
	/**
	 * Returns <code>true</code> if this reservation is being removed because of
	 * the removal of its owning activity.
	 */
	public boolean isRemovingActivity() {
		// At most one of the two predicates can be true, because they compare against distinct
		// codes.
		return (removingReason == REMOVING_ACTIVITY);
	}

	/**
	 * Returns <code>true</code> if this reservation is being removed because of
	 * its resource.
	 */
	public boolean isRemovingResource() {
		return (removingReason == REMOVING_RESOURCE);
	}
}
