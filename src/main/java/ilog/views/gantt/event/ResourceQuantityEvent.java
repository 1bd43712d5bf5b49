package ilog.views.gantt.event;

import ilog.views.gantt.IlvResource;

/**
 * A semantic event notifying that the quantity of a resource has changed.
 */
public class ResourceQuantityEvent extends ResourcePropertyEvent {
	
	/**
	 * Creates a resource quantity event.
	 * @param resource The resource or one of its children whose quantity changed.
	 * @param oldQuantity The old quantity of the resource.
	 * @param newQuantity The new quantity of the resource.
	 * @param adjusting Whether the change is part of a series of rapid changes.
	 */
	public ResourceQuantityEvent(IlvResource resource, float oldQuantity, float newQuantity, boolean adjusting) {
		// Quantities are boxed to Float because the parent event holds Objects; the getters unbox
		// them.
		super(resource, new Float(oldQuantity), new Float(newQuantity), adjusting);
	}

	/**
	 * Returns the previous quantity of the resource.
	 * @return The previous quantity of the resource.
	 */
	public float getOldQuantity() {
		// The Float cast and unboxing hold because every value stored by this class is a non-null
		// Float.
		return ((Float)getOldValue()).floatValue();
	}

	/**
	 * Returns the new quantity of the resource.
	 * @return The new quantity of the resource.
	 */
	public float getNewQuantity() {
		return ((Float)getNewValue()).floatValue();
	}
	
	/**
	 * Sets the new quantity value.
	 * @param newQuantity The new quantity of the resource.
	 */
	public void setNewQuantity(float newQuantity) {
		// Boxes again, keeping the new value a Float so getNewQuantity can unbox it.
		setNewValue(new Float(newQuantity));
	}
}
