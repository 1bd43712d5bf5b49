/*
 * Stand-in for the framework's paint property editor: edits a java.awt.Paint
 * as text when it is a plain colour (same text as the colour editor).
 */
package ilog.views.util.beans.editor;

import java.awt.Color;
import java.awt.Paint;
import java.beans.PropertyEditorSupport;

public class IlvPaintPropertyEditor extends PropertyEditorSupport {

    /**
     * Returns the text of a colour, or <code>null</code> for a paint that is
     * no colour (it has no text form).
     */
    public String getAsText() {
        Paint paint = (Paint) getValue();
        if (paint == null || paint instanceof Color) {
            return IlvColorPropertyEditor.toText((Color) paint);
        }
        return null;
    }

    public void setAsText(String text) {
        setValue(IlvColorPropertyEditor.fromText(text));
    }

    public String getJavaInitializationString() {
        Paint paint = (Paint) getValue();
        return paint instanceof Color ? IlvColorPropertyEditor.toJava((Color) paint) : "null";
    }
}
