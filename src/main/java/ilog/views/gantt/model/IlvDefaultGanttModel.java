package ilog.views.gantt.model;

import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvConstraint;
import ilog.views.gantt.IlvGanttModelUtil;
import ilog.views.gantt.IlvHierarchyNode;
import ilog.views.gantt.IlvReservation;
import ilog.views.gantt.IlvResource;
import ilog.views.gantt.IlvTimeInterval;
import ilog.views.gantt.event.ReservationEvent;
import ilog.views.gantt.event.ReservedResourceEvent;
import ilog.views.util.collections.IlvCollections;
import ilog.views.util.collections.IlvSelectiveIterator;
import ilog.views.util.collections.IlvUnaryPredicate;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * The default implementation of a Gantt data model.
 */
public class IlvDefaultGanttModel extends IlvAbstractGanttModel {

    /**
     * Tree of activities.
     */
    private IlvActivity rootActivity;
    /**
     * Maps each member activity to its tree state. Being a key here is what makes an activity a
     * member.
     */
    private HashMap<IlvActivity, ActivityState> activityStates;

    /**
     * Tree of resources.
     */
    private IlvResource rootResource;
    /**
     * Maps each member resource to its tree state. Being a key here is what makes a resource a
     * member.
     */
    private HashMap<IlvResource, ResourceState> resourceStates;

    /**
     * Constraints.
     */
    private HashSet<IlvConstraint> constraints;
    /**
     * Each entry holds at least one constraint.
     */
    private HashMap<IlvActivity, HashSet<IlvConstraint>> constraintsFromActivity;
    private HashMap<IlvActivity, HashSet<IlvConstraint>> constraintsToActivity;

    /**
     * Reservations.
     */
    private HashSet<IlvReservation> reservations;

    /**
     * Each entry holds at least one reservation.
     */
    private HashMap<IlvResource, HashSet<IlvReservation>> reservationsByResource;
    /**
     * Each entry holds at least one reservation.
     */
    private HashMap<IlvActivity, HashSet<IlvReservation>> reservationsByActivity;

    /**
     * Shared by every map and set this model creates.
     */
    private float loadFactor;

    private int activityCapacity;
    private int resourceCapacity;
    private int constraintCapacity;
    private int reservationCapacity;

    /**
     * Initial size of each per-activity constraint set, derived in the constructor.
     */
    private int constraintSetCapacity;
    /**
     * Initial size of each per-activity reservation set.
     */
    private int activityReservationCapacity;
    /**
     * Initial size of each per-resource reservation set.
     */
    private int resourceReservationCapacity;

    /**
     * Constructor.
     * @param activityCapacity The initial capacity for activities.
     * @param resourceCapacity The initial capacity for resources.
     * @param constraintCapacity The initial capacity for constraints.
     * @param reservationCapacity The initial capacity for reservations.
     * @param loadFactor Load factor.
     */
    public IlvDefaultGanttModel(int activityCapacity,
                                int resourceCapacity,
                                int constraintCapacity,
                                int reservationCapacity,
                                float loadFactor) {
        this.loadFactor = loadFactor;
        this.activityCapacity = activityCapacity;
        this.resourceCapacity = resourceCapacity;
        this.constraintCapacity = constraintCapacity;
        this.reservationCapacity = reservationCapacity;
        // Per-activity and per-resource set sizes are the average share of the totals, but never
        // below 11. With the defaults (101, 101, 101, 211) this gives 101/101 = 1 and 211/101 = 2,
        // so all three become 11. An activity or resource capacity of 0 makes these integer
        // divisions throw ArithmeticException.
        this.constraintSetCapacity = Math.max(11,constraintCapacity/activityCapacity);
        this.activityReservationCapacity = Math.max(11,reservationCapacity/activityCapacity);
        this.resourceReservationCapacity = Math.max(11,reservationCapacity/resourceCapacity);
        initListeners();
        initResourceMaps();
        initConstraintMaps();
        initReservationMaps();
    }

    /**
     * Constructor.
     * @param activityCapacity The initial capacity for activities.
     * @param resourceCapacity The initial capacity for resources.
     * @param constraintCapacity The initial capacity for constraints.
     * @param reservationCapacity The initial capacity for reservations.
     */
    public IlvDefaultGanttModel(int activityCapacity,
                                int resourceCapacity,
                                int constraintCapacity,
                                int reservationCapacity) {
        // The load factor defaults to 0.75.
        this(activityCapacity, resourceCapacity,
                constraintCapacity, reservationCapacity,
                0.75f);
    }

    /**
     * Constructs a model with default capacities.
     */
    public IlvDefaultGanttModel() {
        // Resources, constraints and activities start at 101 slots each, reservations at 211.
        this(101, 101, 101, 211);
    }

    /**
     * Resets the activity tree: no root and an empty activity table.
     */
    private void initListeners() {
        // Initializes the activity table.
        this.rootActivity = null;
        this.activityStates =
            new HashMap<IlvActivity, ActivityState>(this.activityCapacity,
                                                    this.loadFactor);
    }

    /**
     * Resets the resource tree: no root and an empty resource table.
     */
    private void initResourceMaps() {
        // Initializes the resource table.
        IlvDefaultGanttModel.this.rootResource = null;
        this.resourceStates =
            new HashMap<IlvResource, ResourceState>(this.resourceCapacity,
                                                    this.loadFactor);
    }

    /**
     * The global set and both per-activity maps are rebuilt together.
     */
    private void initConstraintMaps() {
        // Initializes constraints list.
        this.constraints =
            new HashSet<IlvConstraint>(this.constraintCapacity,
                                       this.loadFactor);
        // Keyed by the constraint's from activity. Entries exist only while non-empty.
        this.constraintsFromActivity =
            new HashMap<IlvActivity, HashSet<IlvConstraint>>(this.activityCapacity,
                                                             this.loadFactor);
        // Keyed by the constraint's to activity. Entries exist only while non-empty.
        this.constraintsToActivity =
            new HashMap<IlvActivity, HashSet<IlvConstraint>>(this.activityCapacity,
                                                             this.loadFactor);
    }

    private void initReservationMaps() {
        // Initializes reservations list.
        this.reservations =
            new HashSet<IlvReservation>(this.reservationCapacity,
                                        this.loadFactor);
        // Keyed by resource. An entry exists only while it holds reservations.
        this.reservationsByResource =
            new HashMap<IlvResource, HashSet<IlvReservation>>(this.resourceCapacity,
                                                              this.loadFactor);
        this.reservationsByActivity =
            new HashMap<IlvActivity, HashSet<IlvReservation>>(this.activityCapacity,
                                                              this.loadFactor);
    }

