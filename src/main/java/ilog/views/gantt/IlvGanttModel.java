package ilog.views.gantt;

import ilog.views.gantt.event.ActivityEvent;
import ilog.views.gantt.event.ActivityHierarchyListener;
import ilog.views.gantt.event.ActivityListener;
import ilog.views.gantt.event.ConstraintEvent;
import ilog.views.gantt.event.ConstraintListener;
import ilog.views.gantt.event.GanttModelPropertyListener;
import ilog.views.gantt.event.ReservationEvent;
import ilog.views.gantt.event.ReservationListener;
import ilog.views.gantt.event.ResourceEvent;
import ilog.views.gantt.event.ResourceHierarchyListener;
import ilog.views.gantt.event.ResourceListener;

import java.util.Iterator;

/**
 * The <code>IlvGanttModel</code> interface represents the backend of an
 * Gantt chart. It composed of several linked hierachies. The first
 * one is an activity hierarchy. It describes the activity decomposition
 * structure. This part of the model has a single root activity.
 * The second hierarchy is a resource hierarchy. It describes the
 * resource decomposition structure, along with the resource names and
 * characteristics. Similar to the activity part, this part of the model
 * has a single root resource.
 * <p>
 * The third part of the model is a set of {@link ilog.views.gantt.IlvConstraint
 * constraints} between activities, as well as set of {@link
 * ilog.views.gantt.IlvReservation reservations} between activities and
 * resources.
 *
 * @see IlvConstraint
 * @see IlvReservation
 *
 */
public interface IlvGanttModel {

    /**
     * This property is set to true when the model is unstable.
     */
    String ADJUSTING_PROPERTY = "adjusting";

    /**
     * Sets the adjusting property for this model.
     * Listeners add through the {@link GanttModelPropertyListener} interface get notified
     * when this property changes.
     * A model that can be unstable can set this property to <code>true</code> before the
     * unstable period and the set the property to <code>false</code> after the
     * model has been stabilized again.
     *
     * @param isAdjusting true when the mode is unstable
     */
    void setAdjusting(boolean isAdjusting);

    /**
     * Empties the model.
     */
    void clear();

    /**
     * Tests if this model is in an unstable state.
     *
     * @return True if this model is in an unstable state
     */
    boolean isAdjusting();

    /**
     * Adds a <code>GanttModelPropertyListener</code>.
     *
     * @param listener the <code>GanttModelPropertyListener</code> being added
     */
    void addGanttModelPropertyListener(GanttModelPropertyListener listener);

    /**
     * Removes a <code>GanttModelPropertyListener</code>.
     *
     * @param listener the <code>GanttModelPropertyListener</code> being removed
     */
    void removeGanttModelPropertyListener(GanttModelPropertyListener listener);

    /**
     * Tests whether a node is a member of the hierarchy.
     *
     * @param node An activity or a resource
     * @return True if the node is a member of the corresponding hierachy
     */
    boolean contains(IlvHierarchyNode node);

    /**
     * Gets the parent of a node.
     *
     * @param node An activity or a resource
     * @return the parent of a node or null if this node is a root of the hierarchy
     */
    IlvHierarchyNode getParent(IlvHierarchyNode node);

    /**
     * Gets the index of a node in its parent.
     *
     * @param node An activity or a resource
     * @return the index of the node or <code>-1</code>
     * if the node does not belong to the hierarchy
     */
    int getParentIndex(IlvHierarchyNode node);

    /**
     * Gets the child count of a node.
     *
     * @param node An activity or a resource
     * @return the child count of the node
     */
    int getChildCount(IlvHierarchyNode node);

    /**
     * Gets a child of a node at the specified index.
     *
     * @param node  An activity or a resource
     * @param index The index of the child to return.
     *              Must be a value in the range 0 inclusive,
     *              childCount exclusive where childCount = getChildCount(node).
     * @return the child at the specified index
     */
    IlvHierarchyNode getChild(IlvHierarchyNode node,
                              int index);

    /**
     * Gets the index of a child in its parent.
     *
     * @param node             An activity or a resource
     * @param potentialChild   The node whose index we want to know
     * @return the index of the node or <code>-1</code>
     * if the node does not belong to the hierarchy or is not a child of the first node
     */
    int getChildIndex(IlvHierarchyNode node,
                      IlvHierarchyNode potentialChild);

