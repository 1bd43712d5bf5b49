package ilog.views.gantt;

import ilog.views.gantt.event.TimeScrollListener;

import java.util.Date;

/**
 * Interface for components allowing time-based navigation.
 * <p>
 * The scrollable has a minimum and maximum time of the viewable data, and a
 * visible time interval in this time span.
 * <p>
 * The minimum/maximum time can be unspecified, thus equal to null, meaning
 * that there are no bound.
 * <p>Once the visible time interval has changed, all
 * {@link ilog.views.gantt.event.TimeScrollListener} must be notified.
 *
 * @see IlvTimeScrollController
 */
public interface IlvTimeScrollable {
    /**
     * Returns the lowest time bound that applies to the time span or null if
     * it is unbounded.
     */
    Date getMinVisibleTime();

    /**
     * Sets the lowest bound of the time span. The minVisibleTime parameter can
     * be unspecified and be null.
     *
     * @param minVisibleTime The new minimum time to apply to the visible date
     *                       to be displayed.
     */
    void setMinVisibleTime(Date minVisibleTime);

    /**
     * Returns the upper time bound that applies to the time span or null if it
     * is unbounded.
     */
    Date getMaxVisibleTime();

    /**
     * Sets the upper bound of the time span. The maxVisibleTime parameter can
     * be unspecified and be null.
     *
     * @param maxVisibleTime The new maximum time to apply to the visible date
     *                       to be displayed.
     */
    void setMaxVisibleTime(Date maxVisibleTime);

    /**
     * Returns the time of the current visible time interval. It can not be
     * null.
     */
    Date getVisibleTime();

    /**
     * Sets the visible time. The visible duration is not changed.
     *
     * @param time The new visible time.
     */
    void setVisibleTime(Date time);

    /**
     * Returns the duration of the current visible time interval. It can not be
     * null.
     */
    IlvDuration getVisibleDuration();

    /**
     * Sets the visible duration. The visible time remains the same.
     *
     * @param duration The new visible duration, it must be greater than 0.
     */
    void setVisibleDuration(IlvDuration duration);

    /**
     * Returns the time interval being viewed.
     */
    IlvTimeInterval getVisibleInterval();

    /**
     * Sets the visible time interval using start date and duration.
     *
     * @param startTime The start time of the interval to be displayed.
     * @param duration  The visible duration
     * @see IlvTimeUtil#add(Date,ilog.views.gantt.IlvDuration)
     * @see ilog.views.gantt.IlvDuration
     */
    void setVisibleInterval(Date startTime, IlvDuration duration);

    /**
     * Adds a time scroll listener.
     *
     * @param listener the specified listener to be added.
     */
    void addTimeScrollListener(TimeScrollListener listener);

    /**
     * Removes the specified time scroll listener.
     *
     * @param listener the specified listener to be removed.
     */
    void removeTimeScrollListener(TimeScrollListener listener);
}
