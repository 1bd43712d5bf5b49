/*
 * Stand-in for the framework's context actions: an action of a button whose state follows
 * a context (such as the active document); updateActions gives the context to the actions
 * of the buttons of a component tree.
 */
package ilog.views.util.swing.context;

import java.awt.Component;
import java.awt.Container;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;

public abstract class ComponentAction extends AbstractAction {

    /** Creates an action with a name. */
    public ComponentAction(String name) {
        super(name);
    }

    /** Updates the state of the action for the context, <code>null</code> for none. */
    public abstract void update(Object context);

    /**
     * Gives the context to the actions of the buttons in the component tree.
     * @param root The root of the tree.
     * @param context The context, or <code>null</code> for none.
     */
    public static void updateActions(Component root, Object context) {
        if (root instanceof AbstractButton) {
            Action a = ((AbstractButton) root).getAction();
            if (a instanceof ComponentAction) {
                ((ComponentAction) a).update(context);
            }
        }
        if (root instanceof Container) {
            Component[] children = ((Container) root).getComponents();
            for (int i = 0; i < children.length; i++) {
                updateActions(children[i], context);
            }
        }
    }
}
