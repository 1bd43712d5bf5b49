package ilog.views.gantt.event;

import ilog.views.gantt.IlvGanttModel;
import ilog.views.gantt.IlvResource;

import java.util.List;

/**
 * This event is sent when resources are inserted.
 * <p>
 * The event is characterized by its parent resource and the inserted
 * resources indexes.
 */
public class ResourcesInsertedEvent
    extends IlvHierarchyNodeChildEvent
    implements ResourceEvent {

    /**
     * Constructs a new event.
     * @param model The source of the event.
     * @param parent The parent resource for which the children have changed.
     * @param childIndices The indexes of the new child resources.
     */
    public ResourcesInsertedEvent(IlvGanttModel model,
				  IlvResource parent,
				  int[] childIndices) {
	// Only indices are given, so the children are fetched from the model when getChildren is first
	// called.
	super(model, parent, childIndices);
    }

    /**
     * Constructs a new event.
     * @param model The source of the event.
     * @param parent The parent resource for which the children have changed.
     * @param children A <code>List</code> of the inserted child resources.
     */
    public ResourcesInsertedEvent(IlvGanttModel model,
				  IlvResource parent,
				  List children) {
	// Only children are given, so the model's getParentIndex supplies their indices. They must
	// still be under the parent when getChildIndices is first called.
	super(model, parent, children);
    }

    /**
     * Returns the parent resource.
     */
    public IlvResource getResource() {
	// The parent only comes in as an IlvResource, so this cast holds.
	return (IlvResource) getParent();
    }

}
