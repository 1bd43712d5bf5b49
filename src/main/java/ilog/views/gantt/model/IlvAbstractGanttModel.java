/*
 * Abstract base for a Gantt data model. Subclasses store the activity tree, the resource tree,
 * constraints and reservations behind the abstract accessors, and this class builds the shared
 * behaviour on top of them. Generic hierarchy calls are routed to the activity or resource
 * accessor by the node's type. Child and preorder iterators are built from the child count and
 * index lookups, and a consistency checker cross-checks all of them. Seven listener sets receive
 * the events that the subclass triggers through the protected fire methods. Because those sets are
 * transient, custom serialization writes each listener as a key/listener pair and rebuilds the
 * sets when the model is read back.
 */
package ilog.views.gantt.model;

import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvConstraint;
import ilog.views.gantt.IlvGanttModel;
import ilog.views.gantt.IlvGanttModelUtil;
import ilog.views.gantt.IlvHierarchyNode;
import ilog.views.gantt.IlvReservation;
import ilog.views.gantt.IlvResource;
import ilog.views.gantt.event.ActivitiesInsertedEvent;
import ilog.views.gantt.event.ActivitiesRemovedEvent;
import ilog.views.gantt.event.ActivityEvent;
import ilog.views.gantt.event.ActivityHierarchyListener;
import ilog.views.gantt.event.ActivityListener;
import ilog.views.gantt.event.ActivityMovedEvent;
import ilog.views.gantt.event.ConstraintEvent;
import ilog.views.gantt.event.ConstraintInsertedEvent;
import ilog.views.gantt.event.ConstraintListener;
import ilog.views.gantt.event.ConstraintRemovedEvent;
import ilog.views.gantt.event.GanttModelPropertyEvent;
import ilog.views.gantt.event.GanttModelPropertyListener;
import ilog.views.gantt.event.ReservationEvent;
import ilog.views.gantt.event.ReservationInsertedEvent;
import ilog.views.gantt.event.ReservationListener;
import ilog.views.gantt.event.ReservationRemovedEvent;
import ilog.views.gantt.event.ResourceEvent;
import ilog.views.gantt.event.ResourceHierarchyListener;
import ilog.views.gantt.event.ResourceListener;
import ilog.views.gantt.event.ResourceMovedEvent;
import ilog.views.gantt.event.ResourcesInsertedEvent;
import ilog.views.gantt.event.ResourcesRemovedEvent;
import ilog.views.util.collections.IlvCollections;
import ilog.views.util.collections.IlvPreorderIterator;
import ilog.views.util.collections.IlvUnaryPredicate;
import ilog.views.util.event.IlvEventListenerCollection;
import ilog.views.util.event.IlvEventListenerSet;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Only the storage is left to subclasses. The listener sets and the adjusting counter are owned
 * here, so a subclass reports changes by calling the fire methods after it mutates its own
 * structures.
 */
