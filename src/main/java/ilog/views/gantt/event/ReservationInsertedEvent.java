package ilog.views.gantt.event;

import ilog.views.gantt.IlvGanttModel;
import ilog.views.gantt.IlvReservation;

import java.util.EventObject;

/**
 * An event indicating that a new reservation has been added to the model.
 * <p>
 * This event is observed via the <code>ReservationListener</code> interface.
 * 
 * @see IlvGanttModel#addReservation
 * @see IlvGanttModel#removeReservation
 * @see ReservationListener
 * @see IlvGanttModel#addReservationListener
 */
public class ReservationInsertedEvent
		extends EventObject
		implements ReservationEvent {
	private IlvReservation reservation;
	
	/**
	 * Constructor.
	 * 
	 * @param model the gantt model
	 * @param reservation inserted reservation
	 */
	public ReservationInsertedEvent(IlvGanttModel model,
			IlvReservation reservation) {
		// The model is the source here, unlike ReservationPropertyEvent, where the reservation is
		// the source.
		super(model);
		// Stored unchecked; nothing rejects null.
		this.reservation = reservation;
	}
	
	/**
	 * Returns the gantt model to which this reservation is added.
	 */
	public IlvGanttModel getGanttModel() { return (IlvGanttModel) getSource(); }
	
	/**
	 * Returns the inserted reservation.
	 */
	@Override
	public IlvReservation getReservation() { return reservation; }
}
