package ilog.views.gantt.servlet;

import ilog.views.gantt.IlvHierarchyChart;
import ilog.views.gantt.IlvHierarchyNode;

import javax.servlet.ServletException;

/**
 * Server action that expands a collapsed row of the chart, or collapses an
 * expanded one. Its parameter is the index of the row among the visible
 * rows.
 */
public class IlvRowExpandCollapseAction implements IlvServerAction {

    /**
     * Expands or collapses the row.
     * @exception ServletException if the parameter is not the index of a
     *            visible row.
     */
    public void actionPerformed(ServerActionEvent event) throws ServletException {
        IlvHierarchyChart chart = event.getChart();
        IlvHierarchyNode row = IlvRowSelectAction.getVisibleRow(event, 0);
        if (chart.isRowExpanded(row)) {
            chart.collapseRow(row);
        } else {
            chart.expandRow(row);
        }
    }
}
