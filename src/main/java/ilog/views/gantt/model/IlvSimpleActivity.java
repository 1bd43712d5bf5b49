package ilog.views.gantt.model;

import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvDuration;
import ilog.views.gantt.IlvGanttModel;
import ilog.views.gantt.IlvGanttModelUtil;
import ilog.views.gantt.IlvTimeInterval;
import ilog.views.gantt.IlvTimeUtil;
import ilog.views.gantt.event.ActivitiesInsertedEvent;
import ilog.views.gantt.event.ActivitiesRemovedEvent;
import ilog.views.gantt.event.ActivityEvent;
import ilog.views.gantt.event.ActivityHierarchyListener;
import ilog.views.gantt.event.ActivityIDEvent;
import ilog.views.gantt.event.ActivityMovedEvent;
import ilog.views.gantt.event.ActivityNameEvent;
import ilog.views.gantt.event.ActivityTimeIntervalEvent;
import ilog.views.util.collections.IlvCollections;
import ilog.views.util.collections.IlvUnaryPredicate;
import ilog.views.util.time.IlvCalendarUtil;

import java.util.Date;
import java.util.Iterator;
import java.util.WeakHashMap;

/**
 * Simple implementation of a {@link IlvActivity activity} that implements
 * all the required activity properties as well as most of the optional
 * features.
 * <p>By default, the time interval of an activity is calculated from its
 * children (optional feature).
 * Calling {@link #setAutoCalcTimeIntervalFromChildren(boolean)} with a value of <code>false</code>
 * turns off this functionality.</p>
 * @see IlvActivity
 */
public class IlvSimpleActivity extends IlvAbstractActivity
{
   /**
    * Returned by getChildEventFilter while auto-calculation is on. It accepts only time interval
    * events, so a child's name or ID change never leads to a recalculation.
    */
   private static final IlvUnaryPredicate timeIntervalEventFilter = new IlvUnaryPredicate()
   {
      public boolean evaluate(Object arg)
      {
         return (arg instanceof ActivityTimeIntervalEvent);
      }
   };

   private String activityId;
   private String activityName;
   private IlvTimeInterval timeInterval;
   private boolean autoCalcTimeIntervalFromChildren;
   /**
    * This WeakHashMap is a dummy map, we use it as a WeakHashSet.
    */
   private static WeakHashMap listenedModels = new WeakHashMap();

   /**
    * Creates a simple activity with the given activity identifier, the given
    * activity name and the given time interval.
    * @param activityId The activity identifier of this activity
    * @param activityName The name of this activity, used by renderers to
    * display the activity
    * @param activityTimeInterval The time interval of this activity
    * @throws IllegalArgumentException if <code>activityTimeInterval</code> is
    * null
    */
   public IlvSimpleActivity(String activityId, String activityName, IlvTimeInterval activityTimeInterval) {
      if (activityTimeInterval == null) {
         throw new IllegalArgumentException("Interval cannot be null");
      }
      // Auto-calculation starts on, but the given interval is kept until the activity belongs to a
      // model with children and a hierarchy or child interval change triggers recalculation.
      this.autoCalcTimeIntervalFromChildren = true;
      this.activityId = activityId;
      this.activityName = activityName;
      this.timeInterval = activityTimeInterval;
   }

   /**
    * Creates a simple activity with the given activity identifier, the given
    * activity name, the given start date and the given end date (the activity
    * time interval is comprised between the given dates).
    * @param activityId The activity identifier of this activity
    * @param activityName The name of this activity, used by renderers to
    * display the activity
    * @param start The start date of the time interval of this activity.
    * Cannot be null.
    * @param end The end date of the time interval of this activity. Cannot be
    * null.
    */
   public IlvSimpleActivity(String activityId, String activityName, Date start,
                            Date end) {
      this(activityId, activityName, new IlvTimeInterval(start, end));
   }

   /**
    * Creates a simple activity with the given activity identifier, the given
    * activity name, the given start date and the given duration (the activity
    * time interval is comprised between the given start date and the
    * calculated end date: start + duration).
    * @param activityId The activity identifier of this activity
    * @param activityName The name of this activity, used by renderers to
    * display the activity
    * @param start The start date of the time interval of this activity.
    * Cannot be null.
    * @param duration The duration of the time interval of this activity.
    * Cannot be null.
    */
   public IlvSimpleActivity(String activityId, String activityName, Date start,
                            IlvDuration duration) {
      this(activityId, activityName, start, IlvTimeUtil.add(start, duration));
   }

   /**
    * Returns the activity identifier of this activity.
    */
   public String getID() {
      return activityId;
   }

