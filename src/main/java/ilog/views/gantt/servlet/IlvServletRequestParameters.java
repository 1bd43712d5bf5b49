package ilog.views.gantt.servlet;

import java.awt.Rectangle;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

/**
 * The parameters of a request to the chart servlet, read as the servlet
 * support reads them.
 */
public class IlvServletRequestParameters {

    private final IlvGanttServletSupport support;
    private final HttpServletRequest request;

    /**
     * Wraps a request.
     * @param support The servlet support that reads the request.
     * @param request The request.
     */
    public IlvServletRequestParameters(IlvGanttServletSupport support,
                                       HttpServletRequest request) {
        this.support = support;
        this.request = request;
    }

    /**
     * Returns the request.
     */
    public HttpServletRequest getRequest() {
        return request;
    }

    /**
     * Returns the name of the server action of the request, or null.
     */
    public String getActionName() {
        return support.getActionName(request);
    }

    /**
     * Returns the parameters of the server action of the request.
     */
    public String[] getActionParameters() {
        return support.getActionParameters(request);
    }

    /**
     * Returns the requested image area, or null for the whole chart.
     * @exception ServletException if a coordinate is not an integer.
     */
    public Rectangle getImageArea() throws ServletException {
        return support.getImageArea(request);
    }
}
