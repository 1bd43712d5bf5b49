/*
 * Stand-in for the framework's BeanInfo base class: builds bean and property
 * descriptors from name/value attribute lists and merges descriptor arrays.
 */
package ilog.views.util.beans;

import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.FeatureDescriptor;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class IlvBeanInfo extends SimpleBeanInfo {

    /**
     * Short name of {@link BeanInfo#ICON_COLOR_16x16}.
     */
    public static final int ICON_COLOR_16 = BeanInfo.ICON_COLOR_16x16;

    /**
     * Short name of {@link BeanInfo#ICON_COLOR_32x32}.
     */
    public static final int ICON_COLOR_32 = BeanInfo.ICON_COLOR_32x32;

    /**
     * Short name of {@link BeanInfo#ICON_MONO_16x16}.
     */
    public static final int ICON_MONO_16 = BeanInfo.ICON_MONO_16x16;

    /**
     * Short name of {@link BeanInfo#ICON_MONO_32x32}.
     */
    public static final int ICON_MONO_32 = BeanInfo.ICON_MONO_32x32;

    /**
     * Creates the descriptor of a bean class and sets on it the given
     * name/value attribute pairs.
     */
    public static BeanDescriptor createBeanDescriptor(Class beanClass, Object[] attributes) {
        BeanDescriptor descriptor = new BeanDescriptor(beanClass);
        applyAttributes(descriptor, attributes);
        return descriptor;
    }

    /**
     * Creates the descriptor of a property of a bean class. The getter is
     * <code>get</code>/<code>is</code> followed by the capitalized name, the
     * setter <code>set</code> followed by it, unless the attribute
     * <code>setterName</code> names another. The other attributes are
     * name/value pairs: <code>displayName</code>, <code>shortDescription</code>,
     * <code>propertyEditorClass</code>, <code>bound</code> and
     * <code>hidden</code> set the matching descriptor field, any other one is stored as a named value.
     * @throws IllegalArgumentException if the class has neither a getter nor
     * a setter for the property.
     */
    public static PropertyDescriptor createPropertyDescriptor(Class beanClass,
                                                              String name,
                                                              Object[] attributes) {
        String cap = name.substring(0, 1).toUpperCase() + name.substring(1);
        String setterName = "set" + cap;
        if (attributes != null) {
            for (int i = 0; i + 1 < attributes.length; i += 2) {
                if ("setterName".equals(attributes[i])) {
                    setterName = (String) attributes[i + 1];
                }
            }
        }
        Method getter = findMethod(beanClass, "get" + cap, 0, null);
        if (getter == null) {
            getter = findMethod(beanClass, "is" + cap, 0, null);
        }
        Method setter = findMethod(beanClass, setterName, 1,
                                   getter != null ? getter.getReturnType() : null);
        if (getter == null && setter == null) {
            throw new IllegalArgumentException("No property " + name + " in " + beanClass.getName());
        }
        PropertyDescriptor descriptor;
        try {
            descriptor = new PropertyDescriptor(name, getter, setter);
        } catch (IntrospectionException e) {
            throw new IllegalArgumentException(e.getMessage());
        }
        applyAttributes(descriptor, attributes);
        return descriptor;
    }

    /**
     * Merges the descriptors of a superclass with the descriptors of a class:
     * the class's own descriptors come first, then the inherited ones whose
     * name is not redefined. Null entries and null arrays are skipped.
     * @param sortByName if true, the result is sorted by property name.
     */
    public static PropertyDescriptor[] mergePropertyDescriptors(Class beanClass,
                                                                PropertyDescriptor[] inherited,
                                                                PropertyDescriptor[] own,
                                                                boolean sortByName) {
        List result = new ArrayList();
        Set names = new HashSet();
        PropertyDescriptor[][] parts = {own, inherited};
        for (int p = 0; p < parts.length; p++) {
            if (parts[p] == null) {
                continue;
            }
            for (int i = 0; i < parts[p].length; i++) {
                PropertyDescriptor pd = parts[p][i];
                if (pd != null && names.add(pd.getName())) {
                    result.add(pd);
                }
            }
        }
        PropertyDescriptor[] merged =
            (PropertyDescriptor[]) result.toArray(new PropertyDescriptor[result.size()]);
        if (sortByName) {
            Arrays.sort(merged, new Comparator() {
                public int compare(Object a, Object b) {
                    return ((PropertyDescriptor) a).getName()
                        .compareTo(((PropertyDescriptor) b).getName());
                }
            });
        }
        return merged;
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

    private static Method findMethod(Class cls, String name, int argCount, Class argType) {
        Method found = null;
        Method[] methods = cls.getMethods();
        for (int i = 0; i < methods.length; i++) {
            Method m = methods[i];
            if (m.getName().equals(name) && m.getParameterTypes().length == argCount
                && (argCount > 0 || m.getReturnType() != Void.TYPE)) {
                if (argType == null || m.getParameterTypes()[0] == argType) {
                    return m;
                }
                if (found == null) {
                    found = m;
                }
            }
        }
        return argType == null ? found : null;
    }

    private static void applyAttributes(FeatureDescriptor descriptor, Object[] attributes) {
        if (attributes == null) {
            return;
        }
        for (int i = 0; i + 1 < attributes.length; i += 2) {
            String key = (String) attributes[i];
            Object value = attributes[i + 1];
            if ("displayName".equals(key)) {
                descriptor.setDisplayName((String) value);
            } else if ("shortDescription".equals(key)) {
                descriptor.setShortDescription((String) value);
            } else if ("hidden".equals(key)) {
                descriptor.setHidden(((Boolean) value).booleanValue());
            } else if ("propertyEditorClass".equals(key)
                       && descriptor instanceof PropertyDescriptor) {
                ((PropertyDescriptor) descriptor).setPropertyEditorClass((Class) value);
            } else if ("bound".equals(key) && descriptor instanceof PropertyDescriptor) {
                ((PropertyDescriptor) descriptor).setBound(((Boolean) value).booleanValue());
            } else if (!"setterName".equals(key)) {
                descriptor.setValue(key, value);
            }
        }
    }
}
