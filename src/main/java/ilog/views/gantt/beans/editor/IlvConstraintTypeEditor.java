/*
 * Edits constraint-type properties by pairing four readable tags with constant names and with the
 * IlvConstraintType objects themselves, so the value is an object rather than an int code.
 */
package ilog.views.gantt.beans.editor;

import ilog.views.gantt.IlvConstraintType;
import ilog.views.util.beans.editor.IlvTaggedValueEditor;

/**
 * A PropertyEditor for IlvConstraintType properties.
 *
 */
public class IlvConstraintTypeEditor extends IlvTaggedValueEditor {

    /**
     * Tags are fixed English strings, and this class supplies no localized texts.
     */
    protected String[] createTags() {
        return new String[]{
            "Start-Start",
            "Start-End",
            "End-Start",
            "End-End"
        };
    }

    protected String[] createStringValues() {
        return new String[]{
            "ilog.views.gantt.IlvConstraintType.START_START",
            "ilog.views.gantt.IlvConstraintType.START_END",
            "ilog.views.gantt.IlvConstraintType.END_START",
            "ilog.views.gantt.IlvConstraintType.END_END"
        };
    }

    /**
     * The order must match createTags, so index 2, "End-Start", selects
     * IlvConstraintType.END_START.
     */
    protected Object[] createValues() {
        return new Object[]{
            IlvConstraintType.START_START,
            IlvConstraintType.START_END,
            IlvConstraintType.END_START,
            IlvConstraintType.END_END
        };
    }
}
