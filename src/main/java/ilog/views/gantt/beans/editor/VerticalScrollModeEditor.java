/*
 * Selects smooth or row-by-row vertical scrolling for a hierarchy chart, pairing each tag with a
 * constant name, the int code 0 or 1 and a localized label.
 */
package ilog.views.gantt.beans.editor;

import ilog.views.util.IlvResourceUtil;
import ilog.views.util.beans.editor.IlvTaggedIntValueEditor;

import java.util.ResourceBundle;

/**
 * A property editor for the vertical scroll mode.
 *
 */
public class VerticalScrollModeEditor
    extends IlvTaggedIntValueEditor {
  
  /**
   * These mixed-case tags also form the bundle keys, so renaming one requires a matching resource
   * entry.
   */
  private static final String[] TAGS = new String[] {"Smooth", "Rows"}; // NOI18N
    
  protected String[] createTags() {
    return TAGS;
  }

  protected String[] createStringValues() {
    return new String[]{
      "ilog.views.gantt.IlvHierarchyChart.SMOOTH_VERTICAL_SCROLL",
      "ilog.views.gantt.IlvHierarchyChart.ROW_VERTICAL_SCROLL"};
  }

  protected int[] createIntValues() {
    return new int[]{
      0,
      1};
  }

  protected String[] createLocalizedTextValues() {
    ResourceBundle rb = IlvResourceUtil.getBundle(
      "enum",
      VerticalScrollModeEditor.class,
      getLocale());
    String[] localizedTags = new String[TAGS.length];
    for (int i = 0; i < TAGS.length; i++) {
        // For "Rows" the key is "VerticalScrollMode.Rows".
        localizedTags[i] = rb.getString("VerticalScrollMode."+TAGS[i]); // NOI18N
    }
    return localizedTags;
  }
}
