package ilog.views.gantt.property;

import java.util.Date;
import java.util.EventObject;

/**
 * Date-valued counterpart of IlvStringProperty without changedRowsIterator; setValue accepts any
 * Object and leaves conversion to the implementation.
 */
public interface IlvTimeProperty
{
    /**
     * Return a date representing the value for the given object.
     */
    Date getValue(Object row);

    /**
     * Change the value of this property.
     */
    void setValue(Object row, Object v);
    
    /**
     * Return the class of the events for this property.
     */
    Class getEventClass();
    
    /**
     * Return true if the given event corresponds to a change in the current value
     * of this property.
     */
    boolean isPropertyChangedEvent(EventObject e);
}
