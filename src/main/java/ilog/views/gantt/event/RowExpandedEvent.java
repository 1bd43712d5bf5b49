package ilog.views.gantt.event;

import ilog.views.gantt.IlvGanttConfiguration;
import ilog.views.gantt.IlvGanttModel;
import ilog.views.gantt.IlvHierarchyNode;

import java.util.EventObject;

/**
 * An event indicating that a series of rows has been expanded.
 *
 */
public class RowExpandedEvent extends EventObject {

  private IlvHierarchyNode[] expandedNodes;
  private IlvHierarchyNode[] visibleNodes;
  private int firstVisibleRow;

  /**
   * The arrays are stored by reference; the first and last accessors below require them to be
   * non-empty.
   */
  public RowExpandedEvent(IlvGanttConfiguration ganttConfiguration,
                          IlvHierarchyNode[] expandedNodes,
                          IlvHierarchyNode[] visibleNodes,
                          int firstVisibleRow) {
    super(ganttConfiguration);
    this.expandedNodes  = expandedNodes;
    this.visibleNodes   = visibleNodes;
    this.firstVisibleRow = firstVisibleRow;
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
   * Returns the nodes that were expanded.
   * @return The nodes that were expanded.
   */
  public IlvHierarchyNode[] getExpandedNodes() {
    return expandedNodes;
  }

  /**
   * Returns the number of nodes that were expanded.
   * @return The number of nodes that were expanded.
   */
  public int getExpandedNodeCount() {
    return expandedNodes.length;
  }

  /**
   * Returns the first node that was expanded.
   * @return The first node that was expanded.
   */
  public IlvHierarchyNode getFirstExpandedNode() {
    // Throws ArrayIndexOutOfBoundsException if no expanded node was given.
    return expandedNodes[0];
  }

  /**
   * Returns the last node that was expanded.
   * @return The last node that was expanded.
   */
  public IlvHierarchyNode getLastExpandedNode() {
    // Also throws ArrayIndexOutOfBoundsException on an empty array.
    return expandedNodes[expandedNodes.length - 1];
  }

  /**
   * Returns the nodes made visible by the expansion.
   * @return The nodes made visible by the expansion.
   */
  public IlvHierarchyNode[] getVisibleNodes() {
    return visibleNodes;
  }

  /**
   * Returns the number of nodes made visible by the expansion.
   * @return The number of nodes made visible by the expansion.
   */
  public int getVisibleNodeCount() {
    return visibleNodes.length;
  }

  /**
   * Returns the first node made visible by the expansion.
   * @return The first node made visible by the expansion.
   */
  public IlvHierarchyNode getFirstVisibleNode() {
    // Throws ArrayIndexOutOfBoundsException when the expansion made no node visible.
    return visibleNodes[0];
  }

  /**
   * Returns the last node made visible by the expansion.
   * @return The last node made visible by the expansion.
   */
  public IlvHierarchyNode getLastVisibleNode() {
    // Also throws ArrayIndexOutOfBoundsException when visibleNodes is empty.
    return visibleNodes[visibleNodes.length - 1];
  }

  /**
   * Returns the number of rows made visible by the expansion.
   * @return The number of rows made visible by the expansion.
   */
  public int getVisibleRowCount() {
    // Equal to getVisibleNodeCount, since each visible node takes one row.
    return visibleNodes.length;
  }

  /**
   * Returns the first row made visible by the expansion.
   * @return The first row made visible by the expansion.
   */
  public int getFirstVisibleRow() {
    return firstVisibleRow;
  }

  /**
   * Returns the last row made visible by the expansion.
   * @return The last row made visible by the expansion.
   */
  public int getLastVisibleRow() {
    // Example: firstVisibleRow 10 with 4 visible nodes gives 13. With no visible nodes the result
    // is firstVisibleRow minus 1.
    return firstVisibleRow + visibleNodes.length - 1;
  }

}
