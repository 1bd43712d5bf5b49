package ilog.views.gantt.model;

import ilog.views.gantt.IlvGanttModel;
import ilog.views.gantt.IlvResource;
import ilog.views.gantt.event.ResourceEvent;
import ilog.views.gantt.event.ResourceIDEvent;
import ilog.views.gantt.event.ResourceNameEvent;
import ilog.views.gantt.event.ResourceQuantityEvent;
import ilog.views.util.collections.IlvCollections;
import ilog.views.util.collections.IlvUnaryPredicate;

/**
 * Abstract base class for any resource implementation.
 */
public abstract class IlvAbstractResource
    implements IlvResource, java.io.Serializable
{

    /**
     * Gets the gantt model this resource is currently bound to
     */
    protected IlvGanttModel getGanttModel() {
        // Null until setGanttModelImpl binds a model; while it stays null, fireEvent sends
        // nothing.
        return ganttModel;
    }

    /**
     * Sets the gantt model this resource is currently bound to.
     * WARNING: this method does not call addResource method on the gantt model.
     */
    public void setGanttModelImpl(IlvGanttModel model) {
        ganttModel = model;
    }

    /**
     * Fires an resource event to the model.
     */
    protected final void fireEvent(ResourceEvent event) {
        // Read through the overridable accessor. A null model drops the event silently.
        IlvGanttModel model = getGanttModel();
        if (model == null) return;
        model.fireResourceEvent(event);
    }

    /**
     * Implements {@link IlvResource#getChildEventFilter}. The default implementation
     * always returns {@link IlvCollections#falseUnaryPredicate}.
     */
    public IlvUnaryPredicate getChildEventFilter() {
        // by default child events are useless
        return IlvCollections.falseUnaryPredicate();
    }
    
    /**
     * Implements {@link IlvResource#processChildEvent}. The default implementation
     * is a <no-op>.
     */
    public void processChildEvent(ResourceEvent evt) {
        // do nothing
    }

    /**
     * Does everything needed to fire an event before the id is changed.
     * Sub-classes should perform the necessary id check-up before calling this method,
     * then call {@link #fireIDChanged} and let the model perform the real change.
     *
     * @param newID the future new id
     * @return an event
     */
    protected ResourceIDEvent fireIDAboutToChange(String newID)
    {
        // Must run before the id changes, because the old id is read from getID() here.
        ResourceIDEvent evt = new ResourceIDEvent(this, 
                                                  getID(), newID, true);
        fireEvent(evt);
        return evt;
    }

    /**
     * Does everything needed to fire an event when the id has changed.
     * This method must be called by the model after actually performing
     * the id change.
     *
     * @param oldID the old id
     */
    protected void fireIDChanged(String oldID)
    {
        // Runs after the change: getID() must already return the new id.
        ResourceIDEvent evt = new ResourceIDEvent(this, 
                                                  oldID, getID(), false);
        fireEvent(evt);
    }

    /**
     * Does everything needed to fire an event before the resource name is changed.
     * Sub-classes should perform necessary name check-up before calling this method,
     * then call {@link #fireNameChanged} and let the model perform the real change.
     *
     * @param newName the future new name
     * @return an event
     */
    protected ResourceNameEvent fireNameAboutToChange(String newName)
    {
        // Must run while getName() still returns the current name.
        ResourceNameEvent evt = new ResourceNameEvent(this, 
                                                      getName(), newName, true);
        fireEvent(evt);
        return evt;
    }

    /**
     * Does everything needed to fire an event when the resource name has changed.
     * This method must be called by the model after actually performing
     * the resource name change.
     *
     * @param oldName the old resource name
     */
    protected void fireNameChanged(String oldName)
    {
        // getName() must already return the new name; the caller supplies the old one.
        ResourceNameEvent evt = new ResourceNameEvent(this, 
                                                      oldName, getName(), false);
        fireEvent(evt);
    }

    /**
     * Does everything needed to fire an event before the quantity is changed.
     * Sub-classes should perform necessary quantity check-up before calling this method,
     * then call {@link #fireQuantityChanged} and let the model perform the real change.
     *
     * @param newQuantity the future new quantity
     * @return an event
     */
    protected ResourceQuantityEvent fireQuantityAboutToChange(float newQuantity)
    {
        // The old quantity is read from getQuantity() before the change. The event is returned to
        // the caller.
        ResourceQuantityEvent evt = 
            new ResourceQuantityEvent(this, getQuantity(), newQuantity, true);
        fireEvent(evt);
        return evt;
    }

    /**
     * Does everything needed to fire an event when the resource quantity has changed.
     * This method must be called by the model after actually performing
     * the quantity change.
     *
     * @param old the old quantity
     */
    protected void fireQuantityChanged(float old)
    {
        // getQuantity() must already return the new quantity at this point.
        ResourceQuantityEvent evt =
            new ResourceQuantityEvent(this, old, getQuantity(), false);
        fireEvent(evt);
    }

    /**
     * Used by the toString() method to specify the details of
     * what IlvAbstractResource should print.
     * Subclass overriding this to specify additional members
     *
     * @return a String showing the contents of IlvAbstractResource
     */
    protected String paramString() {
        // Produces "id,name". A null id makes the StringBuffer constructor throw
        // NullPointerException.
        StringBuffer buff = new StringBuffer(getID());
        buff.append(",");
        buff.append(getName());
        return buff.toString();
    }

    /**
     * Returns a string representation of this resource
     *
     * @return a String representation of this resource
     */
    public String toString() {
        String actClass = getClass().getName();
        StringBuffer bf = new StringBuffer(actClass);
        bf.append('[').append(paramString()).append(']');
        return bf.toString();
    }

    public abstract String getID();

    public abstract String getName();

    public abstract float getQuantity();

    /**
     * Not transient, so serializing a resource also serializes its bound model.
     */
    private IlvGanttModel ganttModel = null;

}
