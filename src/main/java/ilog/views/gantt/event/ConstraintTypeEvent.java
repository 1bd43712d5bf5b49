package ilog.views.gantt.event;

import ilog.views.gantt.IlvConstraint;
import ilog.views.gantt.IlvConstraintType;

/**
 * An event that indicates a constraint's type has changed.
 * <p>
 * This class supplies the constraint's old and new types.
 * 
 * @see ConstraintListener
 * @see IlvGanttModel#addConstraintListener
 * @see ConstraintTypeListener
 * @see IlvGanttModel#addConstraintTypeListener
 */
public class ConstraintTypeEvent extends ConstraintPropertyEvent {
	/**
	 * Constructor.
	 *
	 * @param source the constraint this event concerns
	 * @param oldType the constraint's old type
	 * @param newType the constraint's new type
	 * @param isManual <code>true</code> if this change was initiated manually;
	 *                 <code>false</code> if otherwise
	 */
	public ConstraintTypeEvent(
			IlvConstraint source,
			IlvConstraintType oldType,
			IlvConstraintType newType,
			boolean isManual) {
		// Types are held as plain objects and cast back by getOldType and getNewType.
		super(source, oldType, newType, isManual);
	}

	/**
	 * Returns the old type for this constraint.
	 */
	public IlvConstraintType getOldType() {
		return (IlvConstraintType) getOldValue();
	}

	/**
	 * Returns the new type for this constraint.
	 */
	public IlvConstraintType getNewType() {
		return (IlvConstraintType) getNewValue();
	}

	/**
	 * Sets the type for the changed constraint. This new value takes effect only
	 * after all listeners have been called.
	 */
	public void setNewType(IlvConstraintType newType) {
		// The replacement does not change the constraint until every listener has run.
		setNewValue(newType);
	}
}
