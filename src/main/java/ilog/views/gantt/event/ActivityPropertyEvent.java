package ilog.views.gantt.event;

import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.util.event.IlvPropertyEvent;

/**
 * An event that indicates a property of an activity has changed.
 * <p>
 * This class contains the properties old and new values.
 * 
 * @see ActivityListener
 * @see IlvGanttModel#addActivityListener
 * @see ActivityIDListener
 * @see IlvGanttModel#addActivityIDListener
 * @see ActivityNameListener
 * @see IlvGanttModel#addActivityNameListener
 * @see ActivityTimeIntervalListener
 * @see IlvGanttModel#addActivityTimeIntervalListener
 */
public class ActivityPropertyEvent
		extends IlvPropertyEvent implements ActivityEvent {
	
	/**
	 * Constructor.
	 */
	public ActivityPropertyEvent(IlvActivity source,
			Object oldValue,
			Object newValue,
			boolean isManual) {
		// The activity becomes the event source, which is why getActivity can cast getSource back
		// to IlvActivity.
		super(source, oldValue, newValue, isManual);
	}
	
	/**
	 * Returns the activity that this event concerns.
	 */
	@Override
	public IlvActivity getActivity() { return (IlvActivity) getSource(); }
}
