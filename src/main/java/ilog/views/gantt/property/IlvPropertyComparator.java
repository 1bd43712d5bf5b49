/*
 * Orders objects by one named property, read reflectively through
 * IlvPropertyDescriptor.getProperty. The two values are compared by their natural Comparable
 * ordering.
 */
package ilog.views.gantt.property;

import java.util.Comparator;

public class IlvPropertyComparator
    implements Comparator
{

    private String propertyName;

    public IlvPropertyComparator (String propertyName) 
    {
        this.propertyName = propertyName;
    }

    public int compare (Object obj1, Object obj2)
    {
        Object o1 = null, o2 = null;
        try {
            o1 = IlvPropertyDescriptor.getProperty(obj1, propertyName);
        } catch (Exception e) {
             // Any failure to read the property is rethrown as IllegalArgumentException naming the
             // property and the object.
             throw new IllegalArgumentException
                 ("Cannot access property " + propertyName +
                  " of " + obj1);
        }        
        try {
            o2 = IlvPropertyDescriptor.getProperty(obj2, propertyName);
        } catch (Exception e) {
             throw new IllegalArgumentException
                 ("Cannot access property " + propertyName +
                  " of " + obj2);
        }        
        // A null property value fails this test, so it throws rather than sorting first or last.
        if (!(o1 instanceof Comparable)) {
            throw new IllegalArgumentException (o1 + " is not comparable");
        }
        if (!(o2 instanceof Comparable)) {
            throw new IllegalArgumentException (o2 + " is not comparable");
        }
        Comparable c1 = (Comparable) o1;
        Comparable c2 = (Comparable) o2;
        // For example, values 3 and 5 give a negative result, so obj1 sorts before obj2.
        return c1.compareTo(c2);
    }

    @Override
    public boolean equals(Object obj) 
    {
        throw new UnsupportedOperationException("Method equals() not yet implemented.");
    }

}
