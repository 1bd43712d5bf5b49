package ilog.views.gantt.event;

import ilog.views.gantt.IlvActivity;

/**
 * This event is generated when an activity is selected.
 */
public class ActivitySelectionEvent extends SelectionEvent {
	
	/**
	 * Constructor.
	 */
	public ActivitySelectionEvent(IlvActivity activity, boolean selected) {
		// The activity is the source, and getActivity casts it back.
		super(activity, selected);
	}
	
	/**
	 * Returns the selected activity.
	 */
	public IlvActivity getActivity() { return (IlvActivity) getSource(); }
	
}
