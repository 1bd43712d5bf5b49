package ilog.views.gantt.event;

import ilog.views.gantt.IlvActivity;

/**
 * An event that indicates the identifier for an activity has changed.
 * <p>
 * This class contains the identifier's new and old values.
 * 
 * @see ActivityListener
 * @see IlvGanttModel#addActivityListener
 * @see ActivityPropertyListener
 * @see IlvGanttModel#addActivityPropertyListener
 */
public class ActivityIDEvent extends ActivityPropertyEvent {
	/**
	 * Constructor.
	 * 
	 * @param source the activity this event concerns
	 * @param oldID the old identifier
	 * @param newID the new ID
	 * @param isManual indicates if this is a change initiated manually by the
	 *          user
	 */
	public ActivityIDEvent(
			IlvActivity source,
			String oldID,
			String newID,
			boolean isManual) {
		
		// IDs are held as plain objects by the property event, and the getters cast them back to
		// String.
		super(source, oldID, newID, isManual);
	}
	
	/**
	 * Returns the old identifier for this activity.
	 */
	public String getOldID() { return (String) getOldValue(); }
	
	/**
	 * Returns the new identifier for this activity.
	 */
	public String getNewID() { return (String) getNewValue(); }
	
	/**
	 * Sets the identifier for the changed activity.
	 * <p>
	 * This new value takes effect only after all the listeners have been called.
	 */
	public void setNewID(String id) { setNewValue(id); }
}
