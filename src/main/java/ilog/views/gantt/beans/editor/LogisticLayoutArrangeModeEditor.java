/*
 * Maps the CASCADE and PRETTY arrange modes of the logistic layout to their constant names and int
 * codes, without localized texts.
 */
package ilog.views.gantt.beans.editor;

import ilog.views.util.beans.editor.IlvTaggedIntValueEditor;

public class LogisticLayoutArrangeModeEditor
    extends IlvTaggedIntValueEditor {

    protected String[] createTags() {
        return new String[]{"CASCADE",
            "PRETTY"};
    }

    protected String[] createStringValues() {
        return new String[]{
            "ilog.views.gantt.graphic.IlvActivityLogisticLayout.CASCADE",
            "ilog.views.gantt.graphic.IlvActivityLogisticLayout.PRETTY"};
    }

    protected int[] createIntValues() {
        // Codes start at 1, so CASCADE is 1 and PRETTY is 2.
        return new int[]{
            1,
            2
        };
    }

}
