package ilog.views.gantt.event;

import ilog.views.gantt.IlvResource;

/**
 * A semantic event notifying that the ID of a resource has changed.
 */
public class ResourceIDEvent extends ResourcePropertyEvent {
	
	/**
	 * Creates a resource ID event.
	 * @param resource The resource or one of its child whose ID changed.
	 * @param oldID The old ID of the resource.
	 * @param newID The new ID of the resource.
	 * @param adjusting Whether the change is part of a series of rapid changes.
	 */
	public ResourceIDEvent(IlvResource resource, String oldID, String newID, boolean adjusting) {
		// Passes the IDs as the property's old and new values, so the String casts in the getters
		// below hold for values set through this class.
		super(resource, oldID, newID, adjusting);
	}
	
	/**
	 * Returns the previous ID of the resource.
	 * @return The previous ID of the resource.
	 */
	public String getOldID() {
		return (String)getOldValue();
	}
	
	/**
	 * Returns the new ID of the resource.
	 * @return The new ID of the resource.
	 */
	public String getNewID() {
		return (String)getNewValue();
	}

	/**
	 * Sets the new ID value.
	 * @param newID The new ID of the resource.
	 */
	public void setNewID(String newID) {
		// Replaces only the new value; getOldID keeps returning the ID given at construction.
		setNewValue(newID);
	}
}
