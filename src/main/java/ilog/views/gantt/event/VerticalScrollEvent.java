package ilog.views.gantt.event;

import ilog.views.gantt.IlvVerticalScrollable;

import java.util.EventObject;

/**
 * Event which tells of vertical scrolling actions.
 *
 */
public class VerticalScrollEvent extends EventObject {

	/**
	 * What this value means depends on which VerticalScrollListener method receives the event.
	 */
	private int value;
	
	// ----------------------------------------------------------------------
	/**
	 * Creates a new VerticalScrollEvent using the specified source and value.
	 * @param source The source that emitted the event.
	 * @param value The new value.
	 */
	// ----------------------------------------------------------------------
	public VerticalScrollEvent(IlvVerticalScrollable source, int value) {
		// EventObject throws IllegalArgumentException when the source is null.
		super(source);
		this.value = value;
	}
	
	// ----------------------------------------------------------------------
	/**
	 * Returns the IlvVerticalScrollable associated with this event.
	 */
	public IlvVerticalScrollable getVerticalScrollable() {
		// Holds because the constructor only accepts an IlvVerticalScrollable.
		return (IlvVerticalScrollable)getSource();
	}

	// ----------------------------------------------------------------------
	/**
	 * Returns the value associated with this event.
	 * @return The value.
	 */
	// ----------------------------------------------------------------------
	public int getValue() {
		return value;
	}
	
}