   /**
    * Sets the identifier of this activity to the given new identifier and fires
    * the ID change events, unless the change is vetoed.
    * @param activityId The new identifier
    */
   public void setID(String activityId) {
      // Null-safe equality check. Setting an equal ID, or null over null, fires no events at all.
      if (this.activityId == null) {
         if (activityId == null) {
            return;
         }
      } else if (this.activityId.equals(activityId)) {
         return;
      }
      ActivityIDEvent idEvent = fireIDAboutToChange(activityId);
      if (idEvent.isVetoed()) {
         return;
      }
      String oldActivityId = this.activityId;
      // The stored ID is the one carried by the event, not the argument, and the old value is
      // captured before the change so the changed event can report it.
      this.activityId = idEvent.getNewID();
      fireIDChanged(oldActivityId);
   }

   /**
    * Returns the name of this activity.
    */
   public String getName() {
      return activityName;
   }

   /**
    * Sets the name of this activity to the given new name and fires the name
    * change events, unless the change is vetoed.
    * @param activityName The new name
    */
   public void setName(String activityName) {
      // Same null-safe equality rule as setID: an equal name fires no events.
      if (this.activityName == null) {
         if (activityName == null) {
            return;
         }
      } else if (this.activityName.equals(activityName)) {
         return;
      }
      ActivityNameEvent nameEvent = fireNameAboutToChange(activityName);
      if (nameEvent.isVetoed()) {
         return;
      }
      String oldActivityName = this.activityName;
      this.activityName = nameEvent.getNewName();
      fireNameChanged(oldActivityName);
   }

   /**
    * Returns the time interval of this activity.
    */
   public IlvTimeInterval getTimeInterval() {
      return timeInterval;
   }

   /**
    * Sets the time interval of this activity to the given new time interval
    * and fires the time interval change events, unless the change is vetoed.
    * <br>If this activity recalculates its own interval from its children
    * (see {@link #setAutoCalcTimeIntervalFromChildren(boolean) setAutoCalcTimeIntervalFromChildren(boolean)})
    * and includes at least one child, this method does nothing.
    * <br>Sets the interval to null is not allowed.
    * @param activityTimeInterval The new time interval
    * @throws IllegalArgumentException if activityTimeInterval is null 
    */
   public void setTimeInterval(IlvTimeInterval activityTimeInterval) {
      if (activityTimeInterval == null) {
         throw new IllegalArgumentException("Interval cannot be null");
      }
      IlvGanttModel ganttModel = getGanttModel();
      // While auto-calculation is on and the model reports children, the interval belongs to the
      // children and outside calls are ignored. An activity with no model, or with no children,
      // can always be set.
      if (autoCalcTimeIntervalFromChildren && ganttModel != null && ganttModel.getChildActivityCount(this) > 0) {
         return;
      }
      // An equal interval fires no events.
      if (this.timeInterval.equals(activityTimeInterval)) {
         return;
      }
      ActivityTimeIntervalEvent activityTimeIntervalEvent = fireTimeIntervalAboutToChange(activityTimeInterval);
      if (activityTimeIntervalEvent.isVetoed()) {
         return;
      }
      IlvTimeInterval oldTimeInterval = this.timeInterval;
      // Stores a clone of the interval carried by the event, not the caller's instance.
      this.timeInterval = (IlvTimeInterval) activityTimeIntervalEvent.getNewTimeInterval().clone();
      fireTimeIntervalChanged(oldTimeInterval);
   }

   /**
    * Returns true if this activity computes the time interval automatically from its children,
    * false otherwise.
    */
   public boolean getAutoCalcTimeIntervalFromChildren() {
      return autoCalcTimeIntervalFromChildren;
   }

   /**
    * If this activity computes the interval from its children <code>setTimeInterval</code> does
    * nothing when the activity has children.
    * <br>
    * Setting this to <code>true</code> recalculates the time interval from the children and
    * fires the time interval events if the interval changes.
    * @param autoCalcTimeIntervalFromChildren if true then this activity computes the time interval
    * from its children activity. false otherwise. 
    */
   public void setAutoCalcTimeIntervalFromChildren(boolean autoCalcTimeIntervalFromChildren) {
      if (this.autoCalcTimeIntervalFromChildren == autoCalcTimeIntervalFromChildren) {
         return;
      }
      // Turning the flag off keeps the current interval as it is; only turning it on recalculates.
      this.autoCalcTimeIntervalFromChildren = autoCalcTimeIntervalFromChildren;
      if (this.autoCalcTimeIntervalFromChildren) {
         recalculateTimeIntervalFromChildren();
      }
   }

