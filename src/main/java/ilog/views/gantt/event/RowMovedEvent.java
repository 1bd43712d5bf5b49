package ilog.views.gantt.event;

import ilog.views.gantt.IlvGanttConfiguration;
import ilog.views.gantt.IlvGanttModel;
import ilog.views.gantt.IlvHierarchyNode;
import ilog.views.gantt.IlvRowRange;

import java.util.EventObject;

/**
 * An event indicating that a row of the gantt has been moved to a new position.
 *
 */
public class RowMovedEvent extends EventObject {

  /**
   * The old fields describe the row before the move and the new fields describe it after; arrays
   * are stored by reference.
   */
  private IlvHierarchyNode node;
  private IlvHierarchyNode oldParent;
  private int              oldIndex;
  private IlvHierarchyNode[] oldVisibleNodes;
  private IlvRowRange        oldRowRange;


  private IlvHierarchyNode newParent;
  private int              newIndex;
  private IlvHierarchyNode[] newVisibleNodes;
  private IlvRowRange        newRowRange;


  /**
   * All values are stored as given; nothing is checked or copied.
   */
  public RowMovedEvent(IlvGanttConfiguration ganttConfiguration,
                       IlvHierarchyNode node,
                       IlvHierarchyNode oldParent,
                       int oldIndex,
                       IlvHierarchyNode[] oldVisibleNodes,
                       IlvRowRange oldRowRange,
                       IlvHierarchyNode newParent,
                       int newIndex,
                       IlvHierarchyNode[] newVisibleNodes,
                       IlvRowRange newRowRange) {
    super(ganttConfiguration);
    this.node = node;
    this.oldParent = oldParent;
    this.oldIndex  = oldIndex;
    this.oldVisibleNodes  = oldVisibleNodes;
    this.oldRowRange  = oldRowRange;
    this.newParent = newParent;
    this.newIndex  = newIndex;
    this.newVisibleNodes  = newVisibleNodes;
    this.newRowRange      = newRowRange;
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
   * Returns the row for which the row change event occured.
   * @return The row for which the row change event occured.
   */
  public IlvHierarchyNode getNode() {
    return node;
  }

  /**
   * Returns the previous parent of the row.
   * @return The previous parent of the row.
   */
  public IlvHierarchyNode getOldParent() {
    return oldParent;
  }

  /**
   * Returns the previous index of the row.
   * @return The previous index of the row.
   */
  public int getOldIndex() {
    // Index under the old parent before the move.
    return oldIndex;
  }

  /**
   * Returns the previous array of visible nodes within the row.
   * @return The previous array of visible nodes within the row.
   */
  public IlvHierarchyNode[] getOldVisibleNodes() {
    // The array passed by the sender, not a copy; listeners should not modify it.
    return oldVisibleNodes;
  }
 
  /**
   * Row range held before the move, as given to the constructor.
   */
  public IlvRowRange getOldRowRange() {
	    return oldRowRange;
	  }

  /**
   * Returns the new parent of the row.
   * @return The new parent of the row.
   */
  public IlvHierarchyNode getNewParent() {
    return newParent;
  }

  /**
   * Returns the new index of the row.
   * @return The new index of the row.
   */
  public int getNewIndex() {
    // Index under the new parent after the move.
    return newIndex;
  }

  /**
   * Returns the new array of visible nodes within the row.
   * @return The new array of visible nodes within the row.
   */
  public IlvHierarchyNode[] getNewVisibleNodes() {
    return newVisibleNodes;
  }
  
  
  /**
   * Row range held after the move, as given to the constructor.
   */
  public IlvRowRange getNewRowRange() {
	    return newRowRange;
	  }


}
