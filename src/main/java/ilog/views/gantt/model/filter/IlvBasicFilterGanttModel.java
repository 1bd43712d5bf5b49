/*
 * Shows the part of another Gantt model that two filters let through. An activity or resource is
 * included when its filter accepts it or when any of its children is included, so included nodes
 * bring their ancestors with them. Included nodes are kept in hash sets; a constraint is shown
 * only when both its end activities are, and a reservation only when both its activity and its
 * resource are. setFilteredModel builds the sets from scratch, refreshActivities and
 * refreshResources reconcile the whole tree when a filter reports a change, and the inner handlers
 * update the sets from the filtered model's events. Add and remove calls are passed down to the
 * filtered model after turning shown-child indices into its own indices, and this model then
 * follows the events those calls raise.
 */
package ilog.views.gantt.model.filter;

import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvConstraint;
import ilog.views.gantt.IlvGanttModel;
import ilog.views.gantt.IlvGanttModelUtil;
import ilog.views.gantt.IlvHierarchyNode;
import ilog.views.gantt.IlvReservation;
import ilog.views.gantt.IlvResource;
import ilog.views.gantt.IlvTimeInterval;
import ilog.views.gantt.event.ActivitiesInsertedEvent;
import ilog.views.gantt.event.ActivitiesRemovedEvent;
import ilog.views.gantt.event.ActivityEvent;
import ilog.views.gantt.event.ActivityHierarchyListener;
import ilog.views.gantt.event.ActivityListener;
import ilog.views.gantt.event.ActivityMovedEvent;
import ilog.views.gantt.event.ActivityPropertyEvent;
import ilog.views.gantt.event.ConstraintEvent;
import ilog.views.gantt.event.ConstraintInsertedEvent;
import ilog.views.gantt.event.ConstraintListener;
import ilog.views.gantt.event.ConstraintRemovedEvent;
import ilog.views.gantt.event.ReservationEvent;
import ilog.views.gantt.event.ReservationInsertedEvent;
import ilog.views.gantt.event.ReservationListener;
import ilog.views.gantt.event.ReservationRemovedEvent;
import ilog.views.gantt.event.ResourceEvent;
import ilog.views.gantt.event.ResourceHierarchyListener;
import ilog.views.gantt.event.ResourceListener;
import ilog.views.gantt.event.ResourceMovedEvent;
import ilog.views.gantt.event.ResourcePropertyEvent;
import ilog.views.gantt.event.ResourcesInsertedEvent;
import ilog.views.gantt.event.ResourcesRemovedEvent;
import ilog.views.util.collections.IlvCollections;
import ilog.views.util.collections.IlvSelectiveIterator;
import ilog.views.util.collections.IlvUnaryPredicate;
import ilog.views.util.filter.IlvAbstractFilter;
import ilog.views.util.filter.IlvFilter;
import ilog.views.util.filter.event.FilterEvent;
import ilog.views.util.filter.event.FilterListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * A filter Gantt model that exposes the part of its filtered model
 * accepted by two IlvFilters:
 * one that can accept/reject IlvActivity objects,
 * the other for IlvResource objects.
 * A node is also shown when one of its descendants is accepted.
 * @see IlvFilterGanttModel
 */
public class IlvBasicFilterGanttModel extends IlvFilterGanttModel {

    /**
     * Accepts everything and replaces a null filter, so evaluate never needs a null check; the
     * getters report it back as null. Each instance has its own, so it holds only this instance's
     * filter listeners.
     */
    private final TrueFilter trueFilter = new TrueFilter();
    
    /**
     * The filter that decides activity acceptance. After construction it is never null, because
     * setActivityFilter stores trueFilter in place of null.
     */
    private IlvFilter activityFilter;

    /**
     * Listens to the current activity filter and recomputes the activity tree through
     * refreshActivities whenever that filter reports a change; setActivityFilter moves it from the
     * old filter to the new one.
     */
    private FilterListener activityFilterListener;

    /**
     * True only while moveActivity is inside the filtered model's moveActivity call. The finally
     * blocks reset it even when that call throws, and the activity-moved handler reads it.
     */
    private boolean activityMoving = false;

    /**
     * Resource counterpart of activityFilter, likewise replaced by trueFilter when set to null, so
     * it is never null after construction.
     */
    private IlvFilter resourceFilter;

    /**
     * Recomputes the resource tree through refreshResources when the resource filter reports a
     * change.
     */
    private FilterListener resourceFilterListener;

    /**
     * True only while moveResource delegates to the filtered model.
     */
    private boolean resourceMoving = false;
    
    /**
     * Activities of the filtered model that are currently shown; a parent is in the set whenever
     * one of its children is. Several methods replace the set with a new instance instead of
     * clearing it, so code must read the field each time rather than keep a reference to the set.
     */
    private Set filteredActivities;

    /**
     * Resources currently shown, kept by the same rules as filteredActivities and likewise
     * replaced rather than cleared.
     */
    private Set filteredResources;

    /**
     * Constraints whose source and target activities are both in filteredActivities; contains and
     * the constraint iterators answer from this set.
     */
    private Set filteredConstraints;

    /**
     * Reservations whose activity is in filteredActivities and whose resource is in
     * filteredResources.
     */
    private Set filteredReservations;
    
    /**
     * Used by the per-activity constraint iterators to keep only constraints present in
     * filteredConstraints. It reads the field each time it runs, so it follows set replacements.
     */
    private IlvUnaryPredicate constraintPredicate;

    /**
     * Same role for the reservation iterators, reading filteredReservations each time it runs.
     */
    private IlvUnaryPredicate reservationPredicate;

    /**
     * The filtered model's root activity while it is shown, otherwise null; updated together with
     * the root insertion and removal events.
     */
    private IlvActivity rootActivity;

    /**
     * The filtered model's root resource while it is shown, otherwise null.
     */
    private IlvResource rootResource;
    
    /**
     * Constructs an empty IlvFilterGanttModel filter model with no filtered model
     */
    public IlvBasicFilterGanttModel() {
        // Delegates with no filtered model, so nothing is shown until setFilteredModel receives
        // one.
        this(null);
    }

    /**
     * Constructs an empty IlvFilterGanttModel filter for
     * <code>filteredModel</code>.
     * @param filteredModel the underlying IlvGanttModel
     */
    public IlvBasicFilterGanttModel(IlvGanttModel filteredModel) {
        // Passes null filters, which the setters replace with trueFilter, so every activity and
        // resource is shown.
        this(filteredModel, null, null);
    }

    /**
     * Constructor.
     * @param filteredModel The filtered model
     * @param activityFilter The filter used to accept/reject activities
     * @param resourceFilter The filter used to accept/reject resources
     */
    public IlvBasicFilterGanttModel(IlvGanttModel filteredModel,
                                    IlvFilter activityFilter,
                                    IlvFilter resourceFilter) {
        // The sets are created before the filters are installed, because the setters run a refresh
        // that reads them and the predicates below read them too.
        filteredActivities = new HashSet();
        filteredResources = new HashSet();
        filteredConstraints = new HashSet();
        filteredReservations = new HashSet();
        rootActivity = null;
        rootResource = null;
        // Both listeners must exist before setActivityFilter and setResourceFilter attach them to
        // the filters.
        activityFilterListener = new FilterListener() {
                public void filterChanged(FilterEvent e) {
                    refreshActivities();
                }
            };
        resourceFilterListener = new FilterListener() {
                public void filterChanged(FilterEvent e) {
                    refreshResources();
                }
            };
        // Rejects any object that is not a constraint, then answers from filteredConstraints as it
        // stands when it is called.
        constraintPredicate = new IlvUnaryPredicate() {
                public boolean evaluate(Object obj) {
                    if (!(obj instanceof IlvConstraint)) {
                        return false;
                    }
                    return (filteredConstraints.contains(obj));
                }
            };
        reservationPredicate = new IlvUnaryPredicate() {
                public boolean evaluate(Object obj) {
                    if (!(obj instanceof IlvReservation)) {
                        return false;
                    }
                    return (filteredReservations.contains(obj));      
                }
            };
        // Filters are installed before the model, so the first computation in setFilteredModel
        // already applies them.
        setActivityFilter(activityFilter);                
        setResourceFilter(resourceFilter);        
        setFilteredModel(filteredModel);
    }
    
    /**
     * Sets the underlying filtered model to be filtered by this filter model.
     * The filter model is updated.
     */
    @Override
    public void setFilteredModel(IlvGanttModel filteredModel) {
        // Clearing first fires a removal for every stored constraint and reservation, so listeners
        // drop the links before the trees they belong to. Then each old root is withdrawn with a
        // root-level removal before the model is switched.
        initListeners();
        IlvActivity oldRootActivity = rootActivity;
        rootActivity = null;
        if (oldRootActivity != null) {
            fireActivityRemoved(null, oldRootActivity, 0);
        }
        IlvResource oldRootResource = rootResource;
        rootResource = null;
        if (oldRootResource != null) {
            fireResourceRemoved(null, oldRootResource, 0);
        }
        // From here on getFilteredModel returns the new model, which every compute method reads.
        super.setFilteredModel(filteredModel);
        // Initialize accepted set from scratch.
        filteredActivities = computeActivities();
        // The postorder computation puts the root in the set whenever anything is in it, so a root
        // outside the set means nothing is shown, as the assertion checks.
        rootActivity = super.getRootActivity();
        if (rootActivity != null && !isActivityIncluded(rootActivity)) {
            assert filteredActivities.isEmpty();
            rootActivity = null;
        }
        filteredResources = computeResources();
        rootResource = super.getRootResource();
        if (rootResource != null && !isResourceIncluded(rootResource)) {
            assert filteredResources.isEmpty();
            rootResource = null;
        }
        // Constraints and reservations are computed only after the node sets, since their
        // inclusion tests read filteredActivities and filteredResources.
        filteredConstraints = computeConstraints();
        assert !filteredActivities.isEmpty() || filteredConstraints.isEmpty();
        filteredReservations = computeReservations();
        assert !filteredActivities.isEmpty() || filteredReservations.isEmpty();
        assert !filteredResources.isEmpty() || filteredReservations.isEmpty();
        // Each new tree is announced by a single root insertion, fired only after all four sets
        // are ready.
        if (rootActivity != null) {
            fireActivityInserted(null, rootActivity);
        }
        if (rootResource != null) {
            fireResourceInserted(null, rootResource);
        }
    }

