package ilog.views.gantt;

import java.io.Serializable;
import java.util.Date;

/**
 * A time interval between a start date and an end date. The start is never
 * after the end.
 */
public class IlvTimeInterval implements Cloneable, Serializable {

    private Date start;
    private Date end;

    /**
     * Creates a time interval between two dates.
     * @throws IllegalArgumentException if a date is null or if the end is
     * before the start
     */
    public IlvTimeInterval(Date start, Date end) {
        setInterval(start, end);
    }

    /**
     * Creates a time interval from a start date and a duration.
     */
    public IlvTimeInterval(Date start, IlvDuration duration) {
        this(start, IlvTimeUtil.add(start, duration));
    }

    /**
     * Returns the start date of this interval.
     */
    public Date getStart() {
        return start;
    }

    /**
     * Returns the end date of this interval.
     */
    public Date getEnd() {
        return end;
    }

    /**
     * Returns the duration of this interval.
     */
    public IlvDuration getDuration() {
        return IlvTimeUtil.subtract(end, start);
    }

    /**
     * Sets the start date of this interval.
     */
    public void setStart(Date start) {
        setInterval(start, end);
    }

    /**
     * Sets the end date of this interval.
     */
    public void setEnd(Date end) {
        setInterval(start, end);
    }

    /**
     * Sets both dates of this interval.
     * @throws IllegalArgumentException if a date is null or if the end is
     * before the start
     */
    public void setInterval(Date start, Date end) {
        if (start == null || end == null) {
            throw new IllegalArgumentException("Interval dates cannot be null");
        }
        if (end.before(start)) {
            throw new IllegalArgumentException("End " + end + " is before start " + start);
        }
        this.start = start;
        this.end = end;
    }

    /**
     * Tells whether this interval and another one share a moment.
     */
    public boolean overlaps(IlvTimeInterval interval) {
        return !start.after(interval.end) && !interval.start.after(end);
    }

    /**
     * Tells whether a date lies in this interval.
     */
    public boolean contains(Date date) {
        return !date.before(start) && !date.after(end);
    }

    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new InternalError();
        }
    }

    public boolean equals(Object o) {
        if (!(o instanceof IlvTimeInterval)) {
            return false;
        }
        IlvTimeInterval ti = (IlvTimeInterval) o;
        return start.equals(ti.start) && end.equals(ti.end);
    }

    public int hashCode() {
        return start.hashCode() * 31 + end.hashCode();
    }

    public String toString() {
        return "[" + start + " - " + end + "]";
    }
}