    /**
     * Determines whether this model contains a member. Returns
     * <code>false</code> if the member is <code>null</code>.
     * @param member An <code>IlvActivity</code> or an
     *               <code>IlvResource</code>
     */
    public boolean contains(IlvHierarchyNode member) {
        // Anything that is not an activity is looked up as a resource. A null member is not an
        // activity and is not found there either, so it gives false.
        if (member instanceof IlvActivity) {
            return (this.activityStates.get(member) != null);
        }
        return (this.resourceStates.get(member) != null);
    }

    // Activities

    /**
     * Returns the root activity or <code>null</code> if none is defined.
     */
    public IlvActivity getRootActivity() {
        // Null when no activity tree is set.
        return this.rootActivity;
    }

    /**
     * Defines the root activity, or <code>null</code> to remove the
     * root activity. Also clears the rest of the activity tree.
     */
    public void setRootActivity(final IlvActivity activity) {
        final IlvActivity oldRootActivity;
        final Collection removedPredicationsAndReservations;
        // Clear under the lock, but fire the removal events after leaving it, so listeners run
        // without this model's monitor held.
        synchronized(this) {
            oldRootActivity = this.rootActivity;
            // Clearing the activity tree also discards every constraint and every reservation.
            removedPredicationsAndReservations = clearActivityTree();
        }

        // Constraint and reservation removals are reported before the old root's removal.
        Object predicationOrReservation;
        for (final Iterator it = removedPredicationsAndReservations.iterator();
             it.hasNext(); ) {
            predicationOrReservation = it.next();
            if (predicationOrReservation instanceof IlvConstraint) {
                fireConstraintRemoved((IlvConstraint)predicationOrReservation,
                        true);
            } else if (predicationOrReservation instanceof IlvReservation) {
                fireReservationRemoved((IlvReservation)predicationOrReservation,
                        1);
            }
        }

        if (oldRootActivity != null) {
            // The root has no parent, so it is reported with a null parent at index 0.
            fireActivityRemoved(null, oldRootActivity, 0);
        }

        // The new root is installed only after listeners have seen the old tree go away.
        synchronized(this) {
            // Null leaves the model without an activity tree.
            this.rootActivity = activity;
            if (this.rootActivity != null) {
                // The root gets a state with no parent, which is how getParentActivityIndex
                // recognises it.
                this.activityStates.put(this.rootActivity, new ActivityState());
                this.rootActivity.setGanttModelImpl(this);
            }
        }
        
        // Only a non-null root is reported as inserted.
        if (activity != null) {
            fireActivityInserted(null, activity);
        }
    }

    /**
     * Returns an iterator over the direct sub-activities
     * (children) of an activity.
     * @param activity Parent activity.
     */
    public Iterator childActivityIterator(final IlvActivity activity) {
        // The iterator reads the parent's child list while iterating rather than copying it.
        IlvGanttModelUtil.checkValidMemberActivity(activity, this);
        return new ActivityIterator(activity);
    }

    /**
     * Returns the parent activity, or <code>null</code> if the activity
     * is the root activity.
     * @param activity The activity for which we are asking for the parent
     */
    public IlvActivity getParentActivity(IlvActivity activity) {
        // A null activity is rejected before the lock is taken.
        IlvGanttModelUtil.checkValidNonNullActivity(activity);
        synchronized(this) {
            ActivityState state = (ActivityState)this.activityStates.get(activity);
            if (state == null) {
                throw new IllegalArgumentException(activity + " is not a member of " + this);
            }
            // Null only for the root.
            return state.parent;
        }
    }

    /**
     * Returns the index of the activity in its parent's list, or <code>-1</code>
     * if the activity is the root activity.
     * @param activity The activity for which we are asking for the parent
     */
    public int getParentActivityIndex(IlvActivity activity) {
        IlvGanttModelUtil.checkValidNonNullActivity(activity);
        synchronized(this) {
            ActivityState state = (ActivityState)this.activityStates.get(activity);
            if (state == null) {
                throw new IllegalArgumentException(activity + " is not a member of " + this);
            }
            IlvActivity parentAct = state.parent;
            // Only the root has a null parent, so -1 identifies it.
            if (parentAct == null) {
                return -1;
            }
            // A non-root member's parent is always in the table.
            state = (ActivityState)this.activityStates.get(parentAct);
            return state.getChildIndex(activity);
        }
    }

    /**
     * Returns the number of children for an activity.
     * @param activity Parent activity.
     */
    public int getChildActivityCount(IlvActivity activity) {
        IlvGanttModelUtil.checkValidNonNullActivity(activity);
        synchronized(this) {
            ActivityState state = (ActivityState)this.activityStates.get(activity);
            if (state == null) {
                throw new IllegalArgumentException(activity + " is not a member of " + this);
            }
            // A leaf reports 0.
            return state.getChildCount();
        }
    }

    /**
     * Returns the children (activities) of an activity.
     * @param activity     Parent activity.
     * @param childIndex   Index of the child to return (starting from 0).
     * @exception IndexOutOfBoundsException Raised if <code>childIndex</code>
     * is outside the possible range, which is 0<=childIndex<childCount.
     */
    public IlvActivity getChildActivity(IlvActivity activity, int childIndex) {
        IlvGanttModelUtil.checkValidNonNullActivity(activity);
        synchronized(this) {
            ActivityState state = (ActivityState)this.activityStates.get(activity);
            if (state == null) {
                throw new IllegalArgumentException(activity + " is not a member of " + this);
            }
            // An out-of-range index surfaces as IndexOutOfBoundsException from the state's list.
            return state.getChild(childIndex);
        }
    }

    /**
     * Returns the index of the specified child (activity) in a parent activity.
     * Returns <code>-1</code> if the specified activity is not a child.
     * @param activity  Parent activity.
     * @param child Child activity.
     */
    public int getChildActivityIndex(IlvActivity activity, IlvActivity child) {
        IlvGanttModelUtil.checkValidNonNullActivity(activity);
        IlvGanttModelUtil.checkValidNonNullActivity(child);
        synchronized(this) {
            ActivityState state = (ActivityState)this.activityStates.get(activity);
            if (state == null) {
                throw new IllegalArgumentException(activity + " is not a member of " + this);
            }
            // -1 when child is not a direct child of activity.
            return state.getChildIndex(child);
        }
    }

