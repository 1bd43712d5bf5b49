package ilog.views.gantt.event;

import ilog.views.gantt.IlvReservation;
import ilog.views.gantt.util.event.IlvPropertyEvent;

/**
 * An event that indicates a property of a reservation has changed.
 * <p>
 * This class contains the property's old and new values.
 * 
 * @see ReservationListener
 * @see IlvGanttModel#addReservationListener
 */
public class ReservationPropertyEvent
		extends IlvPropertyEvent
		implements ReservationEvent {
	
	/**
	 * Constructor.
	 */
	public ReservationPropertyEvent(IlvReservation source,
			Object oldValue,
			Object newValue,
			boolean isManual) {
		// The reservation is the source, so getReservation can cast it back.
		super(source, oldValue, newValue, isManual);
	}
	
	/**
	 * Returns the reservation that this event concerns.
	 */
	@Override
	public IlvReservation getReservation() {
		return (IlvReservation) getSource();
	}
}
