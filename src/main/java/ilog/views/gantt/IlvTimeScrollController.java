/*
 * Keeps a visible time and duration inside optional minimum and maximum times, tells its time
 * scroll listeners of each change, and copies every change onto the scrollables added to it. The
 * public setters check their arguments and go through applyVisibleInterval, which trims the
 * interval and calls one of three apply methods. Each of those stores the new state, calls a
 * protected hook, pushes the change to every scrollable but the one it came from, and then fires
 * events. Changes made on a scrollable come back through ScrollableListener, which marks that
 * scrollable as the source. The propagating flag makes the listener ignore the echoes of the
 * controller's own writes.
 */
package ilog.views.gantt;

import ilog.views.gantt.event.TimeChangedEvent;
import ilog.views.gantt.event.TimeScrollListener;
import ilog.views.gantt.event.VisibleDurationChangedEvent;
import ilog.views.gantt.event.VisibleTimeChangedEvent;
import ilog.views.util.event.IlvEventListenerCollection;
import ilog.views.util.event.IlvEventListenerList;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Holds a visible time interval (a visible time and a visible duration)
 * kept within optional minimum and maximum visible times, tells its
 * {@link TimeScrollListener}s of each change, and keeps the
 * {@link IlvTimeScrollable}s added to it in step: a change made on one of
 * them is applied to the controller and to all the others.
 */
public class IlvTimeScrollController implements IlvTimeScrollable, Serializable {

    /**
     * The visible time and duration together make the visible interval; the public setters reject
     * null, and the constructors start from the defaults or from another controller.
     */
    private Date visibleTime;
    private IlvDuration visibleDuration;
    private Date minVisibleTime;
    private Date maxVisibleTime;
    /**
     * When null, getOwner returns this controller, so the events always carry a non-null source.
     */
    private IlvTimeScrollable owner;
    private List scrollables;
    /**
     * One listener instance is shared by all the added scrollables and created on the first
     * addTimeScrollable call.
     */
    private ScrollableListener scrollListener;
    /**
     * Created only when the first listener is added; each fire method returns at once while it is
     * null.
     */
    private IlvEventListenerCollection listeners;
    /**
     * Set to false while the controller writes into its scrollables, so that ScrollableListener
     * drops the events those writes cause.
     */
    private boolean propagating = true;
    /**
     * The scrollable whose own change is being applied; propagate and propagateBounds skip it
     * because it already shows the new values.
     */
    private transient IlvTimeScrollable source;
    /**
     * True only while a duration change from a resized view is applied; it keeps that duration
     * from being pushed to the other scrollables and is passed in the duration event.
     */
    private transient boolean viewResized;

    /**
     * Creates a controller showing the default interval.
     */
    public IlvTimeScrollController() {
        visibleTime = IlvTimeScrollUtil.DEFAULT_TIME;
        visibleDuration = IlvTimeScrollUtil.DEFAULT_DURATION;
    }

    /**
     * Creates a controller with the interval, bounds and owner of another
     * one (but none of its listeners or scrollables).
     */
    public IlvTimeScrollController(IlvTimeScrollController controller) {
        visibleTime = controller.getVisibleTime();
        visibleDuration = controller.getVisibleDuration();
        minVisibleTime = controller.getMinVisibleTime();
        maxVisibleTime = controller.getMaxVisibleTime();
        owner = controller.owner;
    }

    /**
     * Returns the object given as source of the events: the owner, or this
     * controller when it has none.
     */
    public IlvTimeScrollable getOwner() {
        return owner == null ? this : owner;
    }

    public void setOwner(IlvTimeScrollable owner) {
        this.owner = owner;
    }

    // ---- changes of state, overridable hooks

    /**
     * Stores a new visible time and tells the others.
     */
    void applyVisibleTime(Date date) {
        // The order is store, hook, push to the scrollables, and then tell the listeners, so
        // listeners read the new state everywhere; the time event is not marked as adjusting.
        Date old = visibleTime;
        visibleTime = date;
        startTimeChanged(old, date);
        propagate(date, null);
        fireVisibleTimeChanged(false);
    }

    /**
     * Stores a new visible duration and tells the others.
     */
    void applyVisibleDuration(IlvDuration duration) {
        IlvDuration old = visibleDuration;
        visibleDuration = duration;
        durationChanged(old, duration);
        // A duration caused by resizing one view is stored and announced, but the other
        // scrollables keep their own durations.
        if (!viewResized) {
            propagate(null, duration);
        }
        fireVisibleDurationChanged();
    }

