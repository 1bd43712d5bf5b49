package ilog.views.gantt.event;

import java.util.EventListener;

/**
 * The interface implemented by all header change listeners.
 * <p>
 * In general, listeners of this type will use the height of the IlvGanttSheet
 * headers to calculate the offsets used in mapping times and names to screen
 * locations.
 * 
 * @see IlvGanttSheet
 * @see HeaderHeightChangedEvent
 */
public interface HeaderListener extends EventListener {
	
	/**
	 * Invoked when the height of any header has changed.
	 * 
	 * @param e the event that characterizes the change
	 */
	public void headerHeightChanged(HeaderHeightChangedEvent e);
}
