package ilog.views.gantt.event;

import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvGanttModel;

/**
 * A change event that indicates an activity has moved in the model.
 * <p>
 * This event is observed via an <code>ActivityHierarchyListener</code>.
 * 
 * @see ActivityHierarchyListener
 * @see IlvGanttModel#addActivityHierarchyListener
 */
public class ActivityMovedEvent
		extends IlvHierarchyNodeMovedEvent
		implements ActivityEvent {
	
	/**
	 * Constructor.
	 * 
	 * @param model the activity model
	 * @param node the moved activity
	 * @param oldParent the old parent of this node; must be null without oldIndex
	 *          if this is an insertion
	 * @param oldIndex the old index in the parent's children; must be -1 if this
	 *          is an insertion
	 * @param newParent the new parent of this node
	 * @param newIndex the new index in the parent's children
	 */
	public ActivityMovedEvent(IlvGanttModel model,
			IlvActivity node,
			IlvActivity oldParent,
			int oldIndex,
			IlvActivity newParent,
			int newIndex) {
		// For an insertion pass a null old parent with old index -1; for a removal the new parent
		// is null.
		super(model, node, oldParent, oldIndex, newParent, newIndex);
	}
	
	/**
	 * Returns the moved activity.
	 */
	@Override
	public IlvActivity getActivity() {
		// This cast and the two below hold because the constructor accepts only IlvActivity for
		// the node and both parents.
		return (IlvActivity) getNode();
	}
	
	/**
	 * Returns the old parent of the moved activity.
	 * <p>
	 * This returns null if the moved activity is inserted.
	 */
	public IlvActivity getOldParent() {
		// Null for an insertion, because a null reference casts to null.
		return (IlvActivity) getOldParentNode();
	}
	
	/**
	 * Returns the new parent of the moved activity.
	 */
	public IlvActivity getNewParent() {
		return (IlvActivity) getNewParentNode();
	}
	
}
