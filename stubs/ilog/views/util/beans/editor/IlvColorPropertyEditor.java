/*
 * Stand-in for the framework's colour property editor: a java.awt.Color as
 * "#RRGGBB" ("#RRGGBBAA" when not opaque), the name of a java.awt.Color
 * constant, or one of the CSS colour names that the project's style sheets
 * use.
 */
package ilog.views.util.beans.editor;

import ilog.views.util.IlvColorUtil;

import java.awt.Color;
import java.beans.PropertyEditorSupport;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class IlvColorPropertyEditor extends PropertyEditorSupport {

    /**
     * Returns the text of a colour, "" for <code>null</code>.
     */
    static String toText(Color c) {
        if (c == null) {
            return "";
        }
        String text = "#" + hex(c.getRed()) + hex(c.getGreen()) + hex(c.getBlue());
        return c.getAlpha() == 255 ? text : text + hex(c.getAlpha());
    }

    private static String hex(int v) {
        return (v < 16 ? "0" : "") + Integer.toHexString(v).toUpperCase();
    }

    /**
     * Returns the colour of a text, <code>null</code> for an empty text.
     * @throws IllegalArgumentException if the text is no colour.
     */
    static Color fromText(String text) {
        String t = text == null ? "" : text.trim();
        if (t.length() == 0) {
            return null;
        }
        if (t.startsWith("#") && (t.length() == 7 || t.length() == 9)) {
            try {
                long v = Long.parseLong(t.substring(1), 16);
                if (t.length() == 7) {
                    return new Color((int) v);
                }
                return new Color((int) (v >> 24) & 0xFF, (int) (v >> 16) & 0xFF,
                                 (int) (v >> 8) & 0xFF, (int) v & 0xFF);
            } catch (NumberFormatException e) {
                throw new IllegalArgumentException("Not a colour: " + text);
            }
        }
        Field[] fields = Color.class.getFields();
        for (int i = 0; i < fields.length; i++) {
            if (Modifier.isStatic(fields[i].getModifiers())
                && fields[i].getType() == Color.class
                && fields[i].getName().equalsIgnoreCase(t)) {
                try {
                    return (Color) fields[i].get(null);
                } catch (IllegalAccessException e) {
                    break;
                }
            }
        }
        Color named = IlvColorUtil.getColor(t);
        if (named != null) {
            return named;
        }
        throw new IllegalArgumentException("Not a colour: " + text);
    }

    /**
     * Returns the Java expression of a colour.
     */
    static String toJava(Color c) {
        return c == null ? "null"
            : "new java.awt.Color(" + c.getRed() + ", " + c.getGreen() + ", "
              + c.getBlue() + ", " + c.getAlpha() + ")";
    }

    public String getAsText() {
        return toText((Color) getValue());
    }

    public void setAsText(String text) {
        setValue(fromText(text));
    }

    public String getJavaInitializationString() {
        return toJava((Color) getValue());
    }
}
