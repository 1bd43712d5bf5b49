/*
 * Describes the abstract grid base class as a JavaBean for builder tools: a bean descriptor and a
 * single foreground property, both tied to a resource bundle named after this class, plus icons in
 * four color and size variants.
 */
package ilog.views.gantt.graphic.grid;

import ilog.views.util.beans.IlvBeanInfo;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.PropertyDescriptor;

public class IlvAbstractGanttGridBeanInfo extends IlvBeanInfo
{
    private static final Class beanClass = IlvAbstractGanttGrid.class;

    public BeanDescriptor getBeanDescriptor() {
        return createBeanDescriptor(
                                   beanClass,
                                   new Object[]{"resourceBundle", "ilog.views.gantt.graphic.grid.IlvAbstractGanttGridBeanInfo"}); 
    }

    public BeanInfo[] getAdditionalBeanInfo() {
        // No additional bean infos are supplied, so callers receive null.
        BeanInfo[] additional = null;

        return additional;
    }

    public PropertyDescriptor[] getPropertyDescriptors() {
        PropertyDescriptor[] base = null;
        int baseCount = base != null ? base.length : 0;

        PropertyDescriptor[] current =
            {createPropertyDescriptor(beanClass,
            "foreground",
            new Object[]{"resourceBundle", "ilog.views.gantt.graphic.grid.IlvAbstractGanttGridBeanInfo"})};

        // The base array is always null here, so the merged result rests on the single foreground
        // descriptor in current.
        return mergePropertyDescriptors(beanClass, base, current, false);
    }

    public Image getIcon(int iconKind) {
        Image img = null;
        switch(iconKind) {
        case BeanInfo.ICON_COLOR_16x16 :
            img = loadImage("IlvAbstractGanttGridColor16.gif");
            break;
        case BeanInfo.ICON_COLOR_32x32 :
            img = loadImage("IlvAbstractGanttGridColor32.gif");
            break;
        case BeanInfo.ICON_MONO_16x16 :
            img = loadImage("IlvAbstractGanttGridMono16.gif");
            break;
        case BeanInfo.ICON_MONO_32x32 :
            img = loadImage("IlvAbstractGanttGridMono32.gif");
            break;
        
        }
        // An icon kind outside the four cases, or an image that loadImage returns as null, falls
        // back to the superclass icon.
        return (img != null)? img: super.getIcon(iconKind);
    }
 }
