/*
 * Gets and sets an activity row's name, and names ActivityNameEvent as the event class for name
 * changes.
 */
package ilog.views.gantt.property;

import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.event.ActivityNameEvent;

/**
 * This property exposes the name of an activity.
 */
public class IlvActivityNameProperty
    extends IlvAbstractStringProperty
{
    protected Object getValueImpl(Object row)
    {
        // A row that is not an activity throws IllegalArgumentException here rather than
        // ClassCastException at the cast below.
        IlvActivityPropertyDebug.checkActivity(row);
        return ((IlvActivity) row).getName();
    }

    protected void setValueImpl(Object row, Object v)
    {
        IlvActivityPropertyDebug.checkActivity(row);
        ((IlvActivity) row).setName((String) v);
    }

    public Class getEventClass()
    {
        return ActivityNameEvent.class;
    }
}
