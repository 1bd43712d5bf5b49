/*
 * Stand-in for the framework's date format factory.
 */
package ilog.views.util.text;

import com.ibm.icu.util.ULocale;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

public final class IlvDateFormatFactory {

    private IlvDateFormatFactory() {
    }

    public static DateFormat getDateTimeInstance() {
        return DateFormat.getDateTimeInstance();
    }

    /**
     * Returns a date and time format of the given styles (DateFormat.SHORT to FULL) for the locale.
     */
    public static DateFormat getDateTimeInstance(int dateStyle, int timeStyle, ULocale locale) {
        return DateFormat.getDateTimeInstance(dateStyle, timeStyle, locale.toLocale());
    }

    /**
     * Returns a format of the given pattern for the locale and time zone.
     */
    public static DateFormat getInstance(String pattern, Locale locale, TimeZone zone) {
        SimpleDateFormat f = new SimpleDateFormat(pattern, locale);
        f.setTimeZone(zone);
        return f;
    }
}
