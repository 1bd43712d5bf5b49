package ilog.views.gantt.swing;

import ilog.views.gantt.IlvDuration;
import ilog.views.gantt.IlvTimeInterval;
import ilog.views.gantt.IlvTimeScrollUtil;
import ilog.views.gantt.IlvTimeScrollable;
import ilog.views.gantt.IlvTimeUtil;
import ilog.views.gantt.event.TimeScrollListener;
import ilog.views.gantt.event.VisibleTimeChangedEvent;

import java.awt.ComponentOrientation;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.Date;

import javax.swing.JScrollBar;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A horizontal scrollbar time oriented.
 * This component displays the visible time area of a timeline representation.
 * The area to display cannot be set outside of the range given by 
 * {@link ilog.views.gantt.IlvTimeScrollable#setMinVisibleTime(java.util.Date)} - 
 * {@link ilog.views.gantt.IlvTimeScrollable#setMaxVisibleTime(java.util.Date)}, 
 * the visible time can not be set outside of this range, it is trimmed if needed.
 * 
 * This component fires
 * {@link ilog.views.gantt.event.VisibleTimeChangedEvent} for the
 * {@link ilog.views.gantt.event.TimeScrollListener} registered through the
 * {@link IlvTimeScrollable#addTimeScrollListener(ilog.views.gantt.event.TimeScrollListener)} method.
 *
 */
public class IlvTimeScrollBar extends JScrollBar
        implements IlvTimeScrollable {
    private Date         visibleStart = IlvTimeScrollUtil.DEFAULT_TIME;
    private IlvDuration  visibleSpan  = IlvTimeScrollUtil.DEFAULT_DURATION;
    private Date         minTime;
    private Date         maxTime;
    /**
     * True from the first drag change until the release change has been handled.
     */
    private transient boolean suppressEvent;
    /**
     * Set just before the unbounded model reset, so the change that reset causes is not treated as
     * a user scroll.
     */
    private transient boolean ignoreNextChange;

    /**
     * Creates a new time scrollbar.
     */
    public IlvTimeScrollBar() {
        // The model starts at value 400 and extent 200 in a 0..1000 range, the same defaults
        // updateScrollModel() restores when a bound is missing. Without bounds,
        // computeVisibleTime() reads the thumb's distance from 400 in units of the 200 extent.
        super(HORIZONTAL, 400, 200, 0, 1000);
        // sync model with IlvTimeScrollable properties
        getModel().addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent evt) {
                Date newVisibleTime = computeVisibleTime();
                // While the thumb is dragged, listeners get the time on every change but
                // visibleStart is left alone. suppressEvent stops the same time from being fired
                // again on release.
                if (getValueIsAdjusting()) {
                    suppressEvent = true;
                    fireVisibleTimeChanged(newVisibleTime);
                } else {
                    if (!ignoreNextChange) {
                        if (!suppressEvent) {
                            fireVisibleTimeChanged(newVisibleTime);
                        }
                        suppressEvent = false;
                        // visibleStart changes only when a non-adjusting change arrives, so
                        // getVisibleTime() keeps the pre-drag value during a drag.
                        visibleStart = newVisibleTime;
                        if (maxTime == null || minTime == null) {
                            // Without bounds the model is reset, and the
                            // following setValues() call fires another change
                            // that must be ignored.
                            ignoreNextChange = true;
                            updateScrollModel();
                        }
                    } else {
                        ignoreNextChange = false;
                    }
                }
            }
        });
    }

    /**
     * {@inheritDoc}
     */
    public void setBounds(final int x, final int y, final int w, final int h) {
        int width = getWidth();
        super.setBounds(x, y, w, h);
        // A width of 0 means the component was never laid out, so there is no scale to keep yet.
        if (width != 0) {
            if (w != width && minTime != null && maxTime != null) {
                widthChanged(width, w);
            }
        }
    }

    /**
     * Called whenever the width of the time scrollbar changes.
     * 
     * <p>Tries to keep the scale by changing the duration.
     */
    protected void widthChanged(final int oldValue, final int newValue) {
        if (oldValue != 0) {
            if (newValue != oldValue) {
                // try to keep scale by changing the duration
                long millis = getVisibleDuration().getMillis();
                // The duration grows with the width so time per pixel stays the same. One day
                // shown at 500 pixels, resized to 750, becomes 1.5 days.
                millis = millis * newValue / oldValue;
                setVisibleDuration(new IlvDuration(millis));
            }
        }
    }

    private Date computeVisibleTime() {
        Date time;
        // Without bounds, the offset is relative to the current start. With value 500 and a 1 day
        // span, the start moves forward by (500 - 400) / 200 of a day, which is half a day.
        if (minTime != null && maxTime != null) {
            // With bounds, the value is the fraction of the min..max range, in thousandths. For a
            // 10 day range and value 250, the start is min plus 2.5 days.
            long millis = IlvTimeUtil.subtract(maxTime, minTime).getMillis();
            // value is in the 0..1000 range
            time = IlvTimeUtil.add(minTime, new IlvDuration(getValue() * millis / 1000));
        }
        else {
            // we have no start & end, only an approximation can be computed
            time = IlvTimeUtil.add(visibleStart, new IlvDuration((getValue() - 400) * visibleSpan.getMillis() / 200));
        }
        // The result is always passed through trimInterval, so the start fired to listeners
        // respects the min and max visible times.
        return IlvTimeScrollUtil.trimInterval(this, time, getVisibleDuration())
                                .getStart();
    }

    /**
     * Computes the model parameters out of the visible time and the visible duration.
     */
    private void updateScrollModel() {
        if (minTime != null && maxTime != null) {
            long millis = IlvTimeUtil.subtract(maxTime, minTime).getMillis();
            if (millis == 0) {
                // An empty range is shown whole, as there is nothing to scroll.
                setValues(0, 1000, 0, 1000);
                return;
            }
            // The value and extent map times back to thousandths of the range. A start 2 days
            // after min and a 1 day span in a 10 day range give value 200, extent 100, unit
            // increment 10 and block increment 50.
            long value = 1000 * IlvTimeUtil.subtract(visibleStart, minTime).getMillis() / millis;
            long extent = 1000 * visibleSpan.getMillis() / millis;
            setValues((int)value, (int)extent, 0, 1000);
            // The floors of 1 and 5 keep the increments positive when the span is small against
            // the range and the extent truncates to 0.
            setUnitIncrement(Math.max(1, (int)extent / 10));
            setBlockIncrement(Math.max(5, (int)extent / 2));
        }
        else {
            // we don't have start & end, reset the model to its default values.
            setValues(400, 200, 0, 1000);
            setUnitIncrement(10);
            setBlockIncrement(100);
        }
    }

    /**
     * Ignored: the component orientation of this time scrollbar is not changed.
     */
    public void setComponentOrientation(ComponentOrientation o) {
    }

    /**
     * {@inheritDoc}
     */
    public Date getMinVisibleTime() {
        return minTime;
    }

    /**
     * {@inheritDoc}
     */
    public void setMinVisibleTime(Date c) {
        if (c == null) {
            minTime = null;
        }
        else {
            // Only a strictly later date is rejected, so min equal to max passes this check.
            if (maxTime != null && c.after(maxTime)) {
                throw new IllegalArgumentException("The minimum time must be before the maximum time.");
            }
            minTime = c;
        }
        updateScrollModel();
    }

    /**
     * {@inheritDoc}
     */
    public Date getMaxVisibleTime() {
        return maxTime;
    }

    /**
     * {@inheritDoc}
     */
    public void setMaxVisibleTime(Date d) {
        if (d == null) {
            maxTime = null;
        }
        else {
            if (minTime != null && minTime.after(d)) {
                throw new IllegalArgumentException("The maximum time must be after the minimum time.");
            }
            maxTime = d;
        }
        updateScrollModel();
    }
    
    /**
     * {@inheritDoc}
     */
    public Date getVisibleTime() {
        return visibleStart;
    }

    /**
     * {@inheritDoc}
     */
    public void setVisibleTime(Date date) {
        if (date == null) {
            throw new IllegalArgumentException("visible time cannot be null");
        }
        // Returning early when the time is equal avoids an extra updateScrollModel() and the model
        // change events it would cause.
        if (date.equals(visibleStart)) {
            return;
        }
        IlvTimeInterval interval = new IlvTimeInterval(date, getVisibleDuration());
        // Trimming may change the duration as well as the start, so both fields are taken back
        // from the interval.
        IlvTimeScrollUtil.trimInterval(this, interval);
        visibleStart = interval.getStart();
        visibleSpan = interval.getDuration();
        updateScrollModel();
    }

    /**
     * {@inheritDoc}
     */
    public IlvDuration getVisibleDuration() {
        return visibleSpan;
    }

    /** 
     * {@inheritDoc} 
     */
    public void setVisibleDuration(IlvDuration duration) {
        if (duration == null) {
            throw new IllegalArgumentException("visible duration cannot be null");
        }
        if (duration.equals(visibleSpan)) {
            return;
        }
        IlvTimeInterval interval = new IlvTimeInterval(getVisibleTime(), duration);
        IlvTimeScrollUtil.trimInterval(this, interval);
        visibleStart = interval.getStart();
        visibleSpan = interval.getDuration();
        updateScrollModel();
    }

    /**
     * Returns a new interval representing the visible interval.
     * 
     * @return The visible interval.
     */
    public IlvTimeInterval getVisibleInterval() {
        return new IlvTimeInterval(visibleStart, visibleSpan);
    }

   /**
     * Sets the visible time and the visible duration at once.
     * The start is trimmed to the minimum and maximum visible time,
     * while the visible duration is set to the given duration.
     *
     * @param start The start date to display. @see #getVisibleTime()
     * @param duration The duration to display. @see #getVisibleDuration()
     */
    public void setVisibleInterval(Date start, IlvDuration duration) {
        if (start == null || duration == null) {
            throw new IllegalArgumentException("visible time or duration cannot be null");
        }
        IlvTimeInterval interval = IlvTimeScrollUtil.trimInterval(this, start, duration);
        visibleStart = interval.getStart();
        visibleSpan = interval.getDuration();
        // The requested duration replaces the trimmed one, so only the start keeps the trimming.
        visibleSpan = new IlvDuration(duration.getMillis());
        updateScrollModel();
    }

    /**
     * Adds a listener for TimeScroll changes.
     * TimeScroll listeners will receive notification of visible time changes.
     * @param l A non-null reference to the listener.
     */
    public void addTimeScrollListener(final TimeScrollListener l) {
        // JScrollBar's own listenerList is shared, keyed by listener class.
        listenerList.add(TimeScrollListener.class, l);
    }

    /**
     * Removes a listener for TimeScroll changes.
     * TimeScroll listeners will receive notification of visible time changes.
     * @param l A non-null reference to the listener.
     */
    public void removeTimeScrollListener(final TimeScrollListener l) {
        listenerList.remove(TimeScrollListener.class, l);
    }
    
    /**
     * Sends a TimeScroll event to all the TimeScroll listeners with
     * the specified date value.
     * @param newDate The new visible time.
     */
    protected void fireVisibleTimeChanged(Date newDate) {
        VisibleTimeChangedEvent evt =
                new VisibleTimeChangedEvent(this, newDate, false);
        Object[] listeners = listenerList.getListenerList();
        // The list alternates class and listener, so the loop walks back in steps of 2. The
        // listener added last is notified first.
        for (int i = listeners.length-2; i>=0; i-=2) {
            if (listeners[i] == TimeScrollListener.class) {
                ((TimeScrollListener)listeners[i+1]).visibleTimeChanged(evt);
            }
        }
    }

    /**
     * Reads the state of a stream based on the Java serialization. In
     * addition, the transient event flags are reset.
     * 
     * @param s A stream from which the state of the scrollbar is restored.
     * @throws ClassNotFoundException if any of the component contained in the
     *         saved instance are not in the CLASSPATH.
     * @exception IOException if problems are encountered in reading the input
     *            stream.
     */
    private void readObject(final ObjectInputStream s)
            throws IOException, ClassNotFoundException {
        s.defaultReadObject();
        suppressEvent = false;
        ignoreNextChange = false;
    }
}
