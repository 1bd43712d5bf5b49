/*
 * Stand-in for the framework's Color[] property editor: colours, in the text
 * form of the colour editor, separated by commas.
 */
package ilog.views.util.beans.editor;

import java.awt.Color;

public class IlvColorArrayPropertyEditor extends IlvArrayTextEditor {

    Class elementType() {
        return Color.class;
    }

    String elementText(Object element) {
        return IlvColorPropertyEditor.toText((Color) element);
    }

    Object element(String text) {
        return IlvColorPropertyEditor.fromText(text);
    }

    String elementJava(Object element) {
        return IlvColorPropertyEditor.toJava((Color) element);
    }
}
