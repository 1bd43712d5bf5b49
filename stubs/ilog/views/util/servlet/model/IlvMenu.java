/*
 * Stand-in for the web framework's popup menu model: a labelled list of
 * items and sub-menus that a menu factory builds.
 */
package ilog.views.util.servlet.model;

import java.util.ArrayList;
import java.util.List;

public class IlvMenu extends IlvMenuItem {

    private final List items = new ArrayList();

    /**
     * Creates an empty menu.
     * @param label The text the browser shows for a sub-menu.
     */
    public IlvMenu(String label) {
        super(label);
    }

    /**
     * Adds an item or a sub-menu at the end of the menu.
     */
    public void addItem(IlvMenuItem item) {
        items.add(item);
    }

    /**
     * Returns the number of items of the menu.
     */
    public int getItemCount() {
        return items.size();
    }

    /**
     * Returns the item at the given index.
     */
    public IlvMenuItem getItem(int index) {
        return (IlvMenuItem) items.get(index);
    }
}
