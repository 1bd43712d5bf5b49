/*
 * Stand-in for the framework's locale helpers: only the current-locale lookup
 * that the calendar view calls.
 */
package ilog.views.util;

import java.util.Locale;

public final class IlvLocaleUtil {

    private IlvLocaleUtil() {
    }

    /**
     * Returns the locale the user interface is shown in: the default locale
     * of the Java runtime.
     */
    public static Locale getCurrentLocale() {
        return Locale.getDefault();
    }
}
