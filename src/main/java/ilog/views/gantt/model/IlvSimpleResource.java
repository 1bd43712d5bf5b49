package ilog.views.gantt.model;

import ilog.views.gantt.event.ResourceIDEvent;
import ilog.views.gantt.event.ResourceNameEvent;
import ilog.views.gantt.event.ResourceQuantityEvent;

/**
 * Simple implementation of a {@link ilog.views.gantt.IlvResource resource}
 * that holds its identifier, name and quantity.
 */
public class IlvSimpleResource extends IlvAbstractResource
{
    private String resourceId;
    private String resourceName;
    private float quantity;

    /**
     * Creates a simple resource with the given identifier, name and quantity.
     */
    public IlvSimpleResource(String resourceId, String resourceName, float quantity) {
        this.resourceId = resourceId;
        this.resourceName = resourceName;
        this.quantity = quantity;
    }

    /**
     * Creates a simple resource with the given identifier and name, and a
     * quantity of 1.
     */
    public IlvSimpleResource(String resourceId, String resourceName) {
        this(resourceId, resourceName, 1f);
    }

    public String getID() {
        return resourceId;
    }

    /**
     * Sets the identifier of this resource and fires the ID change events,
     * unless the change is vetoed.
     */
    public void setID(String resourceId) {
        if (this.resourceId == null ? resourceId == null : this.resourceId.equals(resourceId)) {
            return;
        }
        ResourceIDEvent event = fireIDAboutToChange(resourceId);
        if (event.isVetoed()) {
            return;
        }
        String old = this.resourceId;
        this.resourceId = event.getNewID();
        fireIDChanged(old);
    }

    public String getName() {
        return resourceName;
    }

    /**
     * Sets the name of this resource and fires the name change events,
     * unless the change is vetoed.
     */
    public void setName(String resourceName) {
        if (this.resourceName == null ? resourceName == null : this.resourceName.equals(resourceName)) {
            return;
        }
        ResourceNameEvent event = fireNameAboutToChange(resourceName);
        if (event.isVetoed()) {
            return;
        }
        String old = this.resourceName;
        this.resourceName = event.getNewName();
        fireNameChanged(old);
    }

    public float getQuantity() {
        return quantity;
    }

    /**
     * Sets the quantity of this resource and fires the quantity change
     * events, unless the change is vetoed.
     */
    public void setQuantity(float quantity) {
        if (this.quantity == quantity) {
            return;
        }
        ResourceQuantityEvent event = fireQuantityAboutToChange(quantity);
        if (event.isVetoed()) {
            return;
        }
        float old = this.quantity;
        this.quantity = event.getNewQuantity();
        fireQuantityChanged(old);
    }
}
