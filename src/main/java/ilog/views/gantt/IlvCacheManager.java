/*
 * Decides where reservations for a gantt configuration are read from and where reservation
 * listeners are registered. With caching off, reservations come straight from the configuration's
 * model and listeners sit on the configuration. With caching on, an IlvReservationCache holds
 * reservations for a window wider than the visible interval, listeners sit on the cache, and a
 * time listener on the configuration extends that window as the view nears either edge.
 * reservationListeners remembers every added listener so they can be moved whenever the
 * configuration or the caching mode changes. The reservationCache field doubles as the
 * caching-enabled flag.
 */
package ilog.views.gantt;

import ilog.views.gantt.event.ReservationListener;
import ilog.views.gantt.event.TimeChangedEvent;
import ilog.views.gantt.event.TimeScrollListener;
import ilog.views.gantt.event.VisibleDurationChangedEvent;
import ilog.views.gantt.event.VisibleTimeChangedEvent;
import ilog.views.util.collections.IlvCollections;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

public class IlvCacheManager {

    private static final String cacheName = "CacheMgr";

    /**
     * An adapter that loads reservations into the cache when the visible
     * interval changes.
     */
    class ReservationCacheTimeAdapter
        implements TimeScrollListener {

        /**
         * Reads the interval back from the scrollable rather than from the event, so start and
         * duration are taken together as they stand when the event arrives.
         */
        public void visibleTimeChanged(VisibleTimeChangedEvent te) {
            IlvTimeScrollable ts = te.getTimeScrollable();
            IlvTimeInterval ti = ts.getVisibleInterval();
            loadInterval(ti);
        }
        
        public void visibleDurationChanged(VisibleDurationChangedEvent de) {
            IlvTimeScrollable ts = de.getTimeScrollable();
            IlvTimeInterval ti = ts.getVisibleInterval();       
            loadInterval(ti);
        }

        /**
         * Changes to the bounds do not trigger loading.
         */
        public void minVisibleTimeChanged(TimeChangedEvent te) {
        }
        public void maxVisibleTimeChanged(TimeChangedEvent te) {
        }
    }

    private IlvGanttConfiguration configuration;
    private IlvReservationCache reservationCache;

    private TimeScrollListener timeAdapter;

    /**
     * Fraction of the visible duration. Loading starts when the visible start or end comes within
     * this distance of the matching edge of the cache window.
     */
    private float loadThreshold = 0.25f;
    /**
     * Multiple of the visible duration added on each side of the visible interval when building a
     * cache window.
     */
    private float loadFactor = 1.5f;

    /**
     * Every listener added, whatever the mode. ArrayList keeps duplicates, so adding a listener
     * twice stores it twice.
     */
    private ArrayList reservationListeners = new ArrayList();

    private final IlvGanttConfiguration getConfiguration() {
        return configuration;
    }
    
    /**
     * Passing the same configuration is a no-op. The old configuration is released according to
     * the current mode (cache detached or listeners removed) before the new one is attached in the
     * same mode.
     */
    final void setConfiguration(IlvGanttConfiguration config) {
        if (config == configuration) {
            return;
        }
        if (configuration != null) {
            if (isReservationCachingEnabled()) {
                detachCache();
            } else {
                removeConfigListeners();
            }
        }
        configuration = config;
        if (configuration != null) {
            if (isReservationCachingEnabled()) {
                attachCache();
            } else {
                addConfigListeners();
            }
        }
    }