    /**
     * Gathers the constraints starting or ending at a and the reservations of a that this model
     * currently stores, walking the filtered model's iterators and keeping what this model's
     * contains accepts. Adds nothing when a has already left the filtered model.
     */
    private void collectActivityLinks(IlvActivity a,
                                      Set constraints,
                                      Set reservations) {
        IlvGanttModel filteredModel = getFilteredModel();
        if (!filteredModel.contains(a)) {
            return;
        }
        Iterator iter = filteredModel.constraintIteratorFromActivity(a);        
        for (; iter.hasNext();) {
            IlvConstraint constraint = ((IlvConstraint) iter.next());
            if (contains(constraint)) {
                constraints.add(constraint);
            }
        }
        iter = filteredModel.constraintIteratorToActivity(a);
        for (; iter.hasNext();) {
            IlvConstraint constraint = ((IlvConstraint) iter.next());
            if (contains(constraint)) {
                constraints.add(constraint);
            }
        }
        iter = filteredModel.reservationIterator(a);
        for (; iter.hasNext();) {
            IlvReservation reservation = ((IlvReservation) iter.next());
            if (contains(reservation)) {
                reservations.add(reservation);
            }
        }
    }
    
    /**
     * Withdraws every stored link of a, each with its own removal event: constraints with the
     * removal-of-activity flag set, reservations with reason 1. Callers run it while a is still in
     * filteredActivities, before removing a itself.
     */
    private void removeActivityLinks(IlvActivity a) {
        HashSet constraints = new HashSet();
        HashSet reservations = new HashSet();
        collectActivityLinks(a, constraints, reservations);
        // Remove constraints and reservations.
        for (Iterator iter = constraints.iterator(); iter.hasNext();) {
            IlvConstraint constraint = (IlvConstraint) iter.next();
            removeConstraint2(constraint, true);
        }
        for (Iterator iter = reservations.iterator(); iter.hasNext();) {
            IlvReservation reservation = (IlvReservation) iter.next();
            // 1: removed along with its activity.
            removeReservation2(reservation, 1);
        }
    }

    /**
     * Empties filteredConstraints and then filteredReservations, firing one removal per element;
     * it runs when the whole activity tree is withdrawn.
     */
    private void initListeners() {
        clearConstraints();
        clearReservations(1);
    }
    
    /**
     * Returns <code>true</code> if the argument is currently accepted by this
     * filter model.
     */
    @Override
    public boolean contains(IlvHierarchyNode entity) {
        // Dispatches on node type; any node that is not an IlvActivity is cast to IlvResource.
        if (entity instanceof IlvActivity) {
            return isActivityIncluded((IlvActivity) entity);
        } else {
            return isResourceIncluded((IlvResource) entity);
        }
    }

    /**
     * Returns the filter used to accept/reject activities, or
     * <code>null</code> if all activities are accepted.
     * @return IlvFilter
     */
    public IlvFilter getActivityFilter() {
        // Hides the internal trueFilter, so callers get null exactly when no filter was given.
        return activityFilter == trueFilter ? null : activityFilter;
    }

    /**
     * Sets the filter used to accept/reject activities.
     * @param activityFilter
     */
    public void setActivityFilter(IlvFilter activityFilter) {
        // On the first call the field is still null, so there is no listener to detach.
        if (this.activityFilter != null) {
            this.activityFilter.removeFilterListener(
                activityFilterListener);
        }
        // A null argument installs trueFilter, so evaluate can later be called without a null
        // check.
        this.activityFilter =
            activityFilter != null ? activityFilter : trueFilter;
        this.activityFilter.addFilterListener(activityFilterListener);
        // Reconciles the shown tree with the new filter at once; without a filtered model the
        // refresh returns immediately.
        refreshActivities();
    }
    
    /**
     * Update filter model to take into account new activity filter.
     */
    private void refreshActivities() {
        // With no filtered model there is nothing to reconcile.
        IlvGanttModel filteredModel = getFilteredModel();
        if (filteredModel == null) {
            return;
        }
        // This local shadows the rootActivity field. It holds the filtered model's root and is
        // used to detect when the whole tree must be inserted or removed; the field is assigned
        // explicitly through this.
        IlvActivity rootActivity = filteredModel.getRootActivity();
        // A working copy of inclusion. Nodes decided in this pass are added to it or removed from
        // it, so a parent's visibility sees its children's new state while filteredActivities
        // still holds the old state needed for event indices.
        Set accepted = new HashSet(filteredActivities);
        // Pending insertions and removals of nodes whose ancestors are not yet decided. Each is
        // settled, in one event, at the first ancestor reached that stays shown.
        HashSet addImplicitly = new HashSet();
        HashSet removeImplicitly = new HashSet();
        // Postorder visits every child before its parent, which the pending sets rely on. Example:
        // only root R was shown and the filter now also accepts B, child of A, child of R. B is
        // new and accepted, so it becomes pending; A becomes pending because its child B is in
        // accepted; at R, which is shown, both are added, one insertion under R lists only A, and
        // the links of A and B follow.
        for (Iterator iter =
            IlvGanttModelUtil.activityPostorderIterator(filteredModel);
            iter.hasNext(); ) {
            IlvActivity activity = (IlvActivity) iter.next();
            // filtered is the old state; visible is the new state, given by the filter or by a
            // child already accepted in this pass.
            boolean filtered = isActivityIncluded(activity);
            boolean visible = activityFilter.evaluate(activity) || 
                       getChildActivitiesIn(activity, accepted).size() > 0;
            if (visible) {
                if (filtered) {
                    // Remove activities NOT visible anymore.
                    if (!removeImplicitly.isEmpty()) {
                        // Pending removals below this shown node are settled here. Only its direct
                        // children appear in the event, at their positions in its shown child list
                        // taken before filteredActivities changes; deeper pending nodes leave
                        // together with them.
                        HashSet removedSet =
                            new HashSet(removeImplicitly.size());
                        for (Iterator iter2 = removeImplicitly.iterator();
                            iter2.hasNext(); ) {
                            IlvActivity a = (IlvActivity) iter2.next();
                            if (IlvGanttModelUtil.isDescendant
                                  (filteredModel, activity, a)) {
                                removedSet.add(a);
                            }
                        }
                        if (!removedSet.isEmpty()) {
                            ArrayList removed =
                                new ArrayList(removedSet.size());
                            ArrayList indices =
                                new ArrayList(removedSet.size());
                            List filteredChildActivities =
                                getFilteredChildActivities(activity);
                            for (int i = 0;
                                i < filteredChildActivities.size(); i++) {
                                IlvActivity child =
                                    (IlvActivity)
                                     filteredChildActivities.get(i);
                                if (removedSet.contains(child)) {
                                    removed.add(child);
                                    indices.add(new Integer(i));
                                }
                            }
                            assert ! removed.isEmpty();
                            removeImplicitly.removeAll(removedSet);
                            filteredActivities.removeAll(removedSet);
                            // The links of these activities were withdrawn when the activities
                            // were marked, so only the node event is left to fire.
                            fireActivitiesRemoved(activity, removed, indices);
                        }
                    }
                    // Insert activities that became visible.
                    if (!addImplicitly.isEmpty()) {
                        // Every pending descendant joins filteredActivities, but the event lists
                        // only the direct children of this node, the deeper ones arriving as part
                        // of their subtrees.
                        HashSet addedSet =
                            new HashSet(addImplicitly.size());
                        ArrayList added =
                            new ArrayList(addImplicitly.size());
                        for (Iterator iter2 = addImplicitly.iterator();
                            iter2.hasNext(); ) {
                            IlvActivity a = (IlvActivity) iter2.next();
                            if (IlvGanttModelUtil.isDescendant
                                    (filteredModel, activity, a)) {
                                addedSet.add(a);
                                if (filteredModel.getParentActivity(a) ==
                                    activity) {
                                    added.add(a);
                                }
                            }
                        }
                        if (!addedSet.isEmpty()) {
                            assert ! added.isEmpty();
                            addImplicitly.removeAll(addedSet);
                            filteredActivities.addAll(addedSet);
                            // Links are collected once all added activities are in the set, so a
                            // constraint between two newly shown activities is found; they are
                            // published after the insertion event.
                            HashSet addedConstraints = new HashSet();
                            HashSet addedReservations = new HashSet();
                            for (Iterator iter2 = addedSet.iterator();
                            iter2.hasNext(); ) {
                                IlvActivity a = (IlvActivity) iter2.next();
                                collectActivityConstraints(a, addedConstraints);
                                collectActivityReservations(a,
                                                            addedReservations);
                            }
                            fireActivitiesInserted(activity, added);
                            addConstraints(addedConstraints);
                            addReservations(addedReservations);
                        }
                    }
                } else {
                    // NOT filtered => visible, insert it.
                    if (activity == rootActivity) {
                        // We need to insert the whole model.
                        this.rootActivity = rootActivity;
                        // The filtered model's root turning visible means no activity was shown
                        // before, so the activity set and both link sets are rebuilt from scratch
                        // and announced by a single root insertion.
                        filteredActivities = computeActivities();
                        filteredConstraints = computeConstraints();
                        filteredReservations = computeReservations();
                        fireActivityInserted(null, rootActivity);
                    } else {
                        // Otherwise the node waits for its first shown ancestor; putting it in
                        // accepted lets its parent count it as a visible child.
                        addImplicitly.add(activity);
                        accepted.add(activity);
                    }
                }
            } else { // NOT visible.
                if (filtered) {
                    // The root losing visibility hides the whole tree: all links are withdrawn,
                    // the set is replaced and a single root removal is fired.
                    if (activity == rootActivity) {
                        // Whole roots removed.
                        initListeners();
                        this.rootActivity = null;
                        filteredActivities = new HashSet();
                        fireActivityRemoved(null, rootActivity, 0);
                    } else {
                        // Links go at once, while the node is still in filteredActivities; the
                        // node itself waits for its first shown ancestor, and removing it from
                        // accepted lets its parent see that it lost this child.
                        removeActivityLinks(activity);
                        removeImplicitly.add(activity);
                        accepted.remove(activity);
                    }
                }
            }
        }
    }

