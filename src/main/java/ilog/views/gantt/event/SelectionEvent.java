package ilog.views.gantt.event;

import java.util.EventObject;

/**
 * This is a base class for events
 * that are sent when an activity, a resource or
 * a transition is selected or deselected.
 */
public class SelectionEvent
    extends EventObject {

    private boolean selected;
    /**
     * adjusting starts false and is the only state that can change after construction.
     */
    private boolean adjusting;

    /**
     * Constructs a <code>SelectionEvent</code>.
     * @param source The source of the event
     * (either an activity, a transition or a resource).
     * @param selected Whether the objects has been selected.
     */
    public SelectionEvent(Object source, boolean selected) {
	super(source);
	this.selected = selected;
    }

    /**
     * Returns whether the activity or the resource has been selected.
     */
    public boolean isObjectSelected() {
	// This returns the same field as isSelected.
	return selected;
    }

    /**
     * Returns whether the activity or the resource has been selected.
     */
    public boolean isSelected() {
	return selected;
    }

    /**
     * Returns whether adjusting bit value is on.
     * This value is meant to communicate to a potential listener that
     * it should consider this event not as a new selection but rather as
     * a preliminary event (before another state change).
     * @see #setAdjusting
     */
    public boolean isAdjusting() {
	return adjusting;
    }

    /**
     * Sets adjusting bit value.
     * @param value <code>true</code> if the event is a part of
     * a series of selection events (not final).
     */
    public void setAdjusting(boolean value) {
	adjusting = value;
    }

    /**
     * The runtime class name is used so subclasses identify themselves. The adjusting flag is not
     * included.
     */
    @Override
    public String toString() {
	// report the tricky real subclass
	return getClass().getName() + "[source=" + source + ", selected=" + selected + "]";
    }
    
}
