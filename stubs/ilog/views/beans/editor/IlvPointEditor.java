/*
 * Stand-in for the framework's point property editor: an ilog.views.IlvPoint
 * as "x,y".
 */
package ilog.views.beans.editor;

import ilog.views.IlvPoint;

import java.beans.PropertyEditorSupport;

public class IlvPointEditor extends PropertyEditorSupport {

    public String getAsText() {
        IlvPoint p = (IlvPoint) getValue();
        return p == null ? "" : p.x + "," + p.y;
    }

    /**
     * Sets the point of a text "x,y"; an empty text sets no point.
     * @throws IllegalArgumentException if the text is not two numbers.
     */
    public void setAsText(String text) {
        float[] v = IlvRectEditor.numbers(text, 2);
        if (v == null) {
            setValue(null);
            return;
        }
        IlvPoint p = new IlvPoint();
        p.setLocation(v[0], v[1]);
        setValue(p);
    }

    public String getJavaInitializationString() {
        IlvPoint p = (IlvPoint) getValue();
        return p == null ? "null" : "new ilog.views.IlvPoint(" + p.x + "f, " + p.y + "f)";
    }
}
