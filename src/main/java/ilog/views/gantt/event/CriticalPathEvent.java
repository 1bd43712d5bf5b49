package ilog.views.gantt.event;

import ilog.views.gantt.IlvGanttModel;

import java.util.EventObject;

/**
 * This event indicates that the computation of the critical path has
 * progressed.
 * 
 * @see CriticalPathListener
 * @see IlvGanttModel#addCriticalPathListener(CriticalPathListener)
 */
public class CriticalPathEvent extends EventObject {
	
	/**
	 * The value given when the critical path computation is completed
	 * ({@value}).
	 */
	public static final int COMPLETED = 100;
	
	private int percentageComplete;
	
	/**
	 * Constructor.
	 * 
	 * @param source the gantt model that is computing its critical path
	 * @param percentageComplete the state of completion
	 */
	public CriticalPathEvent(IlvGanttModel source, int percentageComplete) {
		// Runs before the range check, so a null model fails first.
		super(source);
		
		// 0 marks the start and 100 (COMPLETED) the end; rejecting values outside this range keeps
		// isStarted and isFinished meaningful.
		if (percentageComplete < 0 || percentageComplete > 100) {
			throw new IllegalArgumentException("Completion percent must be from 0-100");
		}
		
		// For example, 50 means halfway, so neither isStarted nor isFinished is true.
		this.percentageComplete = percentageComplete;
	}
	
	/**
	 * Returns the event source.
	 */
	public IlvGanttModel getGanttModel() {
		return (IlvGanttModel) getSource();
	}
	
	/**
	 * An integer from 0 to 100 indicating how much of the critical path
	 * computation is completed. A value of 100 means the computation is
	 * finished.
	 */
	public int getPercentageComplete() { return percentageComplete; }
	
	/**
	 * Returns <code>true</code> if the critical path computation started.
	 */
	public boolean isStarted() { return percentageComplete == 0; }
	
	/**
	 * Returns <code>true</code> if the critical path computation is finished.
	 */
	public boolean isFinished() { return percentageComplete == COMPLETED; }
}
