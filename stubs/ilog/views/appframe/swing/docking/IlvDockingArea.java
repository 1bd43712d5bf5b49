/*
 * Stand-in for the application framework's docking area: named dockable components shown
 * as tabs, each of which can be hidden and shown again, also through a visibility action.
 */
package ilog.views.appframe.swing.docking;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public class IlvDockingArea extends JPanel {

    private final JTabbedPane tabs = new JTabbedPane();
    private final Map dockables = new LinkedHashMap();
    private final Map visible = new HashMap();
    private final Map actions = new HashMap();

    /** Creates an empty docking area. */
    public IlvDockingArea() {
        super(new BorderLayout());
        add(tabs, BorderLayout.CENTER);
    }

    /** Adds a dockable component under a name, shown. */
    public void addDockable(String name, Component component) {
        removeDockable(name);
        dockables.put(name, component);
        setDockableVisible(name, true);
    }

    /** Removes the dockable of this name. */
    public void removeDockable(String name) {
        Component c = (Component) dockables.remove(name);
        if (c != null) {
            tabs.remove(c);
        }
        visible.remove(name);
    }

    /** Returns the dockable of this name, or <code>null</code>. */
    public Component getDockable(String name) {
        return (Component) dockables.get(name);
    }

    /** Shows or hides the dockable of this name. */
    public void setDockableVisible(String name, boolean show) {
        Component c = getDockable(name);
        if (c == null) {
            return;
        }
        visible.put(name, Boolean.valueOf(show));
        if (show && tabs.indexOfComponent(c) < 0) {
            tabs.addTab(name, c);
        } else if (!show) {
            tabs.remove(c);
        }
        Action a = (Action) actions.get(name);
        if (a != null) {
            a.putValue(Action.SELECTED_KEY, Boolean.valueOf(show));
        }
        revalidate();
        repaint();
    }

    /** Returns whether the dockable of this name is shown. */
    public boolean isDockableVisible(String name) {
        return Boolean.TRUE.equals(visible.get(name));
    }

    /**
     * Makes an action of this command that shows or hides the dockable of this name in
     * turn.
     */
    public void setDockableVisibilityAction(final String dockableName, String command) {
        Action a = new AbstractAction(command) {
            public void actionPerformed(ActionEvent e) {
                setDockableVisible(dockableName, !isDockableVisible(dockableName));
            }
        };
        a.putValue(Action.ACTION_COMMAND_KEY, command);
        a.putValue(Action.SELECTED_KEY, Boolean.valueOf(isDockableVisible(dockableName)));
        actions.put(dockableName, a);
    }

    /** Returns the visibility action of the dockable of this name, or <code>null</code>. */
    public Action getDockableVisibilityAction(String dockableName) {
        return (Action) actions.get(dockableName);
    }
}
