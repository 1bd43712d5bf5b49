package ilog.views.gantt.event;

import java.util.EventListener;

/**
 * The interface implemented by all divider listener classes.
 * 
 * @see IlvHierarchyChart#addChartDividerListener
 * @see ChartDividerEvent
 */
public interface ChartDividerListener extends EventListener {
	
	/**
	 * Invoked when the a divider has moved.
	 * 
	 * @param e the event that characterizes the divider change
	 */
	public void chartDividerLocationChanged(ChartDividerEvent e);
}
