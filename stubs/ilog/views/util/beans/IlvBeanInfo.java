/*
 * Stand-in for the framework's BeanInfo base class: builds descriptors from
 * name/value attribute lists.
 */
package ilog.views.util.beans;

import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.SimpleBeanInfo;

public class IlvBeanInfo extends SimpleBeanInfo {

    /**
     * Creates the descriptor of a bean class and sets on it the given
     * name/value attribute pairs.
     */
    public static BeanDescriptor createBeanDescriptor(Class beanClass, Object[] attributes) {
        BeanDescriptor descriptor = new BeanDescriptor(beanClass);
        for (int i = 0; i + 1 < attributes.length; i += 2) {
            descriptor.setValue((String) attributes[i], attributes[i + 1]);
        }
        return descriptor;
    }

    /**
     * Returns the BeanInfo of the superclass of a bean class, in an array of
     * one element.
     */
    public static BeanInfo[] getSuperClassBeanInfo(Class beanClass) {
        try {
            return new BeanInfo[] {Introspector.getBeanInfo(beanClass.getSuperclass())};
        } catch (IntrospectionException e) {
            throw new IllegalStateException(e.toString());
        }
    }
}
