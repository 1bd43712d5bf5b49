/*
 * Stand-in for the designer's editing mode (style editing, data editing, run): an action
 * that makes it the current mode and tells the plug-in installers, with the names of the
 * menu settings that complete the menus in this mode.
 */
package ilog.views.builder;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;

public class IlvBuilderMode extends AbstractAction {

    private static IlvBuilderMode currentMode;

    private final IlvBuilder builder;
    private final List menuCompletions = new ArrayList();

    /** Creates a mode of a designer. */
    public IlvBuilderMode(IlvBuilder builder, String name) {
        super(name);
        this.builder = builder;
        putValue(ACTION_COMMAND_KEY, name);
    }

    /** Returns the current mode, or <code>null</code>. */
    public static IlvBuilderMode getCurrentMode() {
        return currentMode;
    }

    /** Sets the current mode, without telling the installers. */
    public static void setCurrentMode(IlvBuilderMode mode) {
        currentMode = mode;
    }

    /** Returns the mode's name. */
    public String getName() {
        return (String) getValue(NAME);
    }

    /** Adds the name of menu settings that complete the menus in this mode, once. */
    public void addMenuCompletion(String settingsName) {
        if (settingsName != null && !menuCompletions.contains(settingsName)) {
            menuCompletions.add(settingsName);
        }
    }

    /** Removes the name of menu settings. */
    public void removeMenuCompletion(String settingsName) {
        menuCompletions.remove(settingsName);
    }

    /** Returns the names of the menu settings of this mode. */
    public String[] getMenuCompletions() {
        return (String[]) menuCompletions.toArray(new String[menuCompletions.size()]);
    }

    /** Makes this the current mode and tells the installers of the designer. */
    public void actionPerformed(ActionEvent e) {
        setCurrentMode(this);
        builder.modeEntered(this);
    }
}
