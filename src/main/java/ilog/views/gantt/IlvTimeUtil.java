package ilog.views.gantt;

import java.util.Date;

/**
 * Arithmetic on dates and durations.
 */
public final class IlvTimeUtil {

    /**
     * The earliest date.
     */
    public static final Date MIN_VALUE = new Date(Long.MIN_VALUE);

    /**
     * The latest date.
     */
    public static final Date MAX_VALUE = new Date(Long.MAX_VALUE);

    private IlvTimeUtil() {
    }

    /**
     * Returns the date that lies the given duration after a date.
     */
    public static Date add(Date date, IlvDuration duration) {
        return new Date(date.getTime() + duration.getMillis());
    }

    /**
     * Returns the date that lies the given duration before a date.
     */
    public static Date subtract(Date date, IlvDuration duration) {
        return new Date(date.getTime() - duration.getMillis());
    }

    /**
     * Returns the duration from <code>start</code> to <code>end</code>.
     */
    public static IlvDuration subtract(Date end, Date start) {
        return new IlvDuration(end.getTime() - start.getTime());
    }

    /**
     * Returns the shorter of two durations.
     */
    public static IlvDuration min(IlvDuration d1, IlvDuration d2) {
        return d1.compareTo(d2) <= 0 ? d1 : d2;
    }

    /**
     * Returns the longer of two durations.
     */
    public static IlvDuration max(IlvDuration d1, IlvDuration d2) {
        return d1.compareTo(d2) >= 0 ? d1 : d2;
    }

    /**
     * Turns a value into a date: a date stays as it is, a number is taken as
     * milliseconds since the epoch.
     * @throws IllegalArgumentException if the value is neither
     */
    public static Date coerce(Object value) {
        if (value instanceof Date) {
            return (Date) value;
        }
        if (value instanceof Number) {
            return new Date(((Number) value).longValue());
        }
        throw new IllegalArgumentException(value + " is not a date");
    }
}
