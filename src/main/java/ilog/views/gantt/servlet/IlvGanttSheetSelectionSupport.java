package ilog.views.gantt.servlet;

import ilog.views.IlvGraphic;
import ilog.views.IlvGraphicEnumeration;
import ilog.views.IlvManager;
import ilog.views.gantt.IlvHierarchyChart;
import ilog.views.gantt.graphic.IlvActivityGraphic;
import ilog.views.gantt.graphic.IlvGanttRow;
import ilog.views.gantt.graphic.IlvGanttSheet;

import java.awt.Point;

/**
 * Selection in the Gantt sheet of the chart: the objects are the graphics
 * (activities, reservations, constraints) at points in sheet coordinates.
 */
public class IlvGanttSheetSelectionSupport
    extends IlvGanttComponentSelectionSupport {

    /**
     * Creates the selection support of the Gantt sheet.
     * @param support The chart servlet support.
     */
    public IlvGanttSheetSelectionSupport(IlvGanttServletSupport support) {
        super(support);
    }

    protected Object getObjectAt(IlvHierarchyChart chart, int x, int y) {
        return chart.getGanttSheet().getGraphic(new Point(x, y));
    }

    protected Object getSelectedObject(IlvHierarchyChart chart) {
        IlvGraphicEnumeration selected =
            chart.getGanttSheet().getManager().getSelectedObjects();
        return selected.hasMoreElements() ? selected.nextElement() : null;
    }

    protected void setSelectedObject(IlvHierarchyChart chart, Object object) {
        IlvManager manager = chart.getGanttSheet().getManager();
        manager.deSelectAll(true);
        if (object != null) {
            manager.setSelected((IlvGraphic) object, true, true);
        }
    }

    /**
     * Returns the first graphic of the row a number of rows away from the
     * row of an activity or reservation graphic.
     */
    protected Object getObjectNextTo(IlvHierarchyChart chart, Object object,
                                     int rows) {
        IlvGanttSheet sheet = chart.getGanttSheet();
        int count = sheet.getVisibleGanttRowCount();
        if (count == 0) {
            return null;
        }
        int index = 0;
        if (object instanceof IlvActivityGraphic) {
            index = sheet.getVisibleGanttRowIndex(
                ((IlvActivityGraphic) object).getGanttRow()) + rows;
        }
        IlvGanttRow row = sheet.getVisibleGanttRowAt(
            Math.max(0, Math.min(count - 1, index)));
        return row.getActivityGraphicCount() == 0 ? null
            : row.getActivityGraphic(0);
    }
}
