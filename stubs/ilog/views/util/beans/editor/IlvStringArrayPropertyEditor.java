/*
 * Stand-in for the framework's String[] property editor: strings separated
 * by commas (a string cannot hold a comma).
 */
package ilog.views.util.beans.editor;

public class IlvStringArrayPropertyEditor extends IlvArrayTextEditor {

    Class elementType() {
        return String.class;
    }

    String elementText(Object element) {
        return (String) element;
    }

    Object element(String text) {
        return text;
    }

    String elementJava(Object element) {
        return "\"" + ((String) element).replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
