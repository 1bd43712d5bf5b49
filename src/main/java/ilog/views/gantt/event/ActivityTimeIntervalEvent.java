package ilog.views.gantt.event;

import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvTimeInterval;

/**
 * An event that indicates an activity's time interval has changed.
 * <p>
 * This class contains the time intervals new and old values.
 * 
 * @see ActivityListener
 * @see IlvGanttModel#addActivityListener
 * @see ActivityTimeIntervalListener
 * @see IlvGanttModel#addActivityTimeIntervalListener
 */
public class ActivityTimeIntervalEvent extends ActivityPropertyEvent {
	/**
	 * Constructor.
	 * 
	 * @param source the activity this event concerns
	 * @param oldTimeInterval the old time interval
	 * @param newTimeInterval the new time interval
	 * @param isManual if this change was initiated manually
	 */
	public ActivityTimeIntervalEvent(IlvActivity source,
			IlvTimeInterval oldTimeInterval,
			IlvTimeInterval newTimeInterval,
			boolean isManual) {
		
		// Intervals are held as plain objects, and the getters cast them back to IlvTimeInterval.
		super(source, oldTimeInterval, newTimeInterval, isManual);
	}
	
	/**
	 * Returns the old time interval for this activity.
	 */
	public IlvTimeInterval getOldTimeInterval() {
		return (IlvTimeInterval) getOldValue();
	}
	
	/**
	 * Returns the new time interval for this activity.
	 */
	public IlvTimeInterval getNewTimeInterval() {
		return (IlvTimeInterval) getNewValue();
	}
	
	/**
	 * Sets the time interval for the changed activity.
	 * <p>
	 * This new value takes effect only after all listeners have been called.
	 */
	public void setNewTimeInterval(IlvTimeInterval interval) {
		// The interval object is passed on by reference, not copied.
		setNewValue(interval);
	}
}
