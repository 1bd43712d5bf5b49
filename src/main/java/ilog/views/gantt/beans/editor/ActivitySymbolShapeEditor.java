/*
 * Edits the shape of an activity symbol as one of five tagged choices. The tag, constant name, int
 * code and localized label at the same index describe one shape, and labels come from the enum
 * bundle for the editor's locale.
 */
package ilog.views.gantt.beans.editor;

import ilog.views.util.IlvResourceUtil;
import ilog.views.util.beans.editor.IlvTaggedIntValueEditor;

import java.util.ResourceBundle;

/**
 * An editor for the shape of an ActivitySymbol.
 */
public class ActivitySymbolShapeEditor extends IlvTaggedIntValueEditor {

    /**
     * Adding a shape means adding an entry at the same position in this array, in the constant
     * names and in the int codes.
     */
    private static final String[] TAGS = new String[]{"DOWN_PENTAGON",
                                                      "UP_PENTAGON",
                                                      "DIAMOND",
                                                      "CIRCLE",
                                                      "FILLED_CIRCLE"};

    @Override
    protected String[] createTags() {
        return TAGS;
    }

    @Override
    protected String[] createStringValues() {
        return new String[]{
            "ilog.views.gantt.graphic.renderer.IlvBasicActivitySymbol.DOWN_PENTAGON", // NOI18N
            "ilog.views.gantt.graphic.renderer.IlvBasicActivitySymbol.UP_PENTAGON", // NOI18N
            "ilog.views.gantt.graphic.renderer.IlvBasicActivitySymbol.DIAMOND", // NOI18N
            "ilog.views.gantt.graphic.renderer.IlvBasicActivitySymbol.CIRCLE", // NOI18N
            "ilog.views.gantt.graphic.renderer.IlvBasicActivitySymbol.FILLED_CIRCLE"};
    }

    @Override
    protected int[] createIntValues() {
        // Codes follow tag order from 0, so DIAMOND, third in the list, maps to 2.
        return new int[]{
            0,
            1,
            2,
            3,
            4
        };
    }

    @Override
    protected String[] createLocalizedTextValues() {
        ResourceBundle rb = IlvResourceUtil.getBundle(
                "enum",
                ActivitySymbolShapeEditor.class, getLocale());
        String[] localizedTags = new String[TAGS.length];
        for (int i = 0; i < TAGS.length; i++) {
            // For example, FILLED_CIRCLE is labelled from the key
            // "ActivitySymbol.Shape.FILLED_CIRCLE".
            localizedTags[i] = rb.getString("ActivitySymbol.Shape." + TAGS[i]); // NOI18N
        }
        return localizedTags;
    }
}
