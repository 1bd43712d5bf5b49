/*
 * Stand-in for the faces framework's FacesContext factory. The servlet of a
 * chart runs outside of the JSF lifecycle, so this factory asks the JSF
 * implementation of the web application (through FactoryFinder, for the
 * default lifecycle) for a FacesContext over the servlet request. The web
 * application must have initialized its JSF implementation (a FacesServlet,
 * or the implementation's configuration listener).
 */
package ilog.views.faces.internalutil;

import javax.faces.FactoryFinder;
import javax.faces.context.FacesContext;
import javax.faces.context.FacesContextFactory;
import javax.faces.lifecycle.Lifecycle;
import javax.faces.lifecycle.LifecycleFactory;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public final class IlvFacesContextFactory {

    private IlvFacesContextFactory() {
    }

    /**
     * Returns the current FacesContext when it is the one of this request;
     * otherwise creates one when init is true, or returns null.
     * @param contextKey The name a portlet bridge gives its portlet context;
     * a servlet has none.
     * @param sessionKey The name a portlet bridge gives its portlet session;
     * a servlet has none.
     */
    public static FacesContext getFacesContext(ServletContext servletContext,
                                               HttpServletRequest request,
                                               HttpServletResponse response,
                                               String contextKey,
                                               String sessionKey,
                                               boolean init) {
        FacesContext current = FacesContext.getCurrentInstance();
        if (current != null
            && current.getExternalContext().getRequest() == request) {
            return current;
        }
        return init ? createFacesContext(servletContext, request, response,
                                         contextKey, sessionKey, true)
                    : null;
    }

    /**
     * Creates a FacesContext over the request; it is the current one of this
     * thread until it is released.
     * @param contextKey The name a portlet bridge gives its portlet context;
     * a servlet has none.
     * @param sessionKey The name a portlet bridge gives its portlet session;
     * a servlet has none.
     * @param init Whether the context becomes the current one; the JSF
     * implementations make every new context the current one.
     */
    public static FacesContext createFacesContext(ServletContext servletContext,
                                                  HttpServletRequest request,
                                                  HttpServletResponse response,
                                                  String contextKey,
                                                  String sessionKey,
                                                  boolean init) {
        FacesContextFactory contextFactory = (FacesContextFactory)
            FactoryFinder.getFactory(FactoryFinder.FACES_CONTEXT_FACTORY);
        LifecycleFactory lifecycleFactory = (LifecycleFactory)
            FactoryFinder.getFactory(FactoryFinder.LIFECYCLE_FACTORY);
        Lifecycle lifecycle =
            lifecycleFactory.getLifecycle(LifecycleFactory.DEFAULT_LIFECYCLE);
        return contextFactory.getFacesContext(servletContext, request, response,
                                              lifecycle);
    }
}