    /**
     * Returns whether an activity of the filtered model is accepted by the
     * activity filter.
     * @param activity an IlvActivity object from the filtered model.
     * @return <code>true</code> if the activity is accepted
     */
    private boolean isActivityAccepted(IlvActivity activity) {
        // A null activity, or one the superclass does not contain, is rejected before the filter
        // is consulted; shown children play no part in this test.
        if (activity == null)
            return false;
        if (!super.contains(activity)) {
            return false;
        }
        return activityFilter.evaluate(activity);
    }
    
    /**
     * Computes the activities from the filtered model that can be accepted.
     * This may be slow.
     */
    private Set computeActivities() {
        // Postorder makes every child's decision known before its parent's. Example: R with child
        // A with child B, and a filter accepting only B: B is accepted, A joins because B is in
        // the set, R joins because A is, giving {R, A, B}; a filter accepting nothing gives an
        // empty set. Without a filtered model the result is empty.
        HashSet acceptedActivities = new HashSet();
        IlvGanttModel filteredModel = getFilteredModel();
        if (filteredModel != null) {
            for (Iterator iter =
                 IlvGanttModelUtil.activityPostorderIterator(filteredModel);
                 iter.hasNext(); ) {
                IlvActivity activity = (IlvActivity) iter.next();
                if (isActivityAccepted(activity)) {
                    acceptedActivities.add(activity);
                } else {
                    boolean acceptParent = false;
                    Iterator iter2 =
                        filteredModel.childActivityIterator(activity);
                    // Stops at the first child already in the set.
                    while (!acceptParent && iter2.hasNext()) {
                        acceptParent =
                            acceptParent |
                            acceptedActivities.contains((IlvActivity)
                                                        iter2.next());
                    }
                    if (acceptParent) {
                        acceptedActivities.add(activity);
                    }
                }
            }
        }
        return acceptedActivities;
    }

    /**
     * @param a the parent activity
     * @param acceptedActivities the set of activities that would occur in the
     *                            inserted list
     * @param inserted the list of activity to insert
     * @param insertionIndices the array of insertion indices
     */
    private List computeChildActivities(IlvActivity a, 
                                        Collection acceptedActivities, 
                                        List inserted, 
                                        int[] insertionIndices) {
        // With inserted null, returns the children of a, in the filtered model's order, that are
        // in acceptedActivities. With inserted given, rebuilds the child list as it stood before
        // those children were removed, then keeps the accepted ones. Example: current children
        // [C1, C3], inserted [C2] at index 1 gives [C1, C2, C3], and with accepted {C2, C3} the
        // result is [C2, C3].
        IlvGanttModel filteredModel = getFilteredModel();
        assert (a != null && filteredModel.contains(a));
        int filteredCount =
            filteredModel.getChildActivityCount(a) +
            ((inserted != null) ? inserted.size() : 0);
        // Sized for the rebuilt list; in removal mode every current child is kept, whatever its
        // state, so the event indices line up.
        ArrayList activities = new ArrayList(filteredCount);
        for (Iterator iter =
              filteredModel.childActivityIterator(a); iter.hasNext(); ) {
            Object next = iter.next();
            if (inserted != null || acceptedActivities.contains(next)) {
                activities.add(next);
            }
        }
        if (inserted == null) {
            return activities;
        }
        assert (inserted.size() == insertionIndices.length);
        // Entries go back in the listed order, so each index is a position in the list rebuilt so
        // far; ascending indices restore the original order.
        for (int i = 0; i < insertionIndices.length; i++) {
            Object next = inserted.get(i);
            assert (!activities.contains(next));
            activities.add(insertionIndices[i], next);
        }
        ArrayList accepted = new ArrayList(filteredCount);
        for (int i = 0; i < filteredCount; i++) {
            Object next = activities.get(i);
            if (acceptedActivities.contains(next)) {
                accepted.add(next);
            }
        }
        return accepted;
    }    

    /**
     * The shown children of a measured against any given set, such as the working set used during
     * a refresh.
     */
    private List getChildActivitiesIn(IlvActivity a,
                                      Collection acceptedActivities) {
        return computeChildActivities(a, acceptedActivities, null, null);
    }

    /**
     * The shown child list as it currently stands; it is rebuilt on each call, so its cost grows
     * with the number of children a has in the filtered model.
     */
    private List getFilteredChildActivities(IlvActivity a) {
        return getChildActivitiesIn(a, filteredActivities);
    }


    /**
     * Shows an activity together with any ancestors not yet shown, and announces them with one
     * insertion under the first ancestor already shown.
     */
    private void insertActivity (IlvActivity a) {
        IlvGanttModel filteredModel = getFilteredModel();
        assert (filteredModel.contains(a));

        // Examine the relevant related links.
        HashSet addedConstraints = new HashSet();
        HashSet addedReservations = new HashSet();

        // Insert a.
        filteredActivities.add(a);
        // Links are collected against the current sets: constraints whose other end is already
        // shown and reservations whose resource is shown. A constraint to an ancestor that joins
        // later in the loop is found from that ancestor's side.
        collectActivityConstraints(a, addedConstraints);
        collectActivityReservations(a, addedReservations);

        // See if its parents are now visible.
        IlvActivity p = filteredModel.getParentActivity(a);
        // Climbs while ancestors are missing. When the loop ends, a is the highest newly shown
        // node and p its shown parent, or null when a is the filtered model's root.
        while (p != null && !isActivityIncluded(p)) {
            filteredActivities.add(p);
            collectActivityConstraints(p, addedConstraints);
            collectActivityReservations(p, addedReservations);
            a = p;
            p = filteredModel.getParentActivity(a);
        }
        if (p == null) {
            rootActivity = a;
        }
        // Links are announced after the node, so their endpoints are already present for
        // listeners.
        fireActivityInserted(p, a);
        addConstraints(addedConstraints);
        addReservations(addedReservations);
    }

    /**
     * a is the filtered-model parent, or null for the root; acceptedChildActivities is a's shown
     * child list as it stood before the change; removedActivities are the children to drop.
     * Removed children that were not shown are ignored.
     */
    private void removeActivities(IlvActivity a, List acceptedChildActivities,
                                  List removedActivities) {
        assert (filteredActivities.containsAll(acceptedChildActivities));
        // Pass 1: remove from filteredActivities.
        IlvGanttModel filteredModel = getFilteredModel();
        ArrayList remainingRemovedActivities =
            new ArrayList(removedActivities);        
        boolean acceptedParent = false;
        for (Iterator iter = remainingRemovedActivities.iterator();
             iter.hasNext(); ) {
            IlvActivity ra = (IlvActivity) iter.next();
            // acceptedParent records whether any removed child has really left the filtered model,
            // as opposed to merely being rejected by the filter.
            if (this.contains(ra)) {
                acceptedParent =
                    acceptedParent ||
                    filteredModel == null || !filteredModel.contains(ra);
                removeActivityLinks(ra);
                this.filteredActivities.remove(ra);
            } else {
                iter.remove();
            }
        }
        // Some removed activity is no longer in the filtered model:
        // drop every other stored activity that left it too.
        if (acceptedParent) {            
            // Descendants of a deleted activity are no longer in the filtered model and are not
            // named in the event, so the whole set is swept for entries the model no longer
            // contains, withdrawing their links.
            Iterator iter = this.filteredActivities.iterator();
            for (; iter.hasNext(); ) {
                IlvActivity a2 = (IlvActivity) iter.next();
                if (filteredModel == null || !filteredModel.contains(a2)) {
                    removeActivityLinks(a2);
                    iter.remove();
                }
            }
        }
        // Pass 2: Find the first visible root.
        HashSet removedSet = new HashSet(acceptedChildActivities);
        // removedSet keeps the shown children of a that remain. When none remain and the filter
        // does not accept a itself, a must disappear too, and the removal climbs.
        removedSet.removeAll(remainingRemovedActivities);
        boolean receivedAllEvents = true;
        if (a != null && !isActivityAccepted(a) && removedSet.isEmpty()) {
            receivedAllEvents = false;
        }
        if (receivedAllEvents) {
            // Remove the list of activities.
            if (a == null) {
                rootActivity = null;
            }
            // Indices are positions in the pre-change shown child list, matching what listeners
            // last saw.
            int rasz = remainingRemovedActivities.size();
            if (rasz > 0) {
                int[] indices = new int[rasz];
                for (int i = 0; i < rasz; i++) {
                    indices[i] =
                        acceptedChildActivities.indexOf(remainingRemovedActivities.get(i));
                }
                fireActivitiesRemoved(a, remainingRemovedActivities, indices);
            }
        } else {
            // Go up to the nearest accepted parent and remove just this one.
            IlvActivity child = null;
            // Each step removes the current node and moves to its parent, stopping at the root, at
            // a parent the filter accepts, or at a parent that keeps other shown children.
            // Example: R accepted, A not accepted, B accepted and A's only child; deleting B
            // leaves A empty, so A is removed too and one event reports A leaving R.
            for (; !receivedAllEvents; ) {
                child = a;
                a = filteredModel.getParentActivity(child);
                if (a != null) {                    
                    acceptedChildActivities = getFilteredChildActivities(a);
                } else {
                    // There is no parent, so the acceptedChildActivities is
                    // just this one.
                    acceptedChildActivities =
                        Collections.singletonList(child);
                }
                assert (acceptedChildActivities.contains(child));
                removeActivityLinks(child);
                this.filteredActivities.remove(child);
                receivedAllEvents =
                    (a == null) || isActivityAccepted(a) ||
                    (acceptedChildActivities.size() != 1);                
            }
            // Passing the root means nothing is shown anymore.
            if (a == null) {
                rootActivity = null;
            }
            fireActivityRemoved(a, child,
                                acceptedChildActivities.indexOf(child));
        }
    }

    private boolean isActivityIncluded(IlvActivity a) {
        return filteredActivities.contains(a);
    }

