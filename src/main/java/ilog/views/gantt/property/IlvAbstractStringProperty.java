/*
 * Converts row values to and from strings. getValue reads a raw value through the subclass hook
 * getValueImpl and renders it with the optional Format. setValue parses with that same Format
 * before passing the result to setValueImpl. Events count as changes only if they match
 * getEventClass and their IlvPropertyEvent changed flag is set. changedRowsIterator then yields
 * the event source as the only changed row.
 */
package ilog.views.gantt.property;

import ilog.views.gantt.util.event.IlvPropertyEvent;
import ilog.views.util.collections.IlvCollections;

import java.text.Format;
import java.text.ParseException;
import java.util.Arrays;
import java.util.EventObject;
import java.util.Iterator;

public abstract class IlvAbstractStringProperty
    implements IlvStringProperty
{
    
    protected Format _formatter;

    public String getValue (Object row)
    {
        Object     v = getValueImpl(row);

        if (_formatter == null) {
            // Without a formatter, a null value reads as an empty string rather than the text
            // "null".
            return v == null ? "" : v.toString();
        } else {
            return _formatter.format(v);
        }
    }

    public void setValue (Object row, String s)
        throws ParseException
    {
        Object v;
        // Without a formatter the raw string is passed on as is, so setValueImpl must accept a
        // String.
        if (_formatter != null)
            v = _formatter.parseObject(s);
        else
            v = s;

        setValueImpl(row, v);
    }

    protected abstract Object getValueImpl(Object row);

    protected abstract void setValueImpl(Object row, Object v)
        throws ParseException;


    public Format getFormat() {
        return _formatter;
    }

    public void setFormat (Format fmt)
    {
        Format old = _formatter;
        _formatter = fmt;

        if (old == null) {
            if (_formatter == null) {
                return;
            }
        } else if (_formatter != null && old.equals(_formatter)) {
            return;
        }
    }

    /**
     * Overridden to check that the event is an instance of 
     * <code>IlvPropertyEvent</code> and that the method
     * <code>IlvPropertyEvent.isChangedEvent()</code> returns
     * <code>true</code>.
     * @param e an event object
     */
    public boolean isPropertyChangedEvent(EventObject e) {
        // Both tests are needed, because getEventClass may name a class that is not an
        // IlvPropertyEvent.
        if (getEventClass().isAssignableFrom(e.getClass()) &&
            e instanceof IlvPropertyEvent) {
            return ((IlvPropertyEvent) e).isChangedEvent();
        } else {
            return false;
        }
    }

    /**
     * @return an iterator containing the source object of the event
     * <code>e</code>.
     */
    public Iterator changedRowsIterator(EventObject e) {
        if (isPropertyChangedEvent(e)) {
            // The event source is taken as the single row affected by the change.
            return Arrays.asList(e.getSource()).iterator();
        } else {
            return IlvCollections.emptyIterator();
        }
    }

    public abstract Class getEventClass();
}