    /**
     * Adds a new activity as a child of the specified activity.
     * @param activity        Child activity.
     * @param parentActivity  Parent activity.
     * @param insertionIndex  Index of this child in the list of sub-activities.
     */
    public void addActivity(IlvActivity activity,
                            IlvActivity parentActivity,
                            int insertionIndex) {
        IlvGanttModelUtil.checkValidNonNullActivity(activity);
        IlvGanttModelUtil.checkValidNonNullActivity(parentActivity);

        synchronized(this) {
            ActivityState state =
                (ActivityState)this.activityStates.get(parentActivity);
            if (state == null) {
                throw new IllegalArgumentException(parentActivity + " is not a member of " + this);
            }
            // An insertion index past the end appends. A negative index is rejected by ArrayList
            // with IndexOutOfBoundsException.
            state.addChild(activity, Math.min(insertionIndex, state.getChildCount()));

            // The child's own state records its parent. Its child list starts out null.
            state = new ActivityState();
            state.parent = parentActivity;
            this.activityStates.put(activity, state);
            activity.setGanttModelImpl(this);
        }
        // Listeners are notified outside the lock, once the new child is fully indexed.
        fireActivityInserted(parentActivity, activity);
    }

    /**
     * Removes the sub-activity defined by the specified index from the specified parent.
     * @param parentActivity Parent activity.
     * @param subActivityIndex Index of the sub-activity to be removed.
     */
    public void removeActivity(IlvActivity parentActivity, int subActivityIndex) {
        IlvGanttModelUtil.checkValidNonNullActivity(parentActivity);

        final IlvActivity removedActivity;
        final Collection removedPredicationsAndReservations;
        synchronized(this) {
            ActivityState state =
                (ActivityState)this.activityStates.get(parentActivity);
            if (state == null) {
                throw new IllegalArgumentException(parentActivity + " is not a member of " + this);
            }
            // Fetching the child first rejects a bad index before anything changes, and keeps the
            // removed activity for the event.
            removedActivity = state.getChild(subActivityIndex);
            removedPredicationsAndReservations =
                removeActivitySubtree(state, subActivityIndex);
        }

        Object predicationOrReservation;
        for (final Iterator it = removedPredicationsAndReservations.iterator();
             it.hasNext(); ) {
            predicationOrReservation = it.next();
            if (predicationOrReservation instanceof IlvConstraint) {
                fireConstraintRemoved((IlvConstraint)predicationOrReservation,
                        true);
            } else if (predicationOrReservation instanceof IlvReservation) {
                fireReservationRemoved((IlvReservation)predicationOrReservation,
                        1);
            }
        }

        // The activity removal is reported after its constraints and reservations.
        fireActivityRemoved(parentActivity, removedActivity, subActivityIndex);
    }

    /**
     * Removes an activity from the activity tree.
     * @param activity The activity to remove.
     */
    public void removeActivity(IlvActivity activity) {
        IlvGanttModelUtil.checkValidNonNullActivity(activity);

        final IlvActivity parentActivity;
        final int activityIndex;
        final Collection removedPredicationsAndReservations;
        synchronized(this) {
            ActivityState state =
                (ActivityState)this.activityStates.get(activity);
            if (state == null) {
                throw new IllegalArgumentException(activity + " is not a member of " + this);
            }
            // The root cannot be removed this way because it has no parent list.
            // setRootActivity(null) clears it instead.
            if (activity == this.rootActivity) {
                throw new IllegalArgumentException(activity + " is the root activity");
            }

            // A non-root member always has a parent whose state is in the table.
            parentActivity = state.parent;
            state = (ActivityState)this.activityStates.get(parentActivity);
            // The index is read before removal so the event can report where the activity was.
            activityIndex = state.getChildIndex(activity);
            removedPredicationsAndReservations =
                removeActivitySubtree(state, activityIndex);
        }

        Object predicationOrReservation;
        for (final Iterator it = removedPredicationsAndReservations.iterator();
             it.hasNext(); ) {
            predicationOrReservation = it.next();
            if (predicationOrReservation instanceof IlvConstraint) {
                fireConstraintRemoved((IlvConstraint)predicationOrReservation,
                        true);
            } else if (predicationOrReservation instanceof IlvReservation) {
                fireReservationRemoved((IlvReservation)predicationOrReservation,
                        1);
            }
        }

        // Reported with the index the activity had before removal.
        fireActivityRemoved(parentActivity, activity, activityIndex);
    }

    /**
     * Clears the activity tree, and deletes all the constraints and
     * reservations.
     * <br>
     * @return A Collection of constraints and reservations that have
     *         been removed.
     */
    private synchronized Collection clearActivityTree() {
        List removedPredicationsAndReservations =
            new ArrayList(this.constraints.size()+this.reservations.size());

        // Constraints and reservations can only exist while there is a root activity. A null root
        // with leftovers means the indexes are out of step.
        if (this.rootActivity == null && !this.constraints.isEmpty()) {
            throw new IllegalStateException("Constraints exist for null root activity");
        }
        // Each constraint is detached from this model before the maps holding it are replaced.
        for (IlvConstraint p : this.constraints) {
            p.setGanttModelImpl(null);
            removedPredicationsAndReservations.add(p);
        }
        initConstraintMaps();

        if (this.rootActivity == null && !this.reservations.isEmpty()) {
            throw new IllegalStateException("Reservations exist for null root activity");
        }
        // Each reservation is detached before the maps are replaced.
        for (IlvReservation r : this.reservations) {
            r.setGanttModelImpl(null);
            removedPredicationsAndReservations.add(r);
        }
        initReservationMaps();

        // With a null root the activity table must already be empty. Otherwise every member is
        // detached and the table is replaced.
        if (this.rootActivity == null) {
            if (!this.activityStates.isEmpty()) {
                throw new IllegalStateException("Activity table not empty for null root activity");
            }
        } else {
            // Every member activity is detached before the table is replaced.
            Iterator it = this.activityStates.keySet().iterator();
            while (it.hasNext()) {
                IlvActivity act = (IlvActivity)it.next();
                act.setGanttModelImpl(null);
            }
            initListeners();
        }

        return removedPredicationsAndReservations;
    }