    /**
     * Returns the visible root activity.
     */
    @Override
    public IlvActivity getRootActivity() {
        // Null when no activity is shown.
        return rootActivity;
    }

    /**
     * Returns the index of an activity in the parent activity
     * @param activity the activity
     * @return the index in the parent activity, or -1 if the parent is null
     */
    @Override
    public int getParentActivityIndex(IlvActivity activity) {
        // The parent comes from the superclass; the index is a position among the parent's shown
        // children, so it can be smaller than in the filtered model.
        IlvActivity parent = getParentActivity(activity);
        return parent == null ?
               -1 : getChildActivityIndex(parent, activity);
    }

    /**
     * Returns the number of children of an activity
     * @param activity the activity
     * @return the number of children
     */
    @Override
    public int getChildActivityCount(IlvActivity activity) {
        // Counts the shown children by rebuilding the filtered child list.
        return getFilteredChildActivities(activity).size();
    }

    /**
     * Returns the child activity with a given index in the activity
     * @param activity the activity
     * @param index the index
     * @return an IlvActivity
     */
    @Override
    public IlvActivity getChildActivity(IlvActivity activity, int index) {
        // index is a position among shown children; a value outside that list makes the list
        // lookup throw IndexOutOfBoundsException.
        return (IlvActivity)
               getFilteredChildActivities(activity).get(index);
    }

    /**
     * Returns the index of an activity in the activity
     * @param activity the parent activity
     * @param child the child
     * @return the index
     */
    @Override
    public int getChildActivityIndex(IlvActivity activity,
                                     IlvActivity child) {
        // Returns -1 when child is not among the shown children of activity.
        return getFilteredChildActivities(activity).indexOf(child);
    }

    /**
     * Adds an activity using getFilteredModel().addActivity(...), before the
     * filtered child found at <code>index</code>.
     * @param activity the activity
     * @param parent the parent activity
     * @param index the index of the activity in the parent, or Integer.MAX_VALUE
     * to add in the last position
     */
    @Override
    public void addActivity(IlvActivity activity,
                            IlvActivity parent,
                            int index) {
        // Turns a shown-child index into a filtered-model index: an index at or past the shown
        // count appends, otherwise the activity goes just before the shown child at that index.
        // Example: filtered children [X, Y, Z] with Y hidden; index 1 refers to Z, so the activity
        // is added at Z's position 2, between Y and Z. It appears here only if the insertion event
        // finds the filter accepting it.
        IlvGanttModelUtil.checkValidNonNullActivity(activity);
        IlvGanttModelUtil.checkValidMemberActivity(parent, this);
        IlvGanttModel filteredModel = getFilteredModel();
        assert (filteredModel != null);                
        List acceptChildren = getFilteredChildActivities(parent);
        if (index >= acceptChildren.size()) {
            filteredModel.addActivity(activity, parent, Integer.MAX_VALUE);
        } else {
            filteredModel.addActivity(
                activity, parent,
                filteredModel.getChildActivityIndex
                  (parent, (IlvActivity) acceptChildren.get(index)));
        }
    }

    /**
     * Removes an activity from the model using the getFilteredModel().removeActivity
     * method. The activity parameter must be a member of this model.
     * @param activity the activity to remove
     */
    @Override
    public void removeActivity(IlvActivity activity) {
        // Only shown activities may be removed; this model updates itself from the removal event
        // the filtered model raises.
        IlvGanttModelUtil.checkValidMemberActivity(activity, this);
        IlvGanttModel filteredModel = getFilteredModel();
        assert (filteredModel != null);
        filteredModel.removeActivity(activity);
    }

    /**
     * Removes a child activity from the model using the
     * getFilteredModel().removeActivity method. The activity parameter must
     * be a member of this model.
     * @param activity the parent activity
     * @param index the index of the child activity to remove from the parent
     */
    @Override
    public void removeActivity(IlvActivity activity, int index) {
        IlvGanttModelUtil.checkValidMemberActivity(activity, this);
        // index counts shown children only.
        IlvActivity act = getChildActivity(activity, index);     
        removeActivity(act);
    }

    /**
     * Moves an activity to a new parent at nParentIndex in the new parent
     * using the getFilteredModel().moveActivity method
     * @param aActivity the activity to move
     * @param aParent the new parent
     * @param nParentIndex the index in the new parent
     */
    @Override
    public void moveActivity(IlvActivity aActivity, IlvActivity aParent,
                             int nParentIndex) {
        // The source index, target child list and both parents' indices are read before
        // delegating, so they describe the tree listeners last saw.
        IlvActivity from = getParentActivity(aActivity);
        int nFromIndex = getChildActivityIndex(from, aActivity);
        List acceptChildren = getFilteredChildActivities(aParent);
        if (from != aParent) {
            int fromParentIndex = getParentActivityIndex(from);
            int toParentIndex = getParentActivityIndex(aParent);
            IlvGanttModel filteredModel = getFilteredModel();
            // Indices are translated as in addActivity, except that appending uses the filtered
            // model's child count.
            if (nParentIndex >= acceptChildren.size()) {
                int nToChildCount = filteredModel.getChildActivityCount(aParent);                
                // The flag brackets the delegated move, and the finally block clears it even if
                // the move throws.
                activityMoving = true;
                try {
                    filteredModel.moveActivity(aActivity, aParent,
                                               nToChildCount);
                } finally {
                    activityMoving = false;
                }
            } else {
                int nFilteredParentIndex =
                    filteredModel.getChildActivityIndex
                      (aParent, (IlvActivity) acceptChildren.get(nParentIndex));
                activityMoving = true;
                try {
                    filteredModel.moveActivity(aActivity, aParent,
                                               nFilteredParentIndex);
                } finally {
                    activityMoving = false;
                }
            }            
            // Notify according to which of source, destination and moved
            // activity are still stored.
            boolean storedSource = isActivityIncluded(from);
            boolean storedDestination = isActivityIncluded(aParent);
            boolean storedMoved = (storedDestination ? isActivityIncluded(aActivity) : false) ;
            // The moved activity counts as shown only when the destination is. When source and
            // destination are both shown, one move or removal event is fired; otherwise a source
            // no longer shown is removed from its own parent, the moved activity is inserted under
            // a shown destination, and a destination no longer shown is removed after the moved
            // activity leaves the source.
            if (storedSource && storedDestination) {
                // Simple case: notify simply.
                if (storedMoved) {
                    fireActivityMoved(aActivity, from,
                                      nFromIndex, aParent,
                                      nParentIndex);
                } else {
                    fireActivityRemoved(from, aActivity, nFromIndex);
                }
            } else {
                // From.
                if (!storedSource) {
                     fireActivityRemoved(filteredModel.getParentActivity(from), from,
                                         fromParentIndex);
                    if (storedDestination) {
                        if (storedMoved) {
                            fireActivityInserted(aParent, aActivity);
                        }
                    }
                }
                // To.
                if (!storedDestination) {
                    if (storedSource) {
                        fireActivityRemoved(from, aActivity, nFromIndex);
                    }
                    fireActivityRemoved(filteredModel.getParentActivity(aParent),
                                        aParent, toParentIndex);
                }
            }
        }
    }

    /**
     * Supplies the handler that filters activity change events coming from the filtered model.
     */
    @Override
    protected ActivityListener createActivityEventHandler() {
        return new FilteredActivityEventHandler();
    }

    /**
     * Supplies the handler for activity insertions, removals and moves in the filtered model.
     */
    @Override
    protected ActivityHierarchyListener createActivityHierarchyEventHandler() {
        return new FilteredActivityHierarchyEventHandler();
    }
    
    /**
     * Returns the filter used to accept/reject resources, or
     * <code>null</code> if all resources are accepted.
     * @return IlvFilter
     */
    public IlvFilter getResourceFilter() {
        // Hides trueFilter, as getActivityFilter does.
        return resourceFilter == trueFilter ? null : resourceFilter;
    }

    /**
     * Sets the filter used to accept/reject resources.
     * @param resourceFilter
     */
    public void setResourceFilter(IlvFilter resourceFilter) {
        // Same listener hand-over as setActivityFilter: the old filter loses the listener, a null
        // filter becomes trueFilter, and the resource tree is reconciled at once.
        if (this.resourceFilter != null) {
            this.resourceFilter.removeFilterListener(
                resourceFilterListener);
        }
        this.resourceFilter =
            resourceFilter != null ? resourceFilter : trueFilter;
        this.resourceFilter.addFilterListener(resourceFilterListener);
        refreshResources();
    }
    
