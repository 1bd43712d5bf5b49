package ilog.views.gantt.event;

import java.util.EventListener;

/**
 * This is the listener interface for receiving resource events.
 */
public interface ResourceListener extends EventListener {
	
	/**
	 * Invoked when resource properties change.
	 * @param e the resource event.
	 */
	void resourceChanged(ResourceEvent e);
}
