package ilog.views.gantt.event;

import ilog.views.gantt.graphic.IlvActivityGraphic;
import ilog.views.gantt.graphic.IlvGanttSheet;

import java.util.EventObject;

/**
 * An activity graphic interaction event.
 */
public class ActivityGraphicInteractorEvent extends EventObject {
	
	/**
	 * The status when the operation starts.
	 */
	public static final int STARTED = 0;
	/**
	 * The status when the operation has been updated.
	 */
	public static final int UPDATED = 1;
	/**
	 * The status when the operation ends.
	 */
	public static final int FINISHED = 2;
	
	private int status;
	private IlvActivityGraphic graphic;
	private EventObject triggeringEvent;
	
	/**
	 * Constructor.
	 */
	public ActivityGraphicInteractorEvent(
			IlvGanttSheet source,
			IlvActivityGraphic graphic,
			int status,
			EventObject triggeringEvent) {
		
		// EventObject rejects a null source, so a sheet is required.
		super(source);
		this.graphic = graphic;
		
		// Only STARTED, UPDATED and FINISHED (0 to 2) pass; the range check relies on the three
		// constants being consecutive.
		if (status < STARTED || status > FINISHED) {
			throw new IllegalArgumentException("Status: "
					+ status
					+ " is not recognized");
		}
		
		this.status = status;
		this.triggeringEvent = triggeringEvent;
	}
	
	/**
	 * Returns the event source.
	 */
	public IlvGanttSheet getGanttSheet() {
		// The cast holds because the constructor only accepts an IlvGanttSheet as source.
		return (IlvGanttSheet) getSource();
	}
	
	/**
	 * Returns the affected activity graphic.
	 */
	public IlvActivityGraphic getActivityGraphic() {
		return graphic;
	}
	
	/**
	 * Returns the status of the interactor.
	 * 
	 * @see #STARTED
	 * @see #UPDATED
	 * @see #FINISHED
	 */
	public int getStatus() {
		return status;
	}
	
	/**
	 * Returns the event that triggered the interaction.
	 */
	public EventObject getTriggeringEvent() {
		return triggeringEvent;
	}
}
