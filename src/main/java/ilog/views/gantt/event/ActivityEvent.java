package ilog.views.gantt.event;

import ilog.views.gantt.IlvActivity;

/**
 * The interface implemented by all activity property events.
 * 
 * @see ActivityListener
 * @see IlvGanttModel#addActivityListener
 */
public interface ActivityEvent {
	/**
	 * Returns the changed activity.
	 */
	public IlvActivity getActivity();
}
