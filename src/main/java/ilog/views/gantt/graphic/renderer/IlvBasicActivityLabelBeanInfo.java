/*
 * Describes IlvBasicActivityLabel to JavaBeans tools. getPropertyDescriptors builds one descriptor
 * for each exposed label property through createPropertyDescriptor, which attaches a custom editor
 * to the color, font and alignment properties. getAdditionalBeanInfo adds the introspected info of
 * the superclass, so inherited properties are listed as well.
 */
package ilog.views.gantt.graphic.renderer;

import ilog.views.gantt.beans.editor.ActivityLabelHorizontalAlignmentEditor;
import ilog.views.gantt.beans.editor.ActivityLabelVerticalAlignmentEditor;
import ilog.views.util.beans.editor.IlvColorPropertyEditor;
import ilog.views.util.beans.editor.IlvFontPropertyEditor;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * {@link BeanInfo} for {@link IlvBasicActivityLabel}.
 */
public class IlvBasicActivityLabelBeanInfo extends SimpleBeanInfo {

    static private final Class beanClass = IlvBasicActivityLabel.class;

    public PropertyDescriptor[] getPropertyDescriptors() {
        PropertyDescriptor[] properties = null;

        try {
            properties = new PropertyDescriptor[] {
                    // Label
                    createPropertyDescriptor("mainRenderer", null,
                            "main renderer"),
                    createPropertyDescriptor("foreground",
                            IlvColorPropertyEditor.class, "foreground color"),
                    createPropertyDescriptor("font",
                            IlvFontPropertyEditor.class, "font color"),

                    createPropertyDescriptor("horizontalAlignment",
                            ActivityLabelHorizontalAlignmentEditor.class,
                            "horizontal alignment"),
                    createPropertyDescriptor("verticalAlignment",
                            ActivityLabelVerticalAlignmentEditor.class,
                            "vertical alignment"),
                    createPropertyDescriptor("offset", null, "offset"),
                    createPropertyDescriptor("label", null, "label") };
        } catch (IntrospectionException e) {
            // If any one descriptor fails, the array is never assigned, so the method returns null
            // rather than a partial list.
            e.printStackTrace();
        }
        return properties;
    }

    PropertyDescriptor createPropertyDescriptor(String propName,
            Class editorClass, String description)
            throws IntrospectionException {
        // The two-argument constructor derives the accessor names from propName (for example
        // "offset" gives getOffset and setOffset) and throws IntrospectionException if it cannot
        // find them on the bean class.
        PropertyDescriptor pd = new PropertyDescriptor(propName, beanClass);

        // With a null editor class, the introspector's usual editor lookup by property type
        // applies.
        if (editorClass != null) {
            pd.setPropertyEditorClass(editorClass);
        }

        // The short description is the text a builder tool shows for the property; note that
        // "font" is described as "font color".
        pd.setShortDescription(description);
        return pd;
    }

    public BeanInfo[] getAdditionalBeanInfo() {
        try {
            // Introspects the direct superclass of IlvBasicActivityLabel; on failure the trace is
            // printed and null means no additional info.
            return new BeanInfo[] { Introspector.getBeanInfo(beanClass
                    .getSuperclass()) };
        } catch (IntrospectionException e) {
            e.printStackTrace();
            return null;
        }
    }
}
