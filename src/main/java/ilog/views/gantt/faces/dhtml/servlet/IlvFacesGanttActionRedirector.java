/*
 * Handles the "jsfAction" server action by invoking the JSF method binding passed as the first
 * parameter. It rebuilds a FacesContext from the response, servlet context and class loader that
 * were stored as request attributes. The stored class loader is made the thread's context loader
 * for the duration of the call. The bound method receives the chart and the remaining parameters
 * as a String array. The finally block releases whatever FacesContext is current and puts back the
 * previous context loader, so the thread ends the action with the loader it started with.
 */
package ilog.views.gantt.faces.dhtml.servlet;

import ilog.views.faces.internalutil.IlvFacesContextFactory;
import ilog.views.gantt.IlvHierarchyChart;
import ilog.views.gantt.servlet.IlvServerAction;
import ilog.views.gantt.servlet.ServerActionEvent;
import ilog.views.util.internal.IlvReflection;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.faces.context.FacesContext;
import javax.faces.el.MethodBinding;
import javax.faces.el.MethodNotFoundException;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * This class implements a ServerAction that invokes the JSF method binding
 * given as first parameter, passing the chart and the remaining parameters.
 */
class IlvFacesGanttActionRedirector implements IlvServerAction {

    public static final String ACTION_NAME = "jsfAction";

    /**
     * Events with any other action name pass through untouched, so several server actions can
     * share the same event stream.
     */
    public void actionPerformed(ServerActionEvent event) throws ServletException {
        if ( ACTION_NAME.equals(event.getActionName())) {
            // The loader is captured before the try block so the finally block can always restore
            // it, even if reading the attributes or building the context fails.
            ClassLoader previousLoader = Thread.currentThread().getContextClassLoader();
            try {
                HttpServletRequest request = event.getRequest();
                // get response, servlet context and classloader which were
                // stored in the request
                HttpServletResponse response =
                    (HttpServletResponse)request.getAttribute(
                        "ilog.views.gantt.faces.response");
                ServletContext servletContext =
                    (ServletContext)request.getAttribute(
                        "ilog.views.gantt.faces.servletContext");
                ClassLoader classLoader =
                    (ClassLoader)request.getAttribute(
                        "ilog.views.gantt.faces.classLoader");
                // instantiate the classloader as the current classloader
                Thread.currentThread().setContextClassLoader(classLoader);
                // get the facesContext
                FacesContext context =
                    IlvFacesContextFactory.getFacesContext(
                        servletContext,
                        request,
                        response,
                        "ILOGGanttChart${namespace}portletContext",
                        "ILOGGanttChart${namespace}portletSession",
                        true);
                // get the method binding targeting to the action to execute
                String actionBinding = event.getStringParameter(0);
                // Put the other parameters
                String[] args = event.getParameters();
                // Parameter zero is the binding itself and the rest are shifted down; for example
                // ["#{bean.act}", "a", "b"] gives params ["a", "b"]. The loop therefore expects at
                // least one parameter.
                String[] params = new String[args.length - 1];
                for(int i = 1; i < args.length; i++) {
                    params[i - 1] = args[i];
                }
                // A null or empty binding reference only logs an error and returns normally, so
                // the client receives no exception.
                if ((actionBinding != null) && !"".equals(actionBinding)) {
                    // The reference must pass the simple-binding check in
                    // IlvFacesGanttSelectionSupport before it is turned into a method binding;
                    // anything else is rejected with a ServletException.
                    if (!IlvFacesGanttSelectionSupport.isSimpleBinding(actionBinding)) {
                        throw new ServletException("Invalid action method binding");
                    }
                    // The target method must accept (IlvHierarchyChart, String[]); the second
                    // argument type is built through IlvReflection.arrayType.
                    MethodBinding binding =
                        context.getApplication().createMethodBinding(
                            actionBinding,
                            new Class[] {
                                IlvHierarchyChart.class,
                                IlvReflection.arrayType(String.class)});
                    // Only a missing method is caught and logged; any other failure raised by the
                    // invoked method propagates out of actionPerformed.
                    try {
                        binding.invoke(context,
                                       new Object[] {event.getChart(),
                                                     params});
                    } catch (MethodNotFoundException e) {
                        Logger.getLogger("ilog.views.gantt.faces.dhtml.servlet").
                                log(Level.SEVERE,
                                    "The method binding " + actionBinding +
                                    " does not exists");
                    }
                } else {
                    Logger.getLogger("ilog.views.faces.dhtml.servlet").
                            log(Level.SEVERE,
                                "The action contains an empty reference");
                }
            }
            finally {
                // The context is looked up again here rather than reusing the one from the try
                // block, because that variable may never have been assigned if an earlier step
                // threw.
                FacesContext context =
                    FacesContext.getCurrentInstance();
                if (context != null) {
                    context.release();
                }
                // restore the classloader
                Thread.currentThread().setContextClassLoader(previousLoader);
            }
        }
    }
}
