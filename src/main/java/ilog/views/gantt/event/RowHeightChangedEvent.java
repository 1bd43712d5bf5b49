package ilog.views.gantt.event;

import ilog.views.gantt.IlvGanttConfiguration;
import ilog.views.gantt.IlvHierarchyNode;

import java.util.EventObject;

/**
 * This event is sent by an <code>IlvGanttConfiguration</code>
 * when its row height has been modified.
 * @see ilog.views.gantt.IlvGanttConfiguration
 */
public class RowHeightChangedEvent
    extends EventObject {

    /**
     * The row is null when the three-argument constructor is used. A non-null row narrows the
     * event to that row.
     */
    private IlvHierarchyNode row;
    private int oldRowHeight;
    private int newRowHeight;

    /**
     * Construct a <code>RowHeightChangedEvent</code>.
     * @param ganttConfiguration The source of the event.
     * @param oldRowHeight The row height before the change.
     * @param newRowHeight The row height after the change.
     */
    public RowHeightChangedEvent(IlvGanttConfiguration ganttConfiguration,
				 int oldRowHeight,
				 int newRowHeight) {
	// A null row marks a change not tied to a single row.
	this(ganttConfiguration, null, oldRowHeight, newRowHeight);
    }

    /**
     * Construct a <code>RowHeightChangedEvent</code>.
     * @param ganttConfiguration The source of the event.
     * @param row The row which changed height.
     * @param oldRowHeight The row height before the change.
     * @param newRowHeight The row height after the change.
     */
    public RowHeightChangedEvent(IlvGanttConfiguration ganttConfiguration,
				 IlvHierarchyNode row,
				 int oldRowHeight,
				 int newRowHeight) {
	// The heights are stored as given. Nothing checks that they differ or are positive.
	super(ganttConfiguration);
	this.row = row;
	this.oldRowHeight = oldRowHeight;
	this.newRowHeight = newRowHeight;
    }

    /**
     * Returns the source of the event.
     */
    public IlvGanttConfiguration getGanttConfiguration() {
	// Both constructors take an IlvGanttConfiguration as source, so this cast holds.
	return (IlvGanttConfiguration) getSource();
    }

    /**
     * Returns the row which changed height.
     * If the returned value is not <code>null</code>,
     * this event only relates to the row itself
     * and its activities embedded
     * in this row height.
     */
    public IlvHierarchyNode getRow() {
	return row;
    }

    /**
     * Returns the old row height value.
     */
    public int getOldRowHeight() {
	return oldRowHeight;
    }

    /**
     * Returns the new row height value.
     */
    public int getNewRowHeight() {
	return newRowHeight;
    }

}