    /**
     * Stores a new visible time and duration and tells the others.
     */
    void applyVisibleTimeAndDuration(Date date, IlvDuration duration) {
        Date oldTime = visibleTime;
        IlvDuration oldDuration = visibleDuration;
        visibleTime = date;
        visibleDuration = duration;
        timeIntervalChanged(oldTime, oldDuration, date, duration);
        propagate(date, duration);
        // The time event is marked as adjusting and comes before the duration event, so a listener
        // such as ScrollableListener can apply both as one interval.
        fireVisibleTimeChanged(true);
        fireVisibleDurationChanged();
    }

    /**
     * Trims the interval to the minimum visible time (when
     * <code>useMinDuration</code>) and to the maximum visible time (when
     * <code>useMaxDuration</code>), then applies what changed.
     */
    void applyVisibleInterval(Date date, IlvDuration duration,
                              boolean useMinDuration, boolean useMaxDuration) {
        // The bounds are passed only when asked for. The comparisons then choose the smallest
        // change: a new duration with the same start only calls applyVisibleDuration, and an
        // unchanged trimmed interval fires no event at all.
        IlvTimeInterval ti =
            IlvTimeScrollUtil.trimInterval(date, duration,
                                           useMinDuration ? minVisibleTime : null,
                                           useMaxDuration ? maxVisibleTime : null);
        Date start = ti.getStart();
        IlvDuration d = ti.getDuration();
        if (!d.equals(visibleDuration)) {
            if (!start.equals(visibleTime)) {
                applyVisibleTimeAndDuration(start, d);
            } else {
                applyVisibleDuration(d);
            }
        } else if (!start.equals(visibleTime)) {
            applyVisibleTime(start);
        }
    }

    /**
     * Returns <code>true</code> while the change being applied comes from a
     * resized view.
     */
    boolean isResizing() {
        return viewResized;
    }

    /** Called after the visible time changed alone. */
    protected void startTimeChanged(Date oldTime, Date newTime) {
    }

    /** Called after the visible duration changed alone. */
    protected void durationChanged(IlvDuration oldDuration, IlvDuration newDuration) {
    }

    /** Called after the visible time and duration changed together. */
    protected void timeIntervalChanged(Date oldTime, IlvDuration oldDuration,
                                       Date newTime, IlvDuration newDuration) {
    }

    // ---- IlvTimeScrollable

    public Date getMinVisibleTime() {
        return minVisibleTime;
    }

    public void setMinVisibleTime(Date time) {
        // This is a null-safe equality test, so setting the same bound again, null included, does
        // nothing.
        if (time == null ? minVisibleTime == null : time.equals(minVisibleTime)) {
            return;
        }
        // It throws before any state changes; a minimum equal to the maximum is accepted because
        // the test is strict.
        if (time != null && maxVisibleTime != null && time.after(maxVisibleTime)) {
            throw new IllegalArgumentException("The minimum time must be before the maximum time.");
        }
        minVisibleTime = time;
        // The bound goes to the scrollables and listeners first; then the current interval is
        // trimmed against it, which may move the visible time or cut the duration.
        propagateBounds();
        fireMinVisibleTimeChanged();
        applyVisibleInterval(visibleTime, visibleDuration, true, true);
    }

    public Date getMaxVisibleTime() {
        return maxVisibleTime;
    }

    public void setMaxVisibleTime(Date time) {
        if (time == null ? maxVisibleTime == null : time.equals(maxVisibleTime)) {
            return;
        }
        if (time != null && minVisibleTime != null && time.before(minVisibleTime)) {
            throw new IllegalArgumentException("The maximum time must be after the minimum time.");
        }
        maxVisibleTime = time;
        propagateBounds();
        fireMaxVisibleTimeChanged();
        applyVisibleInterval(visibleTime, visibleDuration, true, true);
    }

    public Date getVisibleTime() {
        return visibleTime;
    }

    public void setVisibleTime(Date time) {
        if (time == null) {
            throw new IllegalArgumentException("visible time cannot be null");
        }
        // An equal time returns early without any event; otherwise the current duration is kept
        // and trimmed together with the new time.
        if (time.equals(visibleTime)) {
            return;
        }
        applyVisibleInterval(time, visibleDuration, true, true);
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
        applyVisibleInterval(visibleTime, duration, true, true);
    }

