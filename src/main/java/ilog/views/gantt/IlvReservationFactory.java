package ilog.views.gantt;

/**
 * Creates the new reservations of a Gantt data model.
 */
public interface IlvReservationFactory {

    /**
     * Creates a reservation of a resource by an activity.
     */
    IlvReservation createReservation(IlvResource resource, IlvActivity activity);
}
