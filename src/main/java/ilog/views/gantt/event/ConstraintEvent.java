package ilog.views.gantt.event;

import ilog.views.gantt.IlvConstraint;

/**
 * The interface implemented by all constraint property events.
 * 
 * @see ConstraintListener
 * @see IlvGanttModel#addConstraintListener
 */
public interface ConstraintEvent {
	/**
	 * Returns the changed constraint.
	 */
	public IlvConstraint getConstraint();
	
}
