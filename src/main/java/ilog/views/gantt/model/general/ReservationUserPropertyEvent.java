package ilog.views.gantt.model.general;

import ilog.views.gantt.IlvReservation;
import ilog.views.gantt.event.ReservationPropertyEvent;

/**
 * An <code>ReservationUserPropertyEvent</code> is an event that describes the
 * change of a user property in an <code>IlvGeneralReservation</code>. This class is
 * used both for the event fired before the change as well as the event fired
 * when the change actually occurred. To determine whether an event is
 * vetoable, call <code>isVetoable</code>.
 * @see IlvReservation
 * @see IlvPropertyEvent#isVetoable
 */
public class ReservationUserPropertyEvent extends ReservationPropertyEvent
{
    /**
     * The name is kept here because the superclass constructor takes only the reservation, the two
     * values and the veto flag.
     */
    private String _propertyName;
    
    /**
     * Constructor.
     * @param reservation The reservation whose user property changed.
     * @param propertyName The name of the property that changed.
     * @param oldValue The old value of the property before the change.
     * @param newValue The new value of the property after the change.
     * @param vetoable Whether to consider this event vetoable.
     */
    public ReservationUserPropertyEvent(IlvReservation reservation,
                                  String propertyName,
                                  Object oldValue, Object newValue,
                                  boolean vetoable) {
        super(reservation, oldValue, newValue, vetoable);
        _propertyName = propertyName;
    }
    
    /**
     * Returns the name of the property that changed.
     * @return The name of the property that changed.
     */
    public String getPropertyName() {
        return _propertyName;
    }
    
    /**
     * {@inheritDoc}
     */
    final public Object getOldValue() {
        // This getter is final so subclasses cannot change the reported old value. The new-value
        // accessors stay overridable.
        return super.getOldValue();
    }

    /**
     * {@inheritDoc}
     */
    public Object getNewValue() {
        return super.getNewValue();
    }
    
    /**
     * {@inheritDoc}
     */
    public void setNewValue(Object newValue) {
        // Listeners of the vetoable event use this to substitute the value. It has meaning only
        // before the change is applied.
        super.setNewValue(newValue);
    }
    
}
