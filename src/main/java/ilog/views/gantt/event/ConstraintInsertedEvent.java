package ilog.views.gantt.event;

import ilog.views.gantt.IlvConstraint;
import ilog.views.gantt.IlvGanttModel;

import java.util.EventObject;

/**
 * An event indicating that a new constraint has been added to the model.
 * <p>
 * This event is observed via the <code>ConstraintListener</code> interface.
 * 
 * @see IlvGanttModel#addConstraint
 * @see IlvGanttModel#removeConstraint
 * @see ConstraintListener
 * @see IlvGanttModel#addConstraintListener
 */
public class ConstraintInsertedEvent
		extends EventObject
		implements ConstraintEvent {
	private IlvConstraint constraint;
	
	/**
	 * Constructor.
	 * 
	 * @param source the constraint model
	 * @param constraint the new constraint
	 */
	public ConstraintInsertedEvent(IlvGanttModel source, IlvConstraint constraint) {
		// The model is the source, so getGanttModel can cast it back. The constraint is kept
		// separately.
		super(source);
		// Not checked for null.
		this.constraint = constraint;
	}
	
	/**
	 * Returns the constraint model from which this constraint was added.
	 */
	public IlvGanttModel getGanttModel() {
		return (IlvGanttModel) getSource();
	}
	
	/**
	 * Returns the inserted constraint.
	 */
	@Override
	public IlvConstraint getConstraint() {
		return constraint;
	}
	
}
