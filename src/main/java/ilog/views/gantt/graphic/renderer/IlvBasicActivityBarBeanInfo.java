/*
 * Describes the activity bar's editable properties to bean tools. getPropertyDescriptors builds
 * one descriptor per property of IlvBasicActivityBar through a shared helper, attaching color,
 * font or style editors. getAdditionalBeanInfo adds IlvActivityGraphicRenderer's introspected info
 * so inherited properties appear too.
 */
package ilog.views.gantt.graphic.renderer;

import ilog.views.gantt.beans.editor.ActivityBarStyleEditor;

import java.beans.PropertyDescriptor;

public class IlvBasicActivityBarBeanInfo extends java.beans.SimpleBeanInfo {
    public java.beans.PropertyDescriptor[] getPropertyDescriptors() {
        PropertyDescriptor[] propertyDescriptors = null;

        try {
            propertyDescriptors = new PropertyDescriptor[] {
                createPropertyDescriptor("background",
                                         ilog.views.util.beans.editor.IlvColorPropertyEditor.class, "background color"),
                createPropertyDescriptor("font",
                                         ilog.views.util.beans.editor.IlvFontPropertyEditor.class, "font color"),
                createPropertyDescriptor("foreground",
                                         ilog.views.util.beans.editor.IlvColorPropertyEditor.class, "foreground color"),
                createPropertyDescriptor("label", null, "label"),
                createPropertyDescriptor("style", ActivityBarStyleEditor.class, "style"),
                createPropertyDescriptor("thickness", null, "thickness"),
            };
        } catch (java.beans.IntrospectionException ex) {
            // One failing descriptor leaves the whole array null, so no descriptors are returned.
            ex.printStackTrace();
        }

        return propertyDescriptors;
    }

    PropertyDescriptor createPropertyDescriptor(String name, Class editorClass, String shortDescription) throws java.beans.IntrospectionException {
        // Looks up accessors from the capitalized name, e.g. "thickness" gives getThickness and
        // setThickness, and throws IntrospectionException if either is absent.
        PropertyDescriptor descriptor = new PropertyDescriptor(name, IlvBasicActivityBar.class);
        if (editorClass != null)
            descriptor.setPropertyEditorClass(editorClass);
        descriptor.setShortDescription(shortDescription);
        return descriptor;
    }

    public java.beans.BeanInfo[] getAdditionalBeanInfo() {
        try {
            return new java.beans.BeanInfo[] {
                java.beans.Introspector.getBeanInfo(IlvBasicActivityBar.class.getSuperclass())
            };
        } catch (java.beans.IntrospectionException ex) {
            // Returning null tells introspection there is no additional info, so inherited
            // properties are not described.
            ex.printStackTrace();
            return null;
        }
    }
}
