/*
 * Lets a bean property editor pick a horizontal activity-label alignment from three named choices.
 * Each choice has a display tag, a source-code string and an integer.
 */
package ilog.views.gantt.beans.editor;

import ilog.views.util.beans.editor.IlvTaggedIntValueEditor;

/**
 * A property editor used by editors for the horizontal alignment of activity
 * label properties.
 */
public class ActivityLabelHorizontalAlignmentEditor
    extends IlvTaggedIntValueEditor
{
    protected String[] createTags(){
        return new String[] {"LEFT", "CENTER", "RIGHT"};
    }
    
    /**
     * The three arrays list the same choices in the same order, so index i of each describes one
     * alignment; reorder or extend all three together.
     */
    protected String[] createStringValues(){
        return new String[] {"ilog.views.gantt.graphic.renderer.IlvBasicActivityLabel.LEFT",
                             "ilog.views.gantt.graphic.renderer.IlvBasicActivityLabel.CENTER",
                             "ilog.views.gantt.graphic.renderer.IlvBasicActivityLabel.RIGHT"};
    }
    
    protected int[] createIntValues(){
        return new int[] {2, 0, 4};
    }
}
