package ilog.views.gantt.styling;

import ilog.views.util.beans.IlvBeanInfo;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.PropertyDescriptor;

/**
 * A BeanInfo for the {@link ilog.views.gantt.styling.IlvCSSTimeScale} class.
 */
public class IlvCSSTimeScaleBeanInfo extends IlvBeanInfo {

	private static final Class beanClass = IlvCSSTimeScale.class;

	/**
	 * Returns a bean descriptor containing bean metadata information.
	 * 
	 * @return a bean descriptor containing bean metadata information
	 */
	public BeanDescriptor getBeanDescriptor() {
		// All descriptors of IlvCSSTimeScale take their display strings from the resource bundle
		// named after this BeanInfo class.
		return createBeanDescriptor(beanClass, new Object[] { "resourceBundle", "ilog.views.gantt.styling.IlvCSSTimeScaleBeanInfo" });
	}

	/**
	 * Get additional BeanInfos representing other aspects of this Bean. By
	 * default this is null, but this method is intended to allow greater
	 * extensibility of the beanbox.
	 * 
	 * @return a BeanInfo[] array consisting of additional BeanInfo objects
	 *         representing aspects of this Bean.
	 */
	public BeanInfo[] getAdditionalBeanInfo() {
		// Null means introspection of IlvCSSTimeScale relies only on this BeanInfo.
		return null;
	}

	/**
	 * Returns a list of metadata information for the bean's properties.
	 * 
	 * @return a list of metadata information for the bean's properties.
	 */
	public PropertyDescriptor[] getPropertyDescriptors() {
		PropertyDescriptor temp[] = null;
		PropertyDescriptor retour[] = null;
		int oldSize = (temp != null ? temp.length : 0);
		// These four names must match the get/set or is/set pairs on IlvCSSTimeScale. "opaque"
		// uses isOpaque as its boolean getter.
		PropertyDescriptor newDescs[] = new PropertyDescriptor[] { createPropertyDescriptor(beanClass, "background", new Object[] { "resourceBundle", "ilog.views.gantt.styling.IlvCSSTimeScaleBeanInfo" }),
				createPropertyDescriptor(beanClass, "foreground", new Object[] { "resourceBundle", "ilog.views.gantt.styling.IlvCSSTimeScaleBeanInfo" }),
				createPropertyDescriptor(beanClass, "font", new Object[] { "resourceBundle", "ilog.views.gantt.styling.IlvCSSTimeScaleBeanInfo" }),
				createPropertyDescriptor(beanClass, "opaque", new Object[] { "resourceBundle", "ilog.views.gantt.styling.IlvCSSTimeScaleBeanInfo" }) };
		retour = IlvBeanInfo.mergePropertyDescriptors(beanClass, temp, newDescs, false);
		return retour;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.beans.SimpleBeanInfo#getIcon(int)
	 */
	public Image getIcon(int iconKind) {
		Image img = null;
		// Each standard icon kind maps to its own GIF, and any other kind leaves img null.
		switch (iconKind) {
		case BeanInfo.ICON_COLOR_16x16:
			img = loadImage("IlvCSSTimeScaleColor16.gif");
			break;
		case BeanInfo.ICON_COLOR_32x32:
			img = loadImage("IlvCSSTimeScaleColor32.gif");
			break;
		case BeanInfo.ICON_MONO_16x16:
			img = loadImage("IlvCSSTimeScaleMono16.gif");
			break;
		case BeanInfo.ICON_MONO_32x32:
			img = loadImage("IlvCSSTimeScaleMono32.gif");
			break;
		default:
			break;
		}
		// The superclass icon is used when the kind is unknown or the GIF could not be loaded.
		if (img == null) {
			return super.getIcon(iconKind);
		} else {
			return img;
		}
	}
}
