package ilog.views.gantt.model;

import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvDuration;
import ilog.views.gantt.IlvGanttModel;
import ilog.views.gantt.IlvTimeInterval;
import ilog.views.gantt.event.ActivityEvent;
import ilog.views.gantt.event.ActivityIDEvent;
import ilog.views.gantt.event.ActivityNameEvent;
import ilog.views.gantt.event.ActivityTimeIntervalEvent;
import ilog.views.util.collections.IlvCollections;
import ilog.views.util.collections.IlvUnaryPredicate;

import java.util.Date;

/**
 * Abstract base class for any activity implementation.
 */
public abstract class IlvAbstractActivity
    implements IlvActivity, java.io.Serializable
{

    /**
     * Gets the gantt model this activity is currently bound to
     */
    protected IlvGanttModel getGanttModel() {
        // Null until setGanttModelImpl binds a model; while it stays null, fireEvent drops every
        // event.
        return ganttModel;
    }

    /**
     * Sets the gantt model this activity is currently bound to.
     * WARNING: this method does not call addActivity method on the gantt model.
     */
    public void setGanttModelImpl(IlvGanttModel model) {
        // Passing null unbinds the activity, after which fireEvent sends nothing. The model's own
        // activity list is left as it is.
        ganttModel = model;
    }

    /**
     * Fires an activity event to the model.
     */
    protected final void fireEvent(ActivityEvent event) {
        // Read through the accessor rather than the field, so a subclass that overrides
        // getGanttModel decides where events go.
        IlvGanttModel model = getGanttModel();
        // An unbound activity fires nothing and reports no error.
        if (model == null) return;
        model.fireActivityEvent(event);
    }

    /**
     * Implements {@link IlvActivity#getChildEventFilter}. The default implementation
     * always returns {@link IlvCollections#falseUnaryPredicate}.
     */
    public IlvUnaryPredicate getChildEventFilter() {
        // by default child events are useless
        return IlvCollections.falseUnaryPredicate();
    }
    
    /**
     * Implements {@link IlvActivity#processChildEvent}. The default implementation
     * is a <no-op>.
     */
    public void processChildEvent(ActivityEvent evt) {
        // do nothing
    }

    /**
     * Does everything needed to fire an event before the id is changed.
     * Sub-classes should perform the necessary id check-up before calling this method,
     * then call {@link #fireIDChanged} and let the model perform the real change.
     *
     * @param newID the future new id
     * @return an event
     */
    protected ActivityIDEvent fireIDAboutToChange(String newID)
    {
        // The old value is read from getID() here, so this must run while the id still holds its
        // current value. The event is returned to the caller.
        ActivityIDEvent evt = new ActivityIDEvent(this, 
                                                  getID(), newID, true);
        fireEvent(evt);
        return evt;
    }

    /**
     * Does everything needed to fire an event when the id has changed.
     * This method must be called by the model after actually performing
     * the id change.
     *
     * @param oldID the old id
     */
    protected void fireIDChanged(String oldID)
    {
        // Runs after the change: getID() must already return the new id, and the caller supplies
        // the old one.
        ActivityIDEvent evt = new ActivityIDEvent(this, 
                                                  oldID, getID(), false);
        fireEvent(evt);
    }

    /**
     * Does everything needed to fire an event before the activity name is changed.
     * Sub-classes should perform necessary name check-up before calling this method,
     * then call {@link #fireNameChanged} and let the model perform the real change.
     *
     * @param newName the future new name
     * @return an event
     */
    protected ActivityNameEvent fireNameAboutToChange(String newName)
    {
        // Must run while getName() still returns the current name, since the old value is read
        // here.
        ActivityNameEvent evt = new ActivityNameEvent(this, 
                                                      getName(), newName, true);
        fireEvent(evt);
        return evt;
    }

    /**
     * Does everything needed to fire an event when the activity name has changed.
     * This method must be called by the model after actually performing
     * the activity name change.
     *
     * @param oldName the old activity name
     */
    protected void fireNameChanged(String oldName)
    {
        // getName() must already return the new name; the caller passes in the old one.
        ActivityNameEvent evt = new ActivityNameEvent(this, 
                                                      oldName, getName(), false);
        fireEvent(evt);
    }

    /**
     * Does everything needed to fire an event before the time interval is changed.
     * Sub-classes should perform necessary time interval check-up before calling this method,
     * then call {@link #fireTimeIntervalChanged} and let the model perform the real change.
     *
     * @param newTimeInterval the future new time interval
     * @return an event
     */
    protected ActivityTimeIntervalEvent fireTimeIntervalAboutToChange(IlvTimeInterval newTimeInterval)
    {
        // The current interval is read here, before any change. The true flag marks this as the
        // first half of the before/after pair.
        ActivityTimeIntervalEvent evt = new ActivityTimeIntervalEvent(this,
                                                                      getTimeInterval(), newTimeInterval, true);
        fireEvent(evt);
        return evt;
    }

    /**
     * Does everything needed to fire an event when the activity time interval has changed.
     * This method must be called by the model after actually performing
     * the time interval change.
     *
     * @param oldTimeInterval the old time interval
     */
    protected void fireTimeIntervalChanged(IlvTimeInterval oldTimeInterval)
    {
        // getTimeInterval() must already return the new interval at this point.
        ActivityTimeIntervalEvent evt = new ActivityTimeIntervalEvent(this,
                                                                      oldTimeInterval, getTimeInterval(), false);
        fireEvent(evt);
    }

    /**
     * Computes this activity's start time based on this activity's
     * time interval.
     * <p>
     * The default implementation returns {@link IlvTimeInterval#getStart}
     * for this activity's time interval.
     *
     * @return this activity's start time
     * @see #getTimeInterval
     * @see IlvTimeInterval#getStart
     */
    public Date getStartTime() {
        IlvTimeInterval interval = getTimeInterval();
        // There is no null check, so an activity whose getTimeInterval returns null throws
        // NullPointerException here, and likewise in getEndTime and getDuration.
        return interval.getStart();
    }
    
    /**
     * Resets the activity start time.
     * The activity end time does not changes, so reseting the activity start 
     * time just results in changing the duration.
     * <p>
     * This method ends up calling {@link #setTimeInterval(IlvTimeInterval)}
     * in order to set this activity time interval.
     *
     * @param s the new activity start time
     */
    public void setStartTime(Date s) {
        // The end is read before the interval is replaced, so it stays fixed. For example,
        // 10:00-12:00 with setStartTime(09:00) becomes 09:00-12:00, and the duration grows from 2h
        // to 3h.
        Date e = getEndTime();
        setTimeInterval(new IlvTimeInterval(s, e));
    }

    
    /**
     * Computes this activity's end time based on this activity's
     * time interval.
     * <p>
     * The default implementation returns {@link IlvTimeInterval#getEnd}
     * for this activity's time interval.
     *
     * @return this activity's end time
     * @see #getTimeInterval
     * @see IlvTimeInterval#getEnd
     */
    public Date getEndTime() {
        IlvTimeInterval interval = getTimeInterval();
        return interval.getEnd();
    }

    /**
     * Resets the activity end time.
     * The activity start time does not changes, 
     * so reseting the activity end time results in changing the duration.
     * <p>
     * This method ends up calling {@link #setTimeInterval(IlvTimeInterval)}
     * in order to set this activity time interval.
     *
     * @param e the new activity end time
     */
    public void setEndTime(Date e) {
        // The start is held fixed. For example, 10:00-12:00 with setEndTime(13:00) becomes
        // 10:00-13:00.
        Date s = getStartTime();
        setTimeInterval(new IlvTimeInterval(s, e));
    }
    
    /**
     * Computes this activity's duration based on this activity's
     * time interval.
     * <p>
     * The default implementation returns {@link IlvTimeInterval#getDuration}
     * for this activity's time interval.
     *
     * @return this activity's duration
     * @see #getTimeInterval
     * @see IlvTimeInterval#getDuration
     */
    public IlvDuration getDuration() {
        IlvTimeInterval interval = getTimeInterval();
        return interval.getDuration();
    }
    
    /**
     * Resets the activity duration.
     * The activity start time does not changes, so changing the duration
     * results in changing its end date.
     * <p>
     * This method ends up calling {@link #setTimeInterval(IlvTimeInterval)}
     * in order to set this activity time interval.
     *
     * @param d the new duration
     */
    public void setDuration(IlvDuration d) {
        // The interval is built from the start and the duration, so the end moves. For example,
        // 10:00-12:00 with a 30-minute duration becomes 10:00-10:30.
        Date s = getStartTime();
        setTimeInterval(new IlvTimeInterval(s, d));
    }

    /**
     * Sets the time for this activity.
     * <p>
     * Subclasses override this method to perform this task if it makes sense.
     *
     * @param start the new start time for this activity
     * @param end the new end time for this activity
     * @see #setTimeInterval(IlvTimeInterval)
     */
    public void setTimeInterval(Date start, 
                                Date end)
    {
        // Routes through the abstract setTimeInterval(IlvTimeInterval), so every date setter ends
        // in the one subclass implementation.
        setTimeInterval(new IlvTimeInterval(start, end));
    }
    
    /**
     * Used by the toString() method to specify the details of
     * what IlvAbstractActivity should print.
     * Subclass overriding this to specify additional members
     *
     * @return a String showing the contents of IlvAbstractActivity
     */
    protected String paramString() {
        // Produces "id,name", which toString wraps as ClassName[id,name]. A null id makes the
        // StringBuffer constructor throw NullPointerException; a null name is appended as "null".
        StringBuffer buff = new StringBuffer(getID());
        buff.append(",");
        buff.append(getName());
        return buff.toString();
    }

    /**
     * Returns a string representation of this activity
     *
     * @return a String representation of this activity
     */
    public String toString() {
        // Uses the runtime class, so a subclass prints its own name.
        String actClass = getClass().getName();
        StringBuffer bf = new StringBuffer(actClass);
        bf.append('[').append(paramString()).append(']');
        return bf.toString();
    }

    public abstract String getID();

    public abstract String getName();

    public abstract IlvTimeInterval getTimeInterval();

    public abstract void setTimeInterval(IlvTimeInterval interval);

    /**
     * Not transient, so serializing an activity also serializes the model it is bound to.
     */
    private IlvGanttModel ganttModel = null;
}
