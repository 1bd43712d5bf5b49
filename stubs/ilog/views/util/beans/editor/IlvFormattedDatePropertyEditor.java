/*
 * Stand-in for the framework's formatted date property editor: a
 * java.util.Date as text in the medium date-time format of the default
 * locale.
 */
package ilog.views.util.beans.editor;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;

public class IlvFormattedDatePropertyEditor extends IlvDatePropertyEditor {

    private static DateFormat format() {
        return DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM);
    }

    /**
     * Returns the formatted date, "" for no date.
     */
    public String getAsText() {
        Date date = (Date) getValue();
        return date == null ? "" : format().format(date);
    }

    /**
     * Sets the date of a formatted text; an empty text sets no date.
     * @throws IllegalArgumentException if the text is no formatted date.
     */
    public void setAsText(String text) {
        String t = text == null ? "" : text.trim();
        if (t.length() == 0) {
            setValue(null);
            return;
        }
        try {
            setValue(format().parse(t));
        } catch (ParseException e) {
            throw new IllegalArgumentException("Not a date: " + text);
        }
    }
}
