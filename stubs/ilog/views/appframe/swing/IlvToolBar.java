/*
 * Stand-in for the application framework's tool bar: a Swing tool bar that knows its
 * application, the name of its settings and its title when undocked.
 */
package ilog.views.appframe.swing;

import ilog.views.appframe.IlvApplication;

import javax.swing.JToolBar;

public class IlvToolBar extends JToolBar {

    private String settingsName;
    private IlvApplication application;

    /** Creates an empty tool bar. */
    public IlvToolBar() {
    }

    /** Sets the name of the settings the tool bar is made from. */
    public void setSettingsName(String settingsName) {
        this.settingsName = settingsName;
    }

    /** Returns the name of the tool bar's settings. */
    public String getSettingsName() {
        return settingsName;
    }

    /** Sets the application whose actions the tool bar shows. */
    public void setApplication(IlvApplication application) {
        this.application = application;
    }

    /** Returns the application. */
    public IlvApplication getApplication() {
        return application;
    }

    /** Sets the title of the tool bar's window when it is undocked. */
    public void setUndockedTitle(String title) {
        setName(title);
    }

    /** Returns the title of the tool bar's window when it is undocked. */
    public String getUndockedTitle() {
        return getName();
    }
}
