package ilog.views.gantt.model.filter;

import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvConstraint;
import ilog.views.gantt.IlvGanttModel;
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
import ilog.views.gantt.model.IlvAbstractGanttModel;

import java.io.Serializable;
import java.util.Iterator;

/**
 * A <i>filter Gantt model</i> is a Gantt model that delegates its
 * calls to an underlying <i>filtered Gantt model</i> and forwards
 * the events of the underlying model to its own listeners.
 */
public class IlvFilterGanttModel extends IlvAbstractGanttModel
{
   /**
    * Null means there is no underlying model. Only the root, adjusting and listener methods check
    * for null; every other delegating method requires a non-null filtered model.
    */
   private IlvGanttModel filteredModel;
   private GanttModelPropertyListener ganttModelPropertyHandler;
   private ActivityListener activityHandler;
   private ActivityHierarchyListener activityHierarchyHandler;
   private ResourceListener resourceHandler;
   private ResourceHierarchyListener resourceHierarchyHandler;
   private ConstraintListener constraintHandler;
   private ReservationListener reservationHandler;

   /**
    * Default constructor.
    */
   public IlvFilterGanttModel() {
      // Handlers are created once and reused, so setFilteredModel can remove from the old model
      // exactly the instances it added.
      initListeners();
   }

   /**
    * Runs from the constructor and calls overridable factory methods. A subclass override runs
    * before the subclass's own field initializers, so it must not rely on them.
    */
   private void initListeners() {
      ganttModelPropertyHandler = createGanttModelPropertyEventHandler();
      activityHandler = createActivityEventHandler();
      activityHierarchyHandler = createActivityHierarchyEventHandler();
      resourceHandler = createResourceEventHandler();
      resourceHierarchyHandler = createResourceHierarchyEventHandler();
      constraintHandler = createConstraintEventHandler();
      reservationHandler = createReservationEventHandler();
   }

   /**
    * Creates a new <code>IlvFilterGanttModel</code> with a
    * model whose data is then filtered.
    * @param filtered The model whose data is filtered.
    */
   public IlvFilterGanttModel(IlvGanttModel filtered) {
      // The default constructor runs first so that all handlers exist before they are registered
      // on the model.
      this();
      setFilteredModel(filtered);
   }

   /**
    * Sets the model whose data is filtered.
    * @param filtered The model whose data is filtered. A null value lets the
    * model contain no data.
    */
   public void setFilteredModel(IlvGanttModel filtered) {
      // Detaches from the previous model first so its events are no longer forwarded to this
      // model's listeners.
      if (filteredModel != null) {
         filteredModel.
          removeGanttModelPropertyListener(ganttModelPropertyHandler);
         filteredModel.removeActivityListener(activityHandler);
         filteredModel.removeActivityHierarchyListener(
            activityHierarchyHandler);
         filteredModel.removeResourceListener(resourceHandler);
         filteredModel.removeResourceHierarchyListener(
            resourceHierarchyHandler);
         filteredModel.removeConstraintListener(constraintHandler);
         filteredModel.removeReservationListener(reservationHandler);
      }
      // Setting the same model again removes and re-adds the handlers, leaving a single
      // registration of each.
      filteredModel = filtered;
      if (filteredModel != null) {
         filteredModel.addGanttModelPropertyListener(ganttModelPropertyHandler);
         filteredModel.addActivityListener(activityHandler);
         filteredModel.addActivityHierarchyListener(activityHierarchyHandler);
         filteredModel.addResourceListener(resourceHandler);
         filteredModel.addResourceHierarchyListener(resourceHierarchyHandler);
         filteredModel.addConstraintListener(constraintHandler);
         filteredModel.addReservationListener(reservationHandler);
      }
   }

   /**
    * Returns the model whose data is filtered (can be null).
    */
   public IlvGanttModel getFilteredModel() {
      return filteredModel;
   }

   /**
    * Sets whether consecutive calls to sub-part of the underlying
    * data must be interpreted as "atomic" by the filter model.
    * This method simply delegates its call to the filtered model
    * if it is not null.
    */
   public void setAdjusting(boolean adjusting) {
      // With no filtered model the call is dropped, and isAdjusting then reports false.
      if (filteredModel != null) {
         filteredModel.setAdjusting(adjusting);
      }
   }

