package ilog.views.gantt.util;

import ilog.views.util.time.IlvCalendarUtil;

import java.util.Calendar;
import java.util.Date;

/**
 * A date whose value is fixed to the start of the current day when it is
 * first read, rather than when it is created. It serves as a default
 * reference time that classes hold in static fields.
 */
public class IlvLazyDate extends Date
{
    private boolean initialized;

    /**
     * Creates a date that takes the start of the current day when it is first
     * read.
     */
    public IlvLazyDate() {
    }

    private synchronized void initialize() {
        if (!initialized) {
            initialized = true;
            Calendar calendar = Calendar.getInstance();
            IlvCalendarUtil.dayFloor(calendar);
            super.setTime(calendar.getTimeInMillis());
        }
    }

    public long getTime() {
        initialize();
        return super.getTime();
    }

    public void setTime(long time) {
        initialized = true;
        super.setTime(time);
    }

    public boolean before(Date when) {
        return getTime() < when.getTime();
    }

    public boolean after(Date when) {
        return getTime() > when.getTime();
    }

    public int compareTo(Date anotherDate) {
        return Long.compare(getTime(), anotherDate.getTime());
    }

    public boolean equals(Object obj) {
        return obj instanceof Date && getTime() == ((Date) obj).getTime();
    }

    public int hashCode() {
        long ht = getTime();
        return (int) ht ^ (int) (ht >> 32);
    }

    public String toString() {
        return new Date(getTime()).toString();
    }

    public Object clone() {
        return new Date(getTime());
    }
}
