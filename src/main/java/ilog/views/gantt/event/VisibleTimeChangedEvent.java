package ilog.views.gantt.event;

import ilog.views.gantt.IlvTimeScrollable;

import java.util.Date;

/**
 * This event is sent when the current time is changed, typically after user
 * interactions.
 * <p>
 * This event differs from other time change event since it's possible to use
 * its adjusting state. When scrolling, lots of events are generated, the
 * adjusting state gives information that it's intermediate steps.
 */
public class VisibleTimeChangedEvent
    extends TimeChangedEvent {

    /**
     * This field is always overwritten by the constructor. TimeChangedEvent has no such flag, so
     * listeners typed on TimeChangedEvent must check the runtime type to read it.
     */
    private boolean adjusting = false;

    /**
     * Constructs an instance of <code>VisibleTimeChangedEvent</code>.
     * @param source The object which sent the event.
     * @param time The time.
     * @param adjusting <code>true</code> if the event is a part of a series of
     * events; <code>false</code> if the event signals the end of the
     * interaction, the new state of the model.
     */
    public VisibleTimeChangedEvent(IlvTimeScrollable source, Date time,
				   boolean adjusting) {
	super(source, time);
	this.adjusting = adjusting;
    }

    /**
     * Indicates that this event is a part of a series of events.
     * @return <code>true</code> if the event is not the final event.
     */
    public boolean isAdjusting() {
	// A false value means this event carries the final time of the interaction.
	return this.adjusting;
    }

}
