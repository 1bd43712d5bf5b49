package ilog.views.gantt.event;

import java.awt.Component;
import java.util.EventObject;

/**
 * This event is generated when the height of a header component has changed.
 */
public class HeaderHeightChangedEvent extends EventObject {
	private int oldHeight;
	private int newHeight;
	
	/**
	 * Constructor.
	 */
	public HeaderHeightChangedEvent(Component source,
			int oldHeight,
			int newHeight) {
		// The header component is the source, and getHeader casts it back.
		super(source);
		
		// Heights are stored unchecked; old and new may be equal.
		this.oldHeight = oldHeight;
		this.newHeight = newHeight;
	}
	
	/**
	 * Returns the header component.
	 */
	public Component getHeader() { return (Component) getSource(); }
	
	/**
	 * Returns the old height for the header.
	 */
	public int getOldHeight() { return oldHeight; }
	
	/**
	 * Returns the new height for the header.
	 */
	public int getNewHeight() { return newHeight; }
}
