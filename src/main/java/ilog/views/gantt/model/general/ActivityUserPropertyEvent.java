package ilog.views.gantt.model.general;

import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.event.ActivityPropertyEvent;

/**
 * An <code>ActivityUserPropertyEvent</code> is an event that describes the
 * change of a user property in an <code>IlvGeneralActivity</code>. This class is
 * used both for the event fired before the change as well as the event fired
 * when the change actually occurred. To determine whether an event is
 * vetoable, call <code>isVetoable</code>.
 * @see IlvActivity
 * @see IlvPropertyEvent#isVetoable
 */
public class ActivityUserPropertyEvent extends ActivityPropertyEvent
{
    /**
     * The name is kept here because the superclass constructor takes only the activity, the two
     * values and the veto flag.
     */
    private String _propertyName;
    
    /**
     * Constructor.
     * @param activity The activity whose user property changed.
     * @param propertyName The name of the property that changed.
     * @param oldValue The old value of the property before the change.
     * @param newValue The new value of the property after the change.
     * @param vetoable Whether to consider this event vetoable.
     */
    public ActivityUserPropertyEvent(IlvActivity activity,
                                  String propertyName,
                                  Object oldValue, Object newValue,
                                  boolean vetoable) {
        super(activity, oldValue, newValue, vetoable);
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
