package ilog.views.gantt.event;

import ilog.views.gantt.IlvGanttConfiguration;
import ilog.views.gantt.IlvGanttModel;
import ilog.views.gantt.util.event.IlvPropertyEvent;

/**
 * An event that indicates an IlvGanttChart's model object has changed.
 * <p>
 * This class contains the gantt model's new and old values.
 * 
 * @see GanttModelListener
 * @see IlvGanttChart#addGanttModelListener
 */
public class GanttModelChangedEvent extends IlvPropertyEvent {
	
	/**
	 * Constructor.
	 * 
	 * @param source the gantt chart this event concerns
	 * @param oldModel the old model
	 * @param newModel the new model
	 * @param isManual if this change was initiated manually
	 */
	public GanttModelChangedEvent(Object source,
			IlvGanttModel oldModel,
			IlvGanttModel newModel,
			boolean isManual) {
		// The source may be any Object, not only a chart.
		super(source, oldModel, newModel, isManual);
	}
	
	/**
	 * Returns the gantt chart that this event concerns.
	 */
	public IlvGanttConfiguration getGanttConfiguration() {
		// Uses instanceof rather than a plain cast because the constructor accepts any source;
		// returns null for other sources.
		return (getSource() instanceof IlvGanttConfiguration) ? (IlvGanttConfiguration) getSource() : null;
	}
	
	/**
	 * Returns the old gantt model.
	 */
	public IlvGanttModel getOldGanttModel() {
		return (IlvGanttModel) getOldValue();
	}
	
	/**
	 * Returns the new gantt model.
	 */
	public IlvGanttModel getNewGanttModel() {
		return (IlvGanttModel) getNewValue();
	}
	
	/**
	 * Sets the model for the changed gantt chart.
	 * <p>
	 * This new value takes effect only after all listeners have been called.
	 */
	public void setNewGanttModel(IlvGanttModel model) {
		// Nothing here checks the model, so null may be stored.
		setNewValue(model);
	}
	
}
