/*
 * Extends the Gantt servlet selection support for JavaServer Faces in three ways. It plugs in
 * Faces sheet and table selection helpers. It reads extra properties of a selected object from a
 * property accessor bean named by a request parameter, and writes edited values back through the
 * same bean. It also supplies three server actions. Each action finds the component delegate for
 * the request, reads a response, servlet context and class loader from request attributes, sets
 * that loader on the thread, builds a FacesContext, forwards the event, then releases the context
 * and restores the previous loader. A client-sent binding expression is evaluated only when it
 * matches a pattern of plain bean or property paths.
 */
package ilog.views.gantt.faces.dhtml.servlet;

import ilog.views.faces.internalutil.IlvFacesContextFactory;
import ilog.views.gantt.IlvHierarchyChart;
import ilog.views.gantt.faces.dhtml.component.IlvFacesGanttPropertyAccessor;
import ilog.views.gantt.servlet.IlvGanttComponentSelectionSupport;
import ilog.views.gantt.servlet.IlvGanttSelectionSupport;
import ilog.views.gantt.servlet.IlvGanttServletSupport;
import ilog.views.gantt.servlet.IlvGanttSheetSelectionSupport;
import ilog.views.gantt.servlet.IlvGanttTableSelectionSupport;
import ilog.views.gantt.servlet.IlvServerAction;
import ilog.views.gantt.servlet.ServerActionEvent;
import ilog.views.util.servlet.IlvSelectionSupport.IlvSelectionResponse;
import ilog.views.util.servlet.internal.IlvServletUtil;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import javax.faces.context.FacesContext;
import javax.faces.el.PropertyNotFoundException;
import javax.faces.el.ValueBinding;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Gantt Chart selection support for the Faces version.
 */
