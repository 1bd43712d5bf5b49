package ilog.views.gantt.event;

import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvGanttModel;

import java.util.List;

/**
 * This event is sent when activities are removed.
 * <p>
 * The event is characterized by its parent activity and
 * the children activities.
 */
public class ActivitiesRemovedEvent
    extends IlvHierarchyNodeChildEvent
    implements ActivityEvent {

    /**
     * Constructs a new event.
     * @param model The source of the event.
     * @param parent The parent activity
     * from which the children have been removed.
     * @param children The removed child activities.
     * @param childIndices The indexes
     * of the removed child activities.
     */
    public ActivitiesRemovedEvent(IlvGanttModel model,
				  IlvActivity parent,
				  List children,
				  int[] childIndices) {
	// With both supplied, nothing is read back from the model. The two are only sorted together
	// when there is more than one child.
	super(model, parent, children, childIndices);
    }

    /**
     * Returns the parent activity.
     */
    public IlvActivity getActivity() {
	// The parent only comes in as an IlvActivity, so this cast holds.
	return (IlvActivity) getParent();
    }

}
