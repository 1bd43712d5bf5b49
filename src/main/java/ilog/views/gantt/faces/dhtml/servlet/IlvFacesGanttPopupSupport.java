package ilog.views.gantt.faces.dhtml.servlet;

import ilog.views.faces.internalutil.IlvFacesContextFactory;
import ilog.views.gantt.IlvHierarchyChart;
import ilog.views.gantt.faces.dhtml.interactor.IlvGanttObjectSelectedFinder;
import ilog.views.gantt.servlet.IlvServletRunnable;
import ilog.views.gantt.servlet.IlvServletUtil;
import ilog.views.util.servlet.IlvMenuFactory;
import ilog.views.util.servlet.IlvPopupMenuServletSupport;
import ilog.views.util.servlet.model.IlvMenu;

import java.io.IOException;

import javax.faces.context.FacesContext;
import javax.faces.el.ValueBinding;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Popup menu support of the Faces Gantt servlet. The object under the mouse
 * is found with an {@link IlvGanttObjectSelectedFinder} from the parameters
 * of the request: [1] the y coordinate, [2] the y offset, [3] the value
 * binding of the finder, or <code>none</code> for the default finder. The
 * menu factory runs on the event thread, in a FacesContext built from the
 * request. A click on a menu item is handled by the
 * {@link IlvFacesGanttPopupMenuAction} this support registers.
 */
public class IlvFacesGanttPopupSupport extends IlvPopupMenuServletSupport {

    /**
     * Creates the popup menu support and registers the action of the menu
     * item clicks.
     * @param support The Faces Gantt servlet support.
     */
    public IlvFacesGanttPopupSupport(IlvFacesGanttServletSupport support) {
        super(support);
        support.addServerAction(IlvFacesGanttPopupMenuAction.ACTION_NAME,
                                new IlvFacesGanttPopupMenuAction());
    }

    /**
     * Returns the object under the mouse, or null when the request gives no
     * y coordinate.
     * @exception ServletException if a coordinate is not an integer.
     */
    protected Object getSelectedObject(HttpServletRequest request,
                                       Object graphicComponent)
        throws ServletException {
        String[] parameters = getSupport().getActionParameters(request);
        if (parameters.length < 3) {
            return null;
        }
        int y;
        try {
            y = Integer.parseInt(parameters[1]) + Integer.parseInt(parameters[2]);
        } catch (NumberFormatException e) {
            throw new ServletException(e);
        }
        IlvGanttObjectSelectedFinder finder = null;
        if (parameters.length > 3 && !"none".equals(parameters[3])) {
            if (!IlvFacesGanttSelectionSupport.isSimpleBinding(parameters[3])) {
                throw new ServletException("Invalid finder value binding");
            }
            FacesContext context = FacesContext.getCurrentInstance();
            ValueBinding binding =
                context.getApplication().createValueBinding(parameters[3]);
            finder = (IlvGanttObjectSelectedFinder) binding.getValue(context);
        }
        if (finder == null) {
            finder = new IlvGanttObjectSelectedFinder();
        }
        return finder.computeObjectSelected((IlvHierarchyChart) graphicComponent, y);
    }

    /**
     * Creates the menu with the menu factory on the event thread, inside a
     * FacesContext built from the attributes stored in the request.
     */
    @SuppressWarnings("synthetic-access")
    protected IlvMenu createMenu(final HttpServletRequest request,
                                 final IlvMenuFactory factory,
                                 final Object target,
                                 final Object source,
                                 final String name)
        throws IOException, ServletException {
        FactoryRunnable runnable = new FactoryRunnable() {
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
        };
        IlvServletUtil.invokeAndWait(runnable);
        return runnable.menu;
    }

    /**
     * Work that creates a menu and keeps it.
     */
    abstract class FactoryRunnable implements IlvServletRunnable {
        /** The menu created. */
        IlvMenu menu;
    }
}
