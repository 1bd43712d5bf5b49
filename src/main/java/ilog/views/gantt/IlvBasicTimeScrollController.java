/*
 * Keeps one visible time window (minimum, maximum, start and duration) and mirrors it across a set
 * of registered time scrollables. Public setters go through the superclass's validation and
 * trimming, which calls back into the overridden change methods. Each change method stores the
 * value, pushes it to every registered scrollable except the one that caused the change, and then
 * notifies this controller's own listeners. A shared inner listener receives changes from the
 * registered scrollables and feeds them back through the same path, tagging each change with its
 * origin. The propagating flag mutes that listener while the controller itself is pushing values
 * out, so those pushes do not echo back in.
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
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The IlvBasicTimeScrollController class is a utility class mainly
 * used to handle visual synchronisation between different instances
 * of IlvTimeScrollable.
 *
 * @see ilog.views.gantt.IlvTimeScrollUtil
 */

public class IlvBasicTimeScrollController
    extends IlvBasicTimeScrollSupport
    implements IlvTimeScrollable {

    /**
     * The scrollable whose change is being applied. It is set only for the length of one
     * setXxxFrom call, so the change methods skip it when pushing the value out. It is compared by
     * identity with the registered entries.
     */
    private transient IlvTimeScrollable source;
    /**
     * True only while a duration change reported as a view resize is being applied. The duration
     * is then not pushed to other scrollables, but the fired event carries the flag.
     */
    private transient boolean viewResized;
    /**
     * Object reported as the source of fired events; when null, the controller reports itself.
     */
    private IlvTimeScrollable owner;
    /**
     * Registered scrollables. The list is created on the first add and reset to null when the last
     * one is removed.
     */
    private List scrollables;
    /**
     * One listener instance shared by all registered scrollables; its lifetime follows the
     * scrollables list.
     */
    private TimeScrollListener scrollListener;
    /**
     * Listeners of this controller's own events, created lazily on the first add.
     */
    private IlvEventListenerCollection listeners;
    /**
     * While false, the shared listener ignores every event, so values the controller pushes out to
     * scrollables are not fed back in.
     */
    private boolean propagating = true;

    private static final String loggerName = IlvBasicTimeScrollController.class.getName();

    public IlvBasicTimeScrollController () {
    }

    /**
     * Copies the time window and owner only; registered scrollables and listeners are not carried
     * over.
     */
    IlvBasicTimeScrollController(IlvBasicTimeScrollController controller) {
        super(controller);
        setOwner(controller.getOwner());
    }

    /**
     * Called by the superclass after a minimum passes validation. The superclass stores the value
     * first, so both the loop and the event see the new minimum. Propagation is switched off
     * around the loop and switched back on in finally, even if a scrollable throws.
     */
    void changeMinTime(Date minTime) {
        super.changeMinTime(minTime);
        if (scrollables != null) {
            setPropagating(false);
            try {
                for (Iterator iter = scrollables.iterator(); iter.hasNext();) {
                    IlvTimeScrollable ts = (IlvTimeScrollable)iter.next();
                    if (ts != source) {
                        ts.setMinVisibleTime(minTime);
                    }
                }
            } finally {
                setPropagating(true);
            }
        }
        fireMinVisibleTimeChanged();
    }

    /**
     * Applies a minimum that originates from src. The superclass validates it, stores it through
     * changeMinTime (which skips src) and re-trims the interval. source is cleared afterwards so
     * later local calls push to every scrollable.
     */
    void setMinTimeFrom(Date date, IlvTimeScrollable src) {
        Logger.getLogger(loggerName).log(Level.FINER,
                                         "setMin: {0}  src= {1}",
                                         new Object[] { date, src });
        source = src;
        super.setMinVisibleTime(date);
        source = null;
    }

    /**
     * A local call has no originating scrollable, so the value reaches every registered one.
     */
    public void setMinVisibleTime(Date date) {
        setMinTimeFrom(date, null);
    }

    /**
     * Same pattern as changeMinTime, applied to the maximum.
     */
    void changeMaxTime(Date maxTime) {
        super.changeMaxTime(maxTime);
        if (scrollables != null) {
            setPropagating(false);
            try {
                for (Iterator iter = scrollables.iterator(); iter.hasNext();) {
                    IlvTimeScrollable ts = (IlvTimeScrollable)iter.next();
                    if (ts != source) {
                        ts.setMaxVisibleTime(maxTime);
                    }
                }
            } finally {
                setPropagating(true);
            }
        }
        fireMaxVisibleTimeChanged();        
    }

    void setMaxTimeFrom(Date date, IlvTimeScrollable src) {
        Logger.getLogger(loggerName).log(Level.FINER,
                                         "setMax: {0}  src = {1}",
                                         new Object[] { date, src });
        source = src;
        super.setMaxVisibleTime(date);
        source = null;    
    }

    public void setMaxVisibleTime(Date date) {
        setMaxTimeFrom(date, null);        
    }
    
    /**
     * Fires a non-adjusting time event, unlike an interval change, so a listener built like
     * ScrollableListener applies the start at once.
     */
    void changeStartTime(Date startTime) {
        super.changeStartTime(startTime);
        if (scrollables != null) {
            setPropagating(false);
            try {
                for (Iterator iter = scrollables.iterator(); iter.hasNext();) {
                    IlvTimeScrollable ts = (IlvTimeScrollable)iter.next();
                    if (ts != source) {
                        ts.setVisibleTime(startTime);
                    }
                }
            } finally {
                setPropagating(true);
            }
        }
        fireVisibleTimeChanged(false);
    }

    /**
     * Same pattern as setMinTimeFrom. The superclass returns early when the date equals the
     * current start, leaving nothing to propagate.
     */
    void setVisibleTimeFrom(Date date, IlvTimeScrollable src) {
        Logger.getLogger(loggerName).log(Level.FINER,
                                         "setTime: {0}  src= {1}",
                                         new Object[] { date, src });
        source = src;
        super.setVisibleTime(date);
        source = null;
        Logger.getLogger(loggerName).log(Level.FINEST,
                                         "setTime: done, src= {0}",
                                         src);        
    }
    
    public void setVisibleTime(Date date) {
        setVisibleTimeFrom(date, null);
    }

    boolean isViewResized() {
        return viewResized;
    }

    /**
     * The duration is pushed out only when it was not reported as a view resize. A scrollable that
     * resizes its own view therefore changes its duration without forcing the same duration onto
     * the others. The event is fired either way.
     */
    void changeDuration(IlvDuration duration) {
        super.changeDuration(duration);
        if ((scrollables != null) && (!isViewResized())) {
            setPropagating(false);
            try {
                for (Iterator iter = scrollables.iterator(); iter.hasNext();) {
                    IlvTimeScrollable ts = (IlvTimeScrollable)iter.next();
                    if (ts != source) {
                        ts.setVisibleDuration(duration);
                    }
                }
            } finally {
                setPropagating(true);
            }
        }
        fireVisibleDurationChanged();
    }

    /**
     * Both flags are restored in finally. A failure during validation, such as a null duration
     * raising IllegalArgumentException, therefore cannot leave a stale source or resize flag
     * behind.
     */
    private void setDurationFrom(IlvDuration duration, IlvTimeScrollable src, 
                                 boolean isViewResized) {
        Logger.getLogger(loggerName).log(Level.FINER,
                                         "setDuration: {0}  src= {1}",
                                         new Object[] { duration, src });
        source = src;
        viewResized = isViewResized;
        try {
            super.setVisibleDuration(duration);
        } finally {
            source = null;
            viewResized = false;
        }
        Logger.getLogger(loggerName).log(Level.FINEST,
                                         "setDuration: done, src= {0}",
                                         src);        
    }

    public void setVisibleDuration(IlvDuration duration) {
        setDurationFrom(duration, null, false);
    }

    /**
     * Stores both values and, when asked, pushes them to every scrollable except source. It then
     * announces them as an adjusting time event followed by a duration event, which is the pair
     * that ScrollableListener merges back into one interval.
     */
    void applyIntervalAndNotify(Date startTime, 
                                IlvDuration duration, 
                                boolean propagate, 
                                boolean fireEvents) {
        super.changeTimeInterval(startTime, duration);
        if (propagate) {
            propagateInterval(startTime, duration, source);
        }
        if (fireEvents) {
            fireVisibleTimeChanged(true);
            fireVisibleDurationChanged();
        }
    }

    /**
     * Called by the superclass when both start and duration differ after trimming.
     */
    void changeTimeInterval(Date startTime, IlvDuration duration) {
        applyIntervalAndNotify(startTime, duration, true, true);
    }

    void setIntervalFrom(Date startTime, 
                         IlvDuration duration, 
                         IlvTimeScrollable src) {
        Logger.getLogger(loggerName).log(Level.FINER,
                                         "setInterval: time= {0}  duration= {1}",
                                         new Object[] { startTime, duration });
        Logger.getLogger(loggerName).log(Level.FINER, "  src= {0}", src);
        source = src;
        super.setVisibleInterval(startTime, duration);
        source = null;
    }
    public void setVisibleInterval(Date startTime, IlvDuration duration) {
        setIntervalFrom(startTime, duration, null);
    }

    /**
     * The listener list is created on the first add; a removal before any add is a no-op.
     */
    public void addTimeScrollListener(TimeScrollListener listener) {
        if (listeners == null) {
            listeners = new IlvEventListenerList();
        }
        listeners.addListener(listener);
    }
    public void removeTimeScrollListener(TimeScrollListener listener) {
        if (listeners == null) {
            return;
        }
        listeners.removeListener(listener);
    }

    /**
     * Null and already registered scrollables are ignored. The new scrollable is aligned with the
     * controller's minimum, maximum and interval before the shared listener is attached, so these
     * initial calls do not feed back into the controller.
     */
    public void addTimeScrollable(IlvTimeScrollable ts) {
        if ((ts == null) ||
            ((scrollables != null) && scrollables.contains(ts))) {
            return;
        }
        ts.setMinVisibleTime(getMinVisibleTime());
        ts.setMaxVisibleTime(getMaxVisibleTime());
        ts.setVisibleInterval(getVisibleTime(), getVisibleDuration());
        if (scrollables == null) {
            scrollables = new ArrayList();
        }
        scrollables.add(ts);
        if (scrollListener == null) {
            scrollListener = new ScrollableListener();
        }
        ts.addTimeScrollListener(scrollListener);
    }
    
    /**
     * The listener is detached only if the scrollable was registered. Once the list is empty, both
     * the list and the listener are dropped, and the next add creates a fresh listener.
     */
    public void removeTimeScrollable(IlvTimeScrollable ts) {
        if ((ts == null) || (scrollables == null)) {
            return;
        }
        if (scrollables.remove(ts)) {
            ts.removeTimeScrollListener(scrollListener);
        }
        if (scrollables.isEmpty()) {
            scrollables = null;
            scrollListener = null;
        }
    }

    /**
     * Hook for pushing an interval to one scrollable. It is package-private and non-final, so a
     * subclass in the package can change how each scrollable receives the interval.
     */
    void applyIntervalTo(IlvTimeScrollable ts, Date date, IlvDuration duration) {
        ts.setVisibleInterval(date, duration);
    }

    /**
     * Unlike the single-value change methods, this saves the previous flag and restores it. A
     * nested call therefore keeps propagation off if its caller had already switched it off.
     */
    private void propagateInterval(Date date, IlvDuration duration,
                                   IlvTimeScrollable src) {
        if (scrollables == null) {
            return;
        }
        boolean replay = isPropagating();
        setPropagating(false);
        try {
            for (Iterator iter = scrollables.iterator(); iter.hasNext();) {
                IlvTimeScrollable ts = (IlvTimeScrollable)iter.next();
                if (ts != src) {
                    applyIntervalTo(ts, date, duration);
                }
            }
        } finally {
            setPropagating(replay);
        }
    }

    /**
     * Used as the event source by every fire method.
     */
    public IlvTimeScrollable getOwner() {
        return owner == null ? this : owner;
    }
    public void setOwner(IlvTimeScrollable owner) {
        this.owner = owner;
    }

    /**
     * Logs even when no listener is registered. One event object is shared by all listeners.
     */
    protected void fireMinVisibleTimeChanged() {
        Date minVisibleTime = getMinVisibleTime();
        Logger.getLogger(loggerName).log(Level.FINER,
                                         "fireMinChanged: {0}",
                                         minVisibleTime);
        if (listeners == null) {
            return;
        }
        TimeChangedEvent te = new TimeChangedEvent(getOwner(),
                                                   minVisibleTime);
        for (Iterator iter = listeners.getListeners(); iter.hasNext();) {
            TimeScrollListener tsl = (TimeScrollListener)iter.next();
            tsl.minVisibleTimeChanged(te);
        }
    }

    protected void fireMaxVisibleTimeChanged() {
        Date maxVisibleTime = getMaxVisibleTime();
        Logger.getLogger(loggerName).log(Level.FINER,
                                         "fireMaxChanged: {0}", 
                                         maxVisibleTime);
        if (listeners == null) {
            return;
        }
        TimeChangedEvent te = new TimeChangedEvent(getOwner(),
                                                   maxVisibleTime);
        for (Iterator iter = listeners.getListeners(); iter.hasNext();) {
            TimeScrollListener tsl = (TimeScrollListener)iter.next();
            tsl.maxVisibleTimeChanged(te);
        }
    }

    /**
     * adjusting is true for interval changes and false for a start-only change.
     */
    protected void fireVisibleTimeChanged(boolean adjusting) {
        Date visibleTime = getVisibleTime();
        Logger.getLogger(loggerName).log(Level.FINER,
                                         "fireTimeChanged: {0}  adjusting= {1}", 
                                         new Object[] { visibleTime, adjusting ? Boolean.TRUE : Boolean.FALSE });
        if (listeners == null) {
            return;
        }
        VisibleTimeChangedEvent te = 
            new VisibleTimeChangedEvent(getOwner(), visibleTime, adjusting);
        for (Iterator iter = listeners.getListeners(); iter.hasNext();) {
            TimeScrollListener tsl = (TimeScrollListener)iter.next();
            tsl.visibleTimeChanged(te);
        }
    }
    
    /**
     * Carries the view-resize flag of the duration change being applied.
     */
    protected void fireVisibleDurationChanged() {
        IlvDuration duration = getVisibleDuration();
        Logger.getLogger(loggerName).log(Level.FINER,
                                         "fireDurationChanged: {0}", 
                                         duration);
        if (listeners == null) {
            return;
        }
        VisibleDurationChangedEvent de = 
            new VisibleDurationChangedEvent(getOwner(), 
                                            duration, 
                                            isViewResized());
        for (Iterator iter = listeners.getListeners(); iter.hasNext();) {
            TimeScrollListener tsl = (TimeScrollListener)iter.next();
            tsl.visibleDurationChanged(de);
        }
    }
    private void setPropagating(boolean b) {
        propagating = b;
    }
    private boolean isPropagating() {
        return propagating;
    }
    /**
     * Inner listener attached to every registered scrollable. It reads and writes the controller's
     * propagating flag, source and time state directly. An interval change arrives as an adjusting
     * time event followed by a duration event, and pendingEvent holds the first until the second
     * arrives.
     */
    class ScrollableListener implements TimeScrollListener, Serializable {
        private transient VisibleTimeChangedEvent pendingEvent;

        public void visibleTimeChanged(VisibleTimeChangedEvent te) {
            if (!isPropagating()) {
                return;
            }
            if (te.isAdjusting()) {
                // Do not propagate if the adjustment is not terminated. 
                pendingEvent = te;

            } else {
                // A final time event ends any pending adjustment and applies the start at once,
                // tagged with its scrollable.
                pendingEvent = null;
                setVisibleTimeFrom(te.getTime(), te.getTimeScrollable());
            }
        }
        public void visibleDurationChanged(VisibleDurationChangedEvent de) {
            if (!isPropagating()) {
                return;
            }
            IlvTimeScrollable src = de.getTimeScrollable();
            // With no pending start, this is a plain duration change, and the resize flag is
            // passed on.
            if (pendingEvent == null) {
                setDurationFrom(de.getDuration(), src, de.isViewResized());
            } else {
                // If the pending start came from a different scrollable, the two values are
                // applied separately, each tagged with its own origin, and the resize flag is
                // dropped. If both came from the same scrollable, they go through setIntervalFrom
                // as one interval. For example, scrollable A reporting start T (adjusting) and
                // then duration D becomes setIntervalFrom(T, D, A), which pushes both values to
                // every scrollable except A.
                if (src != pendingEvent.getTimeScrollable()) {
                    setVisibleTimeFrom(pendingEvent.getTime(), 
                                       pendingEvent.getTimeScrollable());
                    setDurationFrom(de.getDuration(), src, false);
                } else {
                    setIntervalFrom(pendingEvent.getTime(), 
                                    de.getDuration(), src);
                }
            }
            // Any duration event that gets past the propagating check consumes the pending start.
            pendingEvent = null;
        }
        public void minVisibleTimeChanged(TimeChangedEvent te) {
            if (!isPropagating()) {
                return;
            }
            setMinTimeFrom(te.getTime(), te.getTimeScrollable());
        }
        public void maxVisibleTimeChanged(TimeChangedEvent te) {
            if (!isPropagating()) {
                return;
            }
            setMaxTimeFrom(te.getTime(), te.getTimeScrollable());
        }
        /**
         * Clears the pending start after deserialization, so an adjustment cut off mid-way is not
         * replayed.
         */
        private void readObject(ObjectInputStream s)
            throws IOException, ClassNotFoundException {
            s.defaultReadObject();
            pendingEvent = null;
        }
    }

    /**
     * The transient origin and resize state start out cleared after deserialization.
     */
    private void readObject(ObjectInputStream s)
        throws IOException, ClassNotFoundException {
        s.defaultReadObject();
        source = null;
        viewResized = false;
    }
}
