package ilog.views.gantt.graphic.renderer;

import ilog.views.util.beans.IlvBeanInfo;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.PropertyDescriptor;

/**
 * A <code>BeanInfo</code> class that describes the <code>IlvActivitySummary</code> class's properties
 */
public class IlvActivitySummaryBeanInfo extends IlvBeanInfo
{
    private static final Class beanClass =
        ilog.views.gantt.graphic.renderer.IlvActivitySummary.class;

    /**
     * Constructs an <code>IlvActivitySummaryBeanInfo</code> instance.
     */
    public IlvActivitySummaryBeanInfo()
    {
    }
    /**
     * Returns the bean descriptor of the <code>IlvActivitySummary</code> class.
     */
    public BeanDescriptor getBeanDescriptor()
    {
        return createBeanDescriptor(beanClass, new Object[0]);
    }
    /**
     * Returns the descriptors of the properties of the <code>IlvActivitySummary</code> class.
     */
    public PropertyDescriptor[] getPropertyDescriptors()
    {
        PropertyDescriptor[] pd;
        BeanInfo[] parent = IlvBeanInfo.getSuperClassBeanInfo(beanClass);
        int nbParentPD = 0;
        // Uses the first BeanInfo returned for the superclass. If it has no descriptors, only the
        // three own descriptors are returned.
        if ((pd = parent[0].getPropertyDescriptors()) != null)
            nbParentPD = pd.length;
        PropertyDescriptor[] tmp = new PropertyDescriptor[] {
            createPropertyDescriptor(beanClass, "mainBar", null),
            createPropertyDescriptor(beanClass, "startSymbol", null),
            createPropertyDescriptor(beanClass, "endSymbol", null)
        };

        // Own descriptors come first, then the inherited ones. With 4 parent descriptors: length
        // 7, "mainBar", "startSymbol" and "endSymbol" at 0–2, parent descriptors at 3–6.
        PropertyDescriptor[] tt = new PropertyDescriptor[nbParentPD +
                                                        tmp.length];
        if (nbParentPD > 0)
            System.arraycopy(pd, 0, tt, tmp.length, nbParentPD);
        if (tmp.length > 0)
            System.arraycopy(tmp, 0, tt, 0, tmp.length);
        return tt;
    }
    /**
     * No additional BeanInfo, because the superclass descriptors are already merged into
     * getPropertyDescriptors.
     */
    public BeanInfo getAdditionalBeanInfo()[]
    {
        return null;
    }


    /**
     * Returns an icon for this <code>IlvActivitySummary</code> class.
     * @param iconKind The resource constant used as argument.
     * @return The icon for this class.
     */
    public Image getIcon(int iconKind) {
        Image icon = null;
        switch(iconKind) {
        case BeanInfo.ICON_COLOR_16x16:
            icon = loadImage("IlvActivitySummaryColor16.gif");
            break;
        case BeanInfo.ICON_COLOR_32x32:
            icon = loadImage("IlvActivitySummaryColor32.gif");
            break;
        case BeanInfo.ICON_MONO_16x16:
            icon = loadImage("IlvActivitySummaryMono16.gif");
            break;
        case BeanInfo.ICON_MONO_32x32:
            icon = loadImage("IlvActivitySummaryMono32.gif");
            break;
        }
        // An unknown icon kind, or an image that fails to load, falls back to the superclass icon.
        return (icon == null) ? super.getIcon(iconKind) : icon;
    }
}
