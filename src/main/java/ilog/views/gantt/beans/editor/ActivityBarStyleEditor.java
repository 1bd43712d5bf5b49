/*
 * Offers a choice between two activity-bar styles. Each tag is paired by position with a constant
 * name, an int code and a text looked up in the enum resource bundle for the editor's locale.
 */
package ilog.views.gantt.beans.editor;

import ilog.views.util.IlvResourceUtil;
import ilog.views.util.beans.editor.IlvTaggedIntValueEditor;

import java.util.ResourceBundle;

/**
 * A property editor for the style property of an activity bar.
 */
public class ActivityBarStyleEditor extends IlvTaggedIntValueEditor {

    /**
     * The order here fixes the index that links each tag to its string, int and localized entries,
     * and the other arrays must match its length.
     */
    private static final String[] TAGS = new String[]{"SHADOW",
                                                      "RELIEF"};

    @Override
    protected String[] createTags() {
        return TAGS;
    }

    @Override
    protected String[] createStringValues() {
        return new String[]{
            "ilog.views.gantt.graphic.renderer.IlvBasicActivityBar.SHADOW",
            "ilog.views.gantt.graphic.renderer.IlvBasicActivityBar.RELIEF"
        };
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
            ActivityBarStyleEditor.class,
            getLocale());
        String[] localizedTags = new String[TAGS.length];
        // Keys are built as "ActivityBar.Style." plus the tag, for example
        // "ActivityBar.Style.RELIEF". A missing key makes getString throw
        // MissingResourceException.
        for (int i = 0; i < TAGS.length; i++) {
            localizedTags[i] =
                rb.getString("ActivityBar.Style." + TAGS[i]);
        }
        return localizedTags;
    }
}
