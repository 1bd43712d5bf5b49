/*
 * Describes IlvActivityCompositeGraphicRenderer to bean tools by reusing its superclass's bean
 * info. getPropertyDescriptors copies the descriptors of the first superclass BeanInfo and adds
 * none of its own. getIcon loads class-specific images and falls back to the parent's icons.
 */
package ilog.views.gantt.graphic.renderer.composite;

import ilog.views.util.beans.IlvBeanInfo;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.PropertyDescriptor;

public class IlvActivityCompositeGraphicRendererBeanInfo
    extends IlvBeanInfo
{
    private static final Class beanClass
        = IlvActivityCompositeGraphicRenderer.class;

    public BeanDescriptor getBeanDescriptor() {
        return createBeanDescriptor(beanClass, new Object[0]);
    }

    /**
     * Returning null avoids a second listing of inherited properties, since getPropertyDescriptors
     * already merges them.
     */
    public BeanInfo[]getAdditionalBeanInfo() {
        return null;
    }

    public PropertyDescriptor[]getPropertyDescriptors() {
        PropertyDescriptor[] pds = null;

        PropertyDescriptor[] rpds =
            getSuperClassBeanInfo(beanClass)[0].getPropertyDescriptors();
        int size = rpds != null ? rpds.length : 0;

        // Own descriptors go first at index 0 and inherited ones after them; this list is empty,
        // so with 5 inherited descriptors pds holds just those 5.
        PropertyDescriptor mpds[] = new PropertyDescriptor[0];

        pds = new PropertyDescriptor[size + mpds.length];
        if (size > 0) {
            System.arraycopy(rpds, 0, pds, mpds.length, size);
        }
        if (mpds.length > 0) {
            System.arraycopy(mpds, 0, pds, 0, mpds.length);
        }
        return pds;
    }

    public Image getIcon(int iconKind) {
        Image icon = null;
        switch(iconKind) {
        case BeanInfo.ICON_COLOR_16x16:
            icon = loadImage("IlvActivityCompositeGraphicRendererColor16.gif");
            break;
        case BeanInfo.ICON_COLOR_32x32:
            icon = loadImage("IlvActivityCompositeGraphicRendererColor32.gif");
            break;
        case BeanInfo.ICON_MONO_16x16:
            icon = loadImage("IlvActivityCompositeGraphicRendererMono16.gif");
            break;
        case BeanInfo.ICON_MONO_32x32:
            icon = loadImage("IlvActivityCompositeGraphicRendererMono32.gif");
            break;
        default:
            icon = null;
            break;
        }
        // Used when iconKind is unknown or the image could not be loaded.
        if (icon == null) {
            return super.getIcon(iconKind);
        } else {
            return icon;
        }
    }
}
