/*
 * Exposes only the foreground color of the vertical grid to bean tools, edited with a color
 * editor.
 */
package ilog.views.gantt.graphic.grid;

import ilog.views.util.beans.editor.IlvColorPropertyEditor;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * BeanInfo for {@link ilog.views.gantt.graphic.grid.IlvVerticalGanttGrid}.
 *
 */
public class IlvVerticalGanttGridBeanInfo extends SimpleBeanInfo {
    public PropertyDescriptor [] getPropertyDescriptors() {
        PropertyDescriptor[] descriptors = null;
        try {
            descriptors = new PropertyDescriptor[] {
                newDescriptor("foreground", IlvColorPropertyEditor.class, "foreground color")};
        }
        catch(IntrospectionException ex) {
            // On introspection failure the trace is printed and null is returned.
            ex.printStackTrace();
        }
        return descriptors;
    }
    
    PropertyDescriptor newDescriptor(String name, Class editor, String descr) throws IntrospectionException {
        // The descriptor is resolved against IlvVerticalGanttGrid, so the name must match a getter
        // and setter pair on that class.
        PropertyDescriptor d = new PropertyDescriptor(name, IlvVerticalGanttGrid.class);
        if (editor != null)
            d.setPropertyEditorClass(editor);
        d.setShortDescription(descr);
        return d;
    }
}
