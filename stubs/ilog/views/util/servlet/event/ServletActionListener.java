/*
 * Stand-in for the web framework's listener of popup menu item clicks.
 */
package ilog.views.util.servlet.event;

import java.util.EventListener;

import javax.servlet.ServletException;

public interface ServletActionListener extends EventListener {

    /**
     * Called when the browser clicked the menu item.
     */
    void actionPerformed(ServletActionEvent event) throws ServletException;
}
