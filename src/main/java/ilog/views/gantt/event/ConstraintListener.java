package ilog.views.gantt.event;

import java.util.EventListener;

/**
 * The interface implemented by all constraint property classes.
 * 
 * @see IlvGanttModel#addConstraintListener
 */
public interface ConstraintListener extends EventListener {
	
	/**
	 * Invoked when a constraint property has changed.
	 */
	public void constraintChanged(ConstraintEvent e);
}
