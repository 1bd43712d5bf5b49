/*
 * Describes the activity graphic renderer to JavaBeans introspection and builder tools: a bean
 * descriptor, twelve editable properties, no additional bean infos, and an icon for each of the
 * four standard icon kinds. The bean and property descriptors are built by helpers that take the
 * renderer class and an Object array of alternating attribute names and values, and every array
 * names the same resource bundle. The methods share only the constant target class, so tools may
 * call them independently and in any order.
 */
package ilog.views.gantt.graphic.renderer;

import ilog.views.util.beans.IlvBeanInfo;
import ilog.views.util.beans.editor.IlvBaseTextDirectionEditor;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.PropertyDescriptor;

/**
 * A bean info class for the {@link IlvActivityGraphicRenderer} class.
 */
public class IlvActivityGraphicRendererBeanInfo
    extends IlvBeanInfo
{
    /**
     * Class that every descriptor in this bean info is built for; all helper calls below pass it
     * so the descriptors stay tied to the renderer rather than to this bean info.
     */
    private static final Class beanClass = IlvActivityGraphicRenderer.class;

    /**
     * Returns the bean info for this class.
     * @see BeanInfo#getBeanDescriptor
     */
    @Override
    public BeanDescriptor getBeanDescriptor()
    {
        // The array is read as name/value pairs, here a single pair supplying the resource bundle
        // base name that is repeated in every property descriptor below.
        return createBeanDescriptor(
            beanClass,
            new Object[] {
                "resourceBundle",
                "ilog.views.gantt.graphic.renderer.IlvActivityGraphicRendererBeanInfo"
            });
    }

    /** @see BeanInfo#getAdditionalBeanInfo */
    @Override
    public BeanInfo[] getAdditionalBeanInfo()
    {
        // Under the java.beans contract a null result means no other BeanInfo objects contribute
        // to this bean's description.
        return null;
    }

    /**
     * Returns the properties of the class represented by this bean info.
     * @see BeanInfo#getPropertyDescriptors
     */
    @Override
    public PropertyDescriptor[] getPropertyDescriptors()
    {
        // Left as null, so the merge below receives no separately collected descriptors and works
        // only from the ones listed in this method.
        PropertyDescriptor[] superPDs = null;
        int superPDslen = (superPDs != null) ? superPDs.length : 0;
        // Each entry pairs a property name with attributes such as a display name, an explicit
        // setter name, a short description or, for the text direction, the editor class a tool
        // should use; properties without a display name rely on the bundle or the default.
        PropertyDescriptor[] myPDs = {
            createPropertyDescriptor(
                beanClass,
                "graphic",
                new Object[] {
                    "resourceBundle",
                    "ilog.views.gantt.graphic.renderer.IlvActivityGraphicRendererBeanInfo"
                }),
            createPropertyDescriptor(
                beanClass,
                "visibilityProperty",
                new Object[] {
                    "displayName",
                    "visibility property",
                    "resourceBundle",
                    "ilog.views.gantt.graphic.renderer.IlvActivityGraphicRendererBeanInfo"
                }),
            createPropertyDescriptor(
                beanClass,
                "startTimeProperty",
                new Object[] {
                    "displayName",
                    "start time property",
                    "resourceBundle",
                    "ilog.views.gantt.graphic.renderer.IlvActivityGraphicRendererBeanInfo"
                }),
            createPropertyDescriptor(
                beanClass,
                "endTimeProperty",
                new Object[] {
                    "displayName",
                    "end time property",
                    "resourceBundle",
                    "ilog.views.gantt.graphic.renderer.IlvActivityGraphicRendererBeanInfo"
                }),
            createPropertyDescriptor(
                beanClass,
                "foreground",
                new Object[] {
                    "setterName",
                    "setForeground",
                    "resourceBundle",
                    "ilog.views.gantt.graphic.renderer.IlvActivityGraphicRendererBeanInfo"
                }),
            createPropertyDescriptor(
                beanClass,
                "background",
                new Object[] {
                    "setterName",
                    "setBackground",
                    "resourceBundle",
                    "ilog.views.gantt.graphic.renderer.IlvActivityGraphicRendererBeanInfo"
                }),
            createPropertyDescriptor(
                beanClass,
                "topMargin",
                new Object[] {
                    "displayName",
                    "top margin",
                    "resourceBundle",
                    "ilog.views.gantt.graphic.renderer.IlvActivityGraphicRendererBeanInfo"
                }),
            createPropertyDescriptor(
                beanClass,
                "bottomMargin",
                new Object[] {
                    "displayName",
                    "bottom margin",
                    "resourceBundle",
                    "ilog.views.gantt.graphic.renderer.IlvActivityGraphicRendererBeanInfo"
                }),
            createPropertyDescriptor(
                beanClass,
                "baseTextDirection",
                new Object[] {
                    "propertyEditorClass",
                    IlvBaseTextDirectionEditor.class,
                    "displayName",
                    "base text direction",
                    "resourceBundle",
                    "ilog.views.gantt.graphic.renderer.IlvActivityGraphicRendererBeanInfo"
                }),
            createPropertyDescriptor(
                beanClass,
                "toolTipText",
                new Object[] {
                    "displayName",
                    "tooltip text",
                    "shortDescription",
                    "The tooltip text for the activity renderer.",
                    "resourceBundle",
                    "ilog.views.gantt.graphic.renderer.IlvActivityGraphicRendererBeanInfo"
                }),
            createPropertyDescriptor(
                beanClass,
                "popupMenu",
                new Object[] {
                    "displayName",
                    "pop-up menu",
                    "setterName",
                    "setPopupMenu",
                    "resourceBundle",
                    "ilog.views.gantt.graphic.renderer.IlvActivityGraphicRendererBeanInfo"
                }),
            createPropertyDescriptor(
                beanClass,
                "popupMenuName",
                new Object[] {
                    "displayName",
                    "pop-up menu name",
                    "shortDescription",
                    "The name of the pop-up menu of this activity composite renderer.",
                    "resourceBundle",
                    "ilog.views.gantt.graphic.renderer.IlvActivityGraphicRendererBeanInfo"
                }),
        };
        // Combines the null array from above with this class's descriptors for the renderer class,
        // passing false as the final flag, and returns the result to the introspector.
        return mergePropertyDescriptors(
            beanClass,
            superPDs,
            myPDs,
            false);
    }

    /**
     * Returns the bean icon for this class.
     * @see BeanInfo#getIcon
     */
    @Override
    public Image getIcon(int iconKind)
    {
        // Stays null for any icon kind not matched below, which sends the request to the
        // superclass at the end.
        Image img = null;
        // Selects an image file named after the renderer, using Color or Mono and 16 or 32 to
        // match the requested kind; for example ICON_MONO_32x32 loads the Mono32 image.
        switch (iconKind)
        {
        case BeanInfo.ICON_COLOR_16x16:
            img = loadImage("IlvActivityGraphicRendererColor16.gif");
            break;
        case BeanInfo.ICON_COLOR_32x32:
            img = loadImage("IlvActivityGraphicRendererColor32.gif");
            break;
        case BeanInfo.ICON_MONO_16x16:
            img = loadImage("IlvActivityGraphicRendererMono16.gif");
            break;
        case BeanInfo.ICON_MONO_32x32:
            img = loadImage("IlvActivityGraphicRendererMono32.gif");
            break;
        }
        // The superclass also answers when loadImage finds no image for a matched kind, so a
        // missing file falls back to the inherited icon.
        return (img == null) ? super.getIcon(iconKind) : img;
    }
}
