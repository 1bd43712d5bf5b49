/*
 * Part of the stand-ins for the framework's array property editors: an array
 * as the texts of its elements separated by commas.
 */
package ilog.views.util.beans.editor;

import java.beans.PropertyEditorSupport;
import java.lang.reflect.Array;

abstract class IlvArrayTextEditor extends PropertyEditorSupport {

    /**
     * Returns the component type of the edited arrays.
     */
    abstract Class elementType();

    /**
     * Returns the text of an element.
     */
    abstract String elementText(Object element);

    /**
     * Returns the element of a text.
     */
    abstract Object element(String text);

    /**
     * Returns the Java expression of an element.
     */
    abstract String elementJava(Object element);

    public String getAsText() {
        Object array = getValue();
        if (array == null) {
            return "";
        }
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < Array.getLength(array); i++) {
            text.append(i > 0 ? ", " : "").append(elementText(Array.get(array, i)));
        }
        return text.toString();
    }

    public void setAsText(String text) {
        String t = text == null ? "" : text.trim();
        String[] parts = t.length() == 0 ? new String[0] : t.split(",");
        Object array = Array.newInstance(elementType(), parts.length);
        for (int i = 0; i < parts.length; i++) {
            Array.set(array, i, element(parts[i].trim()));
        }
        setValue(array);
    }

    public String getJavaInitializationString() {
        Object array = getValue();
        if (array == null) {
            return "null";
        }
        StringBuffer java = new StringBuffer("new " + elementType().getName() + "[] {");
        for (int i = 0; i < Array.getLength(array); i++) {
            java.append(i > 0 ? ", " : "").append(elementJava(Array.get(array, i)));
        }
        return java.append("}").toString();
    }
}
