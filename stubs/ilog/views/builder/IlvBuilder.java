/*
 * Stand-in for the designer application: it owns an IlvApplication (whose main window is
 * its frame), its three editing modes, the installers of its plug-ins, its preferences and
 * the data configurations made by its wizards. show() puts the frame in a window.
 */
package ilog.views.builder;

import ilog.views.appframe.IlvApplication;
import ilog.views.appframe.plugin.IlvPlugin;
import ilog.views.appframe.swing.IlvSwingMainWindow;
import ilog.views.appframe.swing.IlvToolBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.JFrame;

public class IlvBuilder {

    private static final String builderProperty = IlvBuilder.class.getName();

    private final IlvApplication application = new IlvApplication();
    private final IlvBuilderMode styleEditingMode = new IlvBuilderMode(this, "styleEditing");
    private final IlvBuilderMode dataEditingMode = new IlvBuilderMode(this, "dataEditing");
    private final IlvBuilderMode runMode = new IlvBuilderMode(this, "run");
    private final List installers = new ArrayList();
    private final Map preferences = new HashMap();
    private final Map configurations = new HashMap();

    /** Creates a designer with its application. */
    public IlvBuilder() {
        application.setProperty(builderProperty, this);
    }

    /** Returns the designer of an application, or <code>null</code>. */
    public static IlvBuilder getBuilder(IlvApplication application) {
        return (IlvBuilder) application.getProperty(builderProperty);
    }

    /** Returns the application. */
    public IlvApplication getApplication() {
        return application;
    }

    /** Returns the designer's frame: the root pane of its window. */
    public IlvSwingMainWindow getFrame() {
        return application.getMainWindow();
    }

    /** Shows the frame in a window. */
    public JFrame show(String title) {
        JFrame frame = new JFrame(title);
        frame.setContentPane(getFrame());
        frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        frame.setSize(900, 650);
        frame.setVisible(true);
        return frame;
    }

    /** Adds a tool bar to the frame. */
    public void addToolbar(IlvToolBar toolbar) {
        getFrame().addToolBar(toolbar);
    }

    /** Removes a tool bar from the frame. */
    public void removeToolbar(IlvToolBar toolbar) {
        getFrame().removeToolBar(toolbar);
    }

    /**
     * Installs a plug-in: makes its installer and, if it can install, installs it; the
     * plug-in's bundle, if any, joins the application strings.
     * @return The installer, or <code>null</code> if it cannot install.
     */
    public IlvBuilderPluginInstaller installPlugin(IlvPlugin plugin) {
        IlvBuilderPluginInstaller installer;
        try {
            installer = (IlvBuilderPluginInstaller)
                Class.forName(plugin.getInstallerClassName()).getConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot make the installer of " + plugin.getName(), e);
        }
        if (!installer.canInstall(application, plugin)) {
            return null;
        }
        if (plugin.getBundleName() != null) {
            application.addResourceBundle(ResourceBundle.getBundle(plugin.getBundleName()));
        }
        installer.install(application, plugin);
        return installer;
    }

    /** Tells the installed plug-ins that the application is ready. */
    public void applicationReady() {
        Object[] list = installers.toArray();
        for (int i = 0; i < list.length; i++) {
            ((IlvBuilderPluginInstaller) list[i]).applicationReady();
        }
    }

    void addInstaller(IlvBuilderPluginInstaller installer) {
        if (!installers.contains(installer)) {
            installers.add(installer);
        }
    }

    void removeInstaller(IlvBuilderPluginInstaller installer) {
        installers.remove(installer);
    }

    IlvBuilderPluginInstaller getLastInstaller() {
        return installers.isEmpty() ? null
            : (IlvBuilderPluginInstaller) installers.get(installers.size() - 1);
    }

    void modeEntered(IlvBuilderMode mode) {
        Object[] list = installers.toArray();
        for (int i = 0; i < list.length; i++) {
            ((IlvBuilderPluginInstaller) list[i]).modeEntered(mode);
        }
    }

    /** Returns the style editing mode. */
    public IlvBuilderMode getStyleEditingMode() {
        return styleEditingMode;
    }

    /** Returns the data editing mode. */
    public IlvBuilderMode getDataEditingMode() {
        return dataEditingMode;
    }

    /** Returns the run mode. */
    public IlvBuilderMode getRunMode() {
        return runMode;
    }

    /** Stores a preference. */
    public void setPreference(String section, String key, String value) {
        preferences.put(section + "/" + key, value);
    }

    /** Returns a preference, or <code>null</code>. */
    public String getPreference(String section, String key) {
        return (String) preferences.get(section + "/" + key);
    }

    /** Stores a data configuration under its identifier. */
    public void addDataConfiguration(String id, Object configuration) {
        configurations.put(id, configuration);
    }

    /** Returns the data configuration of this identifier, or <code>null</code>. */
    public Object getDataConfiguration(String id) {
        return configurations.get(id);
    }
}
