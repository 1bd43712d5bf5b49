/*
 * Stand-in for the framework's time iterator: returns the unit boundaries
 * of an increment policy from the first one at or after the start time, up
 * to an optional end time.
 */
package ilog.views.util.time;

import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;

public class IlvTimeIterator implements Iterator {

    private final IlvTimeIncrementPolicy policy;
    private final Calendar calendar;
    private final Date end;

    /**
     * Iterates without end from the start calendar's time.
     */
    public IlvTimeIterator(IlvTimeIncrementPolicy policy, Calendar start) {
        this(policy, start, null);
    }

    /**
     * Iterates from start to end (included).
     */
    public IlvTimeIterator(IlvTimeIncrementPolicy policy, Calendar start, Calendar end) {
        this.policy = policy;
        this.calendar = (Calendar) start.clone();
        this.end = end == null ? null : end.getTime();
        Date startTime = start.getTime();
        policy.floorTime(calendar);
        if (calendar.getTime().before(startTime)) {
            policy.incrementTime(calendar);
        }
    }

    public boolean hasNext() {
        return end == null || !calendar.getTime().after(end);
    }

    public Object next() {
        Date d = calendar.getTime();
        policy.incrementTime(calendar);
        return d;
    }

    public void remove() {
        throw new UnsupportedOperationException();
    }
}