    /**
     * Remove an activity and all the constraints and reservations associated
     * with it. Returns a collection of all removed constraints and reservations.
     * <br>
     * The caller must be synchronized on <b>this</b> model.
     */
    private synchronized Collection removeActivitySubtree(ActivityState state,
                                                          int index) {
        // Unlink the subtree's top from its parent first. Its descendants' states stay in
        // activityStates until the loop below, because the preorder walk needs their child lists
        // to reach them.
        final IlvActivity top = state.removeChild(index);

        // Collect activities to be removed.
        ArrayList activities = new ArrayList();
        // The preorder walk includes the top activity itself.
        Iterator it = activityPreorderIterator(top);
        while (it.hasNext()) {
            activities.add(it.next());
        }

        // For each activity, collect constraints and reservations,
        // and unindex them.
        List removedPredicationsAndReservations = new ArrayList();
        IlvActivity currentActivity;
        IlvConstraint constraint;
        IlvReservation reservation;
        // Each constraint is reported once, even when both of its activities are in the subtree.
        // The iterators are snapshots taken per activity after earlier ones were unindexed, so a
        // constraint removed through one end no longer shows up at the other.
        for (final Iterator actIt = activities.iterator(); actIt.hasNext(); ) {
            currentActivity = (IlvActivity) actIt.next();
            // Detached before its state is removed from the table.
            currentActivity.setGanttModelImpl(null);
            this.activityStates.remove(currentActivity);

            // The iterator walks a cloned set, so unindexing inside the loop cannot disturb it.
            for (final Iterator fromIt =
                    constraintIteratorFromActivity(currentActivity);
                    fromIt.hasNext(); ) {
                constraint = (IlvConstraint) fromIt.next();
                removedPredicationsAndReservations.add(constraint);
                unindexConstraint(constraint);
            }

            for (final Iterator toIt =
                    constraintIteratorToActivity(currentActivity);
                    toIt.hasNext(); ) {
                constraint = (IlvConstraint) toIt.next();
                removedPredicationsAndReservations.add(constraint);
                unindexConstraint(constraint);
            }

            // Removing an activity also drops every reservation made for it, whatever resource it
            // is on.
            for (final Iterator resIt = reservationIterator(currentActivity);
                    resIt.hasNext(); ) {
                reservation = (IlvReservation) resIt.next();
                removedPredicationsAndReservations.add(reservation);
                removeReservationIndex(reservation);
            }
        }

        return removedPredicationsAndReservations;
    }

    /**
     * Move an activity to the specified parent at the specified index.
     * The <b>newParent</b> and <b>newIndex</b> parameter for the
     * {@link #fireActivityMoved} method is computed so that when
     * this node will actually be moved to its new parent, it will be
     * at index <b>index</b> in the parent.
     *
     * @param activity The activity to move.
     *
     * @param newParent The new parent where the activity will be moved.
     *
     * @param index The index of the activity in <b>newParent</b>'s children
     *               when this method has finished.
     */
    public void moveActivity(IlvActivity activity,
                             IlvActivity newParent,
                             int index) {
        boolean ok = false;
        final IlvActivity oldParent;
        final int oldIndex;
        synchronized(this) {
            // The checks are inside the lock, so the tree cannot change between validation and the
            // move.
            IlvGanttModelUtil.checkValidNonRootMemberActivity(activity, this);
            IlvGanttModelUtil.checkValidMemberActivity(newParent, this);

            ActivityState state = (ActivityState)this.activityStates.get(activity);
            oldParent = state.parent;
            ActivityState tmpState =
                (ActivityState)this.activityStates.get(oldParent);
            oldIndex = tmpState.getChildIndex(activity);
            // Only a real change produces an event. Moving to the same parent at the same index
            // does nothing.
            if (newParent != oldParent || index != oldIndex) {
                ok = true;
                // The child is removed before the target index is clamped, so index means the
                // final position. Example: children [a, b, c], move a to index 2 in the same
                // parent: after removal [b, c], min(2, 2) = 2 gives [b, c, a].
                tmpState.removeChild(oldIndex);
                tmpState = (ActivityState)this.activityStates.get(newParent);
                // An index past the end appends the child. The clamped value is the one passed to
                // fireActivityMoved.
                index = Math.min(index, tmpState.getChildCount());
                tmpState.addChild(activity, index);
                state.parent = newParent;
            }
        }

        if (ok) {
            // The event carries both the old and the final position.
            fireActivityMoved(activity,
                            oldParent, oldIndex,
                            newParent, index);
        }
    }

    // Resources

    /**
     * Returns the root resource or <code>null</code> if none is defined.
     */
    public IlvResource getRootResource() {
        // Null when no resource tree is set.
        return this.rootResource;
    }

    /**
     * Defines the root resource, or <code>null</code> to remove the
     * root resource. Also clears the rest of the resource tree.
     */
    public void setRootResource(final IlvResource resource) {
        final IlvResource oldRootResource;
        final Collection removedReservations;
        // Replacing the resource tree discards every reservation, as every reservation points at a
        // resource.
        synchronized(this) {
            oldRootResource = this.rootResource;
            // The removed reservations are collected under the lock and reported after it.
            removedReservations = clearResourceTree();
        }

        // Reservations go first, then the old root resource.
        for (final Iterator it = removedReservations.iterator(); it.hasNext();) {
            fireReservationRemoved((IlvReservation) it.next(),
                    2);
        }

        // Only an existing old root is reported as removed.
        if (oldRootResource != null) {
            fireResourceRemoved(null, oldRootResource, 0);
        }

        // The new root resource is installed after listeners have seen the old tree removed.
        synchronized(this) {
            // Null leaves the model without a resource tree.
            this.rootResource = resource;
            // The root resource gets a state with no parent, which is how getParentResourceIndex
            // recognises it.
            if (this.rootResource != null) {
                this.resourceStates.put(this.rootResource, new ResourceState());
                this.rootResource.setGanttModelImpl(this);
            }
        }
        
        if (resource != null) {
            fireResourceInserted(null, resource);
        }
    }

    /**
     * Returns an iterator over the direct sub-resources
     * (children) of a resource.
     */
    public Iterator childResourceIterator(final IlvResource resource) {
        // The resource must already be a member. The iterator reads its live child list.
        IlvGanttModelUtil.checkValidMemberResource(resource, this);
        return new ResourceIterator(resource);
    }

    /**
     * Returns the parent resource.
     */
    public IlvResource getParentResource(IlvResource resource) {
        // A null resource is rejected before the lock is taken.
        IlvGanttModelUtil.checkValidNonNullResource(resource);
        synchronized(this) {
            ResourceState state =
                (ResourceState)this.resourceStates.get(resource);
            if (state == null) {
                throw new IllegalArgumentException(resource + " is not a member of " + this);
            }
            // Null only for the root.
            return state.parent;
        }
    }

    /**
     * Returns the index of the resource in its parent's list,
     * or <code>-1</code> if the resource is the root resource.
     */
    public int getParentResourceIndex(IlvResource resource) {
        IlvGanttModelUtil.checkValidNonNullResource(resource);
        synchronized(this) {
            ResourceState state =
                (ResourceState)this.resourceStates.get(resource);
            if (state == null) {
                throw new IllegalArgumentException(resource + " is not a member of " + this);
            }
            IlvResource parentRes = state.parent;
            // Only the root has a null parent, so -1 identifies it.
            if (parentRes == null) {
                return -1;
            }
            // A non-root member's parent is always in the table.
            state = (ResourceState)this.resourceStates.get(parentRes);
            return state.getChildIndex(resource);
        }
    }

