package ilog.views.gantt.servlet;

import ilog.views.gantt.IlvHierarchyChart;
import ilog.views.util.servlet.IlvSelectionSupport;
import ilog.views.util.servlet.IlvSelectionSupport.IlvSelectionResponse;

import java.io.IOException;

import javax.servlet.ServletException;

/**
 * Selection in one part of the chart, the Gantt sheet or the table: performs
 * the selection actions and answers the browser through the selection support
 * of the servlet support, with the chart given as the
 * <code>hierarchyChart</code> property of the exchange.
 */
public abstract class IlvGanttComponentSelectionSupport {

    /** Property of the selection exchange holding the chart. */
    public static final String CHART_PROPERTY = "hierarchyChart";

    private final IlvGanttServletSupport support;

    /**
     * Creates the selection support of a part of the chart.
     * @param support The chart servlet support.
     */
    public IlvGanttComponentSelectionSupport(IlvGanttServletSupport support) {
        this.support = support;
    }

    /**
     * Returns the chart servlet support.
     */
    public IlvGanttServletSupport getSupport() {
        return support;
    }

    /**
     * Returns the object at a point of this part of the chart, or null.
     */
    protected abstract Object getObjectAt(IlvHierarchyChart chart, int x, int y);

    /**
     * Returns the selected object of this part of the chart, or null.
     */
    protected abstract Object getSelectedObject(IlvHierarchyChart chart);

    /**
     * Selects an object alone; null clears the selection.
     */
    protected abstract void setSelectedObject(IlvHierarchyChart chart, Object object);

    /**
     * Returns the object a number of visible rows below (above when
     * negative) an object, stopping at the first and last rows; for no
     * object, the object of the first row. Null if there is none.
     */
    protected abstract Object getObjectNextTo(IlvHierarchyChart chart,
                                              Object object, int rows);

    /**
     * Selects the object at the point given by the first two parameters,
     * and answers its properties.
     */
    public void selectObjectActionPerformed(ServerActionEvent event)
        throws ServletException {
        IlvHierarchyChart chart = event.getChart();
        Object object = getObjectAt(chart, event.getIntParameter(0),
                                    event.getIntParameter(1));
        setSelectedObject(chart, object);
        answer(event, object, false);
    }

    /**
     * Moves the selection by the number of rows the first parameter gives,
     * and answers the properties of the object then selected.
     */
    public void moveSelectionActionPerformed(ServerActionEvent event)
        throws ServletException {
        IlvHierarchyChart chart = event.getChart();
        Object object = getObjectNextTo(chart, getSelectedObject(chart),
                                        event.getIntParameter(0));
        if (object != null) {
            setSelectedObject(chart, object);
        }
        answer(event, getSelectedObject(chart), false);
    }

    /**
     * Sets on the selected object the property values the request gives,
     * and answers the values refused.
     */
    public void imageModeActionPerformed(ServerActionEvent event)
        throws ServletException {
        answer(event, getSelectedObject(event.getChart()), true);
    }

    private void answer(ServerActionEvent event, Object object, boolean update)
        throws ServletException {
        IlvSelectionSupport selection = support.getSelectionSupport();
        IlvSelectionResponse response =
            new IlvSelectionResponse(event.getRequest(), event.getResponse());
        response.setProperty(CHART_PROPERTY, event.getChart());
        try {
            if (update) {
                selection.updateProperties(response, object);
            } else {
                selection.writeSelection(response, object);
            }
        } catch (IOException e) {
            throw new ServletException(e);
        }
    }
}
