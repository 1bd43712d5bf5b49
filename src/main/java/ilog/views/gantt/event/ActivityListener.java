package ilog.views.gantt.event;

import java.util.EventListener;

/**
 * The superclass for all activity property listener classes.
 * 
 * @see IlvGanttModel#addActivityListener
 */
public interface ActivityListener extends EventListener {
	
	/**
	 * Invoked when an activity property has changed.
	 */
	public void activityChanged(ActivityEvent e);
}
