package ilog.views.gantt.graphic.renderer;

import ilog.views.util.beans.IlvBeanInfo;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.PropertyDescriptor;

/**
 * A <code>BeanInfo</code> class that describes the <code>IlvActivitySymbol</code> class's properties
 */
public class IlvActivitySymbolBeanInfo extends IlvBeanInfo
{
    private static final Class beanClass =
        ilog.views.gantt.graphic.renderer.IlvActivitySymbol.class;

    /**
     * Constructs an <code>IlvActivitySymbolBeanInfo</code> instance.
     */
    public IlvActivitySymbolBeanInfo()
    {
    }
    /**
     * Returns the bean descriptor of the <code>IlvActivitySymbol</code> class.
     */
    public BeanDescriptor getBeanDescriptor()
    {
        return createBeanDescriptor(beanClass, new Object[0]);
    }
    /**
     * Returns the descriptors of the properties of the <code>IlvActivitySymbol</code> class.
     */
    public PropertyDescriptor[] getPropertyDescriptors()
    {
        PropertyDescriptor[] pd;
        BeanInfo[] parent = IlvBeanInfo.getSuperClassBeanInfo(beanClass);
        int nbParentPD = 0;
        // Uses the first BeanInfo returned for the superclass. If it has no descriptors, only this
        // class's own descriptor is returned.
        if ((pd = parent[0].getPropertyDescriptors()) != null)
            nbParentPD = pd.length;
        PropertyDescriptor[] tmp = new PropertyDescriptor[] {
            createPropertyDescriptor(beanClass, "toolTipDateFormat", null)
        };

        // Own descriptors come first, then the inherited ones. With 6 parent descriptors: length
        // 7, "toolTipDateFormat" at index 0, parent descriptors at 1–6.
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
     * Returns an icon for this <code>IlvActivitySymbol</code> class.
     * @param iconKind The resource constant used as argument.
     * @return The icon for this class.
     */
    public Image getIcon(int iconKind) {
        Image icon = null;
        switch(iconKind) {
        case BeanInfo.ICON_COLOR_16x16:
            icon = loadImage("IlvActivitySymbolColor16.gif");
            break;
        case BeanInfo.ICON_COLOR_32x32:
            icon = loadImage("IlvActivitySymbolColor32.gif");
            break;
        case BeanInfo.ICON_MONO_16x16:
            icon = loadImage("IlvActivitySymbolMono16.gif");
            break;
        case BeanInfo.ICON_MONO_32x32:
            icon = loadImage("IlvActivitySymbolMono32.gif");
            break;
        }
        // An unknown icon kind, or an image that fails to load, falls back to the superclass icon.
        return (icon == null) ? super.getIcon(iconKind) : icon;
    }
}
