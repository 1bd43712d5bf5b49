/*
 * Handles the "popupmenuclicked" server action by firing the clicked popup menu item on the
 * server. Like the other Gantt servlet actions, it rebuilds a FacesContext from request attributes
 * under the stored class loader. It then resolves the clicked item in the session's root menu
 * using the path in parameter 4. The item is wrapped in a ServletActionEvent that carries the
 * chart and, when a finder is bound, the object under the click. Parameters after the fixed five
 * are attached as additional parameters before the item's action listeners run. The finally block
 * releases the current FacesContext and restores the previous context class loader whether or not
 * an item was found.
 */
package ilog.views.gantt.faces.dhtml.servlet;

import ilog.views.faces.IlvFacesUtil;
import ilog.views.faces.internalutil.IlvFacesContextFactory;
import ilog.views.gantt.IlvHierarchyChart;
import ilog.views.gantt.faces.dhtml.interactor.IlvGanttObjectSelectedFinder;
import ilog.views.gantt.servlet.IlvServerAction;
import ilog.views.gantt.servlet.ServerActionEvent;
import ilog.views.util.servlet.IlvPopupMenuEncoder;
import ilog.views.util.servlet.event.ServletActionEvent;
import ilog.views.util.servlet.model.IlvMenu;
import ilog.views.util.servlet.model.IlvMenuItem;

import javax.faces.context.FacesContext;
import javax.faces.el.ValueBinding;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class IlvFacesGanttPopupMenuAction implements IlvServerAction {

    public static final String ACTION_NAME = "popupmenuclicked";

    /**
     * The first five parameters have fixed roles here: indexes 1 and 2 are summed into the y
     * position, 3 is the finder reference and 4 is the menu item path; index 0 is not read.
     */
    private static final int FIXED_PARAMETER_COUNT = 5;

    /**
     * @see ilog.views.gantt.servlet.IlvServerAction#actionPerformed(ilog.views.gantt.servlet.ServerActionEvent)
     */
    public void actionPerformed(ServerActionEvent event) throws ServletException {
        if (!ACTION_NAME.equals(event.getActionName())) {
            return;
        }
        // Saved before the try block so the finally block can restore it even when context
        // creation fails.
        ClassLoader priorClassLoader = Thread.currentThread().getContextClassLoader();
        try {
            String[] parameters = event.getParameters();
            HttpServletRequest request = event.getRequest();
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

            FacesContext context =
                    IlvFacesContextFactory.getFacesContext(servletContext, request,
                                                           response,
                                                           "ILOGGanttChart${namespace}portletContext",
                                                           "ILOGGanttChart${namespace}portletSession",
                                                           true);
            String menuItemPath = event.getStringParameter(4);
            IlvMenuItem selectedItem =
                    IlvPopupMenuEncoder.getMenuItemAt(getMenuFromSession(event.getRequest()),
                                                      menuItemPath);
            // When the path matches no item, nothing is fired and the method simply returns
            // through the finally block.
            if (selectedItem != null) {
                ServletActionEvent actionEvent = new ServletActionEvent(selectedItem, event);
                IlvHierarchyChart hierarchyChart = event.getChart();
                actionEvent.setGraphicComponent(hierarchyChart);

                String finderRef = event.getStringParameter(3);
                // The literal "none" skips the simple-binding check; any other reference must pass
                // IlvFacesGanttSelectionSupport.isSimpleBinding or the request fails.
                if (!"none".equals(finderRef)
                        && !IlvFacesGanttSelectionSupport.isSimpleBinding(finderRef)) {
                    throw new ServletException("Invalid finder value binding");
                }
                ValueBinding binding =
                        context.getApplication().createValueBinding(finderRef);
                if (binding != null) {
                    // compute the Object on which the popup menu was opened
                    IlvGanttObjectSelectedFinder finder =
                            (IlvGanttObjectSelectedFinder)binding.getValue(context);
                    if (finder != null) {
                        // The y position is the sum of parameters 1 and 2; for example "120" and
                        // "35" give 155. Non-numeric values make Integer.parseInt throw
                        // NumberFormatException.
                        Object selectedObject =
                                finder.computeObjectSelected(hierarchyChart,
                                                             Integer.parseInt(parameters[1]) +
                                                                     Integer.parseInt(parameters[2]));
                        actionEvent.setObject(selectedObject);
                    }
                }

                // Extra parameters are copied starting at index five; for example seven parameters
                // give two extras, taken from parameters[5] and parameters[6]. With exactly five,
                // no additional parameters are set.
                int parameterCount = parameters.length - FIXED_PARAMETER_COUNT;
                if (parameterCount > 0) {
                    String[] additionalParameters = new String[parameterCount];
                    for (int index = FIXED_PARAMETER_COUNT; index < parameters.length; index++) {
                        additionalParameters[index - FIXED_PARAMETER_COUNT] = parameters[index];
                    }
                    actionEvent.setAdditionalParameters(additionalParameters);
                }
                // Any exception thrown by the item's listeners is wrapped in a ServletException,
                // so the server action framework sees one exception type.
                try {
                    selectedItem.fireActionPerformed(actionEvent);
                } catch (Exception exception) {
                    throw new ServletException(exception);
                }
            }
        } finally {
            FacesContext context = FacesContext.getCurrentInstance();
            if (context != null) {
                context.release();
            }
            // restore the classloader
            Thread.currentThread().setContextClassLoader(priorClassLoader);
        }
    }

    /**
     * The root menu is read from the JSF session attribute "ilog.views.util.servlet.RootMenu";
     * subclasses can override this method to supply the menu from somewhere else.
     */
    protected IlvMenu getMenuFromSession(HttpServletRequest request) {
        return (IlvMenu)IlvFacesUtil.getSessionAttribute("ilog.views.util.servlet.RootMenu");
    }
}