    /**
     * Returns the root of the activity hierarchy or null if the activity hierarchy is empty.
     *
     * @return the root of the activity hierarchy
     * or null if the activity hierarchy is empty
     */
    IlvActivity getRootActivity();

    /**
     * Defines a new root for the activity hierarchy.
     *
     * @param root the new root of the activity hierarchy
     */
    void setRootActivity(IlvActivity root);

    /**
     * Gets the parent of an activity.
     *
     * @param activity   An activity that belongs to the model
     * @return the parent of the activity
     * or null if the activity is the root activity
     */
    IlvActivity getParentActivity(IlvActivity activity);

    /**
     * Gets the index of an activity in its parent activity.
     *
     * @param activity   An activity that belongs to the model
     * @return the index of the activity in its parent activity
     * or -1 if this activity is the root activity
     */
    int getParentActivityIndex(IlvActivity activity);

    /**
     * Gets the number of children activities of this activity.
     *
     * @param activity An activity that belongs to the model
     * @return the number of children of this activity
     */
    int getChildActivityCount(IlvActivity activity);

    /**
     * Gets the children activity at the specified index.
     *
     * @param activity   An activity that belongs to the model
     * @param   index the index being evaluated to find the children
     *          of the parent activity.
     *          Must be a value in the range 0 inclusive,
     *          childCount exclusive where
     *          childCount = getChildActivityCount(activity).
     * @return the IlvActivity object that is the children
     * of this activity based on its index value
     */
    IlvActivity getChildActivity(IlvActivity activity,
                                 int index);

    /**
     * Gets the index of the children of a parent activity.
     *
     * @param   parent the parent activity
     * @param   child the child activity that we search the index for
     * @return the index of the child activity
     * in the children of this parent activity
     */
    int getChildActivityIndex(IlvActivity parent,
                              IlvActivity child);

    /**
     * Returns an iterator on the children of this activity.
     *
     * @param activity An activity that belongs to the model
     * @return An iterator on the children of this activity
     */
    Iterator childActivityIterator(IlvActivity activity);

    /**
     * Returns an iterator on the descendants of this activity.
     *
     * @param activity An activity that belongs to the model
     * @return An iterator on the descendants of this activity
     */
    Iterator activityPreorderIterator(IlvActivity activity);

    /**
     * Returns an iterator on all the activities of the model, from the root.
     */
    Iterator activityPreorderIterator();

    /**
     * Inserts an activity in the model as the child of another one.
     *
     * @param activity   The activity to insert
     * @param parent     An activity that belongs to the model
     * @param childIndex The index where to insert the activity
     */
    void addActivity(IlvActivity activity,
                     IlvActivity parent,
                     int childIndex);

    /**
     * Inserts an activity in the model as the child of another one.
     *
     * @param activity   The activity to insert
     * @param parent     An activity that belongs to the model
     */
    void addActivity(IlvActivity activity,
                     IlvActivity parent);

    /**
     * Removes an activity from the model.
     *
     * @param parent   The parent of the activity to remove
     * @param oldChildIndex The index of the activity to remove in its parent
     */
    void removeActivity(IlvActivity parent,
                        int oldChildIndex);

    /**
     * Removes an activity from the model.
     *
     * @param activity   An activity that belongs to the model
     */
    void removeActivity(IlvActivity activity);

    /**
     * Moves an activity in the hierarchy.
     *
     * @param activity An activity that belongs to the model
     * @param parent   The new parent
     * @param newIndex The new index
     */
    void moveActivity(IlvActivity activity,
                      IlvActivity parent,
                      int newIndex);

    /**
     * Adds an <code>ActivityHierarchyListener</code>.
     *
     * @param listener the <code>ActivityHierarchyListener</code> being added
     */
    void addActivityHierarchyListener(ActivityHierarchyListener listener);

    /**
     * Removes an <code>ActivityHierarchyListener</code>.
     *
     * @param listener the <code>ActivityHierarchyListener</code> being removed
     */
    void removeActivityHierarchyListener(ActivityHierarchyListener listener);

    /**
     * Adds an <code>ActivityListener</code>.
     *
     * @param listener the <code>ActivityListener</code> being added
     */
    void addActivityListener(ActivityListener listener);

