package ilog.views.gantt.faces.dhtml.interactor;

import ilog.views.gantt.IlvHierarchyChart;
import ilog.views.gantt.graphic.IlvGanttRow;

import java.io.Serializable;

/**
 * Finds the object a click of the browser selects in a chart: the object of
 * the row at the y coordinate of the click, an activity in a Gantt chart or
 * a resource in a Schedule chart. Subclasses can find other objects.
 */
public class IlvGanttObjectSelectedFinder implements Serializable {

    /**
     * Returns the object of the row at a y coordinate of the Gantt sheet.
     * @param chart The chart.
     * @param y The y coordinate, in the coordinates of the Gantt sheet.
     * @return The object of the row, or null if there is no row there.
     */
    public Object computeObjectSelected(IlvHierarchyChart chart, int y) {
        IlvGanttRow row = chart.getGanttSheet().ganttRowFromPosition(y);
        return row == null ? null : row.getIdentifier();
    }
}