    /**
     * Update filter model to take into account new resource filter.
     */
    private void refreshResources() {
        // Mirrors refreshActivities for resources. Reservations are the only resource links, and
        // losing the root withdraws reservations with reason 2 instead of clearing constraints.
        IlvGanttModel filteredModel = getFilteredModel();
        if (filteredModel == null) {
            return;
        }
        IlvResource rootResource = filteredModel.getRootResource();
        Set accepted = new HashSet(filteredResources);
        HashSet addImplicitly = new HashSet();
        HashSet removeImplicitly = new HashSet();
        // Postorder again decides children before parents; accepted, addImplicitly and
        // removeImplicitly play the same roles as in refreshActivities.
        for (Iterator iter =
            IlvGanttModelUtil.resourcePostorderIterator(filteredModel);
            iter.hasNext(); ) {
            IlvResource resource = (IlvResource) iter.next();
            boolean filtered = isResourceIncluded(resource);
            // Old state from filteredResources; new state from the filter or a child already
            // accepted in this pass.
            boolean visible = resourceFilter.evaluate(resource) || 
                       getChildResourcesIn(resource, accepted).size() > 0;
            if (visible) {
                if (filtered) {
                    // Remove resources NOT visible anymore.
                    if (!removeImplicitly.isEmpty()) {
                        // Pending removals below this shown resource leave in one event listing
                        // its direct children at their pre-change indices.
                        HashSet removedSet =
                            new HashSet(removeImplicitly.size());
                        for (Iterator iter2 = removeImplicitly.iterator();
                            iter2.hasNext(); ) {
                            IlvResource a = (IlvResource) iter2.next();
                            if (IlvGanttModelUtil.isDescendant
                                  (filteredModel, resource, a)) {
                                removedSet.add(a);
                            }
                        }
                        if (!removedSet.isEmpty()) {
                            ArrayList removed =
                                new ArrayList(removedSet.size());
                            ArrayList indices =
                                new ArrayList(removedSet.size());
                            List filteredChildResources =
                                getFilteredChildResources(resource);
                            for (int i = 0;
                                i < filteredChildResources.size(); i++) {
                                IlvResource child =
                                    (IlvResource)
                                     filteredChildResources.get(i);
                                if (removedSet.contains(child)) {
                                    removed.add(child);
                                    indices.add(new Integer(i));
                                }
                            }
                            assert ! removed.isEmpty();
                            removeImplicitly.removeAll(removedSet);
                            filteredResources.removeAll(removedSet);
                            fireResourcesRemoved(resource, removed, indices);
                        }
                    }
                    // Insert resources that became visible.
                    if (!addImplicitly.isEmpty()) {
                        // Pending additions join together; reservations are collected once all of
                        // them are in the set and published after the insertion event.
                        HashSet addedSet =
                            new HashSet(addImplicitly.size());
                        ArrayList added =
                            new ArrayList(addImplicitly.size());
                        for (Iterator iter2 = addImplicitly.iterator();
                            iter2.hasNext(); ) {
                            IlvResource a = (IlvResource) iter2.next();
                            if (IlvGanttModelUtil.isDescendant
                                    (filteredModel, resource, a)) {
                                addedSet.add(a);
                                if (filteredModel.getParentResource(a) ==
                                    resource) {
                                    added.add(a);
                                }
                            }
                        }
                        if (!addedSet.isEmpty()) {
                            assert ! added.isEmpty();
                            addImplicitly.removeAll(addedSet);
                            filteredResources.addAll(addedSet);
                            HashSet addedReservations = new HashSet();
                            for (Iterator iter2 = addedSet.iterator();
                            iter2.hasNext(); ) {
                                IlvResource a = (IlvResource) iter2.next();
                                collectIncludedReservations(a, addedReservations);
                            }
                            fireResourcesInserted(resource, added);
                            addReservations(addedReservations);
                        }
                    }
                } else {
                    // NOT filtered => visible, insert it.
                    if (resource == rootResource) {
                        // We need to insert the whole model.
                        this.rootResource = rootResource;
                        // A newly visible root means no resource was shown, so the resource and
                        // reservation sets are rebuilt and announced by a single root insertion.
                        filteredResources = computeResources();
                        filteredReservations = computeReservations();
                        fireResourceInserted(null, rootResource);
                    } else {
                        addImplicitly.add(resource);
                        accepted.add(resource);
                    }
                }
            } else { // NOT visible.
                if (filtered) {
                    // The root losing visibility withdraws every reservation and hides the whole
                    // resource tree at once.
                    if (resource == rootResource) {
                        // Whole roots removed.
                        clearReservations(2);
                        this.rootResource = null;
                        filteredResources = new HashSet();
                        fireResourceRemoved(null, rootResource, 0);
                    } else {
                        // Reservations are withdrawn at once; the resource waits for its first
                        // shown ancestor.
                        removeResourceReservations(resource);
                        removeImplicitly.add(resource);
                        accepted.remove(resource);
                    }
                }
            }
        }
    }
    
    /**
     * Returns whether a resource of the filtered model is accepted by the
     * resource filter.
     * @param resource an IlvResource object from the filtered model.
     * @return <code>true</code> if the resource is accepted
     */
    private boolean isResourceAccepted(IlvResource resource) {
        // Rejects null and any resource the superclass does not contain before asking the filter;
        // children are not considered.
        if (resource == null)
            return false;
        if (!super.contains(resource)) {
            return false;
        }
        return resourceFilter.evaluate(resource);
    }
    
    /**
     * Computes the resources from the filtered model that can be accepted.
     * This may be slow.
     */
    private Set computeResources() {
        // Same bottom-up postorder inclusion as computeActivities, so a resource is kept when the
        // filter accepts it or any of its children is kept.
        HashSet acceptedResources = new HashSet();
        IlvGanttModel filteredModel = getFilteredModel();
        if (filteredModel != null) {
            for (Iterator iter =
                 IlvGanttModelUtil.resourcePostorderIterator(filteredModel);
                 iter.hasNext(); ) {
                IlvResource resource = (IlvResource) iter.next();
                if (isResourceAccepted(resource)) {
                    acceptedResources.add(resource);
                } else {
                    boolean acceptParent = false;
                    Iterator iter2 =
                        filteredModel.childResourceIterator(resource);
                    while (!acceptParent && iter2.hasNext()) {
                        acceptParent =
                            acceptParent |
                            acceptedResources.contains((IlvResource)
                                                        iter2.next());
                    }
                    if (acceptParent) {
                        acceptedResources.add(resource);
                    }
                }
            }
        }
        return acceptedResources;
    }

    /**
     * @param r the parent resource
     * @param acceptedResources the set of resources that would occur in the
     *                            inserted list
     * @param inserted the list of resources to insert
     * @param insertionIndices the array of insertion indices
     */
    private List computeChildResources(IlvResource r, 
                                       Collection acceptedResources, 
                                       List inserted, 
                                       int[] insertionIndices) {
        // Resource counterpart of computeChildActivities: without inserted, the shown children of
        // r in order; with inserted, the pre-removal child list rebuilt from the event indices and
        // then reduced to acceptedResources.
        IlvGanttModel filteredModel = getFilteredModel();
        assert (r != null && filteredModel.contains(r));
        int filteredCount =
            filteredModel.getChildResourceCount(r) +
            ((inserted != null) ? inserted.size() : 0);
        ArrayList resources = new ArrayList(filteredCount);
        for (Iterator iter =
              filteredModel.childResourceIterator(r); iter.hasNext(); ) {
            Object next = iter.next();
            if (inserted != null || acceptedResources.contains(next)) {
                resources.add(next);
            }
        }
        if (inserted == null) {
            return resources;
        }
        assert (inserted.size() == insertionIndices.length);
        // Insertions go in listed order, each index a position in the list rebuilt so far.
        for (int i = 0; i < insertionIndices.length; i++) {
            Object next = inserted.get(i);
            assert (!resources.contains(next));
            resources.add(insertionIndices[i], next);
        }
        ArrayList accepted = new ArrayList(filteredCount);
        for (int i = 0; i < filteredCount; i++) {
            Object next = resources.get(i);
            if (acceptedResources.contains(next)) {
                accepted.add(next);
            }
        }
        return accepted;
    }    

    /**
     * The shown children of r measured against the given set.
     */
    private List getChildResourcesIn(IlvResource r,
                                      Collection acceptedResources) {
        return computeChildResources(r, acceptedResources, null, null);
    }

    /**
     * The current shown children of r, recomputed on each call.
     */
    private List getFilteredChildResources(IlvResource r) {
        return getChildResourcesIn(r, filteredResources);
    }


    /**
     * Shows r and any missing ancestors, firing one insertion under the first shown ancestor, then
     * the reservations whose activity is shown. The topmost new node becomes the root when it has
     * no parent.
     */
    private void insertResource (IlvResource r) {
        IlvGanttModel filteredModel = getFilteredModel();
        assert (filteredModel.contains(r));
        HashSet addedReservations = new HashSet();

        // Insert r.
        filteredResources.add(r);
        collectIncludedReservations(r, addedReservations);

        // See if its parents are now visible.
        IlvResource p = filteredModel.getParentResource(r);
        while (p != null && !isResourceIncluded(p)) {
            filteredResources.add(p);
            collectIncludedReservations(p, addedReservations);
            r = p;
            p = filteredModel.getParentResource(r);
        }
        if (p == null) {
            rootResource = r;
        }
        fireResourceInserted(p, r);
        addReservations(addedReservations);
    }

    /**
     * Resource counterpart of removeActivities, with the same parameters and passes: drop the
     * shown removed resources and their reservations, sweep out any resource the filtered model no
     * longer has, then either fire one batch removal or climb while the parent, rejected by the
     * filter, is left without shown children.
     */
    private void removeResources(IlvResource r, List acceptedChildResources,
                                  List removedResources) {
        assert (filteredResources.containsAll(acceptedChildResources));
        // Pass 1: remove from filteredResources.
        IlvGanttModel filteredModel = getFilteredModel();
        ArrayList remainingRemovedResources =
            new ArrayList(removedResources);        
        boolean acceptedParent = false;
        for (Iterator iter = remainingRemovedResources.iterator();
             iter.hasNext(); ) {
            IlvResource rr = (IlvResource) iter.next();
            if (this.contains(rr)) {
                acceptedParent =
                    acceptedParent ||
                    filteredModel == null || !filteredModel.contains(rr);
                removeResourceReservations(rr);
                this.filteredResources.remove(rr);
            } else {
                iter.remove();
            }
        }
        // Some removed resource is no longer in the filtered model:
        // drop every other stored resource that left it too.
        if (acceptedParent) {            
            Iterator iter = this.filteredResources.iterator();
            for (; iter.hasNext(); ) {
                IlvResource a2 = (IlvResource) iter.next();
                if (filteredModel == null || !filteredModel.contains(a2)) {
                    removeResourceReservations(a2);
                    iter.remove();
                }
            }
        }
        // Pass 2: Find the first visible root.
        HashSet removedSet = new HashSet(acceptedChildResources);
        removedSet.removeAll(remainingRemovedResources);
        // The climb starts only when r exists, the filter rejects r and none of its shown children
        // remain.
        boolean receivedAllEvents = true;
        if (r != null && !isResourceAccepted(r) && removedSet.isEmpty()) {
            receivedAllEvents = false;
        }
        if (receivedAllEvents) {
            // Remove the list of resources.
            if (r == null) {
                rootResource = null;
            }
            int rasz = remainingRemovedResources.size();
            if (rasz > 0) {
                int[] indices = new int[rasz];
                for (int i = 0; i < rasz; i++) {
                    indices[i] =
                        acceptedChildResources.indexOf(remainingRemovedResources.get(i));
                }
                fireResourcesRemoved(r, remainingRemovedResources, indices);
            }
        } else {
            // Go up to the nearest accepted parent and remove just this one.
            IlvResource child = null;
            // Stops at the root, at a parent the filter accepts, or at a parent that still has
            // another shown child.
            for (; !receivedAllEvents; ) {
                child = r;
                r = filteredModel.getParentResource(child);
                if (r != null) {                    
                    acceptedChildResources = getFilteredChildResources(r);
                } else {
                    // There is no parent, so the acceptedChildResources is
                    // just this one.
                    acceptedChildResources =
                        Collections.singletonList(child);
                }
                assert (acceptedChildResources.contains(child));
                removeResourceReservations(child);
                this.filteredResources.remove(child);
                receivedAllEvents =
                    (r == null) || isResourceAccepted(r) ||
                    (acceptedChildResources.size() != 1);                
            }
            if (r == null) {
                rootResource = null;
            }
            fireResourceRemoved(r, child,
                                acceptedChildResources.indexOf(child));
        }
    }

