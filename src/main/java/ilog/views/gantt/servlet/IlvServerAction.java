package ilog.views.gantt.servlet;

import javax.servlet.ServletException;

/**
 * An action performed on the server on the chart when the browser asks for
 * it by name. Actions are registered under their names with
 * {@link IlvGanttServletSupport#addServerAction(String, IlvServerAction)}.
 */
public interface IlvServerAction {

    /**
     * Performs the action.
     * @param event The event giving the action name, its parameters, the
     *              request, the response and the chart.
     * @exception ServletException if the action cannot be performed.
     */
    void actionPerformed(ServerActionEvent event) throws ServletException;
}