    public IlvTimeInterval getVisibleInterval() {
        // Built from the start and the duration, so the end is worked out on each call.
        return new IlvTimeInterval(visibleTime, visibleDuration);
    }

    public void setVisibleInterval(Date time, IlvDuration duration) {
        if (time == null || duration == null) {
            throw new IllegalArgumentException("visible time or duration cannot be null");
        }
        applyVisibleInterval(time, duration, true, true);
    }

    public void addTimeScrollListener(TimeScrollListener l) {
        if (listeners == null) {
            listeners = new IlvEventListenerList();
        }
        listeners.addListener(l);
    }

    public void removeTimeScrollListener(TimeScrollListener l) {
        if (listeners != null) {
            listeners.removeListener(l);
        }
    }

    // ---- synchronized scrollables

    /**
     * Adds a time scrollable kept in step with this controller; it takes the
     * controller's bounds and interval at once.
     */
    public void addTimeScrollable(IlvTimeScrollable ts) {
        // Null or an already added scrollable is ignored, so a scrollable is never listened to
        // twice.
        if (ts == null || (scrollables != null && scrollables.contains(ts))) {
            return;
        }
        // Both bounds are cleared first so the interval is not trimmed by the scrollable's old
        // bounds and no new bound is rejected against an old one; a scrollable whose old maximum
        // came before the new minimum would otherwise throw.
        ts.setMinVisibleTime(null);
        ts.setMaxVisibleTime(null);
        ts.setVisibleInterval(visibleTime, visibleDuration);
        ts.setMinVisibleTime(minVisibleTime);
        ts.setMaxVisibleTime(maxVisibleTime);
        if (scrollables == null) {
            scrollables = new ArrayList();
        }
        // The listener is added only after the setup calls, so the events those calls cause do not
        // come back to the controller.
        scrollables.add(ts);
        if (scrollListener == null) {
            scrollListener = new ScrollableListener();
        }
        ts.addTimeScrollListener(scrollListener);
    }

    /**
     * Removes a time scrollable added by addTimeScrollable.
     */
    public void removeTimeScrollable(IlvTimeScrollable ts) {
        if (ts == null || scrollables == null) {
            return;
        }
        // The listener is removed only when the scrollable was actually in the list.
        if (scrollables.remove(ts)) {
            ts.removeTimeScrollListener(scrollListener);
        }
    }

    private void propagate(Date time, IlvDuration duration) {
        if (scrollables == null) {
            return;
        }
        // The old value is restored in finally, so nested propagation and exceptions both leave
        // the flag as it was.
        boolean old = propagating;
        propagating = false;
        try {
            // The loop runs over a copy, so the list can change during the calls without breaking
            // it.
            for (Iterator it = new ArrayList(scrollables).iterator(); it.hasNext();) {
                IlvTimeScrollable ts = (IlvTimeScrollable) it.next();
                if (ts == source) {
                    continue;
                }
                // A null time means only the duration changed, and a null duration means only the
                // time changed.
                if (time != null && duration != null) {
                    ts.setVisibleInterval(time, duration);
                } else if (time != null) {
                    ts.setVisibleTime(time);
                } else {
                    ts.setVisibleDuration(duration);
                }
            }
        } finally {
            propagating = old;
        }
    }

    private void propagateBounds() {
        if (scrollables == null) {
            return;
        }
        boolean old = propagating;
        propagating = false;
        try {
            for (Iterator it = new ArrayList(scrollables).iterator(); it.hasNext();) {
                IlvTimeScrollable ts = (IlvTimeScrollable) it.next();
                if (ts != source) {
                    // Bounds are cleared first so that the new pair is never rejected.
                    ts.setMinVisibleTime(null);
                    ts.setMaxVisibleTime(null);
                    ts.setMinVisibleTime(minVisibleTime);
                    ts.setMaxVisibleTime(maxVisibleTime);
                }
            }
        } finally {
            propagating = old;
        }
    }

    // ---- events

    protected void fireMinVisibleTimeChanged() {
        if (listeners == null) {
            return;
        }
        // The event's source is the owner and its time is the new bound, which may be null.
        TimeChangedEvent e = new TimeChangedEvent(getOwner(), minVisibleTime);
        for (Iterator it = listeners.getListeners(); it.hasNext();) {
            ((TimeScrollListener) it.next()).minVisibleTimeChanged(e);
        }
    }