    private boolean isResourceIncluded(IlvResource a) {
        return filteredResources.contains(a);
    }

    /**
     * Returns the visible root resource.
     */
    @Override
    public IlvResource getRootResource() {
        // Null when no resource is shown.
        return rootResource;
    }

    /**
     * Returns the index of the resource in its parent
     * @param resource the resource
     * @return the index in the parent resource, or -1 if the parent is null
     */
    @Override
    public int getParentResourceIndex(IlvResource resource) {
        // Index among the parent's shown children, or -1 for a resource without a parent.
        IlvResource parent = getParentResource(resource);
        return parent == null ?
               -1 : getChildResourceIndex(parent, resource);
    }

    /**
     * Returns the number of children of a resource
     * @param resource
     * @return int
     */
    @Override
    public int getChildResourceCount(IlvResource resource) {
        // Rebuilds the shown child list to count it.
        return getFilteredChildResources(resource).size();
    }

    /**
     * Returns the child resource with a given index in the resource
     * @param resource the resource
     * @param index the index
     * @return an IlvResource
     */
    @Override
    public IlvResource getChildResource(IlvResource resource, int index) {
        // index counts shown children only.
        return (IlvResource)
               getFilteredChildResources(resource).get(index);
    }

    /**
     * @param resource the parent resource
     * @param child the child
     * @return int
     */
    @Override
    public int getChildResourceIndex(IlvResource resource,
                                     IlvResource child) {
        // Returns -1 when child is not shown under resource.
        return getFilteredChildResources(resource).indexOf(child);
    }

    /**
     * Adds a resource using getFilteredModel().addResource(...), before the
     * filtered child found at <code>index</code>.
     * @param resource the resource
     * @param parent the parent resource
     * @param index the index, or Integer.MAX_VALUE to add in the last position
     */
    @Override
    public void addResource(IlvResource resource,
                            IlvResource parent,
                            int index) {
        // Same index translation as addActivity: an index at or past the shown count appends with
        // Integer.MAX_VALUE, otherwise the resource goes before the filtered-model position of the
        // shown child at index.
        IlvGanttModelUtil.checkValidNonNullResource(resource);
        IlvGanttModelUtil.checkValidMemberResource(parent, this);
        IlvGanttModel filteredModel = getFilteredModel();
        assert (filteredModel != null);                
        List acceptChildren = getFilteredChildResources(parent);
        if (index >= acceptChildren.size()) {
            filteredModel.addResource(resource, parent, Integer.MAX_VALUE);
        } else {
            filteredModel.addResource(
                resource, parent,
                filteredModel.getChildResourceIndex
                  (parent, (IlvResource) acceptChildren.get(index)));
        }
    }

    /**
     * Removes a resource from the model using the
     * getFilteredModel().removeResource method. The resource parameter must
     * be a member of this model.
     * @param resource the resource
     */
    @Override
    public void removeResource(IlvResource resource) {
        // Delegates; the resource hierarchy handler then updates this model from the resulting
        // removal event.
        IlvGanttModelUtil.checkValidMemberResource(resource, this);
        IlvGanttModel filteredModel = getFilteredModel();
        assert (filteredModel != null);
        filteredModel.removeResource(resource);
    }

    /**
     * Removes the child resource of a resource
     * @param resource the parent resource
     * @param index the index of the child resource to remove from the parent
     */
    @Override
    public void removeResource(IlvResource resource, int index) {
        IlvGanttModelUtil.checkValidMemberResource(resource, this);
        // The index is among shown children only.
        IlvResource act = getChildResource(resource, index);
        removeResource(act);
    }

    /**
     * Moves a resource to a new parent at a given index
     * @param resource the resource to move
     * @param newParent the new parent
     * @param index the index in the new parent
     */
    @Override
    public void moveResource(IlvResource resource, IlvResource newParent,
                             int index) {
        // Mirrors moveActivity: pre-move indices, index translation, the resourceMoving flag
        // around the delegated call, and the same choice of events from what stays shown
        // afterwards.
        IlvResource from = getParentResource(resource);
        int nFromIndex = getChildResourceIndex(from, resource);
        List acceptChildren = getFilteredChildResources(newParent);
        if (from != newParent) {
            int fromParentIndex = getParentResourceIndex(from);
            int toParentIndex = getParentResourceIndex(newParent);
            IlvGanttModel filteredModel = getFilteredModel();
            if (index >= acceptChildren.size()) {
                int nToChildCount = filteredModel.getChildResourceCount(newParent);                
                // Cleared in finally, so a failing move leaves the flag false.
                resourceMoving = true;
                try {
                    filteredModel.moveResource(resource, newParent,
                                               nToChildCount);
                } finally {
                    resourceMoving = false;
                }
            } else {
                int nFilteredParentIndex =
                    filteredModel.getChildResourceIndex
                      (newParent, (IlvResource) acceptChildren.get(index));
                resourceMoving = true;
                try {
                    filteredModel.moveResource(resource, newParent,
                                               nFilteredParentIndex);
                } finally {
                    resourceMoving = false;
                }
            }            
            // Notify according to which of source, destination and moved
            // resource are still stored.
            boolean storedSource = isResourceIncluded(from);
            boolean storedDestination = isResourceIncluded(newParent);
            // The moved resource counts as shown only under a shown destination.
            boolean storedMoved = (storedDestination ? isResourceIncluded(resource) : false) ;
            if (storedSource && storedDestination) {
                // Simple case: notify simply.
                if (storedMoved) {
                    fireResourceMoved(resource, from,
                                      nFromIndex, newParent,
                                      index);
                } else {
                    fireResourceRemoved(from, resource, nFromIndex);
                }
            } else {
                // From.
                if (!storedSource) {
                     fireResourceRemoved(filteredModel.getParentResource(from), from,
                                         fromParentIndex);
                    if (storedDestination) {
                        if (storedMoved) {
                            fireResourceInserted(newParent, resource);
                        }
                    }
                }
                // To.
                if (!storedDestination) {
                    if (storedSource) {
                        fireResourceRemoved(from, resource, nFromIndex);
                    }
                    fireResourceRemoved(filteredModel.getParentResource(newParent),
                                        newParent, toParentIndex);
                }
            }
        }
    }

    /**
     * Supplies the handler for resource change events from the filtered model.
     */
    @Override
    protected ResourceListener createResourceEventHandler() {
        return new FilteredResourceEventHandler();
    }

    /**
     * Supplies the handler for resource insertions, removals and moves.
     */
    @Override
    protected ResourceHierarchyListener createResourceHierarchyEventHandler() {
        return new FilteredResourceHierarchyEventHandler();
    }

    // Implementation of IlvConstraintModel.

    private boolean isConstraintIncluded(IlvConstraint constraint) {
        // A constraint is shown only when both its source and its target activities are.
        return filteredActivities.contains(constraint.getFromActivity()) &&
               filteredActivities.contains(constraint.getToActivity());
    }

    private Set computeConstraints() {
        // Scans every constraint of the filtered model against filteredActivities, so that set
        // must be final before this runs.
        HashSet acceptedConstraints = new HashSet();
        IlvGanttModel filteredModel = getFilteredModel();
        if (filteredModel != null) {
            Iterator iter = filteredModel.constraintIterator();
            while (iter.hasNext()) {
                IlvConstraint constraint = (IlvConstraint) iter.next();
                if (isConstraintIncluded(constraint)) {
                    acceptedConstraints.add(constraint);
                }
            }
        }
        return acceptedConstraints;
    }

    /**
     * Collects constraints touching a whose other end is already shown; a must be in the filtered
     * model. A constraint whose other end joins later is picked up when that end is collected.
     */
    private void collectActivityConstraints(IlvActivity a,
                                            Set acceptedConstraints) {
        IlvGanttModel filteredModel = getFilteredModel();
        assert (filteredModel.contains(a));
        Iterator iter = filteredModel.constraintIteratorFromActivity(a);
        while (iter.hasNext()) {
            IlvConstraint constraint = (IlvConstraint) iter.next();
            if (filteredActivities.contains(constraint.getToActivity())) {
                acceptedConstraints.add(constraint);
            }
        }
        iter = filteredModel.constraintIteratorToActivity(a);
        while (iter.hasNext()) {
            IlvConstraint constraint = (IlvConstraint) iter.next();
            if (filteredActivities.contains(constraint.getFromActivity())) {
                acceptedConstraints.add(constraint);
            }
        }
    }

    /**
     * The set is updated before the event, so listeners asking contains already see the new
     * constraint.
     */
    private void addConstraint2(IlvConstraint constraint) {
        filteredConstraints.add(constraint);
        fireConstraintInserted(constraint);
    }

    /**
     * Fires one insertion per constraint, in hash set order.
     */
    private void addConstraints(HashSet addedConstraints) {
        for (Iterator iter = addedConstraints.iterator(); iter.hasNext(); )
            addConstraint2((IlvConstraint) iter.next());
    }

    /**
     * Fires a removal per constraint while the old set still holds it, then replaces the set
     * instead of clearing it during iteration.
     */
    private void clearConstraints() {
        for (Iterator iter = filteredConstraints.iterator(); iter.hasNext();) {
            IlvConstraint constraint = (IlvConstraint) iter.next();
            fireConstraintRemoved(constraint, true);
        }
        filteredConstraints = new HashSet(); // Wipe.
    }
    
