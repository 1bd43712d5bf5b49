package ilog.views.gantt.beans.editor;

import ilog.views.gantt.IlvDuration;

import java.beans.PropertyEditorSupport;

/**
 * A PropertyEditor for IlvDuration properties. The text of the property editor
 * is a long which represents the duration in milliseconds.
 *
 */
public class IlvDurationEditor
    extends PropertyEditorSupport {

    /**
     * Set the duration value in milliseconds.
     * @param text A string having the format X (where X is the duration
     *   in milliseconds).
     */
    public void setAsText(String text) {
        // The text must be a plain decimal millisecond count, such as "3600000". Empty, null or
        // non-numeric text throws NumberFormatException.
        long res = Long.parseLong(text);
        setValue(new IlvDuration(res));
    }

    /**
     * Return the duration value in milliseconds. The string returned by this method
     * has the format X (where X is the duration
     *   in milliseconds). It can be used as argument of the setAsText method.
     */
    public String getAsText() {
        IlvDuration duration = (IlvDuration)getValue();
        // An unset value shows as an empty string, while any other value shows its millisecond
        // count.
        if (duration == null) return "";
        return duration.getMillis() + "";
    }
}
