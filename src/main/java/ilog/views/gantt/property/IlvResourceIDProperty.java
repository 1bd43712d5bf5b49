/*
 * Gets and sets a resource row's identifier, and names ResourceIDEvent as the event class for
 * identifier changes.
 */
package ilog.views.gantt.property;

import ilog.views.gantt.IlvResource;
import ilog.views.gantt.event.ResourceIDEvent;

/**
 * This property exposes the identifier of a resource.
 */
public class IlvResourceIDProperty
    extends IlvAbstractStringProperty
{
    protected Object getValueImpl(Object row)
    {
        // The row is cast unchecked, so a row that is not a resource throws ClassCastException.
        return ((IlvResource) row).getID();
    }

    protected void setValueImpl(Object row, Object v)
    {
        ((IlvResource) row).setID((String) v);
    }

    public Class getEventClass()
    {
        return ResourceIDEvent.class;
    }
}