   /**
    * Returns <code>true</code> if the model is in the <i>adjusting</i>
    * state.
    * Forwards the call to the underlying model if it is not null.
    * See {@link #setAdjusting} for more information.
    */
   public boolean isAdjusting() {
      if (filteredModel == null) {
         return false;
      }
      return filteredModel.isAdjusting();
   }

   /**
    * This method is called only from the constructor, so overriding it
    * results in very high probability of unpredictable behavior.
    */
   protected GanttModelPropertyListener createGanttModelPropertyEventHandler()
   {
      return new GanttModelPropertyEventHandler();
   }

   /**
    * Fires an activity event to the activity listeners of this model.
    */
   public void fireActivityEvent(ActivityEvent e) {
      // Also used by ActivityEventHandler to forward the filtered model's activity events to this
      // model's listeners.
      for (Iterator i = getActivityListeners(); i.hasNext();) {
         ((ActivityListener) i.next()).activityChanged(e);
      }
   }

   /**
    * Fires a resource event to the resource listeners of this model.
    */
   public void fireResourceEvent(ResourceEvent e) {
      for (Iterator i = getResourceListeners(); i.hasNext();) {
         ((ResourceListener) i.next()).resourceChanged(e);
      }
   }

   /**
    * This method is called only from constructor of {@link IlvFilterGanttModel}, 
    * so overriding it results in very high probability of unpredictable
    * behavior.
    */
   protected ActivityListener createActivityEventHandler() {
      return new ActivityEventHandler();
   }

   /**
    * This method is called only from constructor of {@link IlvFilterGanttModel},
    * so overriding it results in very high probability of unpredictable
    * behavior.  
    */
   protected ActivityHierarchyListener createActivityHierarchyEventHandler() {
      return new ActivityHierarchyEventHandler();
   }

   /**
    * This method is called only from constructor of {@link IlvFilterGanttModel},
    * so overriding it results in very high probability of unpredictable
    * behavior.
    */
   protected ResourceListener createResourceEventHandler() {
      return new ResourceEventHandler();
   }

   /**
    * This method is called only from constructor of {@link IlvFilterGanttModel},
    * so overriding it results in very high probability of unpredictable
    * behavior.
    */
   protected ResourceHierarchyListener createResourceHierarchyEventHandler() {
      return new ResourceHierarchyEventHandler();
   }

   /**
    * This method is called only from constructor of {@link IlvFilterGanttModel},
    * so overriding it results in very high probability of unpredictable
    * behavior.
    */
   protected ConstraintListener createConstraintEventHandler() {
      return new ConstraintEventHandler();
   }

   /**
    * This method is called only from constructor of {@link IlvFilterGanttModel},
    * so overriding it results in very high probability of unpredictable
    * behavior.
    */
   protected ReservationListener createReservationEventHandler() {
      return new ReservationEventHandler();
   }

   public boolean contains(IlvHierarchyNode destinationNode) {
      return filteredModel.contains(destinationNode);
   }

   public IlvActivity getRootActivity() {
      // Root getters return null when there is no filtered model, unlike the other queries.
      return (filteredModel == null) ? null : filteredModel.getRootActivity();
   }

   public void setRootActivity(IlvActivity newActivityRoot) {
      if (filteredModel != null) {
         filteredModel.setRootActivity(newActivityRoot);
      }
   }

   /**
    * From here on, hierarchy, constraint and reservation calls delegate without a null check.
    */
   public IlvActivity getParentActivity(IlvActivity activity) {
      return filteredModel.getParentActivity(activity);
   }

   public int getParentActivityIndex(IlvActivity activity) {
      return filteredModel.getParentActivityIndex(activity);
   }

   public int getChildActivityCount(IlvActivity activity) {
      return filteredModel.getChildActivityCount(activity);
   }

   public IlvActivity getChildActivity(IlvActivity activity, int childIndex) {
      return filteredModel.getChildActivity(activity, childIndex);
   }

   public int getChildActivityIndex(IlvActivity activity,
                                    IlvActivity childActivity)
   {
      return filteredModel.getChildActivityIndex(activity, childActivity);
   }

