package ilog.views.gantt.event;

import ilog.views.gantt.IlvResource;

/**
 * A semantic event notifying that the name of a resource has changed.
 */
public class ResourceNameEvent extends ResourcePropertyEvent {
	
	/**
	 * Creates a resource name event.
	 * @param resource The resource or one of its children whose name changed.
	 * @param oldName The old name of the resource.
	 * @param newName The new name of the resource.
	 * @param adjusting Whether the change is part of a series of rapid changes.
	 */
	public ResourceNameEvent(IlvResource resource, String oldName, String newName, boolean adjusting) {
		// Stores the names as the property's old and new values, which is why the getters below
		// can cast them back to String.
		super(resource, oldName, newName, adjusting);
	}
		
	/**
	 * Returns the previous name of the resource.
	 * @return The previous name of the resource.
	 */
	public String getOldName() {
		return (String)getOldValue();
	}
	
	/**
	 * Returns the new name of the resource.
	 * @return The new name of the resource.
	 */
	public String getNewName() {
		return (String)getNewValue();
	}
	
	/**
	 * Sets the new name value.
	 * @param newName The new name of the resource.
	 */
	public void setNewName(String newName) {
		// Only the new value can be changed after construction; the old name stays as first given.
		setNewValue(newName);
	}

}
