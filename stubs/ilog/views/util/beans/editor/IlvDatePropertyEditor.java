/*
 * Stand-in for the framework's date property editor: a java.util.Date as its
 * time in milliseconds.
 */
package ilog.views.util.beans.editor;

import java.beans.PropertyEditorSupport;
import java.util.Date;

public class IlvDatePropertyEditor extends PropertyEditorSupport {

    /**
     * Returns the time of the date in milliseconds, "" for no date.
     */
    public String getAsText() {
        Date date = (Date) getValue();
        return date == null ? "" : Long.toString(date.getTime());
    }

    /**
     * Sets the date of a time in milliseconds; an empty text sets no date.
     * @throws NumberFormatException if the text is not a number.
     */
    public void setAsText(String text) {
        String t = text == null ? "" : text.trim();
        setValue(t.length() == 0 ? null : new Date(Long.parseLong(t)));
    }

    public String getJavaInitializationString() {
        Date date = (Date) getValue();
        return date == null ? "null" : "new java.util.Date(" + date.getTime() + "L)";
    }
}