   /**
    * Unlike setTimeInterval, this path ignores any veto from the about-to-change event, so the
    * children's span is always applied once it differs.
    */
   private void recalculateTimeIntervalFromChildren() {
      IlvTimeInterval interval = computeTimeIntervalFromChildren();
      // Null means no model or no children. The current interval is then left unchanged.
      if (interval == null) {
         return;
      }
      if (!this.timeInterval.equals(interval)) {
         fireTimeIntervalAboutToChange(interval);
         IlvTimeInterval oldTimeInterval = timeInterval;
         timeInterval = interval;
         fireTimeIntervalChanged(oldTimeInterval);
      }
   }

   /**
    * Compute the time interval of this activity from its children activity.
    * After invoking this method, the <code>timeInterval</code> property is not
    * modified and no recompute event is fired.
    * @return the computed time interval or if there is no children activity,
    * null.
    */
   protected IlvTimeInterval computeTimeIntervalFromChildren() {
      IlvGanttModel ganttModel = getGanttModel();
      if (ganttModel != null && IlvGanttModelUtil.hasChildren(ganttModel, this)) {
         // Starts from inverted extreme bounds so the first child replaces both ends. Only direct
         // children are read. Example: children spanning 2 to 5 and 4 to 9 give 2 to 9.
         Date start = IlvTimeUtil.MAX_VALUE;
         Date end = IlvTimeUtil.MIN_VALUE;
         for (Iterator i = ganttModel.childActivityIterator(this); i.hasNext();) {
            IlvActivity child = (IlvActivity) i.next();
            IlvTimeInterval ti = child.getTimeInterval();
            start = IlvCalendarUtil.min(start, ti.getStart());
            end = IlvCalendarUtil.max(end, ti.getEnd());
         }
         return new IlvTimeInterval(start, end);
      }
      return null;
   }

   /**
    * Evaluated on each call, so the filter follows the current value of the auto-calculation flag.
    */
   public IlvUnaryPredicate getChildEventFilter() {
      if (autoCalcTimeIntervalFromChildren) {
         return timeIntervalEventFilter;
      } else {
         return IlvCollections.falseUnaryPredicate();
      }
   }

   public void processChildEvent(ActivityEvent e) {
      // Only the changed phase triggers recalculation. In the about-to-change phase the child
      // still holds its old interval, as setTimeInterval assigns it only after that event.
      if (autoCalcTimeIntervalFromChildren && e instanceof ActivityTimeIntervalEvent) {
         if (((ActivityTimeIntervalEvent) e).isChangedEvent()) {
            recalculateTimeIntervalFromChildren();
         }
      }
   }

   /**
    * One hierarchy listener is registered per model and shared by every activity in it. The map is
    * static and the block synchronized, so two activities joining the same model never register
    * two handlers.
    */
   public void setGanttModelImpl(IlvGanttModel newGanttModel) {
      super.setGanttModelImpl(newGanttModel);
      if (newGanttModel != null) {
         synchronized (listenedModels) {
            if (listenedModels.get(newGanttModel) == null) {
               newGanttModel.addActivityHierarchyListener(new ChildEventHandler());
               // Only key presence matters; the stored value is never read.
               listenedModels.put(newGanttModel, "");
            }
         }
      }
   }

   /**
    * Static, so the listener keeps no reference to any activity; the parent to refresh is always
    * taken from the event.
    */
   private static class ChildEventHandler implements ActivityHierarchyListener
   {
      /**
       * Parents that are not IlvSimpleActivity instances, or that have auto-calculation off, are
       * left unchanged.
       */
      private void refreshAutoCalcActivity(IlvActivity parent) {
         if (!(parent instanceof IlvSimpleActivity)) {
            return;
         }
         IlvSimpleActivity autoCalcActivity = (IlvSimpleActivity) parent;
         if (autoCalcActivity.getAutoCalcTimeIntervalFromChildren()) {
            autoCalcActivity.recalculateTimeIntervalFromChildren();
         }
      }

      public void activitiesInserted(ActivitiesInsertedEvent activityHierarchyEvent) {
         refreshAutoCalcActivity(activityHierarchyEvent.getActivity());
      }

      public void activitiesRemoved(ActivitiesRemovedEvent activityHierarchyEvent) {
         refreshAutoCalcActivity(activityHierarchyEvent.getActivity());
      }

      /**
       * A move changes the children of both parents, so both are recalculated.
       */
      public void activityMoved(ActivityMovedEvent activityHierarchyEvent) {
         refreshAutoCalcActivity(activityHierarchyEvent.getOldParent());
         refreshAutoCalcActivity(activityHierarchyEvent.getNewParent());
      }
   }
}
