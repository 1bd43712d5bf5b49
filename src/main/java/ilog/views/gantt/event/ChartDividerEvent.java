package ilog.views.gantt.event;

import ilog.views.gantt.IlvHierarchyChart;

import java.util.EventObject;

/**
 * An event that indicates an IlvHierarchy's divider has changed.
 * 
 * @see IlvHierarchyChart#addChartDividerListener
 * @see ChartDividerListener
 */
public class ChartDividerEvent extends EventObject {
	private int location;
	
	/**
	 * Constructor.
	 * 
	 * @param source the chart this event concerns
	 * @param location the divider's new location
	 * @throws IllegalArgumentException if source is null
	 */
	public ChartDividerEvent(IlvHierarchyChart source, int location) {
		// EventObject rejects a null chart here, as documented above.
		super(source);
		
		// Stored unchecked; no range is enforced.
		this.location = location;
	}
	
	/**
	 * Returns the chart that this event concerns.
	 */
	public IlvHierarchyChart getChart() { return (IlvHierarchyChart) getSource(); }
	
	/**
	 * Returns the divider's new location.
	 */
	public int getDividerLocation() { return location; }
}
