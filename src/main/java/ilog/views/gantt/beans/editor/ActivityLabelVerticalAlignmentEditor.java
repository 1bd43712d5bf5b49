/*
 * Lets a bean property editor pick a vertical activity-label alignment from three named choices.
 * Each choice has a display tag, a source-code string and an integer.
 */
package ilog.views.gantt.beans.editor;

import ilog.views.util.beans.editor.IlvTaggedIntValueEditor;

/**
 * A property editor used by editors for the vertical alignment of activity
 * label properties.
 */
public class ActivityLabelVerticalAlignmentEditor
    extends IlvTaggedIntValueEditor
{
    protected String[] createTags(){
        return new String[] {"TOP", "CENTER", "BOTTOM"};
    }
    
    protected String[] createStringValues(){
        return new String[] {"ilog.views.gantt.graphic.renderer.IlvBasicActivityLabel.TOP",
                             "ilog.views.gantt.graphic.renderer.IlvBasicActivityLabel.CENTER",
                             "ilog.views.gantt.graphic.renderer.IlvBasicActivityLabel.BOTTOM"};
    }
    
    /**
     * The integers follow the order of the tags and string values, so index i of each array is one
     * alignment; keep all three arrays in step.
     */
    protected int[] createIntValues(){
        return new int[] {1, 0, 3};
    }
}
