package ilog.views.gantt.property;

import java.util.Iterator;

/**
 * Named user properties, read and written by name; propertyNameIterator lists the names.
 */
public interface IlvUserPropertyHolder
{
    /**
     * Returns one user property.
     */
    public Object getProperty(String name);

    /**
     * Sets one user property.
     */
    public Object setProperty(String name, Object value);

    /**
     * Returns an iterator over user property names.
     */
    public Iterator propertyNameIterator();

    /**
     * Returns true if the property name is a user property name.
     */
    public boolean isUserProperty(String name);
}
