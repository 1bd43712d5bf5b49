/*
 * Supplies JavaBeans metadata for IlvCSSTable, so that builders and the CSS styling layer can find
 * its bean descriptor, its styled properties and its icons. Every descriptor is built against the
 * same target class and tagged with a resource bundle whose name matches this class's fully
 * qualified name. Property descriptors are listed once in a fixed order and passed through
 * IlvBeanInfo.mergePropertyDescriptors. Icons are loaded from GIF files by icon kind, and the
 * superclass supplies one when none is loaded.
 */
package ilog.views.gantt.styling;

import ilog.views.util.beans.IlvBeanInfo;
import ilog.views.util.beans.editor.IlvBaseTextDirectionEditor;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.PropertyDescriptor;

/**
 * A BeanInfo for the {@link ilog.views.gantt.styling.IlvCSSTable} class.
 */
public class IlvCSSTableBeanInfo extends IlvBeanInfo {

	/**
	 * Every descriptor below is created against this class, so each property name must match
	 * accessors on IlvCSSTable.
	 */
	private static final Class beanClass = IlvCSSTable.class;

	/**
	 * Returns a bean descriptor containing bean metadata information.
	 * 
	 * @return a bean descriptor containing bean metadata information
	 */
	public BeanDescriptor getBeanDescriptor() {
		// The options array holds alternating key and value entries; here it carries only the
		// resource bundle key.
		return createBeanDescriptor(beanClass, new Object[] { "resourceBundle", "ilog.views.gantt.styling.IlvCSSTableBeanInfo" });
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
		// Returning null tells the java.beans Introspector that there are no further BeanInfo
		// objects to combine with this one.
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
		// Because temp is still null at this point, this evaluates to 0, and the merge below
		// receives no earlier descriptors.
		int oldSize = (temp != null ? temp.length : 0);
		// Each options array pairs a key with the value that follows it. Some entries add
		// "displayName", "setterName" or "propertyEditorClass"; for example, baseTextDirection is
		// edited through IlvBaseTextDirectionEditor and shown as "base text direction".
		PropertyDescriptor newDescs[] = new PropertyDescriptor[] { createPropertyDescriptor(beanClass, "background", new Object[] { "resourceBundle", "ilog.views.gantt.styling.IlvCSSTableBeanInfo" }),
				createPropertyDescriptor(beanClass, "foreground", new Object[] { "resourceBundle", "ilog.views.gantt.styling.IlvCSSTableBeanInfo" }),
				createPropertyDescriptor(beanClass, "font", new Object[] { "resourceBundle", "ilog.views.gantt.styling.IlvCSSTableBeanInfo" }),
				createPropertyDescriptor(beanClass, "gridColor", new Object[] { "displayName", "grid color", "resourceBundle", "ilog.views.gantt.styling.IlvCSSTableBeanInfo" }),
				createPropertyDescriptor(beanClass, "headerBackground", new Object[] { "displayName", "header background", "resourceBundle", "ilog.views.gantt.styling.IlvCSSTableBeanInfo" }),
				createPropertyDescriptor(beanClass, "headerFont", new Object[] { "displayName", "header font", "resourceBundle", "ilog.views.gantt.styling.IlvCSSTableBeanInfo" }),
				createPropertyDescriptor(beanClass, "headerForeground", new Object[] { "displayName", "header foreground", "resourceBundle", "ilog.views.gantt.styling.IlvCSSTableBeanInfo" }),
				createPropertyDescriptor(beanClass, "baseTextDirection", new Object[] { "shortDescription", "The direction of the text.", "propertyEditorClass",
						(IlvBaseTextDirectionEditor.class), "displayName", "base text direction",
						"resourceBundle", "ilog.views.gantt.styling.IlvCSSTableBeanInfo" }),
				createPropertyDescriptor(beanClass, "columns", new Object[] { "resourceBundle", "ilog.views.gantt.styling.IlvCSSTableBeanInfo" }),
				createPropertyDescriptor(beanClass, "columnsTextDirection", new Object[] { "displayName", "columns text direction", "resourceBundle", "ilog.views.gantt.styling.IlvCSSTableBeanInfo" }),
				createPropertyDescriptor(beanClass, "columnMargin", new Object[] { "displayName", "column margin", "resourceBundle", "ilog.views.gantt.styling.IlvCSSTableBeanInfo" }),
				createPropertyDescriptor(beanClass, "columnSelectionAllowed", new Object[] { "displayName", "column selection allowed", "resourceBundle", "ilog.views.gantt.styling.IlvCSSTableBeanInfo" }),
				createPropertyDescriptor(beanClass, "showsRootHandles", new Object[] { "setterName", "setShowsRootHandles", "displayName", "shows root handles",
						"resourceBundle", "ilog.views.gantt.styling.IlvCSSTableBeanInfo" }),
				createPropertyDescriptor(beanClass, "rootVisible", new Object[] { "setterName", "setRootVisible", "displayName", "root visible", "resourceBundle",
						"ilog.views.gantt.styling.IlvCSSTableBeanInfo" }),
				createPropertyDescriptor(beanClass, "expandsSelectedPaths", new Object[] { "setterName", "setExpandsSelectedPaths", "displayName", "expands selected paths",
						"resourceBundle", "ilog.views.gantt.styling.IlvCSSTableBeanInfo" }),
				createPropertyDescriptor(beanClass, "scrollsOnExpand", new Object[] { "setterName", "setScrollsOnExpand", "displayName", "scrolls on expand",
						"resourceBundle", "ilog.views.gantt.styling.IlvCSSTableBeanInfo" }),
				createPropertyDescriptor(beanClass, "toggleClickCount", new Object[] { "setterName", "setToggleClickCount", "displayName", "toggle click count",
						"resourceBundle", "ilog.views.gantt.styling.IlvCSSTableBeanInfo" }) };
		// The merged array, not newDescs itself, is what callers receive.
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
		// Only the four standard BeanInfo icon kinds map to a file name, and any other kind leaves
		// img null.
		switch (iconKind) {
		case BeanInfo.ICON_COLOR_16x16:
			img = loadImage("IlvCSSTableColor16.gif");
			break;
		case BeanInfo.ICON_COLOR_32x32:
			img = loadImage("IlvCSSTableColor32.gif");
			break;
		case BeanInfo.ICON_MONO_16x16:
			img = loadImage("IlvCSSTableMono16.gif");
			break;
		case BeanInfo.ICON_MONO_32x32:
			img = loadImage("IlvCSSTableMono32.gif");
			break;
		default:
			break;
		}
		// img is also null when loadImage cannot find the named GIF, so the superclass result is
		// used in that case too.
		if (img == null) {
			return super.getIcon(iconKind);
		} else {
			return img;
		}
	}
}
