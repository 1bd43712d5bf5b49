/*
 * Stand-in for the designer application's stroke property editor: a
 * java.awt.BasicStroke as its width, followed after ";" by its dash lengths
 * separated by commas ("2.0" or "2.0;4.0,2.0").
 */
package ilog.views.applications.util.beans.editor;

import java.awt.BasicStroke;
import java.awt.Stroke;
import java.beans.PropertyEditorSupport;

public class StrokeEditor extends PropertyEditorSupport {

    /**
     * Returns the text of a basic stroke, "" for no stroke, or
     * <code>null</code> for another kind of stroke (it has no text form).
     */
    public String getAsText() {
        Stroke stroke = (Stroke) getValue();
        if (stroke == null) {
            return "";
        }
        if (!(stroke instanceof BasicStroke)) {
            return null;
        }
        BasicStroke basic = (BasicStroke) stroke;
        StringBuffer text = new StringBuffer().append(basic.getLineWidth());
        float[] dash = basic.getDashArray();
        for (int i = 0; dash != null && i < dash.length; i++) {
            text.append(i == 0 ? ";" : ",").append(dash[i]);
        }
        return text.toString();
    }

    /**
     * Sets the basic stroke of a text; an empty text sets no stroke.
     * @throws NumberFormatException if a width or length is not a number.
     */
    public void setAsText(String text) {
        String t = text == null ? "" : text.trim();
        if (t.length() == 0) {
            setValue(null);
            return;
        }
        int semi = t.indexOf(';');
        float width = Float.parseFloat((semi < 0 ? t : t.substring(0, semi)).trim());
        if (semi < 0) {
            setValue(new BasicStroke(width));
            return;
        }
        String[] parts = t.substring(semi + 1).split(",");
        float[] dash = new float[parts.length];
        for (int i = 0; i < parts.length; i++) {
            dash[i] = Float.parseFloat(parts[i].trim());
        }
        setValue(new BasicStroke(width, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER,
                                 10f, dash, 0f));
    }
}
