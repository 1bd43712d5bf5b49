package ilog.views.gantt.event;

import ilog.views.gantt.IlvConstraint;
import ilog.views.gantt.util.event.IlvPropertyEvent;

/**
 * An event that indicates a property of a constraint has changed.
 * <p>
 * This class supplies the property's old and new values.
 * 
 * @see ConstraintListener
 * @see IlvGanttModel#addConstraintListener
 * @see ConstraintTypeListener
 * @see IlvGanttModel#addConstraintTypeListener
 */
public class ConstraintPropertyEvent
		extends IlvPropertyEvent
		implements ConstraintEvent {
	
	/**
	 * Constructor.
	 */
	public ConstraintPropertyEvent(IlvConstraint source,
			Object oldValue,
			Object newValue,
			boolean isManual) {
		// Unlike the inserted and removed events, the source here is the constraint, not the
		// model.
		super(source, oldValue, newValue, isManual);
	}
	
	/**
	 * Returns the constraint that this event concerns.
	 */
	@Override
	public IlvConstraint getConstraint() {
		return (IlvConstraint) getSource();
	}
}
