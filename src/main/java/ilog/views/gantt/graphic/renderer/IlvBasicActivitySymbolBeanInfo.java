package ilog.views.gantt.graphic.renderer;

import ilog.views.gantt.beans.editor.ActivitySymbolAlignmentEditor;
import ilog.views.gantt.beans.editor.ActivitySymbolShapeEditor;
import ilog.views.util.beans.IlvBeanInfo;

import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.PropertyDescriptor;

/**
 * A <code>BeanInfo</code> class that describes the <code>IlvBasicActivitySymbol</code> class's
 * properties: its shape and alignment take their tagged editors.
 */
public class IlvBasicActivitySymbolBeanInfo extends IlvBeanInfo
{
    private static final Class beanClass = IlvBasicActivitySymbol.class;

    /**
     * Returns the bean descriptor of the <code>IlvBasicActivitySymbol</code> class.
     */
    public BeanDescriptor getBeanDescriptor()
    {
        return createBeanDescriptor(beanClass, new Object[0]);
    }

    /**
     * Returns the descriptors of the properties of the <code>IlvBasicActivitySymbol</code>
     * class: its own, then the inherited ones.
     */
    public PropertyDescriptor[] getPropertyDescriptors()
    {
        PropertyDescriptor[] own = new PropertyDescriptor[] {
            createPropertyDescriptor(beanClass, "shape", new Object[] {
                "propertyEditorClass", ActivitySymbolShapeEditor.class }),
            createPropertyDescriptor(beanClass, "alignment", new Object[] {
                "propertyEditorClass", ActivitySymbolAlignmentEditor.class })
        };
        return mergePropertyDescriptors(beanClass,
            IlvBeanInfo.getSuperClassBeanInfo(beanClass)[0].getPropertyDescriptors(), own, false);
    }

    /**
     * No additional BeanInfo, because the superclass descriptors are already merged into
     * getPropertyDescriptors.
     */
    public BeanInfo[] getAdditionalBeanInfo()
    {
        return null;
    }
}
