/*
 * Stand-in for the web framework's popup menu encoder: writes a menu model
 * as JSON for the browser, and finds the item a browser click names by its
 * path, the dot-separated indices of the item from the root menu ("2" is the
 * third item, "2.0" the first item of that sub-menu).
 */
package ilog.views.util.servlet;

import ilog.views.util.servlet.internal.IlvServletUtil;
import ilog.views.util.servlet.model.IlvMenu;
import ilog.views.util.servlet.model.IlvMenuItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class IlvPopupMenuEncoder {

    private IlvPopupMenuEncoder() {
    }

    /**
     * Returns the JSON text of a menu: each item has its label, whether it is
     * enabled and its path; a sub-menu has its items as well.
     */
    public static String encode(IlvMenu menu) {
        return IlvServletUtil.toJSON(menu == null ? null : toMap(menu, ""));
    }

    private static Map toMap(IlvMenuItem item, String path) {
        Map map = new LinkedHashMap();
        map.put("label", item.getLabel());
        map.put("enabled", Boolean.valueOf(item.isEnabled()));
        map.put("path", path);
        if (item instanceof IlvMenu) {
            IlvMenu menu = (IlvMenu) item;
            List items = new ArrayList();
            for (int i = 0; i < menu.getItemCount(); i++) {
                String childPath = path.length() == 0 ? String.valueOf(i) : path + "." + i;
                items.add(toMap(menu.getItem(i), childPath));
            }
            map.put("items", items);
        }
        return map;
    }

    /**
     * Returns the item of a menu at the given path.
     * @param root The root menu.
     * @param path The dot-separated indices of the item.
     * @return The item, or null if the path names none.
     */
    public static IlvMenuItem getMenuItemAt(IlvMenu root, String path) {
        if (root == null || path == null || path.length() == 0) {
            return null;
        }
        IlvMenuItem item = root;
        String[] indices = path.split("\\.");
        for (int i = 0; i < indices.length; i++) {
            if (!(item instanceof IlvMenu)) {
                return null;
            }
            IlvMenu menu = (IlvMenu) item;
            int index;
            try {
                index = Integer.parseInt(indices[i].trim());
            } catch (NumberFormatException e) {
                return null;
            }
            if (index < 0 || index >= menu.getItemCount()) {
                return null;
            }
            item = menu.getItem(index);
        }
        return item;
    }
}
