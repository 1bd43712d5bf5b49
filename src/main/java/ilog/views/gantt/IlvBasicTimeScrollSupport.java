/*
 * Holds a visible time window: a start time and a duration, optionally bounded by a minimum and a
 * maximum time. Public setters validate their arguments, skip values equal to the current ones,
 * and route each request through applyInterval. applyInterval trims the request to the bounds and
 * then calls whichever change method matches what actually differs. Each change method stores the
 * new value and then calls an empty protected hook with the old and new values. Package subclasses
 * can override either the hooks or the change methods themselves.
 */
package ilog.views.gantt;

import java.io.Serializable;
import java.util.Date;

/**
 * The IlvBasicTimeScrollSupport class is a utility class that maintains
 * the time-scrolling properties used by the IlvTimeScrollable interface.
 *
 * @see IlvTimeScrollable
 * @see IlvTimeScrollUtil
 */

public class IlvBasicTimeScrollSupport implements Serializable {

    private Date visibleTime;
    private IlvDuration visibleDuration;
    /**
     * Both bounds start null with the default constructor. A null bound is passed to trimInterval
     * as is and is never range-checked against the other bound.
     */
    private Date minVisibleTime;
    private Date maxVisibleTime;

    /**
     * Only the start and duration get defaults; neither bound is set.
     */
    public IlvBasicTimeScrollSupport() {
        this.visibleTime = IlvTimeScrollUtil.DEFAULT_TIME;
        this.visibleDuration = IlvTimeScrollUtil.DEFAULT_DURATION;
    }

    /**
     * Copies references, so both instances share the same Date and duration objects.
     */
    public IlvBasicTimeScrollSupport(
        IlvBasicTimeScrollSupport timeScrollable) {
        this.minVisibleTime = timeScrollable.getMinVisibleTime();
        this.maxVisibleTime = timeScrollable.getMaxVisibleTime();
        this.visibleTime = timeScrollable.getVisibleTime();
        this.visibleDuration = timeScrollable.getVisibleDuration();
    }

    /**
     * Stores the value before calling the hook, so the hook and any overriding code see the new
     * value in the field.
     */
    void changeMinTime(Date minTime) {
        Date oldMinTime = this.minVisibleTime;
        this.minVisibleTime = minTime;
        minTimeChanged(oldMinTime, minTime);
    }

    void changeMaxTime(Date maxTime) {
        Date oldMaxTime = this.maxVisibleTime;
        this.maxVisibleTime = maxTime;
        maxTimeChanged(oldMaxTime, maxTime);
    }

    void changeTimeInterval(Date visibleTime, IlvDuration visibleDuration) {
        Date oldVisibleTime = this.visibleTime;
        IlvDuration oldVisibleDuration = this.visibleDuration;

        this.visibleTime = visibleTime;
        this.visibleDuration = visibleDuration;

        timeIntervalChanged(oldVisibleTime, oldVisibleDuration,
                            visibleTime, visibleDuration);
    }

    void changeDuration(IlvDuration duration) {
        IlvDuration oldVisibleDuration = this.visibleDuration;
        this.visibleDuration = duration;
        durationChanged(oldVisibleDuration, duration);
    }

    void changeStartTime(Date startTime) {
        Date oldVisibleTime = this.visibleTime;
        this.visibleTime = startTime;
        startTimeChanged(oldVisibleTime, startTime);
    }

    /**
     * Trims the request to the bounds, then compares it by equals with the current values. If both
     * differ it calls changeTimeInterval; if only the duration differs it calls changeDuration; if
     * only the start differs it calls changeStartTime; if neither differs it does nothing. For
     * example, with a current start of 10:00 and a duration of 2 hours, asking for 11:00 and 2
     * hours with no trimming ends in changeStartTime(11:00).
     */
    void applyInterval(Date startTime, IlvDuration duration) {
        IlvTimeInterval ti = IlvTimeScrollUtil.trimInterval(startTime, 
                                                            duration, 
                                                            minVisibleTime, 
                                                            maxVisibleTime);
        startTime = ti.getStart();
        duration = ti.getDuration();
        if (!duration.equals(visibleDuration)) {
            if (!startTime.equals(visibleTime)) {
                changeTimeInterval(startTime, duration);
            } else {
                changeDuration(duration);
            }
        } else if (!startTime.equals(visibleTime)) {
            changeStartTime(startTime);
        }
    }
    
