/*
 * Stand-in for the application framework's plug-in description: a name, the class of its
 * installer, and an optional resource bundle for the application's strings.
 */
package ilog.views.appframe.plugin;

public class IlvPlugin {

    private final String name;
    private final String installerClassName;
    private final String bundleName;

    /**
     * Describes a plug-in.
     * @param name The plug-in name.
     * @param installerClassName The class of its installer.
     * @param bundleName The bundle of its strings, or <code>null</code>.
     */
    public IlvPlugin(String name, String installerClassName, String bundleName) {
        this.name = name;
        this.installerClassName = installerClassName;
        this.bundleName = bundleName;
    }

    /** Returns the plug-in name. */
    public String getName() {
        return name;
    }

    /** Returns the class name of the installer. */
    public String getInstallerClassName() {
        return installerClassName;
    }

    /** Returns the bundle of the plug-in's strings, or <code>null</code>. */
    public String getBundleName() {
        return bundleName;
    }
}
