/*
 * Stand-in for the framework's float[] property editor: numbers separated by
 * commas.
 */
package ilog.views.util.beans.editor;

public class IlvFloatArrayPropertyEditor extends IlvArrayTextEditor {

    Class elementType() {
        return float.class;
    }

    String elementText(Object element) {
        return element.toString();
    }

    Object element(String text) {
        return Float.valueOf(text);
    }

    String elementJava(Object element) {
        return element + "f";
    }
}
