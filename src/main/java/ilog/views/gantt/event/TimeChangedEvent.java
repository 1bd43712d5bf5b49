package ilog.views.gantt.event;

import ilog.views.gantt.IlvTimeScrollable;

import java.util.Date;
import java.util.EventObject;

/**
 * This event is sent when the current time
 * is changed, typically after user interactions.
 * This event signals the end of the interaction,
 * the new state of the model.
 */
public class TimeChangedEvent
    extends EventObject {

    /**
     * The date is stored and returned by reference, so mutating it affects every holder.
     */
    private Date time;

    /**
     * Constructs an instance of <code>TimeChangedEvent</code>.
     * @param source The object which sent the event.
     * @param time The time.
     */
    public TimeChangedEvent(IlvTimeScrollable source, Date time) {
	super(source);
	this.time = time;
    }

    /**
     * Returns the source of the event.
     */
    public IlvTimeScrollable getTimeScrollable() {
	// The constructor takes only an IlvTimeScrollable as source, so this cast holds.
	return (IlvTimeScrollable) getSource();
    }

    /**
     * Returns the time.
     */
    public Date getTime() {
	return time;
    }

}
