/*
 * Stand-in for the designer's plug-in installer base: install records the application and
 * plug-in, takes the designer's modes and registers the installer with the designer, which
 * later calls applicationReady and the hook of each mode entered. Preferences are kept by
 * the designer.
 */
package ilog.views.builder;

import ilog.views.appframe.IlvApplication;
import ilog.views.appframe.plugin.IlvPlugin;

public abstract class IlvBuilderPluginInstaller {

    private static final String wizardSection = "wizard";
    private static final String showAtStartupKey = "showAtStartup";

    /** The application the plug-in is installed in. */
    protected IlvApplication application;
    /** The installed plug-in. */
    protected IlvPlugin plugin;
    /** The designer's style editing mode. */
    protected IlvBuilderMode styleEditingMode;
    /** The designer's data editing mode. */
    protected IlvBuilderMode dataEditingMode;
    /** The designer's run mode. */
    protected IlvBuilderMode runMode;
    /** Whether the plug-in may start its wizard when the application is ready. */
    protected boolean _allowWizard = true;

    /** Returns whether the plug-in can be installed; true here. */
    public boolean canInstall(IlvApplication application, IlvPlugin plugin) {
        return true;
    }

    /** Installs the plug-in in the application of a designer. */
    public void install(IlvApplication application, IlvPlugin plugin) {
        this.application = application;
        this.plugin = plugin;
        IlvBuilder builder = IlvBuilder.getBuilder(application);
        styleEditingMode = builder.getStyleEditingMode();
        dataEditingMode = builder.getDataEditingMode();
        runMode = builder.getRunMode();
        builder.addInstaller(this);
    }

    /** Returns whether the plug-in can be uninstalled; false here. */
    public boolean canUninstall(IlvApplication application, IlvPlugin plugin) {
        return false;
    }

    /** Unregisters the installer from the designer. */
    public void uninstall(IlvApplication application, IlvPlugin plugin) {
        IlvBuilder.getBuilder(application).removeInstaller(this);
    }

    /** Called when the application has started. */
    protected void applicationReady() {
    }

    /** Called when the designer enters the style editing mode. */
    protected void styleEditingMode() {
    }

    /** Called when the designer enters the data editing mode. */
    protected void dataEditingMode() {
    }

    /** Called when the designer enters the run mode. */
    protected void runMode() {
    }

    void modeEntered(IlvBuilderMode mode) {
        if (mode == styleEditingMode) {
            styleEditingMode();
        } else if (mode == dataEditingMode) {
            dataEditingMode();
        } else if (mode == runMode) {
            runMode();
        }
    }

    /** Returns the preference "show the wizard at startup"; true when not set. */
    public boolean isShowWizardAtStartup() {
        Object value = getPreferencesSetting(wizardSection, showAtStartupKey);
        return value == null || Boolean.valueOf((String) value).booleanValue();
    }

    /** Sets the preference "show the wizard at startup". */
    public void setShowWizardAtStartup(boolean show) {
        setPreferencesSetting(wizardSection, showAtStartupKey, show);
    }

    /** Stores a preference, as a string. */
    protected void setPreferencesSetting(String section, String key, boolean value) {
        IlvBuilder.getBuilder(application).setPreference(section, key, String.valueOf(value));
    }

    /** Returns a stored preference string, or <code>null</code>. */
    protected Object getPreferencesSetting(String section, String key) {
        return IlvBuilder.getBuilder(application).getPreference(section, key);
    }

    /** Returns the installer of the designer's plug-in (the last installed), or null. */
    public static IlvBuilderPluginInstaller getInstaller(IlvBuilder builder) {
        return builder.getLastInstaller();
    }
}
