package ilog.views.gantt.property;

import java.text.ParseException;
import java.util.EventObject;
import java.util.Iterator;

/**
 * Property accessor for IlvHierarchyNodes.
 * To write a property accessor for your own property,
 * you should create a class that implements the methods defined
 * by this interface.
 * @see IlvCompositeStringProperty#append(IlvStringProperty)
 */
public interface IlvStringProperty
{

    /**
     * Gets the value of the property.
     * @param row the Object corresponding to the row from which we want to
     * get the value.
     * @return a String containing the value of the property of 
     * <code>row</code>
     */
    String getValue (Object row);

    /**
     * Sets the value of the property.
     * @param row the Object corresponding to the row to modify the value.
     * @param val the String which will be parsed to assign the result to the
     * specified property in <code>row</code>
     * @exception java.text.ParseException A parse exception is thrown if the 
     * value cannot be set from <code>val</code>.
     */
    void setValue (Object row, String val)
         throws ParseException;
    
    /**
     * @return the event class for the property change event when the
     * corresponding property changes value.
     */
    Class getEventClass();
    
    /**
     * Tests whether the specified event comes from a property
     * change that would affect the value of the property.
     */
    boolean isPropertyChangedEvent (EventObject event);

    /**
     * Returns an iterator over the rows whose properties change
     * because of the given event.
     */
    Iterator changedRowsIterator(EventObject e);
}