    /**
     * Removes before firing, so listeners already see the constraint gone.
     */
    private void removeConstraint2(IlvConstraint constraint,
                                   boolean isFromRemoval) {
        filteredConstraints.remove(constraint);
        fireConstraintRemoved(constraint, isFromRemoval);
    }

    /**
     * Returns <code>true</code> if the argument is accepted by the constraint
     * model.
     */
    @Override
    public boolean contains(IlvConstraint constraint) {
        // Answers from the stored set only; the filtered model is not consulted.
        return filteredConstraints.contains(constraint);
    }

    /**
     * Returns an iterator over the set of IlvConstraint objects managed by
     * the filter model.
     */
    @Override
    public Iterator constraintIterator() {
        // Iterates the stored set itself; no copy is made.
        return filteredConstraints.iterator();
    }

    /**
     * Returns the filtered constraints starting from a specified activity.
     * @param a the specified activity
     * @return Iterator
     */
    @Override
    public Iterator constraintIteratorFromActivity(IlvActivity a) {
        // A hidden activity has no constraints here; otherwise the superclass's iterator is
        // narrowed to stored constraints by constraintPredicate.
        if (!contains(a)){
            return IlvCollections.emptyIterator();
        }
        return new IlvSelectiveIterator(super.constraintIteratorFromActivity(a),
                                        constraintPredicate);
    }

    /**
     * Returns the filtered constraints ending at a specified activity.
     * @param a the specified activity
     * @return Iterator
     */
    @Override
    public Iterator constraintIteratorToActivity(IlvActivity a) {
        // Same narrowing for constraints ending at a.
        if (!contains(a)){
            return IlvCollections.emptyIterator();
        }
        return new IlvSelectiveIterator(super.constraintIteratorToActivity(a),
                                        constraintPredicate);
    }

    @Override
    protected ConstraintListener createConstraintEventHandler() {
        // Supplies the handler that keeps filteredConstraints in step with constraint events.
        return new FilteredConstraintEventHandler();
    }
    
    // Implementation of IlvReservationModel interface.

    private boolean isReservationIncluded(IlvReservation reservation) {
        // Shown only when both its activity and its resource are shown.
        return filteredActivities.contains(reservation.getActivity()) &&
               filteredResources.contains(reservation.getResource());
    }

    private Set computeReservations() {
        // Scans every reservation of the filtered model, so both node sets must be final before
        // this runs.
        HashSet acceptedReservations = new HashSet();
        IlvGanttModel filteredModel = getFilteredModel();
        if (filteredModel != null) {
            Iterator iter = filteredModel.reservationIterator();
            while (iter.hasNext()) {
                IlvReservation reservation = (IlvReservation) iter.next();
                if (isReservationIncluded(reservation)) {
                    acceptedReservations.add(reservation);
                }
            }
        }
        return acceptedReservations;
    }

    /**
     * Collects reservations of a whose resource is shown; a itself is not checked, since callers
     * add it to filteredActivities first.
     */
    private void collectActivityReservations(IlvActivity a,
                                             Set acceptedReservations) {
        IlvGanttModel filteredModel = getFilteredModel();
        assert (filteredModel.contains(a));
        Iterator iter = filteredModel.reservationIterator(a);
        while (iter.hasNext()) {
            IlvReservation reservation = (IlvReservation) iter.next();
            if (filteredResources.contains(reservation.getResource())) {
                acceptedReservations.add(reservation);
            }
        }
    }

    /**
     * Collects reservations of r whose activity is shown; used when r becomes shown.
     */
    private void collectIncludedReservations(IlvResource r, 
                                             Set acceptedReservations) {
        IlvGanttModel filteredModel = getFilteredModel();
        assert (filteredModel.contains(r));
        Iterator iter = filteredModel.reservationIterator(r);
        while (iter.hasNext()) {
            IlvReservation reservation = (IlvReservation) iter.next();
            if (filteredActivities.contains(reservation.getActivity())) {
                acceptedReservations.add(reservation);
            }
        }
    }

    /**
     * Collects the reservations of r that are currently stored, and none once r has left the
     * filtered model; used to withdraw them.
     */
    private void collectResourceReservations(IlvResource r,
                                             Set reservations) {
        IlvGanttModel filteredModel = getFilteredModel();
        if (!filteredModel.contains(r)) {
            return;
        }
        Iterator iter = filteredModel.reservationIterator(r);
        for (; iter.hasNext();) {
            IlvReservation reservation = ((IlvReservation) iter.next());
            if (contains(reservation)) {
                reservations.add(reservation);
            }
        }
    }
    
    /**
     * Stores before firing, so listeners see the reservation as contained.
     */
    private void addReservation2(IlvReservation reservation) {
        filteredReservations.add(reservation);
        fireReservationInserted(reservation);
    }

    private void addReservations(HashSet addedReservations) {
        for (Iterator iter = addedReservations.iterator(); iter.hasNext(); )
            addReservation2((IlvReservation) iter.next());
    }

    /**
     * reason goes into every removal event: 1 when the activity tree is cleared, 2 when the
     * resource tree is. The set is replaced only after all events are fired.
     */
    private void clearReservations(int reason) {
        for (Iterator iter = filteredReservations.iterator(); iter.hasNext();) {
            IlvReservation reservation = (IlvReservation) iter.next();
            fireReservationRemoved(reservation, reason);
        }
        filteredReservations = new HashSet(); // Wipe.
    }
    
    /**
     * Removes before firing; reason is 0, 1 or 2, as assigned by the reservation handler and the
     * link-removal helpers.
     */
    private void removeReservation2(IlvReservation reservation, int reason) {
        filteredReservations.remove(reservation);
        fireReservationRemoved(reservation, reason);
    } 

    /**
     * Withdraws each stored reservation of resource with reason 2, collecting them before any is
     * removed.
     */
    private void removeResourceReservations(IlvResource resource) {
        HashSet removedReservations = new HashSet();
        collectResourceReservations(resource, removedReservations);
        // Remove reservations.
        for (Iterator iter = removedReservations.iterator(); iter.hasNext(); ) {
            IlvReservation reservation = (IlvReservation) iter.next();
            // 2: removed along with its resource.
            removeReservation2(reservation, 2);
        }
    }

    /**
     * Returns <code>true</code> if the given argument is accepted by the
     * filter model.
     */
    @Override
    public boolean contains(IlvReservation reservation) {
        // Answers from the stored set only.
        return filteredReservations.contains(reservation);
    }

    /**
     * Returns an iterator over the set of IlvReservation objects filtered
     * by this IlvFilterGanttModel.
     * @return Iterator
     */
    @Override
    public Iterator reservationIterator() {
        // Iterates the stored set itself, without copying it.
        return filteredReservations.iterator();
    }
    

    /**
     * Returns an iterator over the set of IlvReservation objects of
     * <code>activity</code>.
     * @param activity an IlvActivity that uses the returned resources.
     * @return Iterator
     */
    @Override
    public Iterator reservationIterator(IlvActivity activity) {
        // A hidden activity yields nothing; otherwise the superclass's reservations of the
        // activity are narrowed to stored ones.
        if (!contains(activity)) {
            return IlvCollections.emptyIterator();
        }
        return new IlvSelectiveIterator(super.reservationIterator(activity),
                                        reservationPredicate);
    }

    /**
     * Returns an iterator over the set of IlvReservation objects concerning
     * <code>resource</code>.
     * @param resource the specified resource
     * @return Iterator
     */
    @Override
    public Iterator reservationIterator(IlvResource resource) {
        // A hidden resource yields nothing; otherwise its reservations are narrowed to stored
        // ones.
        if (!contains(resource)) {
            return IlvCollections.emptyIterator();
        }
        return new IlvSelectiveIterator(super.reservationIterator(resource),
                                        reservationPredicate);
    }

    /**
     * Returns an iterator over the set of IlvReservation objects concerning
     * <code>resource</code> and overlapping <code>timeInterval</code>.
     * @param resource the specified resource
     * @param timeInterval the time interval
     * @return Iterator
     */
    @Override
    public Iterator reservationIterator(IlvResource resource,
                                        IlvTimeInterval timeInterval) {
        // The superclass iterator selects by time interval; this only narrows it to stored
        // reservations.
        if (!contains(resource)) {
            return IlvCollections.emptyIterator();
        }
        return new IlvSelectiveIterator(super.reservationIterator(resource,
                                                                  timeInterval),
                                        reservationPredicate);
    }

    @Override
    protected ReservationListener createReservationEventHandler() {
        // Supplies the handler that keeps filteredReservations in step with reservation events.
        return new FilteredReservationEventHandler();
    }

    /**
     * Self-check that throws IllegalStateException at the first mismatch: without a filtered model
     * all four sets must be empty, and with one every stored activity, resource and constraint
     * must still be in it.
     */
    void checkConsistency() {
        IlvGanttModel filteredModel = getFilteredModel();
        if (filteredModel == null) {
           if (filteredActivities.size() != 0) {
               throw new IllegalStateException("No filtered model, but contains activities");
           }
           if (filteredResources.size() != 0) {
               throw new IllegalStateException("No filtered model, but contains resources");
           }
           if (filteredConstraints.size() != 0) {
               throw new IllegalStateException("No filtered model, but contains constraints");
           }
           if (filteredReservations.size() != 0) {
               throw new IllegalStateException("No filtered model, but contains reservations");
           }

        } else {            
            for (Iterator iter = filteredActivities.iterator();
                 iter.hasNext(); ) {
                IlvActivity a = (IlvActivity) iter.next();
                if (!filteredModel.contains(a)) {
                    throw new IllegalStateException(a + " not contained by filtered model");
                }
            }
            for (Iterator iter = filteredResources.iterator(); iter.hasNext(); ) {
                IlvResource a = (IlvResource) iter.next();
                if (!filteredModel.contains(a)) {
                    throw new IllegalStateException(a + " not contained by filtered model");
                }
            }
            for (Iterator iter = filteredConstraints.iterator();
                 iter.hasNext(); ) {
                IlvConstraint c = (IlvConstraint) iter.next();
                if (!filteredModel.contains(c)) {
                    throw new IllegalStateException(c + " not contained by filtered model");
                }
            }
        }
    }

