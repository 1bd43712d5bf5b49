package ilog.views.schedule.data;

import ilog.views.gantt.IlvGanttModel;
import ilog.views.gantt.IlvReservation;

import java.util.List;

/**
 * An interface used in {@link IlvResourceDataSet} to determine which values
 * to insert when a reservation occurs in a resource line.
 */
public interface IlvReservationDataPolicy {
    
    /**
     * Computes the values inserted in the data set for the reservation.
     * @param gantt The Gantt model.
     * @param reservation The reservation to compute the values for.
     * @return the values inserted.
     */
    List<IlvDataValue> computeValues(IlvGanttModel gantt, 
                                     IlvReservation reservation);
}
