package ilog.views.gantt.event;

import ilog.views.gantt.IlvActivity;

/**
 * An event that indicates the name of an activity has changed.
 * <p>
 * This event contains the names's new and old values.
 * 
 * @see ActivityListener
 * @see IlvGanttModel#addActivityListener
 * @see ActivityPropertyListener
 * @see IlvGanttModel#addActivityPropertyListener
 */
public class ActivityNameEvent extends ActivityPropertyEvent {
	
	/**
	 * Constructor.
	 * 
	 * @param source the activity this event concerns
	 * @param oldName the old name
	 * @param newName the new name
	 * @param isManual indicates if this change was initiated manually by the user
	 */
	public ActivityNameEvent(
			IlvActivity source,
			String oldName,
			String newName,
			boolean isManual) {
		
		// Names are held as plain objects by the property event, and the getters cast them back to
		// String.
		super(source, oldName, newName, isManual);
	}
	
	/**
	 * Returns the old name for this activity.
	 */
	public String getOldName() { return (String) getOldValue(); }
	
	/**
	 * Returns the new name for this activity.
	 */
	public String getNewName() { return (String) getNewValue(); }
	
	/**
	 * Sets the name for the changed activity.
	 * <p>
	 * This new value takes effect only after all listeners have been called.
	 */
	public void setNewName(String newName) { setNewValue(newName); }
}
