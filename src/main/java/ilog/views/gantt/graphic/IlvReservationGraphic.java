package ilog.views.gantt.graphic;

import ilog.views.gantt.IlvReservation;
import ilog.views.gantt.graphic.renderer.IlvActivityRenderer;

/**
 * An activity graphic object linked to a reservation.
 *
 */
public class IlvReservationGraphic extends IlvActivityGraphic {

    /**
     * The corresponding reservation.
     */
    private IlvReservation reservation;

    /**
     * Constructs a graphic object for the activity associated with the reservation
     * <i>reservation</i>
     */
    IlvReservationGraphic(IlvReservation reservation, IlvActivityRenderer renderer) {
        // The activity comes from the reservation, so a null reservation fails here before any
        // field is set.
        super(reservation.getActivity(), renderer);
        this.reservation = reservation;
    }

    /**
     * Returns the reservation associated with this graphic object.
     */
    public IlvReservation getReservation() {
        return reservation;
    }

    /**
     * Sets the reservation associated with this graphic object.
     */
    void setReservation(IlvReservation reservation) {
        // The field is replaced before the activity is read, so a null reservation throws on the
        // next line after the field has already been cleared.
        this.reservation = reservation;
        setActivity(reservation.getActivity());
    }
}