    /**
     * Accepts every object; installed whenever a setter receives a null filter.
     */
    private static class TrueFilter extends IlvAbstractFilter {
      public boolean evaluate(Object obj) {
        return true;
      }
    }

    /**
     * Keeps the activity set in step with structural changes in the filtered model.
     */
    private class FilteredActivityHierarchyEventHandler 
      implements ActivityHierarchyListener, java.io.Serializable
    {
      public FilteredActivityHierarchyEventHandler() {
      }

      /**
       * Only inserted activities the filter accepts themselves are shown, each bringing its
       * missing ancestors through insertActivity.
       */
      public void activitiesInserted(ActivitiesInsertedEvent e) {
          for (Iterator iter = e.getChildren().iterator(); iter.hasNext(); ) {
              IlvActivity a = (IlvActivity) iter.next();
              if (activityFilter.evaluate(a)) {
                  insertActivity(a);
              }
          }
      }
      
      public void activitiesRemoved(ActivitiesRemovedEvent e) {
    	  // For a root removal the shown child list is the removed activity alone, or empty if it
    	  // was not shown; otherwise the parent's shown children before the removal are rebuilt
    	  // from the event indices, so removal indices match what listeners saw.
    	  IlvActivity a = e.getActivity();
          List removedActivities = e.getChildren();
          List acceptedChildActivities;
          assert(removedActivities.size() > 0);
          if (a == null) { // Root.
              assert(removedActivities.size() == 1);
              IlvActivity child = (IlvActivity)
                      removedActivities.get(0);
              if (isActivityIncluded(child)) {
                  acceptedChildActivities =
                      Collections.singletonList(child);
            } else {
                acceptedChildActivities = new ArrayList(0);
            }
        } else {
            acceptedChildActivities =
                computeChildActivities(a, filteredActivities,
                                       removedActivities, e.getChildIndices());
        }
        removeActivities(a, acceptedChildActivities,
                         removedActivities);
      }
      
      public void activityMoved(ActivityMovedEvent e) {
        // Move notifications need no work here; moves made through moveActivity are reported by
        // that method.
        if (activityMoving)
            return; // We reacted progressively to the moveActivity method.
      }
}

    private class FilteredActivityEventHandler implements ActivityListener,
                                                          java.io.Serializable {
        public FilteredActivityEventHandler() {
        }

        /**
         * Relays change events for shown activities, and after a property change decides again
         * whether the activity is shown.
         */
        public void activityChanged(ActivityEvent e) {
            IlvActivity activity = e.getActivity();
            if (e instanceof ActivityPropertyEvent) {
                // The before-change notice is relayed only for shown activities; visibility is
                // reconsidered only once the change is done.
                if (((ActivityPropertyEvent) e).isAboutToChangeEvent()) {
                    if (isActivityIncluded(activity)) {
                        fireActivityEvent(e);
                    }
                } else {
                    boolean stored = isActivityIncluded(activity);
                    // Visible when it keeps shown children or when the filter now accepts it.
                    boolean isVisible =
                        getChildActivityCount(activity) > 0 ||
                        activityFilter.evaluate(activity);
                    if (isVisible) {
                        if (stored) {
                            fireActivityEvent(e);
                        } else { // insert.
                            // Becoming visible inserts it with any missing ancestors; the property
                            // event itself is not relayed.
                            insertActivity(activity);
                        }
                    } else {
                        if (stored) { // remove removed activity parent.
                            IlvActivity parent =
                                getFilteredModel().
                                  getParentActivity(activity);
                            // The parent's current shown list still contains the activity;
                            // removeActivities drops only this one and climbs when the parent,
                            // rejected by the filter, is left without shown children.
                            List removedActivities = parent == null ?
                                Collections.singletonList(activity) :
                                getFilteredChildActivities(parent);
                            // Note how we just pass the activity to preserve.
                            removeActivities(parent, removedActivities,
                                             Collections.singletonList
                                               (activity));
                        }
                        // If !stored, do not say a word.
                    }
                }
            } else {
                // Verbatim copy.
                if (isActivityIncluded(activity)) {
                    // Other events are relayed unchanged for shown activities.
                    fireActivityEvent(e);
                }
            }
        }  
    }
    
    /**
     * Keeps the resource set in step with structural changes in the filtered model, as the
     * activity hierarchy handler does for activities.
     */
    private class FilteredResourceHierarchyEventHandler
      implements ResourceHierarchyListener, java.io.Serializable
    {
      public FilteredResourceHierarchyEventHandler() {
      }

      /**
       * Inserts each new resource the filter accepts, with its missing ancestors.
       */
      public void resourcesInserted(ResourcesInsertedEvent e) {
          for (Iterator iter = e.getChildren().iterator(); iter.hasNext(); ) {
              IlvResource a = (IlvResource) iter.next();
              if (resourceFilter.evaluate(a)) {
                  insertResource(a);
              }
          }
      }
      
      public void resourcesRemoved(ResourcesRemovedEvent e) {
    	  // Builds the shown child list as it was before the removal, a single entry or empty for
    	  // the root, before handing over to removeResources.
    	  IlvResource a = e.getResource();
          List removedResources = e.getChildren();
          List acceptedChildResources;
          assert(removedResources.size() > 0);
          if (a == null) { // Root.
              assert(removedResources.size() == 1);
              IlvResource child = (IlvResource)
                      removedResources.get(0);
              if (isResourceIncluded(child)) {
                  acceptedChildResources =
                      Collections.singletonList(child);
            } else {
                acceptedChildResources = new ArrayList(0);
            }
        } else {
            acceptedChildResources =
                computeChildResources(a, filteredResources,
                                       removedResources, e.getChildIndices());
        }
        removeResources(a, acceptedChildResources,
                         removedResources);
      }
      
      public void resourceMoved(ResourceMovedEvent e) {
        // Move notifications need no work here; moves made through moveResource are reported by
        // that method.
        if (resourceMoving)
            return; // We reacted progressively to the moveResource method.
      }
}

    private class FilteredResourceEventHandler implements ResourceListener,
                                                          java.io.Serializable
    {
        public FilteredResourceEventHandler() {
        }

        /**
         * Same decision as the activity handler: relay for shown resources, and after a property
         * change insert, relay or remove depending on whether the resource keeps shown children or
         * is accepted.
         */
        public void resourceChanged(ResourceEvent e) {
            IlvResource resource = e.getResource();
            if (e instanceof ResourcePropertyEvent) {
                if (((ResourcePropertyEvent) e).isAboutToChangeEvent()) {
                    if (isResourceIncluded(resource)) {
                        fireResourceEvent(e);
                    }
                } else {
                    boolean stored = isResourceIncluded(resource);
                    boolean isVisible =
                        getChildResourceCount(resource) > 0 ||
                        resourceFilter.evaluate(resource);
                    if (isVisible) {
                        if (stored) {
                            fireResourceEvent(e);
                        } else { // insert.
                            insertResource(resource);
                        }
                    } else {
                        if (stored) { // remove removed resource parent.
                            IlvResource parent =
                                getFilteredModel().
                                  getParentResource(resource);
                            // Removes only this resource, climbing when its parent, rejected by
                            // the filter, is left without shown children.
                            List removedResources = parent == null ?
                                Collections.singletonList(resource) :
                                getFilteredChildResources(parent);
                            // Note how we just pass the resource to preserve.
                            removeResources(parent, removedResources,
                                             Collections.singletonList
                                               (resource));
                        }
                        // If !stored, do not say a word.
                    }
                }
            } else {
                // Verbatim copy.
                if (isResourceIncluded(resource)) {
                    fireResourceEvent(e);
                }
            }
        }  
    }

    /**
     * Filtered version of a changed event.
     */
    private class FilteredConstraintEventHandler implements ConstraintListener,
                                                            java.io.Serializable {
        public FilteredConstraintEventHandler() {
        }

        /**
         * An inserted constraint is stored when both ends are shown; a removed one is withdrawn
         * only if stored, keeping the event's removal-of-activity flag; other events are relayed
         * for stored constraints.
         */
        public void constraintChanged(ConstraintEvent e) {
            IlvConstraint constraint = e.getConstraint();
            if (e instanceof ConstraintInsertedEvent) {
                if (isConstraintIncluded(constraint)) {
                    addConstraint2(constraint);
                }
            } else if (e instanceof ConstraintRemovedEvent) {
                if (contains(constraint)) {
                    boolean isFromRemoval =
                        ((ConstraintRemovedEvent) e).isRemovingActivity();
                    removeConstraint2(constraint, isFromRemoval);
                }
            } else {
                if (contains(constraint)) {
                    fireConstraintEvent(e);
                }
            }
        }
    }

    /**
     * Filtered version of a changed event.
     */
    private class FilteredReservationEventHandler
        implements ReservationListener, java.io.Serializable
    {
        public FilteredReservationEventHandler() {                
        }
        
        /**
         * Insertions are stored when both the activity and the resource are shown; removals of
         * stored reservations carry a reason taken from the event; other events are relayed for
         * stored reservations.
         */
        public void reservationChanged(ReservationEvent e) {
            IlvReservation reservation = e.getReservation();
            if (e instanceof ReservationInsertedEvent) {
                if (isReservationIncluded(reservation)) {
                    addReservation2(reservation);
                }                
            } else if (e instanceof ReservationRemovedEvent) {
                if (contains(reservation)) {
                    ReservationRemovedEvent removedEvent =
                        (ReservationRemovedEvent) e;
                    // 0: plain removal, 1: with its activity, 2: with its resource.
                    int reason = 0;
                    // The activity flag is tested first, so an event with both flags set gets
                    // reason 1.
                    if (removedEvent.isRemovingActivity()) {
                        reason = 1;
                    } else if (removedEvent.isRemovingResource()) {
                        reason = 2;
                    }
                    removeReservation2(reservation, reason);
                }
            } else {
                if (contains(reservation)) {
                    fireReservationEvent(e);
                }
            }
        }
    }
}
