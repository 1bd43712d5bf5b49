/*
 * Lets an activity symbol be aligned to its START or END, pairing each tag by index with a
 * constant name, the int code 0 or 1 and a localized text.
 */
package ilog.views.gantt.beans.editor;

import ilog.views.util.IlvResourceUtil;
import ilog.views.util.beans.editor.IlvTaggedIntValueEditor;

import java.util.ResourceBundle;

/**
 * A property editor for the alignment of an activity symbol.
 */
public class ActivitySymbolAlignmentEditor extends
        IlvTaggedIntValueEditor {

    /**
     * Both createTags and the localization loop use this array, so the label array always has the
     * same length and order as the tags.
     */
    private static final String[] TAGS = new String[] { "START", "END" };

    @Override
    protected String[] createTags() {
        return TAGS;
    }

    @Override
    protected String[] createStringValues() {
        return new String[] {
                "ilog.views.gantt.graphic.renderer.IlvBasicActivitySymbol.START",
                "ilog.views.gantt.graphic.renderer.IlvBasicActivitySymbol.END" }; // NOI18N
    }

    @Override
    protected int[] createIntValues() {
        return new int[] { 0, 1 };
    }

    @Override
    protected String[] createLocalizedTextValues() {
        ResourceBundle rb = IlvResourceUtil.getBundle(
                "enum",
                ActivitySymbolAlignmentEditor.class, getLocale());
        String[] localizedTags = new String[TAGS.length];
        for (int i = 0; i < TAGS.length; i++) {
            // For END this reads the key "ActivitySymbol.Alignment.END" from the enum bundle of
            // the current locale.
            localizedTags[i] = rb.getString("ActivitySymbol.Alignment." + TAGS[i]); // NOI18N
        }
        return localizedTags;
    }
}
