package ilog.views.gantt.faces.dhtml.servlet;

import ilog.views.faces.dhtml.interactor.IlvObjectSelectInteractor;
import ilog.views.faces.internalutil.IlvFacesContextFactory;
import ilog.views.faces.internalutil.IlvJSFRuntimeUtil;
import ilog.views.gantt.IlvGanttChart;
import ilog.views.gantt.faces.component.IlvFacesHierarchyChartView;
import ilog.views.gantt.faces.dhtml.IlvFacesDHTMLGanttConstants;
import ilog.views.gantt.faces.dhtml.component.internal.IlvFacesDHTMLFakeGanttChartView;
import ilog.views.gantt.faces.dhtml.component.internal.IlvFacesDHTMLFakeScheduleChartView;
import ilog.views.gantt.faces.dhtml.interactor.IlvFacesNodeSelectInteractor;
import ilog.views.gantt.faces.dhtml.interactor.IlvGanttObjectSelectedFinder;
import ilog.views.gantt.servlet.IlvServerAction;
import ilog.views.gantt.servlet.ServerActionEvent;

import javax.faces.component.UIComponentBase;
import javax.faces.context.FacesContext;
import javax.faces.el.MethodBinding;
import javax.faces.el.ValueBinding;
import javax.faces.event.ValueChangeEvent;
import javax.faces.event.ValueChangeListener;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * This class is used to handle selection events notified in the DHTML
 * client and to generate the involved value change events on the server side.
 * It translates the coordinate sent by the DHTML client into the selected
 * object, and then fires the appropriate value change events.
 */
public class IlvFacesGanttSelectAction
        implements IlvServerAction, IlvFacesDHTMLGanttConstants {
    /**
     * The name of the nodeSelect action
     */
    public static final String ACTION_NAME = "facesServletAction";
    private static final String RESPONSE_ATTRIBUTE =
            "ilog.views.gantt.faces.response";
    private static final String SERVLET_CONTEXT_ATTRIBUTE =
            "ilog.views.gantt.faces.servletContext";
    private static final String CLASS_LOADER_ATTRIBUTE =
            "ilog.views.gantt.faces.classLoader";

    public void actionPerformed(ServerActionEvent event)
            throws ServletException {
        if (!ACTION_NAME.equals(event.getActionName())) {
            return;
        }
        String[] parameters = event.getParameters();
        int length = parameters.length;
        // If no methodBinding or list of listeners was specified, there is no
        // need to do anything.
        if (length > 1) {
            ClassLoader priorClassLoader =
                    Thread.currentThread().getContextClassLoader();
            try {
                HttpServletRequest request = event.getRequest();
                // get the response, servlet context and classloader stored in
                // the request
                HttpServletResponse response =
                        (HttpServletResponse) request.getAttribute(
                                RESPONSE_ATTRIBUTE);
                ServletContext servletContext =
                        (ServletContext) request.getAttribute(
                                SERVLET_CONTEXT_ATTRIBUTE);
                ClassLoader classLoader =
                        (ClassLoader) request.getAttribute(
                                CLASS_LOADER_ATTRIBUTE);
                // instantiate the classloader as the current classloader
                Thread.currentThread().setContextClassLoader(classLoader);
                // acquires and sets the current FacesContext
                FacesContext context =
                        IlvFacesContextFactory.getFacesContext(servletContext,
                                request, response,
                                "ILOGGanttChart${namespace}portletContext",
                                "ILOGGanttChart${namespace}portletSession",
                                true);
                // The selection method binding reference.
                String selectBindingRef =
                        event.getParameters()[1];
                for (int i = 1; i < length && i < 4; i++) {
                    if (!"none".equals(parameters[i])
                            && !IlvFacesGanttSelectionSupport.isSimpleBinding(parameters[i])) {
                        throw new ServletException("Invalid binding");
                    }
                }
                ValueChangeListener[] listeners = null;
                MethodBinding selectMethod = null;
                // If a list of listeners was specified
                if (length > 3) {
                    // Find the holder for this list of listeners
                    String listenersBindingRef = event.getParameters()[3];
                    ValueBinding listenersBinding =
                            context.getApplication().
                                    createValueBinding(listenersBindingRef);
                    if (listenersBinding != null) {
                        listeners = (ValueChangeListener[]) listenersBinding.
                                getValue(context);
                    }
                }
                // Look for the selection method
                if (selectBindingRef != null && !"none".equals(
                        selectBindingRef)) {
                    selectMethod = context.getApplication().
                              createMethodBinding(selectBindingRef,
                                                  new Class[]{ValueChangeEvent.
                                                  class});
                }
                // Process the event only if we found the selection method or
                // at least 1 listener explicitly specified for this component
                // instance.
                if (selectMethod != null || listeners != null) {
                    String objectSelectedFinderRef =
                            event.getParameters()[2];
                    IlvGanttObjectSelectedFinder nodeFinder;
                    if ("none".equals(objectSelectedFinderRef)) {
                        nodeFinder = new IlvGanttObjectSelectedFinder();
                    } else {
                        try {
                            nodeFinder =
                                    (IlvGanttObjectSelectedFinder) context.
                                    getApplication().createValueBinding(
                                            objectSelectedFinderRef).
                                    getValue(context);
                        } catch (Exception e) {
                            nodeFinder =
                                    new IlvGanttObjectSelectedFinder();
                        }
                    }
                    int yCoordinate = Integer.parseInt(parameters[0]);
                    // Find the selected object from the Y coordinate.
                    final Object selectedNodeTmp =
                            nodeFinder.computeObjectSelected(event.getChart(),
                            yCoordinate);
                    Object selectedNode = selectedNodeTmp;
                    Object oldNode = null;

                    IlvFacesHierarchyChartView hierarchyChartView;
                    if (event.getChart() instanceof IlvGanttChart) {
                        hierarchyChartView =
                                new IlvFacesDHTMLFakeGanttChartView();
                    } else {
                        hierarchyChartView =
                                new IlvFacesDHTMLFakeScheduleChartView();
                    }
                    hierarchyChartView.setChart(event.getChart());
                    ((UIComponentBase) hierarchyChartView).setId(request.
                            getParameter("facesComponentId"));

                    // Finally, create an artificial select interactor to
                    // fire the value change event.
                    IlvObjectSelectInteractor selectInteractor =
                            new IlvFacesNodeSelectInteractor();
                    selectInteractor.setInvocationContext(1);
                    selectInteractor.setView(hierarchyChartView);
                    selectInteractor.setObjectSelectedFinder(nodeFinder);
                    ValueChangeEvent selectEvent =
                            new ValueChangeEvent(
                                    selectInteractor, oldNode, selectedNode);
                    if (IlvJSFRuntimeUtil.getRuntime() != 1) {
                        // process the selection method if any.
                        if (selectMethod != null) {
                            selectMethod.invoke(
                                    context, new Object[]{selectEvent});
                        }
                    }
                    // process the list of listeners declared
                    if (listeners != null) {
                        for (int i = 0;
                             i < listeners.length; i++) {
                            listeners[i].processValueChange(selectEvent);
                        }
                    }
                }
            } catch (Exception e) {
                throw new ServletException(e);
            } finally {
                FacesContext context = FacesContext.getCurrentInstance();
                if (context != null) {
                    context.release();
                }
                // restore the classloader
                Thread.currentThread().setContextClassLoader(priorClassLoader);
            }
        }
    }
}
