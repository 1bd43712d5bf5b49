package ilog.views.gantt;

import java.io.Serializable;
import java.util.Date;

/**
 * An immutable length of time, in milliseconds.
 */
public final class IlvDuration implements Comparable, Serializable {

    /**
     * One minute.
     */
    public static final IlvDuration ONE_MINUTE = new IlvDuration(60L * 1000L);

    /**
     * One day.
     */
    public static final IlvDuration ONE_DAY = new IlvDuration(24L * 60L * 60L * 1000L);

    /**
     * One week.
     */
    public static final IlvDuration ONE_WEEK = new IlvDuration(7L * 24L * 60L * 60L * 1000L);

    private final long millis;

    /**
     * Creates a duration of the given number of milliseconds.
     */
    public IlvDuration(long millis) {
        this.millis = millis;
    }

    /**
     * Returns the length of this duration in milliseconds.
     */
    public long getMillis() {
        return millis;
    }

    /**
     * Returns the date that lies this duration after the given date.
     */
    public Date add(Date date) {
        return new Date(date.getTime() + millis);
    }

    /**
     * Compares this duration with another one.
     */
    public int compareTo(Object o) {
        long other = ((IlvDuration) o).millis;
        return millis < other ? -1 : (millis == other ? 0 : 1);
    }

    public boolean equals(Object o) {
        return o instanceof IlvDuration && ((IlvDuration) o).millis == millis;
    }

    public int hashCode() {
        return (int) (millis ^ (millis >>> 32));
    }

    public String toString() {
        return "IlvDuration[" + millis + "ms]";
    }
}
