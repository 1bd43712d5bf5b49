/*
 * Carries a change in root row visibility for a Gantt configuration as a standard property change
 * event. The configuration is the source, and the root row is recorded when the event is built.
 */
package ilog.views.gantt.event;

import ilog.views.gantt.IlvGanttConfiguration;
import ilog.views.gantt.IlvHierarchyNode;

import java.beans.PropertyChangeEvent;

public class RootRowVisibilityChangedEvent extends PropertyChangeEvent {

	private IlvHierarchyNode rootRow;
	
	public static final String PROPERTY_NAME = "rootRowVisibility";

	public RootRowVisibilityChangedEvent(IlvGanttConfiguration ganttConfiguration, boolean newRootVisible) {
		// The old value is taken as the opposite of the new one, so passing true gives old false
		// and new true. Both are boxed to Boolean, which the getters unbox.
		super(ganttConfiguration, PROPERTY_NAME, !newRootVisible, newRootVisible);
		// Read once here, so listeners see the root row as it was when the event was created.
		rootRow = ganttConfiguration.getRootRow();
	}
	   
	public IlvGanttConfiguration getGanttConfiguration() 
	   {
		 return (IlvGanttConfiguration)getSource();
	   }

	   public boolean getOldRootVisible() {
	      return ((Boolean) getOldValue()).booleanValue();
	   }

	   public boolean getNewRootVisible() {
	      return ((Boolean) getNewValue()).booleanValue();
	   }

	   public IlvHierarchyNode getRootRow()
	   {
		   return rootRow;
	   }
}
