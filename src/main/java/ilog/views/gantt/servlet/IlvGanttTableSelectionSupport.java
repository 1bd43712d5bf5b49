package ilog.views.gantt.servlet;

import ilog.views.gantt.IlvHierarchyChart;
import ilog.views.gantt.IlvHierarchyNode;
import ilog.views.gantt.swing.IlvJTable;

import java.awt.Point;

/**
 * Selection in the table of the chart: the objects are the rows, activities
 * or resources, at points in table coordinates.
 */
public class IlvGanttTableSelectionSupport
    extends IlvGanttComponentSelectionSupport {

    /**
     * Creates the selection support of the table.
     * @param support The chart servlet support.
     */
    public IlvGanttTableSelectionSupport(IlvGanttServletSupport support) {
        super(support);
    }

    protected Object getObjectAt(IlvHierarchyChart chart, int x, int y) {
        IlvJTable table = chart.getTable();
        int row = table.rowAtPoint(new Point(x, y));
        return row < 0 ? null : table.getRowNode(row);
    }

    protected Object getSelectedObject(IlvHierarchyChart chart) {
        IlvHierarchyNode[] rows = chart.getSelectedRows();
        return rows.length == 0 ? null : rows[0];
    }

    protected void setSelectedObject(IlvHierarchyChart chart, Object object) {
        chart.deSelectAllRows();
        if (object != null) {
            chart.selectRow((IlvHierarchyNode) object, true);
        }
    }

    protected Object getObjectNextTo(IlvHierarchyChart chart, Object object,
                                     int rows) {
        int count = chart.getVisibleRowCount();
        if (count == 0) {
            return null;
        }
        int index = object == null ? 0
            : chart.getVisibleRowIndex((IlvHierarchyNode) object) + rows;
        return chart.getVisibleRow(Math.max(0, Math.min(count - 1, index)));
    }
}
