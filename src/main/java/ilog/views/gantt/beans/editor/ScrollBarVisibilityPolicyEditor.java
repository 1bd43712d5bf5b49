/*
 * Offers three scroll-bar visibility choices. Each tag is matched by index with a vertical
 * scroll-bar constant name, an int code and a label from the enum bundle.
 */
package ilog.views.gantt.beans.editor;

import ilog.views.util.IlvResourceUtil;
import ilog.views.util.beans.editor.IlvTaggedIntValueEditor;

import java.util.ResourceBundle;

public class ScrollBarVisibilityPolicyEditor
    extends IlvTaggedIntValueEditor {

    private static final String[] TAGS = new String[]{
        "As Needed",
        "Always",
        "Never"};

    protected String[] createTags() {
        return TAGS;
    }

    protected String[] createStringValues() {
        return new String[]{
            "ilog.views.gantt.IlvJScrollGanttSheet.VERTICAL_SCROLLBAR_AS_NEEDED",
            "ilog.views.gantt.IlvJScrollGanttSheet.VERTICAL_SCROLLBAR_ALWAYS",
            "ilog.views.gantt.IlvJScrollGanttSheet.VERTICAL_SCROLLBAR_NEVER"};
    }

    protected int[] createIntValues() {
        // The codes are not in ascending order: "Always" maps to 22 and "Never" to 21, so the
        // pairing is by position only.
        return new int[]{
            20,
            22,
            21
        };
    }

    protected String[] createLocalizedTextValues() {
        ResourceBundle rb = IlvResourceUtil.getBundle(
            "enum",
            ScrollBarVisibilityPolicyEditor.class,
            getLocale());
        String[] localizedTags = new String[TAGS.length];
        for (int i = 0; i < TAGS.length; i++) {
            // Tags contain spaces, so keys read like "ScrollBarVisibilityPolicy.As Needed".
            localizedTags[i] = rb.getString("ScrollBarVisibilityPolicy." + TAGS[i]); // NOI18N
        }
        return localizedTags;
    }
}
