package ilog.views.gantt.util.event;

import java.util.EventObject;

/**
 * An event that reports the change of a property from an old value to a new
 * value. The same class serves for the event fired before the change, which
 * listeners may veto or whose new value they may replace, and for the event
 * fired once the change is done.
 */
public class IlvPropertyEvent extends EventObject {

    private final Object oldValue;
    private Object newValue;
    private final boolean aboutToChange;
    private boolean vetoed;

    /**
     * Creates a property event.
     * @param source The object whose property changes.
     * @param oldValue The value before the change.
     * @param newValue The value after the change.
     * @param aboutToChange <code>true</code> for the vetoable event fired
     * before the change, <code>false</code> for the event fired after it.
     */
    public IlvPropertyEvent(Object source, Object oldValue, Object newValue,
                            boolean aboutToChange) {
        super(source);
        this.oldValue = oldValue;
        this.newValue = newValue;
        this.aboutToChange = aboutToChange;
    }

    /**
     * Returns the value before the change.
     */
    public Object getOldValue() {
        return oldValue;
    }

    /**
     * Returns the value after the change.
     */
    public Object getNewValue() {
        return newValue;
    }

    /**
     * Replaces the value that the change will set. Meaningful only on the
     * event fired before the change.
     */
    public void setNewValue(Object newValue) {
        this.newValue = newValue;
    }

    /**
     * Tells whether this event is fired before the change.
     */
    public boolean isAboutToChangeEvent() {
        return aboutToChange;
    }

    /**
     * Tells whether this event is fired after the change.
     */
    public boolean isChangedEvent() {
        return !aboutToChange;
    }

    /**
     * Tells whether this event may be vetoed: only the event fired before the
     * change may.
     */
    public boolean isVetoable() {
        return aboutToChange;
    }

    /**
     * Vetoes the change that this event announces.
     * @throws IllegalStateException if the event is not vetoable
     */
    public void veto() {
        if (!aboutToChange) {
            throw new IllegalStateException("The change is done and cannot be vetoed");
        }
        vetoed = true;
    }

    /**
     * Tells whether a listener vetoed the change.
     */
    public boolean isVetoed() {
        return vetoed;
    }
}
