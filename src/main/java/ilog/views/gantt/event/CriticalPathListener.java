package ilog.views.gantt.event;

import java.util.EventListener;

/**
 * Interface implemented by all critical path listeners.
 * 
 * @see IlvGanttModel#addCriticalPathListener(CriticalPathListener)
 * @see IlvGanttChart#addCriticalPathListener(CriticalPathListener)
 */
public interface CriticalPathListener extends EventListener {
	
	/**
	 * Invoked when the status of the critical path computation has changed.
	 */
	public void criticalPathProgressChanged(CriticalPathEvent e);
	
}
