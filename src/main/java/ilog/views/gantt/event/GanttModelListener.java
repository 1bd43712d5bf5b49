package ilog.views.gantt.event;

import java.util.EventListener;

/**
 * The interface implemented by all gantt chart model listeners.
 * 
 * @see IlvGanttChart#addGanttModelListener
 * @see GanttModelChangedEvent
 */
public interface GanttModelListener extends EventListener {
	
	/**
	 * Invoked when the value of the gantt chart's model has changed.
	 * 
	 * @param e the event that characterizes the change
	 */
	public void ganttModelChanged(GanttModelChangedEvent e);
}
