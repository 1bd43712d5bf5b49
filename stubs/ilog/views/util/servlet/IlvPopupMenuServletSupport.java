/*
 * Stand-in for the web framework's popup menu support: on a popup menu
 * request it asks the menu factory for the menu of the object under the
 * mouse, keeps the menu in the session for the later click, and answers the
 * menu as JSON.
 */
package ilog.views.util.servlet;

import ilog.views.util.servlet.model.IlvMenu;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public abstract class IlvPopupMenuServletSupport {

    /** Session attribute holding the last menu sent to the browser. */
    public static final String ROOT_MENU_ATTRIBUTE = "ilog.views.util.servlet.RootMenu";

    /** Request parameter naming the menu model given to the factory. */
    public static final String MENU_MODEL_PARAMETER = "menuModelId";

    private final IlvServletSupport support;
    private IlvMenuFactory menuFactory;

    /**
     * Creates the popup menu support of a servlet support.
     */
    public IlvPopupMenuServletSupport(IlvServletSupport support) {
        this.support = support;
    }

    /**
     * Returns the servlet support.
     */
    public IlvServletSupport getSupport() {
        return support;
    }

    /**
     * Sets the factory that builds the menus.
     */
    public void setMenuFactory(IlvMenuFactory menuFactory) {
        this.menuFactory = menuFactory;
    }

    /**
     * Returns the factory that builds the menus.
     */
    public IlvMenuFactory getMenuFactory() {
        return menuFactory;
    }

    /**
     * Answers a popup menu request: builds the menu, keeps it in the session
     * and writes it as JSON ("null" when there is no menu).
     */
    public void handlePopupMenuRequest(HttpServletRequest request,
                                       HttpServletResponse response,
                                       Object graphicComponent)
            throws IOException, ServletException {
        IlvMenu menu = null;
        IlvMenuFactory factory = getMenuFactory();
        if (factory != null) {
            Object target = getSelectedObject(request, graphicComponent);
            menu = createMenu(request, factory, target, graphicComponent,
                              request.getParameter(MENU_MODEL_PARAMETER));
        }
        HttpSession session = request.getSession(true);
        if (menu == null) {
            session.removeAttribute(ROOT_MENU_ATTRIBUTE);
        } else {
            session.setAttribute(ROOT_MENU_ATTRIBUTE, menu);
        }
        response.setContentType("application/json;charset=UTF-8");
        response.setHeader("Cache-Control", "no-cache");
        PrintWriter out = response.getWriter();
        out.print(IlvPopupMenuEncoder.encode(menu));
        out.flush();
    }

    /**
     * Returns the object under the mouse for which the menu is requested, or
     * null.
     */
    protected abstract Object getSelectedObject(HttpServletRequest request,
                                                Object graphicComponent)
            throws ServletException;

    /**
     * Builds the menu with the factory.
     */
    protected IlvMenu createMenu(HttpServletRequest request,
                                 IlvMenuFactory factory,
                                 Object target,
                                 Object source,
                                 String name)
            throws IOException, ServletException {
        return factory.createMenu(target, source, name);
    }
}
