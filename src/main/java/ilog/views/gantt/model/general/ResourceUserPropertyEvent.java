package ilog.views.gantt.model.general;

import ilog.views.gantt.IlvResource;
import ilog.views.gantt.event.ResourcePropertyEvent;

/**
 * An <code>ResourceUserPropertyEvent</code> is an event that describes the
 * change of a user property in an <code>IlvGeneralResource</code>. This class
 * is used both for the event fired before the change as
 * well as the event fired when the change actually occurred. To determine
 * whether an event is vetoable, call <code>isVetoable</code>.
 * @see IlvResource
 * @see IlvPropertyEvent#isVetoable
 */
public class ResourceUserPropertyEvent extends ResourcePropertyEvent {
    /**
     * The name is held here because ResourcePropertyEvent's constructor does not take a property
     * name.
     */
    private String _propertyName;
    
    /**
     * Constructor.
     * @param resource The resource whose user property changed.
     * @param propertyName The name of the property that changed.
     * @param oldValue The old value of the property before the change.
     * @param newValue The new value of the property after the change.
     * @param vetoable Whether to consider this event vetoable.
     */
    public ResourceUserPropertyEvent(IlvResource resource,
                                  String propertyName,
                                  Object oldValue, Object newValue,
                                  boolean vetoable) {
        super(resource, oldValue, newValue, vetoable);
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
        // IlvGeneralResource.setProperty reads getNewValue after firing the vetoable event. A
        // value set here is what gets stored, and null removes the property.
        super.setNewValue(newValue);
    }
}
