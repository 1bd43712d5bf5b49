package ilog.views.gantt.event;

import java.util.EventListener;

/**
 * The interface implemented by all reservation property classes.
 * 
 * @see IlvGanttModel#addReservationListener
 */
public interface ReservationListener extends EventListener {
	
	/**
	 * Invoked when a reservation property has changed.
	 */
	public void reservationChanged(ReservationEvent e);
}
