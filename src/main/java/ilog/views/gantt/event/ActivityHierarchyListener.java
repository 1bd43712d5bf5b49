package ilog.views.gantt.event;

import java.util.EventListener;

/**
 * The interface implemented by all activity hierarchy listeners.
 * 
 * @see IlvGanttModel#addActivityHierarchyListener
 * @see ActivitiesInsertedEvent
 * @see ActivitiesRemovedEvent
 * @see ActivityMovedEvent
 */
public interface ActivityHierarchyListener extends EventListener {
	
	/**
	 * Invoked one or more new activities have been added to the model.
	 */
	public void activitiesInserted(ActivitiesInsertedEvent e);
	
	/**
	 * Invoked when one or more activities have been removed from the model.
	 */
	public void activitiesRemoved(ActivitiesRemovedEvent e);
	
	/**
	 * Invoked when a new activity has been moved.
	 * <p>
	 * This listener is also invoked after an activity is inserted or removed. The
	 * old parent will be null in the former case, and the new parent will be null
	 * in the latter.
	 */
	public void activityMoved(ActivityMovedEvent e);
	
}