    /**
     * Returns the number of children for a resource.
     * @param resource Parent resource.
     */
    public int getChildResourceCount(IlvResource resource) {
        IlvGanttModelUtil.checkValidNonNullResource(resource);
        synchronized(this) {
            ResourceState state =
                (ResourceState)this.resourceStates.get(resource);
            if (state == null) {
                throw new IllegalArgumentException(resource + " is not a member of " + this);
            }
            // A leaf reports 0.
            return state.getChildCount();
        }
    }

    /**
     * Returns the children of a resource.
     * @param resource Parent resource.
     * @param index    Index of the child to return (starting from 0).
     * @exception IndexOutOfBoundsException Raised if <code>index</code>
     * is outside the possible range, which is 0<=index<childCount.
     */
    public IlvResource getChildResource(IlvResource resource, int index) {
        IlvGanttModelUtil.checkValidNonNullResource(resource);
        synchronized(this) {
            ResourceState state =
                (ResourceState)this.resourceStates.get(resource);
            if (state == null) {
                throw new IllegalArgumentException(resource + " is not a member of " + this);
            }
            // An out-of-range index throws IndexOutOfBoundsException.
            return state.getChild(index);
        }
    }

    /**
     * Returns the index of the specified child (resource) in a parent resource.
     * Returns <code>-1</code> if the specified resource is not a child.
     * @param resource  Parent resource.
     * @param child Child resource.
     */
    public int getChildResourceIndex(IlvResource resource, IlvResource child) {
        IlvGanttModelUtil.checkValidNonNullResource(resource);
        IlvGanttModelUtil.checkValidNonNullResource(child);
        synchronized(this) {
            ResourceState state =
                (ResourceState)this.resourceStates.get(resource);
            if (state == null) {
                throw new IllegalArgumentException(resource + " is not a member of " + this);
            }
            // -1 when child is not a direct child of resource.
            return state.getChildIndex(child);
        }
    }

    /**
     * Adds a new resource as a child of the specified resource.
     * @param resource        Child resource.
     * @param parentResource  Parent resource.
     * @param insertionIndex  Index of this child in the list of sub-resources.
     */
    public void addResource(IlvResource resource,
                            IlvResource parentResource,
                            int insertionIndex) {
        IlvGanttModelUtil.checkValidNonNullResource(resource);
        IlvGanttModelUtil.checkValidNonNullResource(parentResource);

        synchronized(this) {
            ResourceState state =
                (ResourceState)this.resourceStates.get(parentResource);
            if (state == null) {
                throw new IllegalArgumentException(parentResource + " is not a member of " + this);
            }
            // An insertion index past the end appends. A negative index makes ArrayList throw.
            state.addChild(resource, Math.min(insertionIndex, state.getChildCount()));
            state = new ResourceState();
            state.parent = parentResource;
            this.resourceStates.put(resource, state);
            resource.setGanttModelImpl(this);
        }
        // Listeners are notified after the lock is released.
        fireResourceInserted(parentResource, resource);
    }

    /**
     * Removes the sub-resource defined by the specified index from the specified
     * parent.
     * @param parentResource Parent resource.
     * @param subResourceIndex Index of the sub-resource to be removed.
     */
    public void removeResource(IlvResource parentResource, int subResourceIndex) {
        IlvGanttModelUtil.checkValidNonNullResource(parentResource);

        final IlvResource removedResource;
        final Collection removedReservations;
        synchronized(this) {
            ResourceState state =
                (ResourceState)this.resourceStates.get(parentResource);
            if (state == null) {
                throw new IllegalArgumentException(parentResource + " is not a member of " + this);
            }
            // Reading the child first rejects a bad index before any state changes.
            removedResource = state.getChild(subResourceIndex);
            // The removed reservations are collected under the lock and reported after it.
            removedReservations = removeResourceSubtree(state, subResourceIndex);
        }
        for (final Iterator it = removedReservations.iterator(); it.hasNext();) {
            fireReservationRemoved((IlvReservation) it.next(),
                    2);
        }
        // Reported with the index the resource had before removal.
        fireResourceRemoved(parentResource, removedResource, subResourceIndex);
    }

    /**
     * Removes a resource from the resource tree.
     * @param resource The resource to remove.
     */
    public void removeResource(IlvResource resource) {
        IlvGanttModelUtil.checkValidNonNullResource(resource);

        final IlvResource parentResource;
        final int resourceIndex;
        final Collection removedReservations;
        synchronized(this) {
            ResourceState state =
                (ResourceState)this.resourceStates.get(resource);
            if (state == null) {
                throw new IllegalArgumentException(resource + " is not a member of " + this);
            }
            // The root has no parent list. setRootResource(null) removes it instead.
            if (resource == rootResource) {
                throw new IllegalArgumentException(resource + " is the root resource");
            }

            // A non-root member always has a parent whose state is in the table.
            parentResource = state.parent;
            state = (ResourceState)this.resourceStates.get(parentResource);
            resourceIndex = state.getChildIndex(resource);
            // The index is read before removal so the event can report where the resource was.
            removedReservations = removeResourceSubtree(state, resourceIndex);
        }
        for (final Iterator it = removedReservations.iterator();
             it.hasNext();) {
            fireReservationRemoved((IlvReservation) it.next(),
                    2);
        }
        // Reported with the index the resource had before removal.
        fireResourceRemoved(parentResource, resource, resourceIndex);
    }

    /**
     * Clears the resource tree and deletes all the reservations.
     * <br>
     * @return A Collection of reservations that have been removed.
     */
    private synchronized Collection clearResourceTree() {
        // This returns the very set held in the reservations field. initReservationMaps below
        // replaces that field with a fresh set, so the caller gets the old contents. Re-adding a
        // reservation the set already holds leaves it unchanged, so the loop only detaches each
        // reservation.
        HashSet removedReservations = this.reservations;

        // Reservations can only exist while there is a root resource.
        if (this.rootResource == null && !this.reservations.isEmpty()) {
            throw new IllegalStateException("Reservations exist for null root resource");
        }
        // Each reservation is detached before the maps are replaced.
        for (IlvReservation r : this.reservations) {
            r.setGanttModelImpl(null);
            removedReservations.add(r);
        }
        initReservationMaps();

        // With a null root the resource table must already be empty. Otherwise every member is
        // detached and the table is replaced.
        if (this.rootResource == null) {
            if (!this.resourceStates.isEmpty()) {
                throw new IllegalStateException("Resource table not empty for null root resource");
            }
        } else {
            // Every member resource is detached before the table is replaced.
            Iterator it = this.resourceStates.keySet().iterator();
            while (it.hasNext()) {
                IlvResource res = (IlvResource)it.next();
                res.setGanttModelImpl(null);
            }
            initResourceMaps();
        }

        return removedReservations;
    }