public class IlvFacesGanttSelectionSupport
    extends IlvGanttSelectionSupport {
    /**
     * Constructor.
     * @param support The Gantt servlet support.
     */
    public IlvFacesGanttSelectionSupport(IlvGanttServletSupport support) {
        // Both property methods cast getSupport() to IlvFacesGanttServletSupport to obtain a
        // FacesContext, so the support passed here is expected to be of that type.
        super(support);
    }

    /* (non-Javadoc)
     * @see ilog.views.gantt.servlet.IlvGanttSelectionSupport#createGanttSheetSelectionSupport()
     */
    @Override
    protected IlvGanttSheetSelectionSupport createGanttSheetSelectionSupport() {
        // The sheet helper is built on the same servlet support that this object holds.
        return new IlvFacesGanttSheetSelectionSupport(getSupport());
    }

    /* (non-Javadoc)
     * @see ilog.views.gantt.servlet.IlvGanttSelectionSupport#createGanttTableSelectionSupport()
     */
    @Override
    protected IlvGanttTableSelectionSupport createGanttTableSelectionSupport() {
        // Like the sheet helper, the table helper shares this object's servlet support.
        return new IlvFacesGanttTableSelectionSupport(getSupport());
    }

    /**
     * Request parameter holding the value binding expression of the property accessor bean.
     */
    private static final String INFO_PROVIDER_PARAMETER = "infoProviderMB";

    /**
     * Accepted form of the property accessor binding: a plain bean or property path, with
     * dotted names or quoted keys in brackets.
     */
    private static final Pattern INFO_PROVIDER_PATTERN =
        Pattern.compile("#\\{\\s*[\\p{L}_$][\\p{L}\\p{Nd}_$]*"
                        + "(\\.[\\p{L}_$][\\p{L}\\p{Nd}_$]*|\\[('[^'\\\\]*'|\"[^\"\\\\]*\")\\])*\\s*\\}");

    /**
     * Returns whether the given binding expression is a plain bean or property path. Every
     * binding that a client sends is checked with it before it is evaluated.
     */
    static boolean isSimpleBinding(String expression) {
        // matches() requires the whole string to fit. For example, "#{bean.accessor}" and
        // "#{bean['key'].x}" pass. "#{a.b()}", "#{a + b}" and "${bean}" fail, because parentheses,
        // operators and a leading dollar brace are outside the pattern. A null argument would
        // throw, so callers test for null first.
        return INFO_PROVIDER_PATTERN.matcher(expression).matches();
    }

    /** 
     * Request attribute to retrieve the current HttpServletResponse object.
     */
    private static final String RESPONSE_ATTRIBUTE = "ilog.views.gantt.faces.response";

    /** 
     * Request attribute to retrieve the current servlet context.
     */
    private static final String SERVLET_CONTEXT_ATTRIBUTE = "ilog.views.gantt.faces.servletContext";

    /** 
     * Request attribute to retrieve the current classLoader.
     */
    private static final String CLASS_LOADER_ATTRIBUTE = "ilog.views.gantt.faces.classLoader";

    /**
     * Returns a list containing a Map of additional properties to be merged with the
     * selected properties.
     * 
     * <p>This method calls the <code>getProperties()</code> method
     * on the {@link IlvFacesGanttPropertyAccessor} bound by the value binding expression
     * passed in the <code>infoProviderMB</code> request parameter.</p>
     *  
     * @param response The object encapsulating the current http request, http response, properties and
     * info objects
     * @param object The selected object
     * @return A list containing a Map of additional properties to be merged with the obtained one when
     * clicking on an object.
     */
    @Override
    protected List getAdditionalProperties(
        IlvSelectionResponse response,
        Object object) {
        // The result starts from the base class list, so the accessor's map is appended to the
        // base properties rather than replacing them.
        List additionalProperties = super.getAdditionalProperties(response, object);
        HttpServletRequest request = response.getHttpRequest();
        HttpServletResponse httpResponse = response.getHttpResponse();
        // The chart comes from the response's "hierarchyChart" property and is passed unchanged to
        // the accessor.
        IlvHierarchyChart chart =
            (IlvHierarchyChart) response.getProperty("hierarchyChart");
        // The binding below is created and evaluated against this FacesContext. It is obtained
        // before the try block.
        FacesContext context =
            ((IlvFacesGanttServletSupport)getSupport()).getFacesContext(
                request,
                httpResponse,
                true);

        try {
            // If reading the parameter throws a ServletException, the outer handler logs it at
            // FINEST and the base list is returned.
            String infoProviderMB =
                IlvServletUtil.getStringParameter(request, INFO_PROVIDER_PARAMETER);
            // When the expression is missing or is not a plain path, the base list comes back
            // unchanged and nothing is evaluated.
            if (infoProviderMB == null || !isSimpleBinding(infoProviderMB))
                return additionalProperties;
            try {
                ValueBinding binding = context.getApplication().createValueBinding(infoProviderMB);
                // A bound value of any other type, including null, also leaves the base list
                // unchanged.
                if (!(binding.getValue(context) instanceof IlvFacesGanttPropertyAccessor))
                    return additionalProperties;

                // The binding is evaluated a second time here, so the bean is resolved twice per
                // call.
                IlvFacesGanttPropertyAccessor pa = (IlvFacesGanttPropertyAccessor) binding.getValue(context);


                // The accessor receives the chart and the selected object. The map it returns
                // becomes one more entry of the list.
                Map additionalProps = pa.getProperties(chart, object);

                // add the additional properties to the initial one
                additionalProperties.add(additionalProps);

                return additionalProperties;
            } catch (RuntimeException ex) {
                // A runtime failure while creating or evaluating the binding, or inside the
                // accessor, is logged only at FINEST, and the method falls through to return the
                // base list.
                Logger logger = Logger.getLogger("ilog.views.gantt.faces.dhtml.servlet");
                logger.log(Level.FINEST, ex.getMessage(), ex);
            }
        } catch (ServletException ex) {
            Logger logger = Logger.getLogger("ilog.views.gantt.faces.dhtml.servlet");
            logger.log(Level.FINEST, "No binding attribute");
        } catch (ClassCastException ex) {
            // The inner handler catches runtime exceptions first, so this handler is reached only
            // by a ClassCastException thrown outside the inner try. That case is logged at
            // WARNING.
            Logger logger = Logger.getLogger("ilog.views.gantt.faces.dhtml.servlet");
            logger.log(Level.WARNING, ex.getMessage(), ex);
        }
        // Every failure path ends here with the base list, possibly with nothing added.
        return additionalProperties;
    }
    

    /**
     * Handles properties modified by the user: this method calls the
     * <code>setProperties()</code> method of the {@link IlvFacesGanttPropertyAccessor}
     * bound by the value binding expression passed in the <code>infoProviderMB</code>
     * request parameter.
     * @return A list containing the new properties Map entered by the user.
     */
    @Override
    protected List setAdditionalProperties (
        IlvSelectionResponse response,
        Object object,
        List properties)
    {
        // Mirrors getAdditionalProperties, but returns null instead of a list on every failure, so
        // callers must treat null as "nothing set".
        HttpServletRequest request = response.getHttpRequest();
        HttpServletResponse httpResponse = response.getHttpResponse();
        IlvHierarchyChart chart =
            (IlvHierarchyChart) response.getProperty("hierarchyChart");
        FacesContext context =
            ((IlvFacesGanttServletSupport)getSupport()).getFacesContext(request, httpResponse, true);
        try {
            String infoProviderMB =
                IlvServletUtil.getStringParameter(request, INFO_PROVIDER_PARAMETER);
            // A missing or non-plain expression yields null here, where the getter returns the
            // base list.
            if (infoProviderMB == null || !isSimpleBinding(infoProviderMB))
                return null;

            // The binding is created outside the inner try. A runtime exception from
            // createValueBinding is therefore not caught by the PropertyNotFoundException handler
            // and propagates to the caller.
            ValueBinding binding = context.getApplication().createValueBinding(infoProviderMB);
            try {
                // A null or foreign bound value is logged as a warning, and the method returns
                // null.
                if (!(binding.getValue(context) instanceof IlvFacesGanttPropertyAccessor)) {
                    Logger logger = Logger.getLogger("ilog.views.gantt.faces.dhtml.servlet");
                    logger.log(
                        Level.WARNING,
                        "Invalid value binding type for propertyAccessor attribute");
                    return null;
                }

                IlvFacesGanttPropertyAccessor pa = (IlvFacesGanttPropertyAccessor) binding.getValue(context);
                // Only the first element of properties is passed, and it must be a Map. An empty
                // list throws IndexOutOfBoundsException, which no handler here catches.
                Map setProperties = pa.setProperties(chart, object, (Map) properties.get(0));
                // When the accessor returns null, this method returns null rather than an empty
                // list.
                if (setProperties == null)
                    return null;

                // The accessor's map is wrapped in a new single-entry list. For example, a
                // returned map m becomes [m].
                List props = new LinkedList();
                props.add(setProperties);
                return props;
            } catch (PropertyNotFoundException ex) {
                // A PropertyNotFoundException while evaluating the binding or inside the accessor
                // is logged as a warning, and the method returns null.
                Logger logger = Logger.getLogger("ilog.views.gantt.faces.dhtml.servlet");
                logger.log(
                    Level.WARNING,
                    "Invalid binding for propertyAccessor attribute: bound value not found");
                return null;
            }
        } catch (ServletException ex) {
            // A ServletException from reading the parameter is logged at FINEST, and the method
            // falls through to return null.
            Logger logger = Logger.getLogger("ilog.views.gantt.faces.dhtml.servlet");
            logger.log(Level.FINEST, "No binding attribute");
        }

        return null;
    }

    /* (non-Javadoc)
     * @see ilog.views.gantt.servlet.IlvGanttSelectionSupport#createImageModeAction()
     */
    @Override
    protected IlvServerAction createImageModeAction() {
        // The Faces-aware action builds a FacesContext before it delegates.
        return new ImageModeAction();
    }

    /* (non-Javadoc)
     * @see ilog.views.gantt.servlet.IlvGanttSelectionSupport#createSelectObjectAction()
     */
    @Override
    protected IlvServerAction createSelectObjectAction() {
        // The Faces-aware select action sets up the thread and FacesContext before it delegates.
        return new SelectObjectAction();
    }

    /* (non-Javadoc)
     * @see ilog.views.gantt.servlet.IlvGanttSelectionSupport#createMoveSelectionAction()
     */
    @Override
    protected IlvServerAction createMoveSelectionAction() {
        // The Faces-aware move action sets up the thread and FacesContext before it delegates.
        return new MoveSelectionAction();
    }

    /**
     * Handles only events named imageModeAction. Any other event returns without effect, so the
     * action can safely receive every event.
     */
    private class ImageModeAction implements IlvServerAction {
        /**
         * Name of this action.
         */
        public static final String ACTION_NAME = "imageModeAction";
        public void actionPerformed(ServerActionEvent event)
                throws ServletException {
            if (ACTION_NAME.equals(event.getActionName())) {
                // getDelegate picks the component selection support for this request. When it
                // returns null, the event is ignored.
                IlvGanttComponentSelectionSupport selectionSupport =
                    getDelegate(event.getRequest());

                if (selectionSupport != null) {
                    Thread thread = Thread.currentThread();
                    // The loader is saved so the finally block can restore it. Servlet containers
                    // reuse threads, so without this the next request on the thread would keep
                    // this request's loader.
                    ClassLoader backupClassLoader = thread.getContextClassLoader();
                    try {
                        HttpServletRequest request = event.getRequest();
                        // The response, servlet context and class loader come from request
                        // attributes, not from the event. Any attribute that was never set arrives
                        // as null.
                        HttpServletResponse response =
                            (HttpServletResponse) request.getAttribute(RESPONSE_ATTRIBUTE);
                        ServletContext servletContext =
                            (ServletContext) request.getAttribute(SERVLET_CONTEXT_ATTRIBUTE);
                        ClassLoader contextClassLoader =
                            (ClassLoader) request.getAttribute(CLASS_LOADER_ATTRIBUTE);
                        // The loader is set before the FacesContext is built, so both the context
                        // construction and the delegate run with the stored loader.
                        thread.setContextClassLoader(contextClassLoader);
                        // sets up the current FacesContext for the delegate
                        IlvFacesContextFactory.getFacesContext(
                                servletContext,
                                request,
                                response, 
                                "ILOGGanttChart${namespace}portletContext",
                                "ILOGGanttChart${namespace}portletSession",
                                true);
                        // The FacesContext set up just above is the current instance while the
                        // delegate handles the event.
                        selectionSupport.imageModeActionPerformed(event);
                    } catch (Exception ex) {
                        // Any exception is wrapped in a ServletException, whether it comes from
                        // reading attributes, building the context or the delegate. The finally
                        // block still runs first.
                        throw new ServletException(ex);
                    } finally {
                        // Releases whatever FacesContext is current on the thread, even if setup
                        // failed part way, so it does not carry over to later work on this thread.
                        FacesContext context = FacesContext.getCurrentInstance();
                        if (context != null) {
                            context.release();
                        }
                        // The old loader is restored last, after the context is released under the
                        // request's loader.
                        thread.setContextClassLoader(backupClassLoader);
                    }
                }
            }
        }

 
    }

    /**
     * Same sequence as ImageModeAction, but for events named selectObject, which are forwarded to
     * selectObjectActionPerformed.
     */
    private class SelectObjectAction implements IlvServerAction {
        /**
         * Name of this action.
         */
        public static final String ACTION_NAME = "selectObject";

        public void actionPerformed(ServerActionEvent event)
                throws ServletException {
            if (ACTION_NAME.equals(event.getActionName())) {
                // A null delegate means the event is ignored.
                IlvGanttComponentSelectionSupport selectionSupport =
                    getDelegate(event.getRequest());

                if (selectionSupport != null) {
                    Thread thread = Thread.currentThread();
                    // The thread's loader is saved so the finally block can restore it.
                    ClassLoader backupClassLoader = thread.getContextClassLoader();
                    try {
                        HttpServletRequest request = event.getRequest();
                        // The response, servlet context and class loader are read from request
                        // attributes, exactly as in ImageModeAction.
                        HttpServletResponse response =
                            (HttpServletResponse) request.getAttribute(RESPONSE_ATTRIBUTE);
                        ServletContext servletContext =
                            (ServletContext) request.getAttribute(SERVLET_CONTEXT_ATTRIBUTE);
                        ClassLoader contextClassLoader =
                            (ClassLoader) request.getAttribute(CLASS_LOADER_ATTRIBUTE);
                        // The stored loader must be in place before the FacesContext is built.
                        thread.setContextClassLoader(contextClassLoader);
                        // sets up the current FacesContext for the delegate
                        IlvFacesContextFactory.getFacesContext(
                                servletContext,
                                request,
                                response,
                                "ILOGGanttChart${namespace}portletContext",
                                "ILOGGanttChart${namespace}portletSession",
                                true);
                        // The delegate runs with the FacesContext set up above as the current
                        // instance.
                        selectionSupport.selectObjectActionPerformed(event);
                    } catch (Exception ex) {
                        // Wrapping in a ServletException keeps the declared signature of
                        // actionPerformed.
                        throw new ServletException(ex);
                    } finally {
                        // The current FacesContext is released and the saved loader restored, even
                        // when an exception occurs.
                        FacesContext context = FacesContext.getCurrentInstance();
                        if (context != null) {
                            context.release();
                        }
                        thread.setContextClassLoader(backupClassLoader);
                    }
                }
            }
        }

 
    }

    /**
     * Same sequence again, for events named moveSelection, which are forwarded to
     * moveSelectionActionPerformed.
     */
    private class MoveSelectionAction implements IlvServerAction {
        /**
         * Name of this action.
         */
        public static final String ACTION_NAME = "moveSelection";

        public void actionPerformed(ServerActionEvent event)
                throws ServletException {
            if (ACTION_NAME.equals(event.getActionName())) {
                // A null delegate means the event is ignored.
                IlvGanttComponentSelectionSupport selectionSupport =
                    getDelegate(event.getRequest());

                if (selectionSupport != null) {
                    Thread thread = Thread.currentThread();
                    // The thread's loader is saved so the finally block can restore it.
                    ClassLoader backupClassLoader = thread.getContextClassLoader();

                    try {
                        HttpServletRequest request = event.getRequest();
                        // The response, servlet context and class loader are read from request
                        // attributes, as in the other two actions.
                        HttpServletResponse response =
                            (HttpServletResponse) request.getAttribute(RESPONSE_ATTRIBUTE);
                        ServletContext servletContext =
                            (ServletContext) request.getAttribute(SERVLET_CONTEXT_ATTRIBUTE);
                        ClassLoader contextClassLoader =
                            (ClassLoader) request.getAttribute(CLASS_LOADER_ATTRIBUTE);
                        // The stored loader must be in place before the FacesContext is built.
                        thread.setContextClassLoader(contextClassLoader);
                        // sets up the current FacesContext for the delegate
                        IlvFacesContextFactory.getFacesContext(
                                servletContext,
                                request,
                                response,
                                "ILOGGanttChart${namespace}portletContext",
                                "ILOGGanttChart${namespace}portletSession",
                                true);
                        // The delegate runs with the FacesContext set up above as the current
                        // instance.
                        selectionSupport.moveSelectionActionPerformed(event);
                    } catch (Exception ex) {
                        // Wrapping in a ServletException keeps the declared signature of
                        // actionPerformed.
                        throw new ServletException(ex);
                    } finally {
                        // The current FacesContext is released and the saved loader restored, even
                        // when an exception occurs.
                        FacesContext context = FacesContext.getCurrentInstance();
                        if (context != null) {
                            context.release();
                        }
                        thread.setContextClassLoader(backupClassLoader);
                    }
                }
            }
        }
    }
}
