package ilog.views.gantt.event;

import ilog.views.gantt.IlvGanttModel;
import ilog.views.gantt.util.event.IlvPropertyEvent;

/**
 * An event that indicates the property of a gantt model has changed.
 * <p>
 * This event holds the property's new and old values.
 * 
 * @see GanttModelPropertyListener
 * @see IlvGanttModel#addGanttModelPropertyListener(GanttModelPropertyListener)
 */
public class GanttModelPropertyEvent extends IlvPropertyEvent {
	private String propertyName;
	
	/**
	 * Constructor.
	 * 
	 * @param source The gantt model that is changing one of its property values.
	 * @param propertyName The name of the property that changed.
	 * @param oldValue The old value of the property.
	 * @param newValue The new value that is assigned to the property.
	 */
	public GanttModelPropertyEvent(IlvGanttModel source,
			String propertyName,
			Object oldValue,
			Object newValue) {
		// Model property changes are always reported as not manual.
		super(source, oldValue, newValue, false);
		
		// Stored as given; nothing rejects null.
		this.propertyName = propertyName;
	}
	
	/**
	 * Returns the name of the changing property.
	 */
	public String getPropertyName() { return propertyName; }
	
	/**
	 * Returns the old value of the property.
	 */
	@Override
	public final Object getOldValue() {
		// Final, so subclasses cannot change how the old value is read; getNewValue stays
		// overridable.
		return super.getOldValue();
	}
	
	/**
	 * Returns the new value of the property.
	 */
	@Override
	public Object getNewValue() {
		return super.getNewValue();
	}
}
