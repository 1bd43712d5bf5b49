package ilog.views.gantt.event;

import ilog.views.gantt.IlvConstraint;
import ilog.views.gantt.IlvGanttModel;

import java.util.EventObject;

/**
 * An event indicating that a constraint has been removed from the model.
 * <p>
 * This event is observed via the <code>ConstraintListener</code> interface.
 * 
 * @see IlvGanttModel#addConstraint
 * @see IlvGanttModel#removeConstraint
 * @see ConstraintListener
 * @see IlvGanttModel#addConstraintListener
 */
public class ConstraintRemovedEvent
		extends EventObject
		implements ConstraintEvent {
	private IlvConstraint constraint;
	/**
	 * True only when the constraint goes because one of its activities was removed.
	 */
	private boolean removingActivity;
	
	/**
	 * Constructor.
	 * 
	 * @param source the constraint model
	 * @param constraint removed constraint
	 * @param removingActivity <code>true</code> if this constraint is being
	 *          removed as a direct result of removing an activity it involves
	 */
	public ConstraintRemovedEvent(IlvGanttModel source,
			IlvConstraint constraint,
			boolean removingActivity) {
		super(source);
		this.constraint = constraint;
		this.removingActivity = removingActivity;
	}
	
	/**
	 * Constructor.
	 * 
	 * @param source the constraint model
	 * @param constraint removed constraint
	 */
	public ConstraintRemovedEvent(IlvGanttModel source,
			IlvConstraint constraint) {
		// Defaults to false, meaning a direct removal and not a side effect of removing an
		// activity.
		this(source, constraint, false);
	}
	
	/**
	 * Returns the constraint model from which this constraint was removed.
	 */
	public IlvGanttModel getGanttModel() {
		// The source is the model here, unlike ConstraintPropertyEvent, whose source is the
		// constraint.
		return (IlvGanttModel) getSource();
	}
	
	/**
	 * Returns the removed constraint.
	 */
	@Override
	public IlvConstraint getConstraint() {
		return constraint;
	}
	
	/**
	 * Returns <code>true</code> if this constraint is being removed as a direct
	 * result of removing an activity it involves.
	 */
	public boolean isRemovingActivity() { return removingActivity; }
}
