package ilog.views.gantt.faces.dhtml.servlet;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The servlet of the Faces Gantt and Schedule chart views: hands each
 * request to an {@link IlvFacesGanttServletSupport}. A request of a type the
 * support does not handle is answered with the status 400.
 */
public class IlvFacesGanttServlet extends HttpServlet {

    private IlvFacesGanttServletSupport support;

    /**
     * Creates the servlet support.
     */
    public void init() throws ServletException {
        support = new IlvFacesGanttServletSupport(getServletContext());
    }

    /**
     * Hands the request to the servlet support.
     */
    protected void doGet(HttpServletRequest request, HttpServletResponse response)
        throws ServletException, IOException {
        if (!support.handleRequest(request, response)) {
            response.sendError(HttpServletResponse.SC_BAD_REQUEST,
                               "Unknown request " + request.getParameter("request"));
        }
    }

    /**
     * Hands the request to the servlet support.
     */
    protected void doPost(HttpServletRequest request, HttpServletResponse response)
        throws ServletException, IOException {
        doGet(request, response);
    }
}
