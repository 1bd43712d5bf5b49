/*
 * Stand-in for the framework's rectangle property editor: an
 * ilog.views.IlvRect as "x,y,width,height".
 */
package ilog.views.beans.editor;

import ilog.views.IlvRect;

import java.beans.PropertyEditorSupport;

public class IlvRectEditor extends PropertyEditorSupport {

    /**
     * Returns the count numbers of a comma-separated text, or
     * <code>null</code> for an empty text.
     * @throws IllegalArgumentException if the text holds other than count numbers.
     */
    static float[] numbers(String text, int count) {
        String t = text == null ? "" : text.trim();
        if (t.length() == 0) {
            return null;
        }
        String[] parts = t.split(",");
        if (parts.length != count) {
            throw new IllegalArgumentException("Expected " + count + " numbers: " + text);
        }
        float[] v = new float[count];
        for (int i = 0; i < count; i++) {
            v[i] = Float.parseFloat(parts[i].trim());
        }
        return v;
    }

    public String getAsText() {
        IlvRect r = (IlvRect) getValue();
        return r == null ? "" : r.x + "," + r.y + "," + r.width + "," + r.height;
    }

    /**
     * Sets the rectangle of a text "x,y,width,height"; an empty text sets no
     * rectangle.
     * @throws IllegalArgumentException if the text is not four numbers.
     */
    public void setAsText(String text) {
        float[] v = numbers(text, 4);
        if (v == null) {
            setValue(null);
            return;
        }
        IlvRect r = new IlvRect();
        r.setRect(v[0], v[1], v[2], v[3]);
        setValue(r);
    }

    public String getJavaInitializationString() {
        IlvRect r = (IlvRect) getValue();
        return r == null ? "null"
            : "new ilog.views.IlvRect(" + r.x + "f, " + r.y + "f, " + r.width + "f, "
              + r.height + "f)";
    }
}
