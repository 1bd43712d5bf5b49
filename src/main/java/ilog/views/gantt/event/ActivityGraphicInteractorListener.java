package ilog.views.gantt.event;

import java.util.EventListener;

/**
 * The superclass for all activity graphic interactor listeners.
 */
public interface ActivityGraphicInteractorListener extends EventListener {

	/**
	 * The action that is invoked when an activity graphic has been updated.
	 */
	public void activityGraphicUpdated(ActivityGraphicInteractorEvent event);
}
