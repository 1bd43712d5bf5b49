package ilog.views.gantt.event;

import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvGanttModel;

import java.util.List;

/**
 * This event is sent when activities are inserted.
 * <p>
 * The event is characterized by its parent activity and children activities' indexes.
 */
public class ActivitiesInsertedEvent
    extends IlvHierarchyNodeChildEvent
    implements ActivityEvent {

    /**
     * Constructs a new event.
     * @param model The source of the event.
     * @param parent The parent activity
     * for which the children have changed.
     * @param childIndices The indexes
     * of the new child activities.
     */
    public ActivitiesInsertedEvent(IlvGanttModel model,
				   IlvActivity parent,
				   int[] childIndices) {
	// Only indices are given, so the children are fetched from the model at these indices when
	// getChildren is first called. The list therefore reflects the model at that moment.
	super(model, parent, childIndices);
    }

    /**
     * Constructs a new event.
     * @param model The source of the event.
     * @param parent The parent activity
     * for which the children have changed.
     * @param children A <code>List</code> of
     * the inserted child activities.
     */
    public ActivitiesInsertedEvent(IlvGanttModel model,
				   IlvActivity parent,
				   List children) {
	// Only children are given, so their indices are later looked up with the model's
	// getParentIndex. Each child must still be under the parent when getChildIndices is first
	// called.
	super(model, parent, children);
    }

    /**
     * Returns the parent activity.
     */
    public IlvActivity getActivity() {
	// The parent can only be set through these constructors as an IlvActivity, so this cast holds;
	// a null parent returns null.
	return (IlvActivity) getParent();
    }

}
