package ilog.views.gantt.property;

import ilog.views.util.collections.IlvCollections;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.NoSuchElementException;

/**
 * This class can be used to construct read-only properties
 * composed of several other subproperties.
 * For instance, a property "employee name" could be defined as follows:
 * <pre>{@code
 * IlvStringProperty p = new IlvCompositeStringProperty()
 *      .append(new IlvFieldAdapterProperty.String("firstName"))
 *      .append(" ")
 *      .append(new IlvFieldAdapterProperty.String("lastName"));
 * }</pre>
 * The method <code>compositeProperty.isPropertyChangedEvent()</code>
 * returns <code>true</code> if any of the added string properties return
 * <code>true</code>.
 **/
public class IlvCompositeStringProperty implements IlvStringProperty
{
    /**
     * Sub-properties in display order; getValue concatenates them in this order, and the same
     * property may appear twice.
     */
    private List properties = new ArrayList();

    /**
     * It concatenates the values for all the properties.
     * @param o an object
     * @return a string
     */
    public String getValue (Object o)
    {
        StringBuffer b = new StringBuffer();
        ListIterator it = properties.listIterator();
        while (it.hasNext()) {
            IlvStringProperty p = (IlvStringProperty) it.next();
            // No separator is added between parts, e.g. "John", " " and "Smith" give "John Smith".
            b.append (p.getValue(o));
        }
        return b.toString();
    }

    /**
     * Sets the value of the only property in this property.
     * If this property is not composed of exactly one property, 
     * a <code>ParseException</code> is thrown since it is considered as 
     * read-only.
     * @param o an object
     * @param val the value to set
     */
    public void setValue (Object o, String val) throws ParseException
    {
        // A write can be passed on only when there is exactly one sub-property; zero or several
        // make this read-only.
        if (properties.size() == 1) {
            IlvStringProperty p = (IlvStringProperty) properties.get(0);
            p.setValue(o, val);
        } else {
            throw new ParseException ("Setting composite properties not supported", 0);
        }
    }

    /**
     * @return the event class for the event associated with this property.
     */
    public Class getEventClass()
    {
        // With exactly one sub-property its event class is reused, so the composite behaves like
        // that property.
        if (properties.size() == 1) {
            return ((IlvStringProperty) properties.get(0)).getEventClass();
        } else {
            // we should perhaps return Object.class since we can
            // potentially track lots of event.
            return EventObject.class;
        }
    }

    /**
     * @return a boolean if the event matches one of the properties' event.
     */
    public boolean isPropertyChangedEvent(EventObject event)
    {
        boolean match = false;
        // stop as soon as one subproperty return an event
        ListIterator it = properties.listIterator();
        // Stops at the first sub-property that matches; with no sub-properties the result is
        // false.
        while (!match && it.hasNext()) {
            IlvStringProperty p = (IlvStringProperty) it.next();
            match = p.isPropertyChangedEvent(event);
        }
        return match;
    }

    /** 
     * Returns an iterator over the changed rows of each of the added
     * properties.
     */
    public Iterator changedRowsIterator (EventObject event)
    {
        // Rows from all sub-properties are merged lazily, and a row reported by several of them is
        // returned once.
        return new CompositeIterator (event);
    }

    /**
     * Appends the specified property to this composite property.
     * @param property the property to append
     */

    public IlvCompositeStringProperty append (IlvStringProperty property) 
    {
        properties.add(property);
        return this;            
    }

    /**
     * Appends a string to this composite property. The string will
     * always be the same. Can be used for appending string like " - ".
     * @param string the string to append
     */
    public IlvCompositeStringProperty append (String string) 
    {
        // Constant parts never report changes, so they add no rows to any event.
        return append (new ConstantStringProperty(string));
    }    
    
    /**
     * A constant property (used by append(String) to create composite 
     * properties). It is read-only and takes the constructor's string as value.
     */
    private final static class ConstantStringProperty
        implements IlvStringProperty
    {
        private String value;
        
        
        public ConstantStringProperty (String string) 
        {
            this.value = string; 
        }
        
        public String getValue(Object o)
        {
            return value;
        }
        
        public void setValue (Object o, String value) 
            throws ParseException
        {
            throw new ParseException("Cannot set value of a constant property",
                                     0);
        }

        public Class getEventClass()
        {
            return EventObject.class;
        }
        
        public boolean isPropertyChangedEvent(EventObject e)
        {
            return false;
        }

        public Iterator changedRowsIterator(EventObject e)
        {
            return IlvCollections.emptyIterator();
        }
    }

    /**
     * Internal class.
     */
    class CompositeIterator
        implements Iterator
    {
        private EventObject event;
        /**
         * Rows already returned, so a row reported by several sub-properties appears only once.
         */
        private HashSet visited;
    
        private Iterator currentIterator = null;
        /**
         * Position in properties of the sub-property that currentIterator belongs to.
         */
        private int index;
        /**
         * Row to return next; null means the iteration is over.
         */
        private Object nextRow;

        CompositeIterator (EventObject event) 
        {
            this.event = event;
            visited = new HashSet(); 
            this.index = 0;
            // Initializes the first iterator.
            currentIterator = properties.size() > 0 ?
                ((IlvStringProperty)properties.get(0)).changedRowsIterator(event) :
                null;
            // Fetches the first row up front so that hasNext() is correct before the first next().
            advance();
        }
    
        public boolean hasNext() 
        {
            return nextRow != null;
        }
    
        public Object next() 
        {
            if (nextRow == null) {
                throw new NoSuchElementException();
            } else {
                Object result = nextRow;
                advance();
                return result;
            }
        }
    
        public void remove() 
        {
            throw new UnsupportedOperationException();
        }
        
        /**
         * Iterates through the properties until there is one which has a not
         * yet visited changed row for the event specified in the iterator's
         * constructor.
         */
        private void advance() 
        {
            // Skips rows that an earlier sub-property already returned.
            do {
                fetchNext();
            } while (nextRow != null && visited.contains(nextRow));
            if (nextRow != null) {
                visited.add(nextRow);
            }
        }
    
        private void fetchNext () {
           nextRow = null;
           // Moves past empty or exhausted iterators to later sub-properties; currentIterator
           // becomes null once all are used.
           while (currentIterator != null && !currentIterator.hasNext()) {
                // Iterates through properties to get the next one
                currentIterator = properties.size() > ++index ?
                  ((IlvStringProperty)properties.get(index)).changedRowsIterator(event) :
                  null;  
           }
           if (currentIterator != null) {
               nextRow = currentIterator.next();
           }
        }    
    }
}
