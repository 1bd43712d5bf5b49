package ilog.views.gantt.event;

import ilog.views.gantt.IlvGanttModel;
import ilog.views.gantt.IlvResource;

import java.util.List;

/**
 * This event is sent when resources are removed.
 * <p>
 * The event is characterized by its parent resource and the resources
 * children.
 */
public class ResourcesRemovedEvent
    extends IlvHierarchyNodeChildEvent
    implements ResourceEvent {

    /**
     * Constructs a new event.
     * @param model The source of the event.
     * @param parent The parent resource
     * from which the children have been removed.
     * @param children The removed child resources.
     * @param indices The indexes
     * of the removed child resources.
     */
    public ResourcesRemovedEvent(IlvGanttModel model,
				 IlvResource parent,
				 List children,
				 int[] indices) {
	// With both supplied, nothing is read back from the model. The two are only sorted together
	// when there is more than one child.
	super(model, parent, children, indices);
    }

    /**
     * Returns the parent resource.
     */
    public IlvResource getResource() {
	// The parent only comes in as an IlvResource, so this cast holds.
	return (IlvResource) getParent();
    }

}