    /**
     * Removes an <code>ActivityListener</code>.
     *
     * @param listener the <code>ActivityListener</code> being removed
     */
    void removeActivityListener(ActivityListener listener);

    /**
     * Fires an activity event.
     * Only {@link IlvGanttModel} implementations should call this method
     * when activity changes are done.
     *
     * @param e the activity event
     */
    void fireActivityEvent(ActivityEvent e);

    /**
     * Returns the root of the resource hierarchy or null if the resource hierarchy is
     * empty.
     *
     * @return the root of the resource hierarchy
     * or null if the resource hierarchy is empty
     */
    IlvResource getRootResource();

    /**
     * Defines a new root for the resource hierarchy.
     *
     * @param root the new root of the resource hierarchy
     */
    void setRootResource(IlvResource root);

    /**
     * Gets the parent of a resource.
     *
     * @param resource A resource that belongs to the model
     * @return the parent of the resource.
     * null if the resource does not belong to the model or is the root resource
     */
    IlvResource getParentResource(IlvResource resource);

    /**
     * Gets the index of a resource in its parent.
     *
     * @param resource A resource that belongs to the model
     * @return the index of the resource in its parent
     */
    int getParentResourceIndex(IlvResource resource);

    /**
     * Gets the number of children resources of this parent resource.
     *
     * @param resource  A resource that belongs to the model
     * @return the number of children of this resource
     */
    int getChildResourceCount(IlvResource resource);

    /**
     * Gets the children resource of the resource specified at the index specified
     *
     * @param resource  A resource that belongs to the model
     * @param index the index for the children resource to return
     *              Must be a value in the range 0 inclusive,
     *              childCount exclusive where
     *              childCount = getChildResourceCount(resource).
     * @return the IlvResource that is the children of that resource
     * at the specified index
     */
    IlvResource getChildResource(IlvResource resource,
                                 int index);

    /**
     * Returns the index of the children resource of the parent resource
     *
     * @return the index of the child resource of the parent
     * @param parent the parent resource
     * @param child the child resource
     */
    int getChildResourceIndex(IlvResource parent,
                              IlvResource child);

    /**
     * Returns an iterator on the children of this resource.
     *
     * @param resource A resource that belongs to the model
     * @return An iterator on the children of this resource
     */
    Iterator childResourceIterator(IlvResource resource);

    /**
     * Returns an iterator on the descendants of this resource.
     *
     * @param resource A resource that belongs to the model
     * @return An iterator on the descendants of this resource
     */
    Iterator resourcePreorderIterator(IlvResource resource);

    /**
     * Returns an iterator on all the resources of the model, from the root.
     */
    Iterator resourcePreorderIterator();

    /**
     * Adds a resource to the existing model
     * as a children of the parent specified.
     *
     * @param resource the new resource that is added to the model
     * @param parent  the parent resource
     * @param childIndex the index of the resource that is added to the parent resource
     */
    void addResource(IlvResource resource,
                     IlvResource parent,
                     int childIndex);

    /**
     * Adds a resource to the existing model
     * as a children of the parent specified.
     *
     * @param resource the new resource that is added to the model
     * @param parent  the parent resource
     */
    void addResource(IlvResource resource,
                     IlvResource parent);

    /**
     * Removes a resource from the current model.
     *
     * @param parent the parent of the resource to remove
     * @param oldChildIndex The old index of the resource in its parent
     */
    void removeResource(IlvResource parent,
                        int oldChildIndex);

    /**
     * Removes a resource from the current model.
     *
     * @param resource the resource to remove
     */
    void removeResource(IlvResource resource);

    /**
     * Moves a resource in another parent and sets it to the specified index.
     *
     * @param resource the resource to move
     * @param newParent the new parent of the resource.
     * @param newIndex  the index in the newParent node this resource
     *                  will be inserted at.
     */
    void moveResource(IlvResource resource,
                      IlvResource newParent,
                      int newIndex);

    /**
     * Adds a <code>ResourceHierarchyListener</code> to this model.
     *
     * @param listener the <code>ResourceHierarchyListener</code> being added to the model
     */
    void addResourceHierarchyListener(ResourceHierarchyListener listener);

    /**
     * Removes a <code>ResourceHierarchyListener</code> from this model.
     *
     * @param listener the <code>ResourceHierarchyListener</code>
     *                 being removed from the model
     */
    void removeResourceHierarchyListener(ResourceHierarchyListener listener);

