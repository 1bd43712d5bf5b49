/*
 * Indexes the reservations of a Gantt model by (activity, resource) pair, so that lookups don't
 * scan every reservation. attach fills the map from the model and then listens to it, and
 * reservationChanged keeps the map in step as reservations are inserted, removed or moved to
 * another resource. The map is created in attach, so attach must run before hasReservation or
 * reservationIterator; detach stops listening and leaves an empty map.
 */
package ilog.views.schedule.internal;

import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvGanttModel;
import ilog.views.gantt.IlvReservation;
import ilog.views.gantt.IlvResource;
import ilog.views.gantt.event.ReservationEvent;
import ilog.views.gantt.event.ReservationInsertedEvent;
import ilog.views.gantt.event.ReservationListener;
import ilog.views.gantt.event.ReservationRemovedEvent;
import ilog.views.gantt.event.ReservedResourceEvent;
import ilog.views.util.collections.IlvCollections;
import ilog.views.util.collections.IlvPair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public final class IlvSparseReservationMatrix
    implements ReservationListener
{

    /* private fields */
    private HashMap<IlvPair<IlvActivity, IlvResource>, Object> reservations;

    /* Returns true if there is a reservation for the specified activity on the
     * specified resource, false otherwise.
     * 
     * @param activity The activity
     * @param resource The resource
     * @return true if there is a reservation for the specified activity on the
     * specified resource, false otherwise.
     */
    public boolean hasReservation(IlvActivity activity, IlvResource resource)
    {
        IlvPair<IlvActivity, IlvResource> key =
                new IlvPair<IlvActivity, IlvResource>(activity, resource);
        // A pair that was never added, or whose last reservation was removed, has no entry, so get
        // returns null.
        return reservations.get(key) != null;
    }

    /** Returns an iterator that enumerates the reservations for the specified
     * activity on  the specified resource. If there is no reservation an empty
     * iterator is returned.
     * 
     * @param activity The activity for which we want to get the reservations
     * @param resource The resource for which we want to get the reservations
     */
    public Iterator<IlvReservation> reservationIterator(IlvActivity activity,
            IlvResource resource)
    {
        IlvPair<IlvActivity, IlvResource> key = new IlvPair<IlvActivity, IlvResource>(
                activity, resource);
        // Each value is either one IlvReservation, when the pair has a single reservation, or a
        // List of two or more; each branch below wraps its shape in a matching iterator.
        Object value = reservations.get(key);
        if (value == null) {
            return IlvCollections.emptyIterator();
        }
        if (value instanceof IlvReservation) {
            return IlvCollections.oneElementIterator((IlvReservation) value);
        }
        List<IlvReservation> r = (List<IlvReservation>) value;
        return r.iterator();
    }

    private void addReservation(IlvReservation reservation, IlvActivity activity,
            IlvResource resource)
    {
        IlvPair<IlvActivity, IlvResource> key =
            new IlvPair<IlvActivity, IlvResource>(activity, resource);
        // Example: the first reservation A for a pair is stored directly; adding B replaces A by a
        // new list [A, B]; a third reservation C is appended to that same list in place.
        Object value = reservations.get(key);
        if (value == null) {
            reservations.put(key, reservation);
        }
        else {
            List<IlvReservation> r;
            if (value instanceof IlvReservation) {
                r = new ArrayList<IlvReservation>();
                r.add((IlvReservation) value);
                reservations.put(key, r);
            }
            else {
                r = (List<IlvReservation>) value;
            }
            r.add(reservation);
        }        
    }
    
    private void removeReservation(IlvReservation reservation,
                                     IlvActivity activity, IlvResource resource)
    {
        IlvPair<IlvActivity, IlvResource> key =
            new IlvPair<IlvActivity, IlvResource>(activity, resource);
        Object value = reservations.get(key);
        if (value != null) {
            if (value instanceof IlvReservation) {
                // A single stored value is removed only if it equals the given reservation; a
                // different reservation under the same key leaves the entry untouched.
                if (value.equals(reservation)) {
                    reservations.remove(key);
                }
            } 
            else {
                List<IlvReservation> r = (List<IlvReservation>) value;
                // A list entry is created holding two reservations and turns back into a single
                // value when it drops to one, so here it holds more than one.
                assert r.size() > 1;
                // With [A, B], removing B leaves one element, so the key maps straight to A again;
                // a reservation that is not in the list changes nothing.
                if (r.remove(reservation) && r.size() == 1) {
                    reservations.put(key, r.get(0));
                }
            }
        }
    }
    
    public void attach(IlvGanttModel gm)
    {
        reservations = new HashMap<IlvPair<IlvActivity, IlvResource>, Object>();
        Iterator<IlvReservation> i = gm.reservationIterator();
        while (i.hasNext()) {
            IlvReservation r = i.next();
            // Existing reservations are indexed before the listener is added, so events are
            // applied on top of a complete map.
            addReservation(r, r.getActivity(), r.getResource());
        }
        gm.addReservationListener(this);
    }
    
    public void detach(IlvGanttModel gm)
    {
        gm.removeReservationListener(this);
        // Because the map is empty rather than null, lookups after detach return no reservations.
        reservations = new HashMap<IlvPair<IlvActivity, IlvResource>, Object>();
    }
    
    public void reservationChanged(ReservationEvent re)
    {
        if (re instanceof ReservationInsertedEvent) {
            IlvReservation reservation = re.getReservation();
            addReservation(reservation, reservation.getActivity(), reservation.getResource());
        }
        else if (re instanceof ReservationRemovedEvent) {
            IlvReservation reservation = re.getReservation();
            removeReservation(reservation, reservation.getActivity(), reservation.getResource());
        }
        else if ((re instanceof ReservedResourceEvent) && (((ReservedResourceEvent)re).isChangedEvent())) {
            // A change of resource moves the entry from the (activity, old resource) key to the
            // (activity, new resource) key; other ReservedResourceEvent kinds are ignored.
            IlvReservation reservation = re.getReservation();
            removeReservation(reservation, reservation.getActivity(), ((ReservedResourceEvent)re).getOldResource());
            addReservation(reservation, reservation.getActivity(), ((ReservedResourceEvent)re).getNewResource());
        }                
    }
    

}
