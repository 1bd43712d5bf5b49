package ilog.views.gantt;

/**
 * The reservation of a resource by an activity.
 */
public interface IlvReservation {

    /**
     * Returns the reserved resource.
     */
    IlvResource getResource();

    /**
     * Sets the reserved resource.
     */
    void setResource(IlvResource resource);

    /**
     * Returns the activity that reserves the resource.
     */
    IlvActivity getActivity();

    /**
     * Binds this reservation to the model that holds it.
     */
    void setGanttModelImpl(IlvGanttModel model);
}
