/*
 * Lets a bean property editor pick one of four activity layouts for a Gantt sheet. Each layout has
 * a display tag, a qualified constant name and an integer.
 */
package ilog.views.gantt.beans.editor;

import ilog.views.util.beans.editor.IlvTaggedIntValueEditor;

/**
 * A property editor for layouts
 */
public class ActivityLayoutEditor
    extends IlvTaggedIntValueEditor
{
    protected String[] createTags(){
    	return new String[] {"Simple","Tile","Cascade","Pretty"};
    }
    
    protected String[] createStringValues(){
    	return new String[]{"ilog.views.gantt.graphic.IlvGanttSheet.SIMPLE_ACTIVITY_LAYOUT",
    	                    "ilog.views.gantt.graphic.IlvGanttSheet.TILE_ACTIVITY_LAYOUT",
    	                    "ilog.views.gantt.graphic.IlvGanttSheet.CASCADE_ACTIVITY_LAYOUT",
    	                    "ilog.views.gantt.graphic.IlvGanttSheet.PRETTY_ACTIVITY_LAYOUT"};
    }
    
    /**
     * The integers are listed in tag order, not in ascending order, so index i of each array names
     * one layout; change all three arrays together.
     */
    protected int[] createIntValues(){
    	return new int[] {0,3,1,2};
    }
}
