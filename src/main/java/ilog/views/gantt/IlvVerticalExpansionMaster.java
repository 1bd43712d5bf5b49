package ilog.views.gantt;

import ilog.views.gantt.event.GanttModelChangedEvent;

/**
 * The object that decides which rows of a Gantt configuration are visible
 * and expanded. The configuration tells it the changes of the model's
 * hierarchy; it computes the visible rows and tells the expandables through
 * the configuration's {@link IlvVerticalDisplayController}.
 */
public interface IlvVerticalExpansionMaster {

    /**
     * Attaches this master to a configuration, or detaches it when
     * <code>config</code> is <code>null</code>.
     */
    void setExpansionMasterGanttConfigurationImpl(IlvGanttConfiguration config);

    /**
     * Returns the first visible row, or <code>null</code> if there is none.
     */
    IlvHierarchyNode getRootVisibleRow();

    /**
     * Returns the number of visible rows.
     */
    int getRowCount();

    /**
     * Returns the visible row at the given index, or <code>null</code>.
     */
    IlvHierarchyNode getRow(int index);

    /**
     * Returns the index of the given visible row, or -1 if it is hidden.
     */
    int getRowIndex(IlvHierarchyNode node);

    /**
     * Returns <code>true</code> if the row is visible and expanded.
     */
    boolean isExpanded(IlvHierarchyNode node);

    /**
     * Returns <code>true</code> if the row is visible.
     */
    boolean isVisible(IlvHierarchyNode node);

    /**
     * Tells that the Gantt model changed.
     */
    void ganttModelChanged(GanttModelChangedEvent event);

    /**
     * Tells that rows were inserted under <code>parent</code> (a
     * <code>null</code> parent means a new root).
     */
    void rowsInserted(IlvHierarchyNode parent, IlvHierarchyNode[] children, int[] childIndices);

    /**
     * Tells that rows were removed from <code>parent</code> (a
     * <code>null</code> parent means the root was removed).
     */
    void rowsRemoved(IlvHierarchyNode parent, IlvHierarchyNode[] children, int[] childIndices);

    /**
     * Tells that a row moved to another parent or position.
     */
    void rowMoved(IlvHierarchyNode child, IlvHierarchyNode oldParent, int oldIndex,
                  IlvHierarchyNode newParent, int newIndex);

    /**
     * Expands the given row.
     */
    void rowExpanded(IlvHierarchyNode node);

    /**
     * Collapses the given row.
     */
    void rowCollapsed(IlvHierarchyNode node);
}
