package ilog.views.gantt.event;

import ilog.views.gantt.IlvGanttConfiguration;
import ilog.views.gantt.IlvGanttModel;
import ilog.views.gantt.IlvHierarchyNode;

import java.util.EventObject;

/**
 * An event indicating that a series of rows has been collapsed.
 *
 */
public class RowCollapsedEvent extends EventObject {

  /**
   * One hidden node per row, so hidden node and hidden row counts are always equal.
   */
  private IlvHierarchyNode collapsedNode;
  private IlvHierarchyNode[] hiddenNodes;
  private int firstHiddenRow;

  public RowCollapsedEvent(IlvGanttConfiguration ganttConfiguration,
                           IlvHierarchyNode collapsedNode,
                           IlvHierarchyNode[] hiddenNodes,
                           int firstHiddenRow) {
    super(ganttConfiguration);
    this.collapsedNode  = collapsedNode;
    this.hiddenNodes    = hiddenNodes;
    // Row index of the first hidden node; the hidden rows are taken to be contiguous from here.
    this.firstHiddenRow = firstHiddenRow;
  }

  /**
   * Returns the gantt configuration containing the rows.
   * @return The gantt configuration containing the rows.
   */
  public IlvGanttConfiguration getGanttConfiguration() {
    return (IlvGanttConfiguration) getSource();
  }

  /**
   * Returns the gantt model containing the rows
   * @return The gantt model containing the rows
   */
  public IlvGanttModel getGanttModel() {
    return getGanttConfiguration().getGanttModel();
  }

  /**
   * Returns the node that was collapsed.
   * @return The node that was collapsed.
   */
  public IlvHierarchyNode getCollapsedNode() {
    return collapsedNode;
  }

  /**
   * Returns the nodes hidden by the collapse of the node.
   * @return The nodes hidden by the collapse of the node.
   */
  public IlvHierarchyNode[] getHiddenNodes() {
    return hiddenNodes;
  }

  /**
   * Returns the number of nodes that are not visible anymore.
   * @return The number of nodes that are not visible anymore.
   */
  public int getHiddenNodeCount() {
    // Throws NullPointerException if the event was built with a null array.
    return hiddenNodes.length;
  }

  /**
   * Returns the first row made not visible.
   * @return The first hidden row.
   */
  public int getFirstHiddenRow() {
    return firstHiddenRow;
  }

  /**
   * Returns the last row made not visible.
   * @return The last hidden row.
   */
  public int getLastHiddenRow() {
    // Example: firstHiddenRow 5 with 3 hidden nodes gives 7. With no hidden nodes the result is
    // firstHiddenRow minus 1.
    return firstHiddenRow + hiddenNodes.length - 1;
  }

  /**
   * Returns the number of rows that are not visible anymore.
   * @return The number of rows that are not visible anymore.
   */
  public int getHiddenRowCount() {
    // Same value as getHiddenNodeCount, since each hidden node occupies one row.
    return hiddenNodes.length;
  }

}
