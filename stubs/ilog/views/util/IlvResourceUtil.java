/*
 * Stand-in for the framework's resource utility: loads resource bundles
 * through java.util.ResourceBundle.
 */
package ilog.views.util;

import java.util.Locale;
import java.util.ResourceBundle;

public final class IlvResourceUtil {

    private IlvResourceUtil() {
    }

    /**
     * Loads the bundle of the given full name.
     */
    public static ResourceBundle getBundle(String name, Locale locale) {
        return ResourceBundle.getBundle(name, locale);
    }

    /**
     * Loads the bundle of the given name relative to the package of a class,
     * with the class's loader.
     */
    public static ResourceBundle getBundle(String name, Class cls, Locale locale) {
        String pkg = cls.getName();
        int dot = pkg.lastIndexOf('.');
        String full = dot < 0 ? name : pkg.substring(0, dot + 1) + name;
        return ResourceBundle.getBundle(full, locale, cls.getClassLoader());
    }
}
