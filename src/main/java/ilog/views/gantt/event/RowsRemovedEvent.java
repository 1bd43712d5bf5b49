package ilog.views.gantt.event;

import ilog.views.gantt.IlvGanttConfiguration;
import ilog.views.gantt.IlvHierarchyNode;

/**
 * This event is sent to row listeners when some nodes have been removed from the hierarchy of rows.
 *
 */
public class RowsRemovedEvent extends RowChildEvent {

    /**
     * Row positions from before the removal; after the removal those rows may hold other nodes.
     */
    private int[] childRows;
    /**
     * One count per removed node, as given by the sender; the lengths are not checked against the
     * children.
     */
    private int[] hiddenRowCounts;

	/**
	 * Creates a node removed event.
     *
     * @param ganttConfiguration The configuration in which the source event occured.
     * @param parent The parent of the removed row.
     * @param removedChildren The removed children.
     * @param removedChildIndexes The indices of the removed children rows before the removal.
     * @param childRows The rows of the removed node before the removal.
     * @param hiddenRowCounts The count of rows hidden by the removal of each node.
	 */
	public RowsRemovedEvent(IlvGanttConfiguration ganttConfiguration, IlvHierarchyNode parent, IlvHierarchyNode[] removedChildren, int[] removedChildIndexes, int[] childRows, int[] hiddenRowCounts) {
		// The child indexes also refer to the hierarchy as it was before the removal.
		super(ganttConfiguration, parent, removedChildren, removedChildIndexes);
		this.childRows = childRows;
		this.hiddenRowCounts = hiddenRowCounts;
	}

    /**
     * Returns the rows of the removed children before the removal.
     * @return The rows of the removed children before the removal.
     */
    public int[] getChildRows() {
        return childRows;
    }

    /**
     * Returns the count of rows hidden by the removal of children.
     * @return The count of rows hidden by the removal of children.
     */
    public int[] getHiddenRowCounts() {
        return hiddenRowCounts;
    }
}
