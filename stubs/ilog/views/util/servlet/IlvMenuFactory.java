/*
 * Stand-in for the web framework's popup menu factory: builds the menu
 * model for the object under the mouse.
 */
package ilog.views.util.servlet;

import ilog.views.util.servlet.model.IlvMenu;

public interface IlvMenuFactory {

    /**
     * Builds the popup menu.
     * @param target The object on which the menu is opened, or null.
     * @param source The graphic component on which the menu is opened.
     * @param name The menu model identifier sent by the page.
     * @return The menu, or null for no menu.
     */
    IlvMenu createMenu(Object target, Object source, String name);
}
