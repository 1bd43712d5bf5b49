package ilog.views.schedule.data;

import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvGanttModel;
import ilog.views.gantt.IlvReservation;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * An {@link IlvReservationDataPolicy} computing the load for a reservation.
 * The load is 1 from the start of the reserved activity and 0 from its end.
 */
public class IlvReservationLoadData 
    implements IlvReservationDataPolicy
{

    @Override
    public List<IlvDataValue> computeValues(IlvGanttModel gantt, 
                                            IlvReservation reservation) {
        IlvActivity activity = reservation.getActivity();
        Date start = activity.getStartTime();
        Date end = activity.getEndTime();
        // A zero-length activity contributes no values, and the data set treats null as empty.
        // Start and end must not be null.
        if (start.equals(end)) {
            return null;
        }
        List<IlvDataValue> l = new ArrayList<IlvDataValue>(2);
        // An activity from 9:00 to 11:00 yields (9:00, 1) and (11:00, 0): a step up at the start
        // and back down at the end.
        l.add(new IlvDataValue(start, 1));
        l.add(new IlvDataValue(end, 0));
        return l;
    }
}
