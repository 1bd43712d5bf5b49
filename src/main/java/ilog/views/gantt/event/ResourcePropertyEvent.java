package ilog.views.gantt.event;

import ilog.views.gantt.IlvResource;
import ilog.views.gantt.util.event.IlvPropertyEvent;

/**
 * A semantic event notifying that a property of a resource has changed.
 */
public class ResourcePropertyEvent extends IlvPropertyEvent implements ResourceEvent {
	
	/**
	 * Creates a resource property event.
	 * @param resource The resource or one of its children whose property changed.
	 * @param oldValue The old value of the property.
	 * @param newValue The new value of the property.
	 * @param adjusting Whether the change is part of a series of rapid changes.
	 */
	public ResourcePropertyEvent(IlvResource resource, Object oldValue, Object newValue, boolean adjusting) {
		// The resource becomes the event source, so getResource can cast the source back to
		// IlvResource.
		super(resource, oldValue, newValue, adjusting);
	}

	/**
	 * Returns the resource.
	 * @return The resource.
	 */
	public IlvResource getResource() { return ((IlvResource)getSource()); }
}
