/*
 * Stand-in for the framework's popup menu manager: keeps the menus
 * registered by name, the views that show popup menus, and a context object
 * attached to a menu.
 */
package ilog.views.swing;

import ilog.views.IlvManagerView;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.swing.JPopupMenu;

public class IlvPopupMenuManager {

    private static final Map menus = new HashMap();
    private static final Set views = new HashSet();
    private static final String CONTEXT_KEY = "IlvPopupMenuManager.context";

    public static void registerMenu(String name, JPopupMenu menu) {
        menus.put(name, menu);
    }

    public static JPopupMenu getRegisteredMenu(String name) {
        return name == null ? null : (JPopupMenu) menus.get(name);
    }

    public static void registerView(IlvManagerView view) {
        views.add(view);
    }

    public static void unregisterView(IlvManagerView view) {
        views.remove(view);
    }

    public static boolean isRegistered(IlvManagerView view) {
        return views.contains(view);
    }

    public static void setPopupMenuContext(JPopupMenu menu, Object context) {
        menu.putClientProperty(CONTEXT_KEY, context);
    }

    public static Object getPopupMenuContext(JPopupMenu menu) {
        return menu.getClientProperty(CONTEXT_KEY);
    }
}