   /**
    * Mutations go to the underlying model only. This model hears of them through its handlers,
    * which re-fire them to its own listeners.
    */
   public void addActivity(IlvActivity newActivity,
                           IlvActivity parentNewActivity, int index)
   {
      filteredModel.addActivity(newActivity, parentNewActivity, index);
   }

   public void removeActivity(IlvActivity activity, int i) {
      filteredModel.removeActivity(activity, i);
   }

   public void removeActivity(IlvActivity activity) {
      filteredModel.removeActivity(activity);
   }

   public void moveActivity(IlvActivity activity, IlvActivity newParent,
                            int index)
   {
      filteredModel.moveActivity(activity, newParent, index);
   }

   public IlvResource getRootResource() {
      return (filteredModel == null) ? null : filteredModel.getRootResource();
   }

   public void setRootResource(IlvResource newResourceRoot) {
      if (filteredModel != null) {
         filteredModel.setRootResource(newResourceRoot);
      }
   }

   public IlvResource getParentResource(IlvResource resource) {
      return filteredModel.getParentResource(resource);
   }

   public int getParentResourceIndex(IlvResource resource) {
      return filteredModel.getParentResourceIndex(resource);
   }

   public int getChildResourceCount(IlvResource resource) {
      return filteredModel.getChildResourceCount(resource);
   }

   public IlvResource getChildResource(IlvResource resource, int childIndex) {
      return filteredModel.getChildResource(resource, childIndex);
   }

   public int getChildResourceIndex(IlvResource resource,
                                    IlvResource childResource)
   {
      return filteredModel.getChildResourceIndex(resource, childResource);
   }

   public void addResource(IlvResource newResource,
                           IlvResource parentNewResource, int index)
   {
      filteredModel.addResource(newResource, parentNewResource, index);
   }

   public void removeResource(IlvResource resource, int i) {
      filteredModel.removeResource(resource, i);
   }

   public void removeResource(IlvResource resource) {
      filteredModel.removeResource(resource);
   }

   public void moveResource(IlvResource resource, IlvResource newParent,
                            int index)
   {
      filteredModel.moveResource(resource, newParent, index);
   }

   public boolean contains(IlvConstraint destinationConstraint) {
      return filteredModel.contains(destinationConstraint);
   }

   public Iterator constraintIterator() {
      return filteredModel.constraintIterator();
   }

   public Iterator constraintIteratorFromActivity(IlvActivity activity) {
      return filteredModel.constraintIteratorFromActivity(activity);
   }

   public Iterator constraintIteratorToActivity(IlvActivity activity) {
      return filteredModel.constraintIteratorToActivity(activity);
   }

   public void addConstraint(IlvConstraint newConstraint) {
      filteredModel.addConstraint(newConstraint);
   }

   public void removeConstraint(IlvConstraint constraint) {
      filteredModel.removeConstraint(constraint);
   }

   public boolean contains(IlvReservation reservation) {
      return filteredModel.contains(reservation);
   }

   public Iterator reservationIterator() {
      return filteredModel.reservationIterator();
   }

   public Iterator reservationIterator(IlvActivity activity) {
      return filteredModel.reservationIterator(activity);
   }

   public Iterator reservationIterator(IlvResource resource) {
      return filteredModel.reservationIterator(resource);
   }

   public Iterator reservationIterator(IlvResource resource,
                                       IlvTimeInterval timeInterval)
   {
      return filteredModel.reservationIterator(resource, timeInterval);
   }

   public void addReservation(IlvReservation newReservation) {
      filteredModel.addReservation(newReservation);
   }

   public void removeReservation(IlvReservation reservation) {
      filteredModel.removeReservation(reservation);
   }

   // Handlers
   protected class ReservationEventHandler implements ReservationListener,
                                                      Serializable
   {
      public ReservationEventHandler() {
      }

      /**
       * Inner handler classes keep a reference to the enclosing filter model, so serializing a
       * handler also serializes that model.
       */
      public void reservationChanged(ReservationEvent e) {
         if (e instanceof ReservationInsertedEvent) {
            fireReservationInserted(e.getReservation());
         } else if (e instanceof ReservationRemovedEvent) {
            ReservationRemovedEvent re = (ReservationRemovedEvent) e;
            // Removal cause: 1 = activity removed, 2 = resource removed,
            // 0 = reservation removed
            if (re.isRemovingActivity()) {
               // The order of the checks matters: an event flagged both as an activity and a
               // resource removal is reported with cause 1.
               fireReservationRemoved(re.getReservation(), 1);
            } else if (re.isRemovingResource()) {
               fireReservationRemoved(re.getReservation(), 2);
            } else {
               fireReservationRemoved(re.getReservation(), 0);
            }
         } else {
            fireReservationEvent(e);
         }
      }
   }

