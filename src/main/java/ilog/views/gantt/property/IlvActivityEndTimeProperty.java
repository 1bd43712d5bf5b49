/*
 * Exposes an activity's end time as a Date. A time-interval event counts as a change to this
 * property only when the end actually moved.
 */
package ilog.views.gantt.property;

import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvTimeUtil;
import ilog.views.gantt.event.ActivityTimeIntervalEvent;

import java.util.Date;
import java.util.EventObject;

/**
 * This property exposes the end time of an activity.
 */
public class IlvActivityEndTimeProperty
    implements IlvTimeProperty
{
    public Date getValue(Object row)
    {
        IlvActivityPropertyDebug.checkActivity(row);
        return ((IlvActivity) row).getEndTime();
    }

    public void setValue(Object row, Object v)
    {
        // The row is checked before the cast, and setValue coerces the incoming value to a Date
        // before storing it.
        IlvActivityPropertyDebug.checkActivity(row);
        ((IlvActivity) row).setEndTime(IlvTimeUtil.coerce(v));
    }

    public Class getEventClass()
    {
        return ActivityTimeIntervalEvent.class;
    }

    public boolean isPropertyChangedEvent(EventObject event) {
        if (!(event instanceof ActivityTimeIntervalEvent)) {
            return false;
        } else {
            ActivityTimeIntervalEvent e = (ActivityTimeIntervalEvent) event;
            // A change that only moves the start, for example from 9:00–12:00 to 10:00–12:00,
            // returns false because both ends are 12:00.
            return e.isChangedEvent() &&
                !(e.getNewTimeInterval().getEnd().equals
                  (e.getOldTimeInterval().getEnd()));
        }
    }

}
