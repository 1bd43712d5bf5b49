/*
 * Stand-in for the framework's record of the bean property values that
 * styling replaced, so that they can be put back.
 */
package ilog.views.util.css.model;

import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.util.ArrayList;
import java.util.List;

public class IlvBeanStateCache {

    private List beans = new ArrayList();
    private List properties = new ArrayList();
    private List values = new ArrayList();

    /**
     * Records the value a property had before styling; only the first value
     * recorded for a bean property is kept.
     */
    public void saveState(Object bean, String property, Object value) {
        for (int i = 0; i < beans.size(); i++)
            if (beans.get(i) == bean && properties.get(i).equals(property))
                return;
        beans.add(bean);
        properties.add(property);
        values.add(value);
    }

    /**
     * Puts the recorded values back, the last recorded first, and forgets
     * them. A value that cannot be put back is skipped.
     */
    public void restore() {
        for (int i = beans.size() - 1; i >= 0; i--) {
            Object bean = beans.get(i);
            try {
                PropertyDescriptor[] pds =
                    Introspector.getBeanInfo(bean.getClass()).getPropertyDescriptors();
                for (int j = 0; j < pds.length; j++)
                    if (pds[j].getName().equals(properties.get(i))
                        && pds[j].getWriteMethod() != null)
                        pds[j].getWriteMethod().invoke(bean, new Object[] {values.get(i)});
            } catch (Exception e) {
                // the bean does not take its old value back: left as it is
            }
        }
        clear();
    }

    /**
     * Forgets the recorded values.
     */
    public void clear() {
        beans.clear();
        properties.clear();
        values.clear();
    }
}
