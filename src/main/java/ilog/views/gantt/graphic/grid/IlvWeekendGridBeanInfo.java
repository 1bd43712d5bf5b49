/*
 * Gives bean tools the descriptor, properties and icons of IlvWeekendGrid. The property list
 * places the three weekend properties first and the inherited ones after them. Icon requests fall
 * back to the superclass when a kind is not handled or its image does not load.
 */
package ilog.views.gantt.graphic.grid;

import ilog.views.util.beans.IlvBeanInfo;
import ilog.views.util.beans.editor.IlvColorPropertyEditor;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.PropertyDescriptor;

/**
 * A utility to obtain design-time information about the {@link IlvWeekendGrid} class.
*/
public class IlvWeekendGridBeanInfo extends IlvBeanInfo {

    private static final Class beanClass = IlvWeekendGrid.class;

    @Override
    public BeanDescriptor getBeanDescriptor() {
        // The empty array adds no extra attributes to the descriptor.
        return createBeanDescriptor(beanClass, new Object[0]);
    }

    @Override
    public BeanInfo[] getAdditionalBeanInfo() {
        // Returning null declares no additional BeanInfo objects.
        return null;
    }

    @Override
    public PropertyDescriptor[] getPropertyDescriptors() {
        BeanInfo[] componentBiList = IlvBeanInfo.getSuperClassBeanInfo(beanClass);
        // Uses element 0 only, so the superclass lookup must return a non-empty array.
        PropertyDescriptor componentPds[] = componentBiList[0].getPropertyDescriptors();
        int numcomponentProps = 0;
        if ( componentPds != null) numcomponentProps = componentPds.length;

        // Only weekendColor names an editor (the color editor); the other two get the default
        // editor for their type.
        PropertyDescriptor ppd[] = {
            createPropertyDescriptor(beanClass,
                                     "weekendColor", //$NON-NLS-1$
                                     new Object[] {
                                         "propertyEditorClass", IlvColorPropertyEditor.class}), //$NON-NLS-1$
            createPropertyDescriptor(beanClass,
                                     "weekendDisplayed", //$NON-NLS-1$
                                     null),
            createPropertyDescriptor(beanClass,
                                     "printWeekendsOpaque", //$NON-NLS-1$
                                     null),
            
        };
        // For example, five inherited descriptors give an array of eight: the weekend properties
        // at indexes 0 to 2, the inherited ones at 3 to 7.
        PropertyDescriptor newpds[] = new PropertyDescriptor[numcomponentProps + ppd.length];
        
        if ( numcomponentProps > 0 )
          System.arraycopy(componentPds, 0, newpds, ppd.length, numcomponentProps);
        if ( ppd.length > 0 )
          System.arraycopy(ppd, 0, newpds, 0, ppd.length);
        return newpds;
    }

    @Override
    public Image getIcon(int iconKind) {
        Image img = null;

        // Any other icon kind leaves img null.
        switch (iconKind) {
        
         case BeanInfo.ICON_COLOR_16x16:
                img = loadImage("IlvWeekendGridColor16.gif"); //$NON-NLS-1$
                break;

            case BeanInfo.ICON_COLOR_32x32:
                img = loadImage("IlvWeekendGridColor32.gif"); //$NON-NLS-1$
                break;

            case BeanInfo.ICON_MONO_16x16:
                img = loadImage("IlvWeekendGridMono16.gif"); //$NON-NLS-1$
                break;

            case BeanInfo.ICON_MONO_32x32:
                img = loadImage("IlvWeekendGridMono32.gif"); //$NON-NLS-1$
                break;

        }

        // A null image, from an unhandled kind or a failed load, falls back to the superclass
        // icon.
        return (img == null) ? super.getIcon(iconKind) : img;
    }
}