    /**
     * Adds a <code>ResourceListener</code> to this model.
     *
     * @param listener the <code>ResourceListener</code> being added to the model
     */
    void addResourceListener(ResourceListener listener);

    /**
     * Removes a <code>ResourceListener</code> from this model.
     *
     * @param listener the <code>ResourceListener</code> being removed from the model
     */
    void removeResourceListener(ResourceListener listener);

    /**
     * Fires a resource event.
     * Only {@link IlvGanttModel} implementations should call this method
     * when resource changes are done.
     *
     * @param e the resource event
     */
    void fireResourceEvent(ResourceEvent e);

    /**
     * Tests whether a constraint is a member of the model.
     *
     * @param constraint a constraint
     * @return True if the constraint is a member of the model
     */
    boolean contains(IlvConstraint constraint);

    /**
     * Returns an iterator on all the constraints of this model.
     *
     * @return an iterator on all the constraints of the model
     */
    Iterator constraintIterator();

    /**
     * Returns an iterator on the constraints originating from an activity.
     *
     * @param activity the activity
     * @return An iterator on the constraints originating from an activity
     */
    Iterator constraintIteratorFromActivity(IlvActivity activity);

    /**
     * Returns an iterator on the constraints ending to an activity.
     *
     * @param activity the activity
     * @return An iterator on the constraints ending to an activity
     */
    Iterator constraintIteratorToActivity(IlvActivity activity);

    /**
     * Adds the constraint to the model.
     *
     * @param constraint the constraint
     */
    void addConstraint(IlvConstraint constraint);

    /**
     * Removes the constraint from the model.
     *
     * @param constraint the constraint
     */
    void removeConstraint(IlvConstraint constraint);

    /**
     * Adds a <code>ConstraintListener</code> to the model.
     *
     * @param listener the <code>ConstraintListener</code> being added to the model
     */
    void addConstraintListener(ConstraintListener listener);

    /**
     * Removes a <code>ConstraintListener</code> from the model.
     *
     * @param listener the <code>ConstraintListener</code> being removed from the model
     */
    void removeConstraintListener(ConstraintListener listener);

    /**
     * Fires a constraint event.
     * Only {@link IlvGanttModel} implementations should call this method
     * when constraint changes are done.
     *
     * @param e the constraint event
     */
    void fireConstraintEvent(ConstraintEvent e);

    /**
     * Tests whether a reservation is a member of the model.
     *
     * @param reservation a reservation
     * @return True if the reservation is a member of the model
     */
    boolean contains(IlvReservation reservation);

    /**
     * Returns an iterator on all the reservations of the model.
     *
     * @return an iterator on all the reservations of the model
     */
    Iterator reservationIterator();

    /**
     * Returns an iterator on the reservations linked to an activity.
     *
     * @param activity the activity
     * @return An iterator on the reservations linked to an activity
     */
    Iterator reservationIterator(IlvActivity activity);

    /**
     * Returns an iterator on the reservations linked to a resource.
     *
     * @param resource the resource
     * @return An iterator on the reservations linked to a resource
     */
    Iterator reservationIterator(IlvResource resource);

    /**
     * Returns an iterator on the reservations linked to a resource
     * and included in a time window.
     *
     * @param resource the resource
     * @param window the time window
     * @return an iterator on the reservations linked to a resource
     *         and included in a time window
     */
    Iterator reservationIterator(IlvResource resource, IlvTimeInterval window);

    /**
     * Adds the reservation to the model.
     *
     * @param reservation the reservation to add
     */
    void addReservation(IlvReservation reservation);

    /**
     * Removes the reservation from the model.
     *
     * @param reservation the reservation
     */
    void removeReservation(IlvReservation reservation);

    /**
     * Adds a reservation listener on the set of reservations.
     *
     * @param listener the listener
     */
    void addReservationListener(ReservationListener listener);

    /**
     * Removes a reservation listener on the set of reservations.
     *
     * @param listener the listener
     */
    void removeReservationListener(ReservationListener listener);

    /**
     * Fires a reservation event.
     * Only {@link IlvGanttModel} implementations should call this method
     * when reservation changes are done.
     *
     * @param e the reservation event
     */
    void fireReservationEvent(ReservationEvent e);
}