    /**
     * Remove a resource and all the reservations associated
     * with it. Returns a collection of all removed reservations.
     * <br>
     * The caller must be synchronized on <b>this</b> model.
     */
    private synchronized Collection removeResourceSubtree(ResourceState state,
                                                          int index) {
        // Unlink the top first. The descendants' states are still needed by the preorder walk, so
        // they are removed only in the loop below.
        final IlvResource top = state.removeChild(index);

        // Collect resources to be removed.
        ArrayList resources = new ArrayList();
        // The preorder walk includes the top resource itself.
        Iterator it = resourcePreorderIterator(top);
        while (it.hasNext()) {
            resources.add(it.next());
        }

        // For each resource, collect reservations and unindex them.
        List removedReservations = new ArrayList();
        IlvResource currentResource;
        IlvReservation reservation;
        // Reused across resources. Each pass takes a fresh snapshot.
        Iterator resIt;
        // Removing a resource also drops every reservation on it or on any resource below it.
        for (final Iterator rit = resources.iterator(); rit.hasNext(); ) {
            currentResource = (IlvResource) rit.next();
            // Detached before its state is removed from the table.
            currentResource.setGanttModelImpl(null);
            this.resourceStates.remove(currentResource);
            // The iterator walks a cloned set, so removing index entries inside the loop is
            // allowed.
            for (resIt = reservationIterator(currentResource);
                    resIt.hasNext(); ) {
                reservation = (IlvReservation) resIt.next();
                removedReservations.add(reservation);
                removeReservationIndex(reservation);
            }
        }
        return removedReservations;
    }

    /**
     * Move a resource to the specified parent at the specified index.
     * The <b>newParent</b> and <b>newIndex</b> parameter for the
     * {@link #fireResourceMoved} method is computed so that when
     * this node will actually be moved to its new parent, it will be
     * at index <b>index</b> in the parent.
     *
     * @param resource The resource to move
     *
     * @param newParent The new parent where the resource will be moved
     *
     * @param index The index of the resource in <b>newParent</b>'s children
     *               when this method has finished
     */
    public void moveResource(IlvResource resource,
                             IlvResource newParent,
                             int index) {
        boolean ok = false;
        final IlvResource oldParent;
        final int oldIndex;
        synchronized(this) {
            IlvGanttModelUtil.checkValidNonRootMemberResource(resource, this);
            IlvGanttModelUtil.checkValidMemberResource(newParent, this);

            ResourceState state = (ResourceState)this.resourceStates.get(resource);
            oldParent = state.parent;
            ResourceState tmpState =
                (ResourceState)this.resourceStates.get(oldParent);
            oldIndex = tmpState.getChildIndex(resource);
            // Moving to the same parent at the same index changes nothing and fires no event.
            if (newParent != oldParent || index != oldIndex) {
                ok = true;
                // Same removal-then-clamp order as moveActivity. The index is the resource's final
                // position among newParent's children.
                tmpState.removeChild(oldIndex);
                tmpState = (ResourceState)this.resourceStates.get(newParent);
                index = Math.min(index, tmpState.getChildCount());
                tmpState.addChild(resource, index);
                state.parent = newParent;
            }
        }

        if (ok) {
            // The event carries both the old and the final position.
            fireResourceMoved(resource,
                              oldParent, oldIndex,
                              newParent, index);
        }
    }

    // Constraints

    /**
     * Determines whether this model contains a constraint.
     */
    public boolean contains(IlvConstraint p) {
        // Membership is by the global set, which always holds every indexed constraint.
        return this.constraints.contains(p);
    }

    /**
     * Returns an iterator over the constraints in this model.
     */
    public synchronized Iterator constraintIterator() {
        // Iterators are built over clones, so callers can add or remove constraints while
        // iterating without disturbing the loop.
        return ((HashSet)this.constraints.clone()).iterator();
    }

    /**
     * Returns an iterator over all the constraints for which the specified
     * activity is the first activity. If all such constraints were removed,
     * the iterator would return no constraints.
     */
    public synchronized Iterator constraintIteratorFromActivity(IlvActivity activity) {
        // No entry means no constraint starts here.
        HashSet fromActivity = this.constraintsFromActivity.get(activity);
        if (fromActivity == null) {
            return IlvCollections.emptyIterator();
        }
        // A clone, so the caller may remove the constraints it iterates over.
        return ((HashSet)fromActivity.clone()).iterator();
    }

    /**
     * Returns an iterator over all the constraints for which the specified
     * activity is the second activity. If all such constraints were removed,
     * the iterator would return no constraints.
     */
    public synchronized Iterator constraintIteratorToActivity(IlvActivity activity) {
        // A clone, so callers may unindex the returned constraints while iterating.
        HashSet toActivity = constraintsToActivity.get(activity);
        if (toActivity == null) {
            return IlvCollections.emptyIterator();
        }
        return ((HashSet)toActivity.clone()).iterator();
    }

    /**
     * Adds a new constraint to this model.
     * Activities must be valid members of this model.
     */
    public void addConstraint(IlvConstraint p) {
        // Validation and all index updates happen under one lock. The event is fired after the
        // lock is released.
        synchronized(this) {
            IlvGanttModelUtil.checkValidNewConstraint(p, this);

            this.constraints.add(p);

            IlvActivity fromActivity = p.getFromActivity();
            HashSet fromActivityConstraints =
                this.constraintsFromActivity.get(fromActivity);
            // A missing entry means no constraint starts at this activity yet, because empty sets
            // are never kept.
            if (fromActivityConstraints == null) {
                fromActivityConstraints =
                    new HashSet(this.constraintSetCapacity, this.loadFactor);
                // The new set starts with this constraint, so the map never holds an empty set.
                fromActivityConstraints.add(p);
                this.constraintsFromActivity.put(fromActivity, fromActivityConstraints);
            } else {
                fromActivityConstraints.add(p);
            }

            IlvActivity toActivity = p.getToActivity();
            HashSet toActivityConstraints =
                this.constraintsToActivity.get(toActivity);
            // A missing entry means no constraint ends at this activity yet.
            if (toActivityConstraints == null) {
                toActivityConstraints =
                    new HashSet(this.constraintSetCapacity, this.loadFactor);
                // The new set starts with this constraint, so the map never holds an empty set.
                toActivityConstraints.add(p);
                this.constraintsToActivity.put(toActivity, toActivityConstraints);
            } else {
                toActivityConstraints.add(p);
            }

            // The constraint is attached only after every index holds it.
            p.setGanttModelImpl(this);
        }
        // Fired outside the lock, once indexing is complete.
        fireConstraintInserted(p);
    }