    private final IlvGanttModel getModel() {
        IlvGanttConfiguration cfg = getConfiguration();
        return cfg == null ? null : cfg.getGanttModel();
    }
    /**
     * Acts only while caching: it hands the cache the new model and resets its window to the
     * widened visible interval. Without a cache, reads go through getModel, so nothing is kept
     * here.
     */
    void setModel(IlvGanttModel model) {
        if (reservationCache != null) {
            reservationCache.setGanttModel(model);
            updateCacheInterval();
        }
    }
    /**
     * Requires both a configuration and a cache. The window is set before the model is handed
     * over.
     */
    private void attachCache() {
        getConfiguration().addTimeScrollListener(timeAdapter);
        updateCacheInterval();
        reservationCache.setGanttModel(getModel());
    }
    /**
     * Leaves the cache with no model and no window.
     */
    private void detachCache() {
        getConfiguration().removeTimeScrollListener(timeAdapter);
        reservationCache.setGanttModel(null);
        reservationCache.setInterval(null);
    }
    private void addConfigListeners() {
        IlvGanttConfiguration cfg = getConfiguration();
        for (Iterator iter = reservationListeners.iterator();
             iter.hasNext();) {
            ReservationListener rl = (ReservationListener) iter.next();
            cfg.addReservationListener(rl);
        }
    }
    private void removeConfigListeners() {
        IlvGanttConfiguration cfg = getConfiguration();
        for (Iterator iter = reservationListeners.iterator();
             iter.hasNext();) {
            ReservationListener rl = (ReservationListener) iter.next();
            cfg.removeListener(rl);
        }
    }
    private void addCacheListeners() {
        for (Iterator iter = reservationListeners.iterator();
             iter.hasNext();) {
            ReservationListener rl = (ReservationListener) iter.next();
            reservationCache.addReservationListener(rl);
        }
    }
    private void removeCacheListeners() {
        for (Iterator iter = reservationListeners.iterator();
             iter.hasNext();) {
            ReservationListener rl = (ReservationListener) iter.next();
            reservationCache.removeReservationListener(rl);
        }
    }
    
    /**
     * Widens [t0, t1] by duration times loadFactor on each side, with the cast truncating toward
     * zero. Example: 10:00 to 12:00 is 7,200,000 ms, and a factor of 1.5 gives an offset of
     * 10,800,000 ms, so the result is 07:00 to 15:00.
     */
    private IlvTimeInterval createInterval(long duration, long t0, long t1) {
        long off = (long) (duration * loadFactor);
        Date start = new Date(t0 - off);
        Date end = new Date(t1 + off);
        return new IlvTimeInterval(start, end);
    }

    /**
     * Replaces the cache window outright, unlike loadInterval, which adds to it.
     */
    private void updateCacheInterval() {
        IlvTimeInterval ti = getConfiguration().getVisibleInterval();
        long t0 = ti.getStart().getTime();
        long t1 = ti.getEnd().getTime();
        IlvTimeInterval tiCache = createInterval(t1 - t0, t0, t1);
        reservationCache.setInterval(tiCache);
    }

    /**
     * Loads when the visible start is within the threshold of the cache start or before it (the
     * difference goes negative), or when the visible end is likewise close to or past the cache
     * end. Otherwise the cache is left alone. Example: with a cache of 07:00 to 15:00, a view of
     * 13:00 to 15:00 and a threshold of 0.25, the distance is 30 minutes. The start gap of 6 hours
     * fails the test, but the end gap of 0 passes, so 10:00 to 18:00 is added.
     */
    private void loadInterval(IlvTimeInterval ti) {
        long t0 = ti.getStart().getTime();
        long t1 = ti.getEnd().getTime();        
        long duration = t1 - t0;
        long threshold = (long) (duration * loadThreshold);
        IlvTimeInterval tiCache = reservationCache.getInterval();
        if (t0 - tiCache.getStart().getTime() <= threshold) {
            reservationCache.addInterval(createInterval(duration, t0, t1));
        } else if (tiCache.getEnd().getTime() - t1 <= threshold) {
            reservationCache.addInterval(createInterval(duration, t0, t1));
        } 
    }

    IlvCacheManager() {
    }

    /**
     * Caching is on exactly when a cache object exists.
     */
    public boolean isReservationCachingEnabled() {
        return reservationCache != null;
    }

