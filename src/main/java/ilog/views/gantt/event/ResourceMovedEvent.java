/*
 * Reports that a resource moved from one parent to another in a Gantt model. It reuses the generic
 * hierarchy node move event and narrows its node and parent getters back to resources.
 */
package ilog.views.gantt.event;

import ilog.views.gantt.IlvGanttModel;
import ilog.views.gantt.IlvResource;

public class ResourceMovedEvent extends IlvHierarchyNodeMovedEvent implements ResourceEvent {
	public ResourceMovedEvent(IlvGanttModel model,
				   IlvResource resource,
				   IlvResource oldParent,
				   int oldIndex,
				   IlvResource newParent,
				   int newIndex) {
		super(model, resource,
			  oldParent, oldIndex,
			  newParent, newIndex);
	}

	/**
	 * The cast holds because the constructor accepts only resources for the node and both parents.
	 */
	public IlvResource getResource(){
		return (IlvResource) getNode();
	}

	public IlvResource getOldParent(){
		return (IlvResource) getOldParentNode();
	}

	public IlvResource getNewParent(){
		return (IlvResource) getNewParentNode();
	}
}
