package ilog.views.gantt.event;

import java.util.EventListener;

/**
 * This interface must be implemented by listeners that are
 * to be notified when the structure of the hierarchy of resources changes.
 * 
 */
public interface ResourceHierarchyListener extends EventListener {

	/**
	 * Invoked when new resources have been inserted as children of the same parent in the resource hierarchy.
	 * 
	 * @param e the event describing the change
	 */
	void resourcesInserted(ResourcesInsertedEvent e);

	/**
	 * Invoked when existing resources are removed from the resource hierarchy as children of the same parent.
	 * 
	 * @param e the event describing the change
	 */
	void resourcesRemoved(ResourcesRemovedEvent e);
	
	/**
	 * Invoked when an existing resource is moved from one parent resource
	 * in the hierarchy to a new parent.
	 * 
	 * @param e the event describing the change
	 */
	void resourceMoved(ResourceMovedEvent e);
	
}
