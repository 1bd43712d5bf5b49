package ilog.views.gantt.property;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Reads a named property of an object: a user property of an
 * {@link IlvUserPropertyHolder}, or else a bean property through its getter.
 */
final class IlvPropertyDescriptor
{
    private IlvPropertyDescriptor() {
    }

    /**
     * Returns the value of the named property of an object.
     * @throws IntrospectionException if the object has no readable property
     * of that name
     */
    static Object getProperty(Object object, String propertyName)
        throws IntrospectionException, IllegalAccessException, InvocationTargetException
    {
        if (object instanceof IlvUserPropertyHolder) {
            return ((IlvUserPropertyHolder) object).getProperty(propertyName);
        }
        PropertyDescriptor[] descriptors =
            Introspector.getBeanInfo(object.getClass()).getPropertyDescriptors();
        for (int i = 0; i < descriptors.length; i++) {
            Method getter = descriptors[i].getReadMethod();
            if (descriptors[i].getName().equals(propertyName) && getter != null) {
                return getter.invoke(object, new Object[0]);
            }
        }
        throw new IntrospectionException("No property " + propertyName + " in " + object);
    }
}
