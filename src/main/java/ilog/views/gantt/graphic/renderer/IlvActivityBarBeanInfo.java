package ilog.views.gantt.graphic.renderer;

import ilog.views.util.beans.IlvBeanInfo;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.PropertyDescriptor;

/**
 * A <CODE>BeanInfo</CODE> for a {@link ilog.views.gantt.graphic.renderer.IlvActivityBar}
 * object.
 */
public class IlvActivityBarBeanInfo extends IlvBeanInfo {

    private static final Class beanClass = IlvActivityBar.class;

    /**
     * Returns the bean descriptor for a
     * {@link ilog.views.gantt.graphic.renderer.IlvActivityBar}.
     */
    public BeanDescriptor getBeanDescriptor() {
	return createBeanDescriptor(beanClass,
				    new Object[] {});
    }

    /**
     * Returns <code>null</code>: no additional bean information is provided.
     */
    public BeanInfo[] getAdditionalBeanInfo() {
	return null;
    }

    /**
     * Returns an array of descriptors for all the properties of
     * a {@link ilog.views.gantt.graphic.renderer.IlvActivityBar}.
     */
    public PropertyDescriptor[] getPropertyDescriptors() {
	PropertyDescriptor[] superProps = 
	    getSuperClassBeanInfo(beanClass)[0].getPropertyDescriptors();
	int numSuperProps = superProps != null ? superProps.length : 0;
	// These three properties are listed first, followed by those of the superclass.
	PropertyDescriptor[] props = new PropertyDescriptor[] {
	    createPropertyDescriptor(beanClass, "label", null),
            createPropertyDescriptor(beanClass, "displayedProperty", null),
            createPropertyDescriptor(beanClass, "toolTipDateFormat", null)
        };
	int numProps = props.length;
	PropertyDescriptor[] result = 
	    new PropertyDescriptor[numSuperProps + numProps];
	if (numSuperProps > 0)
	    System.arraycopy(superProps, 0, result, numProps, numSuperProps);
	if (numProps > 0)
	    System.arraycopy(props, 0, result, 0, numProps);
	return result;
    }

    /**
     * Returns an icon for this bean.
     * @param iconKind One of the following constants:
     * {@link java.beans.BeanInfo#ICON_COLOR_16x16},
     * {@link java.beans.BeanInfo#ICON_COLOR_32x32},
     * {@link java.beans.BeanInfo#ICON_MONO_16x16},
     * {@link java.beans.BeanInfo#ICON_MONO_32x32}.
     */
    public Image getIcon(int iconKind) {
	Image result = null;
	switch (iconKind) {
	case ICON_COLOR_16x16: 
	    result = 
		loadImage("IlvActivityBarColor16.gif");
	    break;
	case ICON_COLOR_32x32: 
	    result = 
		loadImage("IlvActivityBarColor32.gif");
	    break;
	case ICON_MONO_16x16: 
	    result = 
		loadImage("IlvActivityBarMono16.gif");
	    break;
	case ICON_MONO_32x32: 
	    result = 
		loadImage("IlvActivityBarMono32.gif");
	    break;
	default:
	    result = null;
	    break;
	}
	// Unknown kinds, or images that fail to load, fall back to the superclass icon.
	return result != null ? result : super.getIcon(iconKind);
    }
}
