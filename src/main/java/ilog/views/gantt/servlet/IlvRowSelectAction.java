package ilog.views.gantt.servlet;

import ilog.views.gantt.IlvHierarchyChart;
import ilog.views.gantt.IlvHierarchyNode;

import javax.servlet.ServletException;

/**
 * Server action that selects a row of the chart alone. Its parameter is the
 * index of the row among the visible rows.
 */
public class IlvRowSelectAction implements IlvServerAction {

    /**
     * Selects the row.
     * @exception ServletException if the parameter is not the index of a
     *            visible row.
     */
    public void actionPerformed(ServerActionEvent event) throws ServletException {
        IlvHierarchyChart chart = event.getChart();
        IlvHierarchyNode row = getVisibleRow(event, 0);
        chart.deSelectAllRows();
        chart.selectRow(row, true);
    }

    /**
     * Returns the visible row whose index is a parameter of the action.
     */
    static IlvHierarchyNode getVisibleRow(ServerActionEvent event, int parameter)
        throws ServletException {
        IlvHierarchyChart chart = event.getChart();
        int index = event.getIntParameter(parameter);
        if (index < 0 || index >= chart.getVisibleRowCount()) {
            throw new ServletException("No visible row " + index);
        }
        return chart.getVisibleRow(index);
    }
}