    /**
     * Removes a constraint from this model.
     */
    public void removeConstraint(IlvConstraint p) {
        // The membership check and unindexing are atomic. Listeners are told afterwards, outside
        // the lock.
        synchronized(this) {
            IlvGanttModelUtil.checkValidMemberConstraint(p, this);
            unindexConstraint(p);
        }
        // Fired outside the lock, after unindexing.
        fireConstraintRemoved(p);
    }

    /**
     * Unindex the specified constraint.
     * <br>
     * The caller must be synchronized on <b>this</b> model.
     */
    private synchronized void unindexConstraint(IlvConstraint p) {
        // The constraint is detached first, then taken out of the global set and both per-activity
        // maps.
        p.setGanttModelImpl(null);

        // The global set is updated before the per-activity maps.
        this.constraints.remove(p);

        IlvActivity fromActivity = p.getFromActivity();
        HashSet fromActivityConstraints =
            this.constraintsFromActivity.get(fromActivity);
        if (fromActivityConstraints != null) {
            fromActivityConstraints.remove(p);
            // Empty sets are dropped, so a missing map entry is the only form of "no constraints".
            if (fromActivityConstraints.isEmpty()) {
                this.constraintsFromActivity.remove(fromActivity);
            }
        }

        IlvActivity toActivity = p.getToActivity();
        HashSet toActivityConstraints =
            this.constraintsToActivity.get(toActivity);
        // The empty set is dropped, as on the from side.
        if (toActivityConstraints != null) {
            toActivityConstraints.remove(p);
            if (toActivityConstraints.isEmpty()) {
                this.constraintsToActivity.remove(toActivity);
            }
        }
    }

    // Reservations

    /**
     * Determines whether this model contains a reservation.
     */
    public boolean contains(IlvReservation p) {
        // Membership is by the global set, which always holds every indexed reservation.
        return this.reservations.contains(p);
    }

    /**
     * Returns an iterator over the reservations in this model.
     */
    public synchronized Iterator reservationIterator() {
        // A snapshot of all reservations, taken under the lock.
        return ((HashSet)this.reservations.clone()).iterator();
    }

    /**
     * Returns an iterator over all the reservations made for the specified
     * activity. If all such reservations were removed,
     * the iterator would return no reservations.
     */
    public synchronized Iterator reservationIterator(IlvActivity activity) {
        // A clone, so removing reservations while iterating is allowed.
        HashSet reservations = this.reservationsByActivity.get(activity);
        if (reservations == null) {
            return IlvCollections.emptyIterator();
        }
        return ((HashSet)reservations.clone()).iterator();
    }

    /**
     * Returns an iterator over all the reservations made on a specified resource.
     * If all such reservations were removed, the iterator would return no
     * reservations.
     */
    public synchronized Iterator reservationIterator(IlvResource resource) {
        // A clone of this resource's bucket, so iteration survives later changes.
        HashSet reservations = this.reservationsByResource.get(resource);
        if (reservations == null) {
            return IlvCollections.emptyIterator();
        }
        return ((HashSet)reservations.clone()).iterator();
    }

    /**
     * Returns an iterator over all the reservations made on a resource that
     * overlap the provided time interval.
     */
    public synchronized Iterator reservationIterator(final IlvResource resource,
                                         final IlvTimeInterval interval) {
        // Filtering is lazy over a snapshot of the resource's reservations. Each activity's time
        // interval is read while the caller iterates, not when this method returns.
        return new IlvSelectiveIterator(reservationIterator(resource),
                                        new IlvUnaryPredicate() {
                                            public boolean evaluate(Object o) {
                                                // Overlap is judged on the reserved activity's
                                                // interval.
                                                IlvReservation res = (IlvReservation)o;
                                                return (res.getActivity().getTimeInterval().overlaps(interval));
                                            }
                                        });
    }

    /**
     * Adds a new reservation to this model.
     * <br>
     * Activities and resources must be valid members of this model.
     */
    public void addReservation(IlvReservation reservation) {
        // Validation and indexing happen under one lock. The insertion event follows outside it.
        synchronized(this) {
            IlvGanttModelUtil.checkValidNewReservation(reservation, this);
            indexReservation(reservation);
        }
        // Fired outside the lock, once indexing is complete.
        fireReservationInserted(reservation);
    }

    /**
     * Removes a reservation from this model.
     */
    public void removeReservation(IlvReservation reservation) {
        synchronized(this) {
            IlvGanttModelUtil.checkValidMemberReservation(reservation, this);
            removeReservationIndex(reservation);
        }
        // Fired outside the lock, after unindexing.
        fireReservationRemoved(reservation);
    }

    /**
     * Index the specified reservation.
     * <br>
     * The caller must be synchronized on <b>this</b> model.
     */
    private synchronized void indexReservation(IlvReservation reservation) {
        // Add to reservations
        this.reservations.add(reservation);

        // Add to reservations by resource
        IlvResource resource = reservation.getResource();
        HashSet resourceReservations =
            this.reservationsByResource.get(resource);
        // A missing entry means no reservation exists for this resource yet, because unindexing
        // drops empty sets.
        if (resourceReservations == null) {
            resourceReservations =
                new HashSet(this.resourceReservationCapacity, this.loadFactor);

            resourceReservations.add(reservation);
            // The new set starts with this reservation, so the map never holds an empty set.
            this.reservationsByResource.put(resource, resourceReservations);
        } else {
            resourceReservations.add(reservation);
        }

        // Add to reservations by activity
        IlvActivity activity = reservation.getActivity();
        // A missing entry means this activity has no reservation yet.
        HashSet activityReservations =
            this.reservationsByActivity.get(activity);
        if (activityReservations == null) {
            activityReservations =
                new HashSet(this.activityReservationCapacity, this.loadFactor);
            // The new set starts with this reservation, so the map never holds an empty set.
            activityReservations.add(reservation);
            this.reservationsByActivity.put(activity, activityReservations);
        } else {
            activityReservations.add(reservation);
        }

        // The reservation is attached to this model only after all three indexes hold it.
        reservation.setGanttModelImpl(this);
    }

    /**
     * Unindex the specified reservation with the given resource.
     * The resource may differ from the reservation's current one,
     * so that the reservation can be removed from the entry of its
     * previous resource in the reservationsByResource map.
     * <br>
     * The caller must be synchronized on <b>this</b> model.
     */
    private synchronized void unindexReservation(IlvReservation reservation,
                                                 IlvResource resource) {
        // Detached first, then removed from all three indexes.
        reservation.setGanttModelImpl(null);

        // The global set is updated before the per-resource and per-activity maps.
        this.reservations.remove(reservation);

        HashSet resourceReservations =
            this.reservationsByResource.get(resource);
        if (resourceReservations != null) {
            resourceReservations.remove(reservation);
            // Empty buckets are removed, so every set in these maps holds at least one
            // reservation. A missing entry means "none".
            if (resourceReservations.isEmpty()) {
                this.reservationsByResource.remove(resource);
            }
        }

        // The activity side of the index always uses the reservation's current activity.
        IlvActivity activity = reservation.getActivity();
        HashSet activityReservations =
            this.reservationsByActivity.get(activity);
        if (activityReservations != null) {
            // The empty set is dropped, as on the resource side.
            activityReservations.remove(reservation);
            if (activityReservations.isEmpty()) {
                this.reservationsByActivity.remove(activity);
            }
        }
    }

