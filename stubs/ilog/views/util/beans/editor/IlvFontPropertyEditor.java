/*
 * Stand-in for the framework's font property editor: a java.awt.Font as
 * "name-STYLE-size", the form java.awt.Font.decode reads.
 */
package ilog.views.util.beans.editor;

import java.awt.Font;
import java.beans.PropertyEditorSupport;

/**
 * Turns a Font into name-STYLE-size text and back through Font.decode; blank text clears the
 * value.
 */
public class IlvFontPropertyEditor extends PropertyEditorSupport {

    private static final String[] STYLES = {"PLAIN", "BOLD", "ITALIC", "BOLDITALIC"};

    public String getAsText() {
        Font font = (Font) getValue();
        if (font == null) {
            return "";
        }
        return font.getName() + "-" + STYLES[font.getStyle() & 3] + "-" + font.getSize();
    }

    public void setAsText(String text) {
        setValue(text == null || text.trim().length() == 0 ? null : Font.decode(text.trim()));
    }

    public String getJavaInitializationString() {
        Font font = (Font) getValue();
        return font == null ? "null"
            : "new java.awt.Font(\"" + font.getName() + "\", " + font.getStyle() + ", "
              + font.getSize() + ")";
    }
}
