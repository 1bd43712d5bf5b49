/*
 * Chooses how a constraint graphic connects, either by time interval or by bounding box. Each tag
 * is paired with a constant name, an int code and a localized label.
 */
package ilog.views.gantt.beans.editor;

import ilog.views.util.IlvResourceUtil;
import ilog.views.util.beans.editor.IlvTaggedIntValueEditor;

import java.util.ResourceBundle;

/**
 * A property editor for the connection type property of the
 * <code>IlvConstraintGraphic</code>.
 */
public class ConnectionTypeEditor extends IlvTaggedIntValueEditor {

    /**
     * The tags also supply the resource keys built in createLocalizedTextValues.
     */
    private static final String[] TAGS = new String[]{"TIME_INTERVAL_CONNECTION",
                                                      "BOUNDING_BOX_CONNECTION"};

    @Override
    protected String[] createTags() {
        return TAGS;
    }

    @Override
    protected String[] createStringValues() {
        return new String[]{
            "ilog.views.gantt.graphic.IlvConstraintGraphic.TIME_INTERVAL_CONNECTION",
            "ilog.views.gantt.graphic.IlvConstraintGraphic.BOUNDING_BOX_CONNECTION"};
    }

    @Override
    protected int[] createIntValues() {
        return new int[]{
            0,
            1
        };
    }

    @Override
    protected String[] createLocalizedTextValues() {
        ResourceBundle rb = IlvResourceUtil.getBundle(
            "enum",
            ConnectionTypeEditor.class,
            getLocale());
        String[] localizedTags = new String[TAGS.length];
        for (int i = 0; i < TAGS.length; i++) {
            // The key drops the text from the last underscore on, so "TIME_INTERVAL_CONNECTION"
            // gives "Constraint.ConnectionType.TIME_INTERVAL" and "BOUNDING_BOX_CONNECTION" gives
            // "Constraint.ConnectionType.BOUNDING_BOX". Each tag needs an underscore, since
            // lastIndexOf returns -1 otherwise and substring throws.
            localizedTags[i] = rb.getString("Constraint.ConnectionType." + TAGS[i].substring(0, TAGS[i].
                lastIndexOf('_')));
        }
        return localizedTags;
    }
}