public abstract class IlvAbstractGanttModel implements IlvGanttModel,
        Serializable {

    /**
     * Keys that tag each listener group in the serialized stream. registerEventListener compares
     * keys with ==, which works because these are string literals and the keys read back are
     * interned before the comparison.
     */
    private final static String propertyListenerKey = "propertyL";

    private final static String activityTreeListenerKey = "activityTreeL";

    private final static String activityListenerKey = "activityL";

    private final static String resourceTreeListenerKey = "resourceTreeL";

    private final static String resourceListenerKey = "resourceL";

    private final static String constraintListenerKey = "constraintL";

    private final static String reservationListenerKey = "reservationL";

    /**
     * Nesting depth of setAdjusting(true) calls that are still open. It is transient, and
     * readObject resets it, so a deserialized model is never mid-adjustment.
     */
    private transient int adjustingDepth = 0;

    /**
     * There is one listener set per event kind. They are transient because default serialization
     * skips them; writeEventListeners saves their contents as tagged pairs instead.
     */
    private transient IlvEventListenerCollection propertyListeners;

    private transient IlvEventListenerCollection activityHierarchyListeners;

    private transient IlvEventListenerCollection activityListeners;

    private transient IlvEventListenerCollection resourceHierarchyListeners;

    private transient IlvEventListenerCollection resourceListeners;

    private transient IlvEventListenerCollection constraintListeners;

    private transient IlvEventListenerCollection reservationListeners;

    public IlvAbstractGanttModel() {
        // The sets must exist before any add or fire call. readObject calls initListeners again
        // because transient fields come back null after deserialization.
        initListeners();
    }

    private void initListeners() {
        propertyListeners = new IlvEventListenerSet();
        activityHierarchyListeners = new IlvEventListenerSet();
        activityListeners = new IlvEventListenerSet();
        resourceHierarchyListeners = new IlvEventListenerSet();
        resourceListeners = new IlvEventListenerSet();
        constraintListeners = new IlvEventListenerSet();
        reservationListeners = new IlvEventListenerSet();
    }

    @Override
    public void clear() {
        // Clearing only resets both roots through the subclass setters. Whatever that does to
        // constraints, reservations and events is decided by the subclass.
        setRootActivity(null);
        setRootResource(null);
    }

    @Override
    public void setAdjusting(boolean isAdjusting) {
        // Calls nest. For the sequence true, true, false, false, the depth goes 1, 2, 1, 0, and
        // the "adjusting" property event fires only on the first true (FALSE to TRUE) and the last
        // false (TRUE to FALSE).
        if (isAdjusting) {
            adjustingDepth++;
            if (adjustingDepth == 1) {
                fireGanttModelPropertyEvent(new GanttModelPropertyEvent(this,
                        "adjusting", Boolean.FALSE,
                        Boolean.TRUE));
            }

        } else {
            // The check runs before the decrement, so the depth can never go negative. A stray
            // false throws and leaves the state unchanged.
            if (adjustingDepth <= 0) {
                throw new IllegalStateException("Unmatched setAdjusting(false)");
            }
            adjustingDepth--;
            if (adjustingDepth == 0) {
                fireGanttModelPropertyEvent(new GanttModelPropertyEvent(this,
                        "adjusting", Boolean.TRUE,
                        Boolean.FALSE));
            }
        }
    }

    @Override
    public boolean isAdjusting() {
        return adjustingDepth > 0;
    }

    @Override
    public void addGanttModelPropertyListener(GanttModelPropertyListener l) {
        propertyListeners.addListener(l);
    }

    @Override
    public void removeGanttModelPropertyListener(GanttModelPropertyListener l) {
        propertyListeners.removeListener(l);
    }

    protected void fireGanttModelPropertyEvent(GanttModelPropertyEvent e) {
        // Listeners are called one after another in the order the set returns them. An exception
        // thrown by one listener propagates to the caller and the remaining listeners are not
        // called.
        Iterator iter = propertyListeners.getListeners();
        while (iter.hasNext()) {
            GanttModelPropertyListener l = (GanttModelPropertyListener) iter
                    .next();
            l.propertyChanged(e);
        }
    }

    @Override
    public IlvHierarchyNode getParent(IlvHierarchyNode node) {
        // Any node that is not an IlvActivity, null included, takes the resource branch. A node of
        // another type therefore fails the cast with ClassCastException. The three methods below
        // dispatch the same way.
        if (node instanceof IlvActivity) {
            return getParentActivity((IlvActivity) node);
        } else {
            return getParentResource((IlvResource) node);
        }
    }

    @Override
    public int getParentIndex(IlvHierarchyNode node) {
        if (node instanceof IlvActivity) {
            return getParentActivityIndex((IlvActivity) node);
        } else {
            return getParentResourceIndex((IlvResource) node);
        }
    }

    @Override
    public int getChildCount(IlvHierarchyNode node) {
        if (node instanceof IlvActivity) {
            return getChildActivityCount((IlvActivity) node);
        } else {
            return getChildResourceCount((IlvResource) node);
        }
    }

    @Override
    public IlvHierarchyNode getChild(IlvHierarchyNode parent, int childIndex) {
        if (parent instanceof IlvActivity) {
            return getChildActivity((IlvActivity) parent, childIndex);
        } else {
            return getChildResource((IlvResource) parent, childIndex);
        }
    }

    @Override
    public int getChildIndex(IlvHierarchyNode parent, IlvHierarchyNode child) {
        // Unlike the other dispatchers, this one checks that the child matches the parent's kind.
        // A mismatch gives an IllegalArgumentException naming the child instead of a
        // ClassCastException.
        if (parent instanceof IlvActivity) {
            if (!(child instanceof IlvActivity)) {
                throw new IllegalArgumentException(child + " is not an activity");
            }
            return getChildActivityIndex((IlvActivity) parent,
                    (IlvActivity) child);
        } else {
            if (!(child instanceof IlvResource)) {
                throw new IllegalArgumentException(child + " is not a resource");
            }
            return getChildResourceIndex((IlvResource) parent,
                    (IlvResource) child);
        }
    }

    /**
     * Passes Integer.MAX_VALUE as the position, which is beyond any real child index. How it is
     * placed depends on the subclass's addActivity(child, parent, index).
     */
    @Override
    public void addActivity(IlvActivity child, IlvActivity parent) {
        // Passes Integer.MAX_VALUE as the position, which is beyond any real child index. How it
        // is placed depends on the subclass's addActivity(child, parent, index).
        addActivity(child, parent, Integer.MAX_VALUE);
    }

    @Override
    public Iterator childActivityIterator(IlvActivity parent) {
        // The parent is checked for membership in this model before the lazy child iterator is
        // built. Because the preorder iterator fetches children through this method, every node it
        // visits goes through the same check.
        IlvGanttModelUtil.checkValidMemberActivity(parent, this);

        return new ActivityIterator(parent);
    }

    @Override
    public Iterator activityPreorderIterator(IlvActivity activity) {
        IlvGanttModelUtil.checkValidMemberActivity(activity, this);
        return new ActivityPreorderIterator(activity);
    }

    @Override
    public Iterator activityPreorderIterator() {
        // Unlike the overload taking an activity, this one does no membership check. It returns an
        // empty iterator when the model has no root activity.
        IlvActivity root = getRootActivity();
        if (root == null) {
            return IlvCollections.emptyIterator();
        } else {
            return new ActivityPreorderIterator(root);
        }
    }

    @Override
    public void addActivityHierarchyListener(ActivityHierarchyListener l) {
        activityHierarchyListeners.addListener(l);
    }

    @Override
    public void removeActivityHierarchyListener(ActivityHierarchyListener l) {
        activityHierarchyListeners.removeListener(l);
    }

    /**
     * Protected access lets subclasses deliver hierarchy events that the fire methods here do not
     * cover.
     */
    protected Iterator getActivityHierarchyListeners() {
        return activityHierarchyListeners.getListeners();
    }

    protected void fireActivitiesInserted(IlvActivity parent, int[] indices) {
        // The index-array form cannot report a new root, since a root has no parent index to refer
        // to. The List form below does not test the parent for null.
        if (parent == null) {
            throw new IllegalArgumentException("Parent cannot be null, do not "
                    + "use this method to notify the root activity has been added");
        }
        Iterator iter = activityHierarchyListeners.getListeners();
        // The event is created only when at least one listener is registered, so an unobserved
        // model allocates nothing per change.
        if (iter.hasNext()) {
            ActivitiesInsertedEvent e = new ActivitiesInsertedEvent(this,
                    parent, indices);
            while (iter.hasNext()) {
                ((ActivityHierarchyListener) iter.next())
                        .activitiesInserted(e);
            }
        }
    }

    protected void fireActivitiesInserted(IlvActivity parent, List children) {
        Iterator iter = activityHierarchyListeners.getListeners();
        if (iter.hasNext()) {
            ActivitiesInsertedEvent e = new ActivitiesInsertedEvent(this,
                    parent, children);
            while (iter.hasNext()) {
                ((ActivityHierarchyListener) iter.next())
                        .activitiesInserted(e);
            }
        }
    }

    protected void fireActivityInserted(IlvActivity parent, IlvActivity child) {
        // A single child is wrapped in a one-element list so that the List overload builds the
        // event.
        fireActivitiesInserted(parent, Collections.singletonList(child));
    }

    protected void fireActivitiesRemoved(IlvActivity parent, List children,
            int[] indices) {
        Iterator iter = activityHierarchyListeners.getListeners();
        if (iter.hasNext()) {
            ActivitiesRemovedEvent e = new ActivitiesRemovedEvent(this, parent,
                    children, indices);
            while (iter.hasNext()) {
                ((ActivityHierarchyListener) iter.next())
                        .activitiesRemoved(e);
            }
        }
    }

    protected void fireActivitiesRemoved(IlvActivity parent, List children,
            List indices) {
        // Unboxes a List of Integer into an int array; for example, [2, 5] becomes {2, 5}. Any
        // element that is not an Integer fails the cast.
        int[] intIndices = new int[indices.size()];
        for (int i = 0; i < intIndices.length; i++) {
            intIndices[i] = ((Integer) indices.get(i)).intValue();
        }
        fireActivitiesRemoved(parent, children, intIndices);
    }

    protected void fireActivityRemoved(IlvActivity parent, IlvActivity child,
            int index) {
        List children = Collections.singletonList(child);
        // A root has no parent, and checkConsistency expects its getParentIndex to be -1. The
        // index is forced to 0 here, so removing the root always reports index 0 whatever the
        // caller passed.
        if (parent == null) {
            // Root removed
            index = 0;
        }
        fireActivitiesRemoved(parent, children, new int[] { index });
    }

    protected void fireActivityMoved(IlvActivity oldParent,
            IlvActivity activity, int oldIndex, IlvActivity newParent,
            int newIndex) {
        // A move is reported as one event that carries both the old and the new parent and index,
        // rather than as a removal followed by an insertion.
        Iterator iter = activityHierarchyListeners.getListeners();
        if (iter.hasNext()) {
            ActivityMovedEvent e = new ActivityMovedEvent(this, oldParent,
                    activity, oldIndex, newParent, newIndex);
            while (iter.hasNext()) {
                ((ActivityHierarchyListener) iter.next()).activityMoved(e);
            }
        }
    }

    @Override
    public void addActivityListener(ActivityListener l) {
        activityListeners.addListener(l);
    }

    @Override
    public void removeActivityListener(ActivityListener l) {
        activityListeners.removeListener(l);
    }

    protected Iterator getActivityListeners() {
        return activityListeners.getListeners();
    }

    /**
     * The direct parent is notified before any model listener. Only the immediate parent is
     * consulted, not further ancestors, and an event on the root skips this step because its
     * parent is null.
     */
    public void fireActivityEvent(ActivityEvent e) {
        // If my parent has a child event filter, and it matches the event,
        // notify it.
        IlvActivity parent = getParentActivity(e.getActivity());
        if (parent != null) {
            // A parent without a filter, or whose filter rejects the event, is not told. The model
            // listeners are still called in every case.
            IlvUnaryPredicate filter = parent.getChildEventFilter();
            if (filter != null && filter.evaluate(e)) {
                parent.processChildEvent(e);
            }
        }

        // Each registered activity listener receives the same event object after the parent step.
        Iterator iter = activityListeners.getListeners();
        while (iter.hasNext()) {
            ActivityListener l = (ActivityListener) iter.next();
            l.activityChanged(e);
        }
    }

    /**
     * Passes Integer.MAX_VALUE as the position, as addActivity(child, parent) does. Placement is
     * up to the subclass.
     */
    @Override
    public void addResource(IlvResource child, IlvResource parent) {
        // Passes Integer.MAX_VALUE as the position, as addActivity(child, parent) does. Placement
        // is up to the subclass.
        addResource(child, parent, Integer.MAX_VALUE);
    }

    @Override
    public Iterator childResourceIterator(IlvResource parent) {
        // Same membership check as for activities. It runs for each node the resource preorder
        // iterator descends into.
        IlvGanttModelUtil.checkValidMemberResource(parent, this);

        return new ResourceIterator(parent);
    }

    @Override
    public Iterator resourcePreorderIterator(IlvResource resource) {
        IlvGanttModelUtil.checkValidMemberResource(resource, this);
        return new ResourcePreorderIterator(resource);
    }

    @Override
    public Iterator resourcePreorderIterator() {
        // Returns an empty iterator when the model has no root resource, without any membership
        // check.
        IlvResource root = getRootResource();
        if (root == null) {
            return IlvCollections.emptyIterator();
        } else {
            return new ResourcePreorderIterator(root);
        }
    }

    @Override
    public void addResourceHierarchyListener(ResourceHierarchyListener l) {
        resourceHierarchyListeners.addListener(l);
    }

    @Override
    public void
            removeResourceHierarchyListener(ResourceHierarchyListener l) {
        resourceHierarchyListeners.removeListener(l);
    }

    /**
     * Protected access lets subclasses deliver resource hierarchy events that the fire methods
     * here do not cover.
     */
    protected Iterator getResourceHierarchyListeners() {
        return resourceHierarchyListeners.getListeners();
    }

    protected void fireResourcesInserted(IlvResource parent, int[] indices) {
        // As with activities, the index-array form refuses a null parent, while the List form
        // below accepts one.
        if (parent == null) {
            throw new IllegalArgumentException("Parent cannot be null, do not "
                    + "use this method to notify the root resource has been added");
        }
        Iterator iter = resourceHierarchyListeners.getListeners();
        // The event is built only when someone listens.
        if (iter.hasNext()) {
            ResourcesInsertedEvent e = new ResourcesInsertedEvent(this, parent,
                    indices);
            while (iter.hasNext()) {
                ((ResourceHierarchyListener) iter.next())
                        .resourcesInserted(e);
            }
        }
    }

    protected void fireResourcesInserted(IlvResource parent, List children) {
        Iterator iter = resourceHierarchyListeners.getListeners();
        if (iter.hasNext()) {
            ResourcesInsertedEvent e = new ResourcesInsertedEvent(this, parent,
                    children);
            while (iter.hasNext()) {
                ((ResourceHierarchyListener) iter.next())
                        .resourcesInserted(e);
            }
        }
    }

    protected void fireResourceInserted(IlvResource parent,
            IlvResource child) {
        // A single child is wrapped in a one-element list for the List overload.
        fireResourcesInserted(parent, Collections.singletonList(child));
    }

    protected void fireResourcesRemoved(IlvResource parent, List children,
            int[] indices) {
        Iterator iter = resourceHierarchyListeners.getListeners();
        if (iter.hasNext()) {
            ResourcesRemovedEvent e = new ResourcesRemovedEvent(this, parent,
                    children, indices);
            while (iter.hasNext()) {
                ((ResourceHierarchyListener) iter.next())
                        .resourcesRemoved(e);
            }
        }
    }

    protected void fireResourcesRemoved(IlvResource parent, List children,
            List indices) {
        // Unboxes the Integer list into an int array, in the same way as the activity variant.
        int[] intIndices = new int[indices.size()];
        for (int i = 0; i < intIndices.length; i++) {
            intIndices[i] = ((Integer) indices.get(i)).intValue();
        }
        fireResourcesRemoved(parent, children, intIndices);
    }

    protected void fireResourceRemoved(IlvResource parent, IlvResource child,
            int index) {
        List children = Collections.singletonList(child);
        // A removed root resource is always reported at index 0, mirroring fireActivityRemoved.
        if (parent == null) {
            // Root removed
            index = 0;
        }
        fireResourcesRemoved(parent, children, new int[] { index });
    }

    protected void fireResourceMoved(IlvResource oldParent,
            IlvResource resource, int oldIndex, IlvResource newParent,
            int newIndex) {
        // A resource move is reported as a single event that carries both positions.
        Iterator iter = resourceHierarchyListeners.getListeners();
        if (iter.hasNext()) {
            ResourceMovedEvent e = new ResourceMovedEvent(this, oldParent,
                    resource, oldIndex, newParent, newIndex);
            while (iter.hasNext()) {
                ((ResourceHierarchyListener) iter.next()).resourceMoved(e);
            }
        }
    }

    @Override
    public void addResourceListener(ResourceListener l) {
        resourceListeners.addListener(l);
    }

    @Override
    public void removeResourceListener(ResourceListener l) {
        resourceListeners.removeListener(l);
    }

    protected Iterator getResourceListeners() {
        return resourceListeners.getListeners();
    }

    /**
     * Mirrors fireActivityEvent. A matching filter on the direct parent gets the event first, then
     * every resource listener gets it.
     */
    public void fireResourceEvent(ResourceEvent e) {
        // If my parent has a child event filter, and it matches the event,
        // notify it.
        IlvResource parent = getParentResource(e.getResource());
        if (parent != null) {
            IlvUnaryPredicate filter = parent.getChildEventFilter();
            if (filter != null && filter.evaluate(e)) {
                parent.processChildEvent(e);
            }
        }

        // Resource listeners are called even when the parent consumed the event.
        Iterator iter = resourceListeners.getListeners();
        while (iter.hasNext()) {
            ResourceListener l = (ResourceListener) iter.next();
            l.resourceChanged(e);
        }
    }

    @Override
    public void addConstraintListener(ConstraintListener l) {
        constraintListeners.addListener(l);
    }

    @Override
    public void removeConstraintListener(ConstraintListener l) {
        constraintListeners.removeListener(l);
    }

    /**
     * Insertions, removals and other constraint changes all reach listeners through
     * constraintChanged. Listeners tell the cases apart by the event subclass.
     */
    public void fireConstraintEvent(ConstraintEvent e) {
        Iterator iter = constraintListeners.getListeners();
        while (iter.hasNext()) {
            ConstraintListener l = (ConstraintListener) iter.next();
            l.constraintChanged(e);
        }
    }

    protected void fireConstraintInserted(IlvConstraint c) {
        fireConstraintEvent(new ConstraintInsertedEvent(this, c));
    }

    protected void fireConstraintRemoved(IlvConstraint c, boolean deleted) {
        // The deleted flag is passed through unchanged in the event for listeners to read.
        fireConstraintEvent(new ConstraintRemovedEvent(this, c, deleted));
    }

    protected void fireConstraintRemoved(IlvConstraint c) {
        // The short form reports the removal with deleted set to false.
        this.fireConstraintRemoved(c, false);
    }

    @Override
    public void addReservationListener(ReservationListener l) {
        reservationListeners.addListener(l);
    }

    @Override
    public void removeReservationListener(ReservationListener l) {
        reservationListeners.removeListener(l);
    }

    public void fireReservationEvent(ReservationEvent e) {
        // All reservation changes go to the single reservationChanged callback. Unlike activity
        // and resource events, there is no parent filter step.
        Iterator iter = reservationListeners.getListeners();
        while (iter.hasNext()) {
            ReservationListener l = (ReservationListener) iter.next();
            l.reservationChanged(e);
        }
    }

    protected void fireReservationInserted(IlvReservation reservation) {
        fireReservationEvent(new ReservationInsertedEvent(this, reservation));
    }

    protected void fireReservationRemoved(IlvReservation reservation,
            int resourceRow) {
        // The resource row is carried in the event unchanged.
        fireReservationEvent(new ReservationRemovedEvent(this, reservation,
                resourceRow));
    }

    protected void fireReservationRemoved(IlvReservation reservation) {
        // The short form reports resource row 0.
        this.fireReservationRemoved(reservation, 0);
    }

    /**
     * Writes the default fields first, then the key/listener pairs, then a null. The null is the
     * end marker that readObject's loop stops on, so the three steps must stay in this order.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        writeEventListeners(out);
        // Write an end marker.
        out.writeObject(null);
    }

    /**
     * readObject reads back alternating key and listener objects, so whatever save writes, and
     * anything an override adds, must follow that shape. A pair must never start with a null key,
     * since a null ends reading.
     */
    protected void
            writeEventListeners(ObjectOutputStream out) throws IOException {
        propertyListeners.save(out, propertyListenerKey);
        activityHierarchyListeners.save(out, activityTreeListenerKey);
        activityListeners.save(out, activityListenerKey);
        resourceHierarchyListeners.save(out, resourceTreeListenerKey);
        resourceListeners.save(out, resourceListenerKey);
        constraintListeners.save(out, constraintListenerKey);
        reservationListeners.save(out, reservationListenerKey);
    }

    private void readObject(ObjectInputStream in) throws IOException,
            ClassNotFoundException {
        in.defaultReadObject();
        // Reset explicitly so the model is not adjusting after deserialization, whatever state it
        // was in when written.
        adjustingDepth = 0;
        // The sets must be rebuilt before registerEventListener adds to them, because transient
        // fields are null after defaultReadObject.
        initListeners();

        // Read key/listener pairs until the end marker. Keys are interned so
        // that registerEventListener() can compare them by identity.
        Object key;
        // Each non-null object is taken as a String key and is followed by its listener. A key
        // that is not a String fails the cast and aborts deserialization.
        while (null != (key = in.readObject())) {
            registerEventListener(((String) key).intern(), in.readObject());
        }
    }

    /**
     * Registers an event listener by its key. Derived classes that define new
     * event listeners may override this method and call
     * super.registerEventListener() for the keys they do not handle.
     * 
     * @param key
     *                The interned key used to identify the listener.
     * @param value
     *                The deserialized listener.
     * @return Returns <code>true</code> if the listener was registered.
     *         Returns <code>false</code> if the key is unidentified.
     */
    protected boolean registerEventListener(String key, Object value) {
        // Identity comparison relies on the key being interned by readObject. A direct caller must
        // pass an interned string, or every test fails and the listener is dropped with false.
        if (key == propertyListenerKey) {
            addGanttModelPropertyListener((GanttModelPropertyListener) value);
        } else if (key == activityTreeListenerKey) {
            addActivityHierarchyListener((ActivityHierarchyListener) value);
        } else if (key == activityListenerKey) {
            addActivityListener((ActivityListener) value);
        } else if (key == resourceTreeListenerKey) {
            addResourceHierarchyListener((ResourceHierarchyListener) value);
        } else if (key == resourceListenerKey) {
            addResourceListener((ResourceListener) value);
        } else if (key == constraintListenerKey) {
            addConstraintListener((ConstraintListener) value);
        } else if (key == reservationListenerKey) {
            addReservationListener((ReservationListener) value);
        } else {
            return false;
        }

        // Listeners with unrecognised keys are not registered here. Overrides handle their own
        // keys and fall back to this method.
        return true; // successfully registered listener
    }

    /*
     * Ensures that the internal structures of the gantt model have a
     * consistent state.
     * 
     * This is an expensive operation!
     */
    void checkConsistency() {
        // Each violation found throws an IllegalStateException describing it and stops the check.
        // It is package-private and walks both trees and all constraints and reservations
        // completely.
        IlvActivity rootActivity = getRootActivity();
        IlvResource rootResource = getRootResource();

        // Without a root activity, no constraint or reservation may exist, since each refers to an
        // activity.
        if (rootActivity == null) {
            if (constraintIterator().hasNext()) {
                throw new IllegalStateException("No root activity, but"
                        + " constraints exist");
            }
            if (reservationIterator().hasNext()) {
                throw new IllegalStateException("No root activity, but"
                        + " reservations exist");
            }
        }

        // Likewise, reservations need a root resource, since each refers to a resource.
        if (rootResource == null) {
            if (reservationIterator().hasNext()) {
                throw new IllegalStateException("No root resource, but"
                        + " reservations exist");
            }
        }

        // Verify activity tree integrity
        int count = 0;
        if (rootActivity != null) {
            Iterator iter = activityPreorderIterator(rootActivity);
            while (iter.hasNext()) {
                count++;
                IlvActivity act = (IlvActivity) iter.next();

                // Only the first visited element may be the root, and it must be first. For
                // example, the root appearing as element 3 fails here.
                if ((count == 1) != (act == rootActivity)) {
                    throw new IllegalStateException("Activity #" + count + ", but "
                            + act + " is " + (act == rootActivity ? "" : "not ")
                            + "the root");
                }

                // Every node reached by walking the tree must also be reported by contains.
                if (!contains(act)) {
                    throw new IllegalStateException(act
                            + " in preorder iteration, but "
                            + "contains() returns false");
                }

                IlvActivity parent = getParentActivity(act);
                // An activity must have a null parent exactly when it is the root.
                if ((parent == null) != (act == rootActivity)) {
                    throw new IllegalStateException(act + " is "
                            + (act == rootActivity ? "" : "not ") + "the root, "
                            + "but parent = " + parent);
                }

                // The root must report parent index -1. For other nodes the index is cross-checked
                // below.
                int parentIndex = getParentIndex(act);
                if (parent == null) {
                    if (parentIndex != -1) {
                        throw new IllegalStateException(act + " is the root, "
                                + "but parentIndex=" + parentIndex);
                    }
                } else {
                    // Three lookups must agree for a non-root activity. If getChildActivityIndex
                    // gives 2, getParentIndex must also give 2, the parent must have at least one
                    // child, and getChildActivity(parent, 2) must return the same object.
                    int actIndex = getChildActivityIndex(parent, act);
                    if (actIndex < 0) {
                        throw new IllegalStateException(
                                "getChildActivityIndex(" + parent + ", " + act
                                        + ") returned " + actIndex);
                    }
                    if (parentIndex != actIndex) {
                        throw new IllegalStateException(act + " parentIndex="
                                + parentIndex + ", but childIndex=" + actIndex);
                    }
                    int childCount = getChildActivityCount(parent);
                    if (childCount < 1) {
                        throw new IllegalStateException("Parent " + parent
                                + " has child count=" + childCount);
                    }
                    // The check uses identity (!=), not equals, so the subclass must return the
                    // same instance it stores.
                    IlvActivity child = getChildActivity(parent, actIndex);
                    if (child != act) {
                        throw new IllegalStateException("Child #" + actIndex + " of "
                                + parent + " should be " + act + ", but is " + child);
                    }
                }
            }
        }

        // Verify resource tree integrity
        count = 0;
        // The resource tree gets the same checks as the activity tree: root first, contains,
        // parent null only for the root, and round-trip index agreement.
        if (rootResource != null) {
            Iterator iter = resourcePreorderIterator(rootResource);
            while (iter.hasNext()) {
                count++;
                IlvResource res = (IlvResource) iter.next();

                if ((count == 1) != (res == rootResource)) {
                    throw new IllegalStateException("Resource #" + count + ", but "
                            + res + " is " + (res == rootResource ? "" : "not ")
                            + "the root");
                }

                if (!contains(res)) {
                    throw new IllegalStateException(res
                            + " in preorder iteration, but "
                            + "contains() returns false");
                }

                IlvResource parent = getParentResource(res);
                if ((parent == null) != (res == rootResource)) {
                    throw new IllegalStateException(res + " is "
                            + (res == rootResource ? "" : "not ") + "the root, "
                            + "but parent = " + parent);
                }

                int parentIndex = getParentIndex(res);
                if (parent == null) {
                    if (parentIndex != -1) {
                        throw new IllegalStateException(res + " is the root, "
                                + "but parentIndex=" + parentIndex);
                    }
                } else {
                    // For a resource at child index 1, getParentIndex must be 1 and
                    // getChildResource(parent, 1) must return that same resource.
                    int resIndex = getChildResourceIndex(parent, res);
                    if (resIndex < 0) {
                        throw new IllegalStateException(
                                "getChildResourceIndex(" + parent + ", " + res
                                        + ") returned " + resIndex);
                    }
                    if (parentIndex != resIndex) {
                        throw new IllegalStateException(res + " parentIndex="
                                + parentIndex + ", but childIndex=" + resIndex);
                    }
                    int childCount = getChildResourceCount(parent);
                    if (childCount < 1) {
                        throw new IllegalStateException("Parent " + parent
                                + " has child count=" + childCount);
                    }
                    IlvResource child = getChildResource(parent, resIndex);
                    if (child != res) {
                        throw new IllegalStateException("Child #" + resIndex + " of "
                                + parent + " should be " + res + ", but is " + child);
                    }
                }
            }
        }

        // Verify constraints
        Iterator iter = constraintIterator();
        while (iter.hasNext()) {
            IlvConstraint c = (IlvConstraint) iter.next();
            if (!contains(c)) {
                throw new IllegalStateException(c
                        + " in iteration, but contains() "
                        + "returns false");
            }

            if (!contains(c.getFromActivity())) {
                throw new IllegalStateException(c + " from activity "
                        + c.getFromActivity() + " not in data model");
            }
            if (!contains(c.getToActivity())) {
                throw new IllegalStateException(c + " to activity "
                        + c.getToActivity() + " not in data model");
            }
        }

        // Verify reservations
        Iterator iter2 = reservationIterator();
        // Each reservation must be reported by contains, and both its activity and its resource
        // must belong to the model.
        while (iter2.hasNext()) {
            IlvReservation r = (IlvReservation) iter2.next();
            if (!contains(r)) {
                throw new IllegalStateException(r
                        + " in iteration, but contains() "
                        + "returns false");
            }

            if (!contains(r.getActivity())) {
                throw new IllegalStateException(r + " activity "
                        + r.getActivity() + " not in data model");
            }
            if (!contains(r.getResource())) {
                throw new IllegalStateException(r + " resource "
                        + r.getResource() + " not in data model");
            }
        }

    }

    // Abstract methods that must be implemented by subclasses

    @Override
    public abstract void setRootActivity(IlvActivity root);

    @Override
    public abstract void setRootResource(IlvResource root);

    @Override
    public abstract IlvActivity getParentActivity(IlvActivity activity);

    @Override
    public abstract IlvResource getParentResource(IlvResource resource);

    @Override
    public abstract int getParentActivityIndex(IlvActivity activity);

    @Override
    public abstract int getParentResourceIndex(IlvResource resource);

    @Override
    public abstract int getChildActivityCount(IlvActivity activity);

    @Override
    public abstract int getChildResourceCount(IlvResource resource);

    @Override
    public abstract IlvActivity getChildActivity(IlvActivity parent,
            int index);

    @Override
    public abstract IlvResource getChildResource(IlvResource parent,
            int index);

    @Override
    public abstract int getChildActivityIndex(IlvActivity parent,
            IlvActivity child);

    @Override
    public abstract int getChildResourceIndex(IlvResource parent,
            IlvResource child);

    /**
     * Receives Integer.MAX_VALUE from the two-argument addActivity, so implementations must cope
     * with positions past the last child.
     */
    @Override
    public abstract void addActivity(IlvActivity child, IlvActivity parent,
            int index);

    @Override
    public abstract IlvActivity getRootActivity();

    @Override
    public abstract void addResource(IlvResource child, IlvResource parent,
            int index);

    @Override
    public abstract IlvResource getRootResource();

    @Override
    public abstract Iterator constraintIterator();

    @Override
    public abstract Iterator reservationIterator();

    /**
     * Used by checkConsistency for activities and resources alike, through the shared
     * IlvHierarchyNode type.
     */
    @Override
    public abstract boolean contains(IlvHierarchyNode entry);

    @Override
    public abstract boolean contains(IlvConstraint constraint);

    @Override
    public abstract boolean contains(IlvReservation reservation);

    /**
     * Iterate over the children of a resource.
     */
    class ResourceIterator implements Iterator {
        /**
         * The parent whose children are walked, by index from 0.
         */
        IlvResource resource;

        /**
         * A value of -1 means the count has not been fetched yet. It is fetched once, on the first
         * hasNext, and then kept, so children added later past that count are not visited.
         */
        int childCount;

        /**
         * Index of the child that next() returns next.
         */
        int nextIndex;

        public ResourceIterator(IlvResource parent) {
            resource = parent;
            nextIndex = 0;
            childCount = -1;
        }

        /**
         * Protected hooks that wrap the model accessors, so that subclasses of this iterator can
         * change where counts and children come from.
         */
        protected int computeChildCount() {
            return getChildResourceCount(resource);
        }

        protected IlvResource computeNextChild() {
            return getChildResource(resource, nextIndex);
        }

        @Override
        public boolean hasNext() {
            // The count is fetched lazily, so creating the iterator costs nothing until it is
            // used.
            if (childCount < 0) {
                childCount = computeChildCount();
            }
            return nextIndex < childCount;
        }

        @Override
        public Object next() {
            // next does not check hasNext. Calling it past the end passes an out-of-range index to
            // getChildResource, and what happens then is up to the subclass.
            IlvResource ret = computeNextChild();
            nextIndex++;
            return ret;
        }

        @Override
        public void remove() {
            // Removal through the iterator is not supported; the model must be changed through its
            // own methods.
            throw new UnsupportedOperationException();
        }

    }

    /**
     * Iterate over a resource and all its descendants top-down, leftmost first.
     */
    final class ResourcePreorderIterator extends IlvPreorderIterator {

        /**
         * The library superclass does the traversal. This class only supplies the children of each
         * node.
         */
        public ResourcePreorderIterator(IlvResource root) {
            super(root);
        }

        @Override
        public Iterator getChildren(Object node) {
            // Each descent goes through childResourceIterator, so every visited resource is
            // membership-checked and its children are read lazily.
            return childResourceIterator((IlvResource) node);
        }

    }

    /**
     * Iterate over the children of an activity.
     */
    class ActivityIterator implements Iterator {
        /**
         * Same lazy, index-based design as ResourceIterator, applied to activities.
         */
        IlvActivity activity;

        /**
         * The count is fetched on the first hasNext and then fixed for the rest of the walk.
         */
        int childCount;

        int nextIndex;

        public ActivityIterator(IlvActivity parent) {
            activity = parent;
            nextIndex = 0;
            childCount = -1;
        }

        /**
         * Protected hooks for subclasses of this iterator, as in ResourceIterator.
         */
        protected int computeChildCount() {
            return getChildActivityCount(activity);
        }

        protected IlvActivity computeNextChild() {
            return getChildActivity(activity, nextIndex);
        }

        @Override
        public boolean hasNext() {
            // The child count is read from the model only once, here.
            if (childCount < 0) {
                childCount = computeChildCount();
            }
            return nextIndex < childCount;
        }

        @Override
        public Object next() {
            // No bounds check is made. Calling past the end hands getChildActivity an out-of-range
            // index.
            IlvActivity ret = computeNextChild();
            nextIndex++;
            return ret;
        }

        @Override
        public void remove() {
            // Removal through the iterator is not supported.
            throw new UnsupportedOperationException();
        }

    }

    /**
     * Iterate over an activity and all its descendants top-down, leftmost first.
     */
    final class ActivityPreorderIterator extends IlvPreorderIterator {

        /**
         * The library superclass walks the tree starting at this root.
         */
        public ActivityPreorderIterator(IlvActivity root) {
            super(root);
        }

        @Override
        public Iterator getChildren(Object node) {
            // Children come from childActivityIterator, which checks that each visited activity is
            // a member before its children are read.
            return childActivityIterator((IlvActivity) node);
        }

    }

}
