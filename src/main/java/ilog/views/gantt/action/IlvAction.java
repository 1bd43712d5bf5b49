package ilog.views.gantt.action;

import java.net.URL;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

/**
 * The base class of the chart actions: a Swing action with a name, an
 * optional icon, an optional accelerator key, a short description (the tool
 * tip) and a long description.
 * <p>A subclass implements <code>actionPerformed</code> and keeps the enabled
 * state up to date.
 */
public abstract class IlvAction
    extends AbstractAction {

    /**
     * Creates an action.
     * @param name The name of the action.
     * @param icon An icon to be associated to this action, or <code>null</code>.
     * @param accelerator An optional keystroke to be associated to this action.
     * @param shortDescription The text of the tooltip.
     * @param longDescription A specific description of this action.
     */
    public IlvAction(String name,
                     Icon icon,
                     KeyStroke accelerator,
                     String shortDescription,
                     String longDescription) {
        super(name, icon);
        putValue(Action.ACCELERATOR_KEY, accelerator);
        putValue(Action.SHORT_DESCRIPTION, shortDescription);
        putValue(Action.LONG_DESCRIPTION, longDescription);
    }

    /**
     * Returns the icon of this action, or <code>null</code>.
     */
    public Icon getIcon() {
        return (Icon) getValue(Action.SMALL_ICON);
    }

    /**
     * Sets the icon of this action from an image file found next to the
     * given class. A file that cannot be found leaves the icon unchanged.
     * @param c The class whose package holds the image.
     * @param fileName The name of the image file.
     */
    protected void setIcon(Class c, String fileName) {
        URL url = c.getResource(fileName);
        if (url != null)
            putValue(Action.SMALL_ICON, new ImageIcon(url));
    }
}