    protected void fireMaxVisibleTimeChanged() {
        if (listeners == null) {
            return;
        }
        TimeChangedEvent e = new TimeChangedEvent(getOwner(), maxVisibleTime);
        for (Iterator it = listeners.getListeners(); it.hasNext();) {
            ((TimeScrollListener) it.next()).maxVisibleTimeChanged(e);
        }
    }

    protected void fireVisibleTimeChanged(boolean adjusting) {
        if (listeners == null) {
            return;
        }
        VisibleTimeChangedEvent e = new VisibleTimeChangedEvent(getOwner(), visibleTime, adjusting);
        for (Iterator it = listeners.getListeners(); it.hasNext();) {
            ((TimeScrollListener) it.next()).visibleTimeChanged(e);
        }
    }

    protected void fireVisibleDurationChanged() {
        if (listeners == null) {
            return;
        }
        // The event carries whether the change came from a resized view.
        VisibleDurationChangedEvent e =
            new VisibleDurationChangedEvent(getOwner(), visibleDuration, viewResized);
        for (Iterator it = listeners.getListeners(); it.hasNext();) {
            ((TimeScrollListener) it.next()).visibleDurationChanged(e);
        }
    }

    /**
     * Applies to the controller the changes made on one of its scrollables.
     */
    class ScrollableListener implements TimeScrollListener, Serializable {

        /**
         * Holds the latest adjusting time event until the duration event that follows it, so both
         * are applied together.
         */
        private transient VisibleTimeChangedEvent pendingEvent;

        /**
         * The source is always cleared in finally, so a failing change cannot leave a scrollable
         * excluded from later propagation.
         */
        private void from(IlvTimeScrollable src, Runnable change) {
            source = src;
            try {
                change.run();
            } finally {
                source = null;
            }
        }

        public void visibleTimeChanged(final VisibleTimeChangedEvent e) {
            if (!propagating) {
                return;
            }
            // An adjusting time is only held here; the controller takes it when the paired
            // duration event arrives.
            if (e.isAdjusting()) {
                pendingEvent = e;
                return;
            }
            // A final time event drops any held one, so a stale time is never paired with a later
            // duration.
            pendingEvent = null;
            from(e.getTimeScrollable(), new Runnable() {
                public void run() {
                    setVisibleTime(e.getTime());
                }
            });
        }

        public void visibleDurationChanged(final VisibleDurationChangedEvent e) {
            if (!propagating) {
                return;
            }
            // The held time is taken and cleared before the change runs, so it is used at most
            // once.
            final VisibleTimeChangedEvent pending = pendingEvent;
            pendingEvent = null;
            from(e.getTimeScrollable(), new Runnable() {
                public void run() {
                    // The flag is reset in finally, so only this change counts as a resize.
                    viewResized = e.isViewResized();
                    try {
                        if (pending != null) {
                            // The held time and the new duration go through as one interval. For
                            // example, when a scrollable fires time T as adjusting and then
                            // duration D, the controller gets a single setVisibleInterval(T, D).
                            setVisibleInterval(pending.getTime(), e.getDuration());
                        } else {
                            setVisibleDuration(e.getDuration());
                        }
                    } finally {
                        viewResized = false;
                    }
                }
            });
        }

        public void minVisibleTimeChanged(final TimeChangedEvent e) {
            if (!propagating) {
                return;
            }
            from(e.getTimeScrollable(), new Runnable() {
                public void run() {
                    // A minimum after the controller's maximum makes setMinVisibleTime throw into
                    // the scrollable's event firing.
                    setMinVisibleTime(e.getTime());
                }
            });
        }

        public void maxVisibleTimeChanged(final TimeChangedEvent e) {
            if (!propagating) {
                return;
            }
            from(e.getTimeScrollable(), new Runnable() {
                public void run() {
                    setMaxVisibleTime(e.getTime());
                }
            });
        }
    }

    private void readObject(ObjectInputStream s) throws IOException, ClassNotFoundException {
        // The transient fields come back with default values; they are set here as well, so a read
        // controller starts with no source and no resize.
        s.defaultReadObject();
        source = null;
        viewResized = false;
    }
}
