package ilog.views.schedule.internal;

import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvGanttModel;
import ilog.views.gantt.IlvReservation;
import ilog.views.gantt.IlvResource;

import java.util.Iterator;

/**
 * This interface defines the contract of a model that can quickly find the
 * reservations of a given activity on a given resource.
 */
public interface IlvGanttModelWithFastReservationLookup extends IlvGanttModel
{
    /**
     * Returns an iterator that enumerates the reservations for the specified activity
     * on  the specified resource. If there is no reservation an empty
     * iterator is returned.
     * @param activity The activity for which we want to get the reservations
     * @param resource The resource for which we want to get the reservations
     */
    public Iterator<IlvReservation> reservationIterator(IlvActivity activity, IlvResource resource);
    
    /**
     * Returns true if there is a reservation for the specified activity on the specified
     * resource, false otherwise.
     * @param activity The activity
     * @param resource The resource
     * @return true if there is a reservation for the specified activity on the specified
     * resource, false otherwise.
     */
    public boolean hasReservation(IlvActivity activity, IlvResource resource);
    
}
