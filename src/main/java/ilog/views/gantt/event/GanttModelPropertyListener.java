package ilog.views.gantt.event;

import java.util.EventListener;

/**
 * The interface implemented by all gantt model property listeners.
 * 
 * @see IlvGanttModel#addGanttModelPropertyListener(GanttModelPropertyListener)
 */
public interface GanttModelPropertyListener extends EventListener {
	
	/**
	 * Invoked when a property of the gantt model has changed.
	 * 
	 * @param e the event that characterizes the change
	 */
	public void propertyChanged(GanttModelPropertyEvent e);
}
