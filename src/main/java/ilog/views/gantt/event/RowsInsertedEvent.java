package ilog.views.gantt.event;

import ilog.views.gantt.IlvGanttConfiguration;
import ilog.views.gantt.IlvHierarchyNode;

/**
 * This event is sent to row listeners when some nodes have been inserted into the hierarchy of rows.
 *
 */
public class RowsInsertedEvent extends RowChildEvent {

	/**
	 * The nodes made visible, which need not include every inserted child.
	 */
	private IlvHierarchyNode[] visibleNodes;
	private int[] visibleRows;
	
	/**
	 * Creates a rows inserted event.
	 *
	 * @param ganttConfiguration The configuration in which the source event occured.
	 * @param parent The parent of the inserted rows.
	 * @param children The inserted nodes.
	 * @param childIndexes The indices of the inserted rows relative to the parent row.
	 * @param visibleNodes The nodes inserted and made visible.
	 * @param visibleRows The rows inserted and made visible.
	 */
	public RowsInsertedEvent(IlvGanttConfiguration ganttConfiguration, IlvHierarchyNode parent, IlvHierarchyNode[] children, int[] childIndexes, IlvHierarchyNode[] visibleNodes, int[] visibleRows) {
		// The parent class stores the children and their indexes; the visible nodes and rows are
		// kept here.
		super(ganttConfiguration, parent, children, childIndexes);
	    this.visibleNodes = visibleNodes;
	    this.visibleRows = visibleRows;
	}

	/**
	 * Returns the nodes made visible and inserted.
	 * @return The nodes made visible and inserted.
	 */
	public IlvHierarchyNode[] getVisibleNodes() {
	   return visibleNodes;
	}

	/**
	 * Returns the number of nodes made visible and inserted.
	 * @return The number of nodes made visible and inserted.
	 */
	public int getVisibleNodeCount() {
	   // Throws NullPointerException if visibleNodes was null.
	   return visibleNodes.length;
	}

	/**
	 * Returns the rows made visible and inserted.
	 * @return The rows made visible and inserted.
	 */
	public int[] getVisibleRows() {
	   return visibleRows;
	}

	/**
	 * Returns the number of rows made visible and inserted.
	 * @return The number of rows made visible and inserted.
	 */
	public int getVisibleRowCount() {
	   // Counts the visibleRows array, which is kept separate from visibleNodes.
	   return visibleRows.length;
	}
}
