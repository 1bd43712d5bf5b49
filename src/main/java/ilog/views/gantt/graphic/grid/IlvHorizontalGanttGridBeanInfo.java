/*
 * Exposes four properties of the horizontal grid to bean tools, each with a short description, and
 * gives the three color properties a color editor.
 */
package ilog.views.gantt.graphic.grid;

import ilog.views.util.beans.editor.IlvColorPropertyEditor;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * BeanInfo for {@link ilog.views.gantt.graphic.grid.IlvHorizontalGanttGrid}.
 * 
 */
public class IlvHorizontalGanttGridBeanInfo extends SimpleBeanInfo {
	public PropertyDescriptor[] getPropertyDescriptors() {
		PropertyDescriptor[] descriptors = null;
		try {
			descriptors = new PropertyDescriptor[] {
					newDescriptor("foreground",
							IlvColorPropertyEditor.class, "foreground color"),
					newDescriptor("filled",
							null, "filled"),
					newDescriptor("oddRowsBackground",
							IlvColorPropertyEditor.class, "odd rows background color"),
					newDescriptor("evenRowsBackground",
							IlvColorPropertyEditor.class, "even rows background color")};
		} catch (IntrospectionException ex) {
			// If any descriptor fails introspection, for example because a getter or setter is
			// missing, the trace is printed and null is returned instead of a partial array.
			ex.printStackTrace();
		}
		return descriptors;
	}

	PropertyDescriptor newDescriptor(String name, Class editor, String descr)
			throws IntrospectionException {
		PropertyDescriptor d = new PropertyDescriptor(name,
				IlvHorizontalGanttGrid.class);
		// The filled property passes null, so it keeps the default editor for its type.
		if (editor != null)
			d.setPropertyEditorClass(editor);
		d.setShortDescription(descr);
		return d;
	}
}