    /**
     * Re-trims the current window after a bound changes; it changes nothing if the window already
     * fits.
     */
    void reapplyInterval() {
        applyInterval(getVisibleTime(), getVisibleDuration());
    }

    public Date getMinVisibleTime() {
        return minVisibleTime;
    }
    /**
     * Null removes the bound, and is a no-op when there is no bound. A minimum equal to the
     * maximum is allowed because after is strict. The bound is stored before reapplyInterval so
     * that the trim uses it.
     */
    public void setMinVisibleTime(Date minTime) {
        if (minTime == null) {
            if (minVisibleTime == null) {
                return;
            }
        } else {
            if (minTime.equals(minVisibleTime)) {
                return;
            }
            if ((maxVisibleTime != null) && minTime.after(maxVisibleTime)) {
                throw new IllegalArgumentException("The minimum time must be before the maximum time.");
            }
        }
        changeMinTime(minTime);
        reapplyInterval();
    }

    public Date getMaxVisibleTime() {
        return maxVisibleTime;
    }
    /**
     * Mirror of setMinVisibleTime; equal bounds are allowed here too.
     */
    public void setMaxVisibleTime(Date maxTime) {
        if (maxTime == null) {
            if (maxVisibleTime == null) {
                return;
            }
        } else {
            if (maxTime.equals(maxVisibleTime)) {
                return;
            }
            if ((minVisibleTime != null) && maxTime.before(minVisibleTime)) {
                throw new IllegalArgumentException("The maximum time must be after the minimum time.");
            }
        }
        changeMaxTime(maxTime);
        reapplyInterval();
    }

    public Date getVisibleTime() {
        return visibleTime;
    }
    /**
     * Keeps the current duration. The start that is finally stored may differ from the requested
     * one after trimming.
     */
    public void setVisibleTime(Date startTime) {
        if (startTime == null) {
            throw new IllegalArgumentException("visible time cannot be null");

        }
        if (startTime.equals(visibleTime)) {
            return;
        }
        applyInterval(startTime, getVisibleDuration());
    }

    public IlvDuration getVisibleDuration() {
        return visibleDuration;
    }
    public void setVisibleDuration(IlvDuration duration) {
        if (duration == null) {
            throw new IllegalArgumentException("visible duration cannot be null");
        }
        if (duration.equals(visibleDuration)) {
            return;
        }
        applyInterval(getVisibleTime(), duration);
    }

    /**
     * Builds a new interval object on each call.
     */
    public IlvTimeInterval getVisibleInterval() {
        return new IlvTimeInterval(getVisibleTime(), getVisibleDuration());
    }
    /**
     * Has no early equality check of its own; applyInterval turns an unchanged request into a
     * no-op after trimming.
     */
    public void setVisibleInterval(Date startTime, IlvDuration duration) {
        if ((startTime == null) || (duration == null)) {
            throw new IllegalArgumentException("visible time or duration cannot be null");
        }
        applyInterval(startTime, duration);
    }

    /**
     * Hooks called after the field is updated; all are empty here.
     */
    protected void minTimeChanged(Date oldMinTime, Date minTime) { }
    protected void maxTimeChanged(Date oldMaxTime, Date maxTime) { }
    protected void timeIntervalChanged(Date oldStartTime, IlvDuration oldDuration, 
                                       Date startTime, IlvDuration duration) { }
    protected void startTimeChanged(Date oldStartTime, Date startTime) { }
    protected void durationChanged(IlvDuration oldDuration, IlvDuration duration) { }
}
