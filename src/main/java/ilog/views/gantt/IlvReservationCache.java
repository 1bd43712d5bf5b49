package ilog.views.gantt;

import ilog.views.gantt.event.ActivityEvent;
import ilog.views.gantt.event.ActivityListener;
import ilog.views.gantt.event.ActivityTimeIntervalEvent;
import ilog.views.gantt.event.ReservationEvent;
import ilog.views.gantt.event.ReservationInsertedEvent;
import ilog.views.gantt.event.ReservationListener;
import ilog.views.gantt.event.ReservationRemovedEvent;
import ilog.views.gantt.event.ReservedResourceEvent;
import ilog.views.util.collections.IlvCollections;
import ilog.views.util.event.IlvEventListenerCollection;
import ilog.views.util.event.IlvEventListenerList;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Holds, for each resource, the reservations of a Gantt model whose
 * activities meet a time interval. Its reservation listeners are told of
 * the model's reservation events that concern cached reservations, and of
 * the reservations that enter (or leave) the cache when the interval grows
 * or an activity's time changes.
 */
class IlvReservationCache implements ReservationListener, ActivityListener {

    private IlvGanttModel model;
    private IlvTimeInterval interval;
    private final Map reservationsByResource = new HashMap();
    private final IlvEventListenerCollection listeners = new IlvEventListenerList();

    IlvReservationCache() {
    }

    /**
     * Sets the model whose reservations are cached; the cache is reloaded.
     */
    public void setGanttModel(IlvGanttModel newModel) {
        if (model != null) {
            model.removeReservationListener(this);
            model.removeActivityListener(this);
        }
        model = newModel;
        if (model != null) {
            model.addReservationListener(this);
            model.addActivityListener(this);
        }
        reload();
    }

    public IlvTimeInterval getInterval() {
        return interval;
    }

    /**
     * Replaces the cached interval and reloads the cache without telling the
     * listeners; <code>null</code> empties the cache.
     */
    public void setInterval(IlvTimeInterval newInterval) {
        interval = newInterval;
        reload();
    }

    /**
     * Grows the cached interval to also cover <code>added</code>; the
     * listeners are told of each reservation that enters the cache.
     */
    public void addInterval(IlvTimeInterval added) {
        if (interval == null) {
            interval = added;
        } else {
            Date start = added.getStart().before(interval.getStart()) ? added.getStart() : interval.getStart();
            Date end = added.getEnd().after(interval.getEnd()) ? added.getEnd() : interval.getEnd();
            interval = new IlvTimeInterval(start, end);
        }
        if (model != null) {
            update(model.reservationIterator());
        }
    }

    /**
     * Adds or drops the reservations of an activity whose time change takes
     * them into or out of the cached interval; the listeners are told.
     */
    public void activityChanged(ActivityEvent e) {
        if (e instanceof ActivityTimeIntervalEvent && ((ActivityTimeIntervalEvent) e).isChangedEvent()) {
            update(model.reservationIterator(e.getActivity()));
        }
    }

    private void update(Iterator reservations) {
        while (reservations.hasNext()) {
            IlvReservation r = (IlvReservation) reservations.next();
            if (isInInterval(r) && !isCached(r)) {
                cache(r);
                fire(new ReservationInsertedEvent(model, r));
            } else if (!isInInterval(r) && uncache(r, r.getResource())) {
                fire(new ReservationRemovedEvent(model, r));
            }
        }
    }

    /**
     * Returns the cached reservations of a resource.
     */
    public Iterator reservationIterator(IlvResource resource) {
        List list = (List) reservationsByResource.get(resource);
        return list == null ? IlvCollections.emptyIterator() : new ArrayList(list).iterator();
    }

    public void addReservationListener(ReservationListener l) {
        listeners.addListener(l);
    }

    public void removeReservationListener(ReservationListener l) {
        listeners.removeListener(l);
    }

    private void reload() {
        reservationsByResource.clear();
        if (model == null || interval == null) {
            return;
        }
        for (Iterator it = model.reservationIterator(); it.hasNext();) {
            IlvReservation r = (IlvReservation) it.next();
            if (isInInterval(r)) {
                cache(r);
            }
        }
    }

    private boolean isInInterval(IlvReservation r) {
        if (interval == null) {
            return false;
        }
        IlvActivity a = r.getActivity();
        return !a.getStartTime().after(interval.getEnd()) && !a.getEndTime().before(interval.getStart());
    }

    private boolean isCached(IlvReservation r) {
        List list = (List) reservationsByResource.get(r.getResource());
        return list != null && list.contains(r);
    }

    private void cache(IlvReservation r) {
        cache(r, r.getResource());
    }

    private void cache(IlvReservation r, IlvResource resource) {
        List list = (List) reservationsByResource.get(resource);
        if (list == null) {
            list = new ArrayList();
            reservationsByResource.put(resource, list);
        }
        list.add(r);
    }

    private boolean uncache(IlvReservation r, IlvResource resource) {
        List list = (List) reservationsByResource.get(resource);
        return list != null && list.remove(r);
    }

    private void fire(ReservationEvent e) {
        for (Iterator it = listeners.getListeners(); it.hasNext();) {
            ((ReservationListener) it.next()).reservationChanged(e);
        }
    }

    /**
     * Keeps the cache in step with the model and passes on the events of
     * cached reservations.
     */
    public void reservationChanged(ReservationEvent e) {
        IlvReservation r = e.getReservation();
        if (e instanceof ReservationInsertedEvent) {
            if (!isInInterval(r)) {
                return;
            }
            cache(r);
        } else if (e instanceof ReservationRemovedEvent) {
            if (!uncache(r, r.getResource())) {
                return;
            }
        } else if (e instanceof ReservedResourceEvent) {
            ReservedResourceEvent rre = (ReservedResourceEvent) e;
            if (rre.isAboutToChangeEvent()) {
                if (!isCached(r)) {
                    return;
                }
            } else {
                if (!uncache(r, rre.getOldResource())) {
                    return;
                }
                cache(r, rre.getNewResource());
            }
        } else if (!isCached(r)) {
            return;
        }
        fire(e);
    }
}
