/*
 * Stand-in for the framework's calendar helpers.
 */
package ilog.views.util.time;

import java.util.Calendar;
import java.util.Date;

public final class IlvCalendarUtil {

    private IlvCalendarUtil() {
    }

    /**
     * Returns the earlier of two dates.
     */
    public static Date min(Date d1, Date d2) {
        return d2.before(d1) ? d2 : d1;
    }

    /**
     * Returns the later of two dates.
     */
    public static Date max(Date d1, Date d2) {
        return d2.after(d1) ? d2 : d1;
    }

    /**
     * Moves a calendar back to the start of its day.
     */
    public static void dayFloor(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }

    /**
     * Moves an ICU calendar back to the start of its day.
     */
    public static void dayFloor(com.ibm.icu.util.Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }
}
