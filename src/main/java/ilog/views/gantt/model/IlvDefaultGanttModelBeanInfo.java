/*
 * Supplies JavaBeans metadata for IlvDefaultGanttModel: a bean descriptor tagged with folder and
 * toolbar attributes, property descriptors taken from the superclass's BeanInfo, and one icon per
 * standard size and color kind.
 */
package ilog.views.gantt.model;

import ilog.views.util.beans.IlvBeanInfo;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.PropertyDescriptor;

/**
 * This is the default BeanInfo class for
 * {@link ilog.views.gantt.model.IlvDefaultGanttModel}
 */
public class IlvDefaultGanttModelBeanInfo extends IlvBeanInfo
{
    /**
     * Returns the bean descriptor
     */
    public BeanDescriptor getBeanDescriptor() {
        // Key/value pairs that place the bean under the same group name for both folder and
        // toolbar.
        Object[] attributes = new Object[] {
            "FOLDER", "JViews Gantt",
            "TOOLBAR", "JViews Gantt",
        };
        return createBeanDescriptor(modelClass, attributes);
    }

    /**
     * Returns null; the properties of the superclass are merged
     * in {@link #getPropertyDescriptors}.
     */
    public BeanInfo[] getAdditionalBeanInfo() {
        return null;
    }

    /**
     * Returns an array of property descriptors for the
     * {@link ilog.views.gantt.model.IlvDefaultGanttModel}
     */
    public PropertyDescriptor[] getPropertyDescriptors() {
        
        // Uses the first BeanInfo found for the superclass; getAdditionalBeanInfo returns null, so
        // the inherited properties are merged here instead.
        PropertyDescriptor[] inheritedProps =
            IlvBeanInfo.getSuperClassBeanInfo(modelClass)[0].getPropertyDescriptors();
        PropertyDescriptor[] manualProps;
        {
            // Empty, so the merged array holds only the inherited descriptors.
            manualProps = new PropertyDescriptor[] {
            };
        }
        //plug the inherited properties and the manually defined ones together:
        PropertyDescriptor[] allProps = 
            new PropertyDescriptor[
                (( inheritedProps != null )? inheritedProps.length : 0) 
                + manualProps.length 
            ];
        if ( inheritedProps != null ) {
            // Inherited descriptors are placed after the manual ones; with no manual entries their
            // offset is 0.
            System.arraycopy(inheritedProps, 0,
                             allProps, manualProps.length,
                             inheritedProps.length);
        }
        // Manual descriptors fill the front of the array, starting at index 0.
        System.arraycopy(manualProps, 0,
                         allProps, 0,
                         manualProps.length);
        return allProps;
    }

    /**
     * Returns the icon (class) for this class
     */
    public Image getIcon(int iconKind) {
        Image image = null;
        switch (iconKind) {
        case java.beans.BeanInfo.ICON_COLOR_16x16:
            image = loadImage("beans/images/IlvDefaultGanttModelColor16.gif");
            break;
        case java.beans.BeanInfo.ICON_COLOR_32x32:
            image = loadImage("beans/images/IlvDefaultGanttModelColor32.gif");
            break;
        case java.beans.BeanInfo.ICON_MONO_16x16:
            image = loadImage("beans/images/IlvDefaultGanttModelMono16.gif");
            break;
        case java.beans.BeanInfo.ICON_MONO_32x32:
            image = loadImage("beans/images/IlvDefaultGanttModelMono32.gif");
            break;
        }
        // An unknown icon kind, or an image that fails to load, falls back to the superclass icon.
        return (image == null) ? super.getIcon(iconKind) : image;
    }

    /**
     * Shared by the descriptor and property lookups so both describe the same class.
     */
    static private final Class  modelClass = IlvDefaultGanttModel.class;
}
