package ilog.views.gantt.event;

import ilog.views.gantt.IlvReservation;

/**
 * The interface implemented by all reservation property events.
 * 
 * @see ReservationListener
 * @see IlvGanttModel#addReservationListener
 */
public interface ReservationEvent {
	/**
	 * Returns the changed reservation.
	 */
	public IlvReservation getReservation();
	
}