   protected class ConstraintEventHandler implements ConstraintListener,
                                                     Serializable
   {
      public ConstraintEventHandler() {
      }

      public void constraintChanged(ConstraintEvent e) {
         // Insertions and removals are re-fired through this model's dedicated methods, with the
         // removal keeping whether an activity removal caused it. All other constraint events pass
         // through unchanged.
         if (e instanceof ConstraintInsertedEvent) {
            fireConstraintInserted(e.getConstraint());
         } else if (e instanceof ConstraintRemovedEvent) {
            ConstraintRemovedEvent ce = (ConstraintRemovedEvent) e;
            fireConstraintRemoved(ce.getConstraint(),
                                  ce.isRemovingActivity());
         } else {
            fireConstraintEvent(e);
         }
      }
   }

   protected class ResourceHierarchyEventHandler
      implements ResourceHierarchyListener, Serializable
   {
      public ResourceHierarchyEventHandler() {
      }

      public void resourcesInserted(ResourcesInsertedEvent e) {
         // Re-fired with the underlying model's parent, children and indices, so they must match
         // this model's view of the hierarchy.
         fireResourcesInserted(e.getResource(), e.getChildren());
      }

      public void resourcesRemoved(ResourcesRemovedEvent e) {
         fireResourcesRemoved(e.getResource(), e.getChildren(),
                              e.getChildIndices());
      }

      public void resourceMoved(ResourceMovedEvent e) {
         fireResourceMoved(e.getResource(), e.getOldParent(),
                           e.getOldIndex(), e.getNewParent(), e.getNewIndex());
      }
   }

   protected class ResourceEventHandler implements ResourceListener,
                                                   Serializable
   {
      public ResourceEventHandler() {
      }

      public void resourceChanged(ResourceEvent e) {
         fireResourceEvent(e);
      }
   }

   protected class ActivityHierarchyEventHandler
      implements ActivityHierarchyListener, Serializable
   {
      public ActivityHierarchyEventHandler() {
      }

      public void activitiesInserted(ActivitiesInsertedEvent e) {
         // Re-fired with the underlying model's parent, children and indices, so they must match
         // this model's view of the hierarchy.
         fireActivitiesInserted(e.getActivity(), e.getChildren());
      }

      public void activitiesRemoved(ActivitiesRemovedEvent e) {
         fireActivitiesRemoved(e.getActivity(), e.getChildren(),
                               e.getChildIndices());
      }

      public void activityMoved(ActivityMovedEvent e) {
         // Old and new parents and indices are passed through unchanged from the underlying
         // model's event.
         fireActivityMoved(e.getActivity(), e.getOldParent(), e.getOldIndex(),
                           e.getNewParent(), e.getNewIndex());
      }
   }

   protected class ActivityEventHandler implements ActivityListener,
                                                   Serializable
   {
      public ActivityEventHandler() {
      }

      public void activityChanged(ActivityEvent e) {
         // Activity events are forwarded as the same event objects, not rebuilt.
         fireActivityEvent(e);
      }
   }

   protected class GanttModelPropertyEventHandler
      implements GanttModelPropertyListener, Serializable
   {
      public GanttModelPropertyEventHandler() {
      }

      public void propertyChanged(GanttModelPropertyEvent e) {
         // A new event is built with this filter model as its source, so listeners see this model
         // rather than the underlying one. The name and the old and new values are passed through
         // unchanged.
         GanttModelPropertyEvent extendedEvent =
                new GanttModelPropertyEvent(IlvFilterGanttModel.this,
                                            e.getPropertyName(),
                                            e.getOldValue(), e.getNewValue());
         fireGanttModelPropertyEvent(extendedEvent);
      }
   }
}
