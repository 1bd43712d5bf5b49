/*
 * Stand-in for the web framework's popup menu item model: a labelled item
 * that tells its action listeners when the browser clicks it.
 */
package ilog.views.util.servlet.model;

import ilog.views.util.servlet.event.ServletActionEvent;
import ilog.views.util.servlet.event.ServletActionListener;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.ServletException;

public class IlvMenuItem {

    private String label;
    private boolean enabled = true;
    private final List listeners = new ArrayList();

    /**
     * Creates a menu item.
     * @param label The text the browser shows.
     */
    public IlvMenuItem(String label) {
        this.label = label;
    }

    /**
     * Returns the text the browser shows.
     */
    public String getLabel() {
        return label;
    }

    /**
     * Returns whether the item can be clicked.
     */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Sets whether the item can be clicked.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Adds a listener told when the item is clicked.
     */
    public void addActionListener(ServletActionListener listener) {
        listeners.add(listener);
    }

    /**
     * Removes a listener.
     */
    public void removeActionListener(ServletActionListener listener) {
        listeners.remove(listener);
    }

    /**
     * Tells the listeners, in the order they were added, that the item was
     * clicked.
     */
    public void fireActionPerformed(ServletActionEvent event) throws ServletException {
        Object[] copy = listeners.toArray();
        for (int i = 0; i < copy.length; i++) {
            ((ServletActionListener) copy[i]).actionPerformed(event);
        }
    }
}
