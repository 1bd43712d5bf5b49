package ilog.views.gantt.faces.dhtml.servlet;

import ilog.views.faces.internalutil.IlvFacesContextFactory;
import ilog.views.util.servlet.IlvMenuFactory;

import java.io.IOException;

import javax.faces.context.FacesContext;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Creates the menu with the menu factory inside a FacesContext built from
 * the attributes stored in the request.
 */
@SuppressWarnings("synthetic-access")
class IlvFacesGanttPopupSupport$1
        extends IlvFacesGanttPopupSupport.FactoryRunnable {
    final HttpServletRequest request;
    final IlvMenuFactory factory;
    final Object target;
    final Object source;
    final String name;
    final IlvFacesGanttPopupSupport outer;

    IlvFacesGanttPopupSupport$1(IlvFacesGanttPopupSupport outer,final HttpServletRequest request,
                                               final IlvMenuFactory factory,
                                               final Object target,
                                               final Object source,
                                               final String name) {
        outer.super();
	this.outer = outer;
        this.request = request;
        this.factory = factory;
        this.target = target;
        this.source = source;
        this.name = name;
    }

    public void run() throws IOException, ServletException {
        ClassLoader priorClassLoader = Thread.currentThread().getContextClassLoader();
        try {
            // gets the response, servlet context and classloader stored in the
            // request
            HttpServletResponse response =
                    (HttpServletResponse)
                            request.getAttribute("ilog.views.gantt.faces.response");
            ServletContext servletContext =
                    (ServletContext)
                            request.
                                    getAttribute("ilog.views.gantt.faces.servletContext");
            ClassLoader classLoader =
                    (ClassLoader)
                            request.getAttribute("ilog.views.gantt.faces.classLoader");
            // instantiate the classloader as the current classloader
            Thread.currentThread().setContextClassLoader(classLoader);
            // acquires and sets the current FacesContext
            IlvFacesContextFactory.createFacesContext(servletContext, request, response,
                                                      "ILOGGanttChart${namespace}portletContext",
                                                      "ILOGGanttChart${namespace}portletSession",
                                                      true);
            this.menu = factory.createMenu(target, source, name);
        } finally {
            FacesContext context = FacesContext.getCurrentInstance();
            if (context != null) {
                context.release();
            }
            Thread.currentThread().setContextClassLoader(priorClassLoader);
        }
    }
}