    /**
     * An unchanged state is a no-op. The configuration's model is taken off while listeners and
     * the time adapter move between configuration and cache. It is set back afterwards only when
     * both a configuration and a model were present.
     */
    public void setReservationCachingEnabled(boolean enable) {
        if (isReservationCachingEnabled() == enable) {
            return;
        }
        IlvGanttConfiguration config = getConfiguration();
        IlvGanttModel model = null;
        if (config != null) {
            model = config.getGanttModel();
            config.setGanttModel(null);
        }
        // Enabling moves listeners from the configuration to the cache. addCacheListeners runs
        // even without a configuration, so the listeners are already on the cache when one is set
        // later.
        if (enable) {
            reservationCache = new IlvReservationCache();
            timeAdapter = new ReservationCacheTimeAdapter();
            if (getConfiguration() != null) {
                removeConfigListeners();
                attachCache();
            }
            addCacheListeners();
        } else {
            // Disabling reverses these steps. The fields are cleared last because detachCache
            // still uses them.
            removeCacheListeners();
            if (getConfiguration() != null) {
                detachCache();
                addConfigListeners();
            }
            timeAdapter = null;
            reservationCache = null;
        }
        if (config != null && model != null) {
            config.setGanttModel(model);
        }
    }
    
    /**
     * Returns the load threshold factor for the reservation cache.
     */
    public float getReservationCacheLoadThreshold() {
        return loadThreshold;
    }
    /**
     * Sets the load threshold factor for the reservation cache.
     */
    public void setReservationCacheLoadThreshold(float loadThreshold) {
        // Zero is allowed; loading then starts only when a visible edge reaches or passes the
        // cache edge.
        if (loadThreshold < 0f) {
            throw new IllegalArgumentException("Threshold must be >= 0");
        }
        this.loadThreshold = loadThreshold;
    }

    /**
     * Returns the load factor used when loading reservations into the
     * cache.
     */
    public float getReservationCacheLoadFactor() {
        return loadFactor;
    }

    /**
     * Sets the load factor used when loading reservations into the
     * cache.
     */
    public void setReservationCacheLoadFactor(float loadFactor) {
        // Zero makes each cache window equal to the visible interval.
        if (loadFactor < 0f) {
            throw new IllegalArgumentException("Factor must be >= 0");
        }
        this.loadFactor = loadFactor;
    }

    /**
     * Returns an iterator over the list of reservations for the specified resource.
     */
    public Iterator reservationIterator(IlvResource resource) {
        // Reads from the cache when caching is on, otherwise from the configuration's model, and
        // returns an empty iterator when there is neither.
        if (reservationCache != null) {
            return reservationCache.reservationIterator(resource);
        }
        IlvGanttModel model = getModel();
        if (model != null) {
            return model.reservationIterator(resource);
        }
        return IlvCollections.emptyIterator();
    }

    /**
     * Adds a listener of reservation events.
     */
    public void addReservationListener(ReservationListener listener) {
        // The listener is recorded first so it follows later configuration or mode changes. It is
        // then registered with whichever of the cache or the configuration is active; with
        // neither, it only waits in the list.
        reservationListeners.add(listener);
        if (reservationCache != null) {
            reservationCache.addReservationListener(listener);
        } else {
            IlvGanttConfiguration cfg = getConfiguration();
            if (cfg != null) {
                cfg.addReservationListener(listener);
            }
        }
    }
    /**
     * Removes a listener of reservation events.
     */
    public void removeReservationListener(ReservationListener listener) {
        // Removes one recorded occurrence and unregisters the listener from the active target.
        reservationListeners.remove(listener);
        if (reservationCache != null) {
            reservationCache.removeReservationListener(listener);
        } else {
            IlvGanttConfiguration cfg = getConfiguration();
            if (cfg != null) {
                cfg.removeListener(listener);
            }
        }
    }
}
