package ilog.views.gantt.event;

import ilog.views.gantt.IlvResource;

/**
 * The interface implemented by all resource property events.
 * 
 * @see ResourceListener
 * @see IlvGanttModel#addResourceListener
 */
public interface ResourceEvent {
	/**
	 * Returns the changed resource.
	 */
	public IlvResource getResource();
	
}
