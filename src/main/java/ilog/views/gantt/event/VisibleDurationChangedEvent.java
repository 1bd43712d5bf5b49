package ilog.views.gantt.event;

import ilog.views.gantt.IlvDuration;
import ilog.views.gantt.IlvTimeScrollable;

import java.util.EventObject;

/**
 * This event is sent when the layer has set a new duration to be displayed
 * in the stage.
 */
public class VisibleDurationChangedEvent
    extends EventObject {

    private IlvDuration duration;
    /**
     * viewResized is false unless the three-argument constructor sets it.
     */
    private boolean viewResized;

    /**
     * Constructs an instance of <code>VisibleDurationChangedEvent</code>.
     * @param source The object which sent the event.
     * @param duration The visible duration.
     * @param viewResized Whether the display area has been resized.
     */
    public VisibleDurationChangedEvent(IlvTimeScrollable source,
				       IlvDuration duration,
				       boolean viewResized) {
	super(source);
	this.duration = duration;
	this.viewResized = viewResized;
    }

    /**
     * Constructs an instance of <code>VisibleDurationChangedEvent</code>.
     * @param source The object which sent the event.
     * @param duration The visible duration.
     */
    public VisibleDurationChangedEvent(IlvTimeScrollable source,
				       IlvDuration duration) {
	// This constructor is for a duration change without a resize of the display area.
	this(source, duration, false);
    }

    /**
     * Returns the source of the event.
     */
    public IlvTimeScrollable getTimeScrollable() {
	// Both constructors take an IlvTimeScrollable as source, so this cast holds.
	return (IlvTimeScrollable) getSource();
    }

    /**
     * Returns the visible duration.
     */
    public IlvDuration getDuration() {
	return duration;
    }

    /**
     * Returns whether the display area has been resized.
     */
    public boolean isViewResized() {
	return viewResized;
    }

}