    /**
     * Unindex the specified reservation.
     * <br>
     * The caller must be synchronized on <b>this</b> model.
     */
    private void removeReservationIndex(IlvReservation reservation) {
        // A normal removal uses the reservation's current resource as the key.
        unindexReservation(reservation, reservation.getResource());
    }

    /**
     * Call all the listeners to notify them a change occured
     * on a reservation.
     * @param event The event that occured.
     */
    public void fireReservationEvent(ReservationEvent event) {
        // Only a change of resource needs reindexing. Every other event just passes through.
        if (event instanceof ReservedResourceEvent) {
            ReservedResourceEvent resEvent = (ReservedResourceEvent)event;
            if (resEvent.isChangedEvent()) {
                // The reindex is done under the lock. The event is fired outside it.
                synchronized(this) {
                    IlvReservation reservation = resEvent.getReservation();
                    // The reservation's resource has already changed. Unindex it under the old
                    // resource so the old resource's bucket is emptied, then index it again under
                    // the current one. This is done under the lock so readers never see it half
                    // moved.
                    unindexReservation(reservation, resEvent.getOldResource());
                    indexReservation(reservation);
                }
            }
        }
        // Listeners are notified only after the indexes match the reservation's new resource.
        super.fireReservationEvent(event);
    }

    /**
     * Child iterator backed by one resource's state, which is fetched once. Later changes to that
     * parent's child list are seen while iterating, because the same state object is read each
     * time.
     */
    class ResourceIterator extends IlvAbstractGanttModel.ResourceIterator {
        ResourceState state;

        public ResourceIterator(IlvResource resource) {
            super(resource);
            // The state is looked up once and kept for the whole iteration.
            state = (ResourceState)IlvDefaultGanttModel.this.resourceStates.get(resource);
        }

        /**
         * The count is recomputed from the live list, not captured.
         */
        protected int computeChildCount() {
            return state.getChildCount();
        }

        /**
         * nextIndex comes from the base iterator.
         */
        protected IlvResource computeNextChild() {
            return state.getChild(nextIndex);
        }
    }

    /**
     * Per-resource tree data: the parent (null for the root) and the ordered children. A resource
     * with no children keeps children at null rather than an empty list.
     */
    static class ResourceState implements Serializable {
        IlvResource parent;
        ArrayList<IlvResource> children;

        public ResourceState() {
        }

        /**
         * A null list counts as zero children.
         */
        public final int getChildCount() {
            if (children == null) {
                return 0;
            } else {
                return children.size();
            }
        }

        /**
         * The list is created lazily on the first child.
         */
        public final void addChild(IlvResource resource, int index) {
            if (children == null) {
                children = new ArrayList<IlvResource>();
            }
            // A bad index makes ArrayList throw.
            children.add(index, resource);
        }

        /**
         * Removing from a leaf throws like an empty ArrayList would.
         */
        public final IlvResource removeChild(int index) {
            if (children == null) {
                // Same message form ArrayList uses, for a node that has never had children.
                throw new IndexOutOfBoundsException("Index: " + index + ", Size: 0");
            }
            // A bad index makes ArrayList throw.
            IlvResource child = children.remove(index);
            // Back to null when the last child goes, so "no children" has one form.
            if (children.isEmpty()) {
                children = null;
            }
            return child;
        }

        public final IlvResource getChild(int index) {
            // Same message form ArrayList uses when there are no children.
            if (children == null) {
                throw new IndexOutOfBoundsException("Index: " + index + ", Size: 0");
            }
            // A bad index makes ArrayList throw.
            return children.get(index);
        }

        /**
         * A leaf has no list, so any lookup gives -1.
         */
        public final int getChildIndex(IlvResource child) {
            if (children == null) {
                return -1;
            } else {
                // Identity depends on the resource's equals.
                return children.indexOf(child);
            }
        }
    }

    /**
     * Child iterator backed by one activity's state, which is fetched once at construction.
     */
    class ActivityIterator extends IlvAbstractGanttModel.ActivityIterator {
        ActivityState state;

        public ActivityIterator(IlvActivity activity) {
            super(activity);
            // The state is looked up once and kept for the whole iteration.
            state = (ActivityState) activityStates.get(activity);
        }

        /**
         * The count is recomputed from the live list.
         */
        protected int computeChildCount() {
            return state.getChildCount();
        }

        /**
         * nextIndex comes from the base iterator.
         */
        protected IlvActivity computeNextChild() {
            return state.getChild(nextIndex);
        }
    }

    /**
     * Per-activity tree data: the parent (null for the root) and the ordered children. An activity
     * with no children keeps children at null.
     */
    static class ActivityState implements Serializable {
        IlvActivity parent;
        ArrayList<IlvActivity> children;

        public ActivityState() {
        }

        /**
         * A null list counts as zero children.
         */
        public final int getChildCount() {
            if (children == null) {
                return 0;
            } else {
                return children.size();
            }
        }

        /**
         * The list is created lazily on the first child.
         */
        public final void addChild(IlvActivity activity, int index) {
            if (children == null) {
                children = new ArrayList<IlvActivity>();
            }
            // A bad index makes ArrayList throw.
            children.add(index, activity);
        }

        /**
         * Removing from a leaf throws like an empty ArrayList would.
         */
        public final IlvActivity removeChild(int index) {
            if (children == null) {
                throw new IndexOutOfBoundsException("Index: " + index + ", Size: 0");
            }
            // A bad index makes ArrayList throw.
            IlvActivity child = children.remove(index);
            // Back to null when the last child goes, so "no children" has one form.
            if (children.isEmpty()) {
                children = null;
            }
            return child;
        }

        public final IlvActivity getChild(int index) {
            // Same message form ArrayList uses when there are no children.
            if (children == null) {
                throw new IndexOutOfBoundsException("Index: " + index + ", Size: 0");
            }
            // A bad index makes ArrayList throw.
            return children.get(index);
        }

        public final int getChildIndex(IlvActivity child) {
            if (children == null) {
                // A leaf has no list, so any lookup reports "not a child".
                return -1;
            } else {
                // Identity depends on the activity's equals.
                return children.indexOf(child);
            }
        }
    }
}
