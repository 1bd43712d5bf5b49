package ilog.views.gantt.servlet;

import ilog.views.gantt.IlvHierarchyChart;

import java.util.EventObject;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The event given to a server action: the action name and parameters the
 * browser sent, the request, the response and the chart.
 */
public class ServerActionEvent extends EventObject {

    private final String actionName;
    private final String[] parameters;
    private final transient HttpServletRequest request;
    private final transient HttpServletResponse response;
    private final transient IlvHierarchyChart chart;

    /**
     * Creates the event.
     * @param source The servlet support that performs the action.
     * @param actionName The name of the action.
     * @param parameters The parameters of the action, in the request order.
     * @param request The request.
     * @param response The response.
     * @param chart The chart of the request.
     */
    public ServerActionEvent(IlvGanttServletSupport source,
                             String actionName,
                             String[] parameters,
                             HttpServletRequest request,
                             HttpServletResponse response,
                             IlvHierarchyChart chart) {
        super(source);
        this.actionName = actionName;
        this.parameters = parameters;
        this.request = request;
        this.response = response;
        this.chart = chart;
    }

    /**
     * Returns the name of the action.
     */
    public String getActionName() {
        return actionName;
    }

    /**
     * Returns the parameters of the action, in the request order.
     */
    public String[] getParameters() {
        return parameters;
    }

    /**
     * Returns a parameter of the action.
     * @param index The index of the parameter.
     * @exception ServletException if the request has no such parameter.
     */
    public String getStringParameter(int index) throws ServletException {
        if (index < 0 || index >= parameters.length) {
            throw new ServletException("Action " + actionName
                                       + " has no parameter " + index);
        }
        return parameters[index];
    }

    /**
     * Returns a parameter of the action as an integer.
     * @param index The index of the parameter.
     * @exception ServletException if the request has no such parameter, or
     *            if it is not an integer.
     */
    public int getIntParameter(int index) throws ServletException {
        String value = getStringParameter(index);
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            throw new ServletException("Parameter " + index + " of action "
                                       + actionName + " is not an integer: "
                                       + value);
        }
    }

    /**
     * Returns the request.
     */
    public HttpServletRequest getRequest() {
        return request;
    }

    /**
     * Returns the response.
     */
    public HttpServletResponse getResponse() {
        return response;
    }

    /**
     * Returns the chart of the request.
     */
    public IlvHierarchyChart getChart() {
        return chart;
    }
}
