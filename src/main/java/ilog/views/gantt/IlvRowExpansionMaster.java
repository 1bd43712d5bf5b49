package ilog.views.gantt;

import ilog.views.gantt.event.GanttModelChangedEvent;
import ilog.views.gantt.event.RowCollapsedEvent;
import ilog.views.gantt.event.RowExpandedEvent;
import ilog.views.gantt.event.RowMovedEvent;
import ilog.views.gantt.event.RowsInsertedEvent;
import ilog.views.gantt.event.RowsRemovedEvent;
import ilog.views.util.collections.IlvCollections;
import ilog.views.util.collections.IlvPreorderIterator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Keeps the displayed rows as a flat preorder list of the expanded part of the tree, plus one
 * RowState per node whose state has been created. Invariant: a state's index equals the node's
 * position in m_visibleRows, or is -1 when the node is not shown.
 */
class IlvRowExpansionMaster implements IlvVerticalExpansionMaster{


	/**
	 * In this mode, when a row is moved and becomes a child of a new parent
	 * node, the sibling rows already present under this new parent node do not
	 * change their appearance.
	 */
	public static final int PRESERVE_NEW_PARENT = 1;
	/**
	 * In this mode, when a row is moved and becomes a child of a new parent
	 * node, then the new parent node is expanded.
	 */
	public static final int EXPAND_NEW_PARENT = 2;

	/**
	 * Has the same value as {@link #EXPAND_NEW_PARENT}, so in this mode the
	 * new parent node is expanded as well.
	 */
	public static final int COLLAPSE_NEW_PARENT = 2;

	/**
	 * In this mode, when a visible row is moved to a new parent node, the
	 * visible rows of its subtree stay visible at the new position.
	 */
	public static final int PRESERVE_MOVE = 16;
	/**
	 * In this mode, when a row is moved to a new parent node, only the moved
	 * row itself is shown at the new position.
	 */
	public static final int COLLAPSE_MOVE = 17;

	private IlvGanttConfiguration    m_gc;

	private IlvGanttModel            m_model;

	private int                m_nNewParentExpandMode;
	private int                m_nMoveExpandMode;

	private ArrayList          m_visibleRows;
	private HashMap            m_rowStates;

	/**
	 * Creates a row expansion master with the default expand modes.
	 */
	public IlvRowExpansionMaster(){
		this(EXPAND_NEW_PARENT, PRESERVE_MOVE);
	}

	/**
	 * Creates a row expansion master with the given expand modes.
	 *
	 * @param newParentExpandMode
	 * @param moveExpandMode
	 */
	public IlvRowExpansionMaster(int newParentExpandMode, int moveExpandMode)
	{
		this.setNewParentExpandMode(newParentExpandMode);
		this.setMoveExpandMode(moveExpandMode);

		rebuild();
	}

	private synchronized void rebuild()
	{
		// An existing list or map is reused only when it is already empty.
		if (m_visibleRows == null || !m_visibleRows.isEmpty())
			m_visibleRows = new ArrayList();

		if (m_rowStates == null || !m_rowStates.isEmpty())
			m_rowStates = new HashMap();

		// Without a configuration the master has no model and shows no rows.
		if (m_gc == null) {
			m_model = null;
			return;
		} else {
			m_model = m_gc.getGanttModel();
		}

		IlvHierarchyNode rootNode = m_gc.getRootRow();
		if (rootNode == null)
			return;

		m_visibleRows.add(rootNode);
		RowState rootState = new RowState(rootNode, 0);
		m_rowStates.put(rootNode, rootState);
		// A childless root is marked expanded so that children inserted later show immediately.
		// isExpanded still returns false for it because it also checks hasChildren.
		if (!IlvGanttModelUtil.hasChildren(m_model, rootNode)) {
			// root node has no child, expanded does not make sense
			rootState.expanded = true;
		} else {
			// After a rebuild no deeper state exists, so only the root's direct children become
			// visible.
			expandRow(rootNode);
		}
	}

	private int getVisibleRowCount()
	{
		return m_visibleRows.size();
	}

	private IlvHierarchyNode getVisibleRow(int rowIndex)
	{
		if (rowIndex < 0 || rowIndex >= getVisibleRowCount())
			return null;
		return (IlvHierarchyNode)m_visibleRows.get(rowIndex);
	}

	private RowState getRowState(IlvHierarchyNode rowNode)
	{
		Object rowState = m_rowStates.get(rowNode);
		if (rowState == null)
			return null;
		return (RowState)rowState;
	}

	private static boolean hasRowIndex(RowState rowState)
	{
		return getRowStateIndex(rowState) >= 0;
	}

	private static boolean isRowStateExpanded(RowState rowState)
	{
		return (rowState == null ? false : rowState.expanded);
	}

	private static int getRowStateIndex(RowState rowState)
	{
		return (rowState == null ? -1 : rowState.index);
	}

	private boolean isRowInVisibleList(IlvHierarchyNode rowNode)
	{
		return hasRowIndex(getRowState(rowNode));
	}

	private boolean isRowExpanded(IlvHierarchyNode rowNode)
	{
		return isRowStateExpanded(getRowState(rowNode));
	}

	private int indexOfRow(IlvHierarchyNode rowNode)
	{
		return getRowStateIndex(getRowState(rowNode));
	}

	private void insertRow(IlvHierarchyNode newNode, int absolutePosition, int visiblePosition)
	{
		m_visibleRows.add(visiblePosition, newNode);
		RowState newState = new RowState(newNode, visiblePosition);
		m_rowStates.put(newNode, newState);

		// and update parent
		IlvHierarchyNode newParent = m_model.getParent(newNode);
		newState.parent = newParent;
		RowState parentState = getRowState(newParent);
		if (parentState.children == null)
			parentState.children = new ArrayList();
		// absolutePosition is the child index in the model, while visiblePosition is the index in
		// the flat list.
		parentState.children.add(absolutePosition, newNode);

		// update position of all remaining rows
		int rowCount = m_visibleRows.size();
		// Only rows after the insertion point change position.
		for(int i = visiblePosition + 1; i < rowCount; i++)
		{
			getRowState((IlvHierarchyNode)m_visibleRows.get(i)).index = i;
		}
	}

	private void removeVisibleRows(int rowCount, int visiblePosition)
	{
		for(int i = 1; i <= rowCount; i++)
		{
			// Removing at the same position repeatedly works because later entries shift down each
			// time. Precondition: the removed rows are contiguous.
			m_visibleRows.remove(visiblePosition);
		}

		// update position of all remaining rows
		rowCount = m_visibleRows.size();
		for(int i = visiblePosition; i < rowCount; i++)
		{
			getRowState((IlvHierarchyNode)m_visibleRows.get(i)).index = i;
		}
	}

	private void expandRow(IlvHierarchyNode rowNode)
	{
		RowState rowState = getRowState(rowNode);
		rowState.expanded = true;
		// Precondition: the row is visible. Example: a row at 3 with two newly visible descendants
		// puts them at 4 and 5, and the row formerly at 4 moves to 6.
		int firstChildIndex = rowState.index + 1;
		int index = firstChildIndex;
		ArrayList rowsToAdd = new ArrayList(Math.max(10, m_model.
						      getChildCount(rowNode)));
		// Preorder over the subtree descending only into expanded descendants, so rows expanded
		// earlier reappear. Child states are created lazily by loadChildren during the walk.
		Iterator rows = new VisibleChildrenIterator(rowNode);
		while(rows.hasNext())
		{
			IlvHierarchyNode aRow = (IlvHierarchyNode)rows.next();
			rowsToAdd.add(aRow);
			RowState rowState2 = getRowState(aRow);
			rowState2.index = index;
			index++;
		}
		m_visibleRows.addAll(firstChildIndex, rowsToAdd);

		// update position of all remaining rows
		int rowCount = m_visibleRows.size();
		// firstChildIndex == rowState.index + 1
		for(int i = firstChildIndex + rowsToAdd.size(); i < rowCount; i++)
		{
			getRowState((IlvHierarchyNode)m_visibleRows.get(i)).index = i;
		}
	}

	private List collapseRow(IlvHierarchyNode rowNode)
	{
		RowState rowState = getRowState(rowNode);
		int firstChildIndex = rowState.index + 1;
		ArrayList rowsToRemove = new ArrayList(Math.max(10, m_model.getChildCount(rowNode)));
		Iterator rows = new VisibleChildrenIterator(rowNode);
		while(rows.hasNext())
		{
			IlvHierarchyNode aRow = (IlvHierarchyNode)rows.next();
			rowsToRemove.add(aRow);
			// Set to -1 before releaseChildren, since a state is only releasable once it has no
			// index.
			getRowState(aRow).index = -1;
		}
		// Child states are dropped all together or not at all. If any child is still expanded or
		// has loaded children, all of them are kept, so expanding again restores the deeper
		// expansion.
		rowState.releaseChildren();

		int rowCount = rowsToRemove.size();
		for(int i=0; i<rowCount; i++)
		{
			m_visibleRows.remove(firstChildIndex);
		}
		// update position of all remaining rows
		rowCount = m_visibleRows.size();
		for(int i=firstChildIndex; i<rowCount; i++)
		{
			getRowState((IlvHierarchyNode)m_visibleRows.get(i)).index = i;
		}
		// Cleared only at the end because VisibleChildrenIterator descends only into expanded
		// nodes; clearing it before the walk would find no rows to remove.
		rowState.expanded = false;
		return rowsToRemove;
	}

	/**
	 * computes the maximum index of a visible row belonging to the subtree
	 * of the parameter node. If the node is not expanded or has no children,
	 * the index of the node itself is returned.
	 */
	private int getLastVisibleIndex(IlvHierarchyNode rowNode)
	{
		if (isRowExpanded(rowNode) &&
				IlvGanttModelUtil.hasChildren(m_model, rowNode)) {
			// expanded and has children: get recursively the index of last
			// child
			return getLastVisibleIndex(IlvGanttModelUtil.
					getLastChild(m_model, rowNode));
		} else {
			// not expanded or no child: get index of node
			return indexOfRow(rowNode);
		}
	}

	/**
	 * Returns how the new parent node of a moved node should be
	 * expanded. The default value is {@link #EXPAND_NEW_PARENT}.
	 * If this value is {@link #PRESERVE_NEW_PARENT}, then the new
	 * parent node stays visible but its expansion is preserved.
	 * If this value is {@link #EXPAND_NEW_PARENT}, then the new parent node
	 * is expanded.
	 * @see #setNewParentExpandMode
	 */
	public int getNewParentExpandMode()
	{
		return m_nNewParentExpandMode;
	}

	/**
	 * Sets how the new parent node of a moved node should be
	 * expanded. The default value is {@link #EXPAND_NEW_PARENT}.
	 * If this value is {@link #PRESERVE_NEW_PARENT} then the new parent node
	 * stays visible but its expansion is preserved.
	 * If this value is {@link #EXPAND_NEW_PARENT} then the new parent node
	 * is expanded.
	 * @see #getNewParentExpandMode
	 */
	public void setNewParentExpandMode(int newParentExpandMode)
	{
		m_nNewParentExpandMode = newParentExpandMode;
	}

	/**
	 * Returns how the subtree of a moved node is shown at its new position.
	 * The default value is {@link #PRESERVE_MOVE}.
	 * If this value is {@link #PRESERVE_MOVE}, then the visible rows of the
	 * moved subtree stay visible.
	 * If this value is {@link #COLLAPSE_MOVE}, then only the moved node is shown.
	 * @see #setMoveExpandMode
	 */
	public int getMoveExpandMode()
	{
		return m_nMoveExpandMode;
	}

	/**
	 * Sets how the subtree of a moved node is shown at its new position.
	 * The default value is {@link #PRESERVE_MOVE}.
	 * If this value is {@link #PRESERVE_MOVE}, then the visible rows of the
	 * moved subtree stay visible.
	 * If this value is {@link #COLLAPSE_MOVE}, then only the moved node is shown.
	 * @see #getMoveExpandMode
	 */
	public void setMoveExpandMode(int moveExpandMode)
	{
		m_nMoveExpandMode = moveExpandMode;
	}

    /**
     * Sets the row expansion master gantt configuration.
     * @param configuration The row expansion master gantt configuration.
     */
    public synchronized void setExpansionMasterGanttConfigurationImpl(IlvGanttConfiguration configuration) {
		m_gc = configuration;
		rebuild();
	}



	public synchronized IlvHierarchyNode getRootVisibleRow(){
		return getRow(0);
	}

	public synchronized int getRowCount(){
		return getVisibleRowCount();
	}

	public synchronized IlvHierarchyNode getRow(int n){
		return getVisibleRow(n);
	}

	public synchronized int getRowIndex(IlvHierarchyNode node){
		return indexOfRow(node);
	}

    public synchronized boolean isExpanded(IlvHierarchyNode node){
    	// All three must hold. A collapsed state that is not in the visible list does not count.
    	return (IlvGanttModelUtil.hasChildren(m_model, node) && isRowExpanded(node) && isRowInVisibleList(node));
    }

    public synchronized boolean isVisible(IlvHierarchyNode node){
        return isRowInVisibleList(node);
    }








    public void ganttModelChanged(final GanttModelChangedEvent event){
    	// Only a general change event forces a full rebuild. The event is passed on in every case.
    	if (event.isChangedEvent())
    		rebuild();
    	fireGanttModelChanged2(event);
    }

	private int computeInsertIndex(IlvHierarchyNode parent, IlvHierarchyNode child, int index, boolean checkFirstSibling){
		RowState parentState = getRowState(parent);
		boolean parentHasRowIndex = hasRowIndex(parentState);
		boolean parentExpanded = isRowStateExpanded(parentState);

		// Inserts only under a visible parent that is expanded, or under one getting its first
		// child when the mode asks for expansion. Otherwise -1 is returned, and a state is
		// created only when the parent's child list is already loaded.
		if (parentHasRowIndex &&
				(parentExpanded ||
				  ((checkFirstSibling) &&
						  (getNewParentExpandMode()
								  == COLLAPSE_NEW_PARENT))))
		{
			// parent row is visible
			parentState.expanded = true;
			// get absolute position in addition to visible position
			int visibleIndex = (index == 0 ?
					getRowStateIndex(parentState) + 1 :
						getLastVisibleIndex(m_model.getChild(parent, index - 1)) + 1);
			insertRow(child, index, visibleIndex);
			return visibleIndex;
		} else {
			// keep an already loaded child list in step with the model
			if (parentState != null && parentState.children != null) {
				parentState.children.add(index, child);
				m_rowStates.put(child, new RowState(child));
			}
			return -1;
		}
	}

	public void rowsInserted(IlvHierarchyNode parent,
			IlvHierarchyNode[] rowNodes,
			int[] rowIndices){
		int[] newRowVisibleIndices = null;
		synchronized(this)
		{
			if (parent == null) {
				// parent is null, root node is given;
				rebuild();
				newRowVisibleIndices = new int[1];
				newRowVisibleIndices[0] = 0;
			} else {
				// True only when the inserted rows are all the parent's children. Only the first
				// insertion needs the flag, because it leaves the parent expanded for the rest.
				boolean checkFirstSibling = (rowNodes.length ==
					m_model.getChildCount(parent));
				newRowVisibleIndices = new int[rowNodes.length];
				for(int i=0; i<rowNodes.length; i++)
				{
					newRowVisibleIndices[i] = computeInsertIndex(parent, rowNodes[i],
						rowIndices[i], i == 0 && checkFirstSibling);
				}
				// if first row is not visible, all are not
				if (newRowVisibleIndices.length > 0 && newRowVisibleIndices[0] < 0)
					newRowVisibleIndices = new int[0];
			}
		}
		// Fired after the monitor is released, so listeners never run while holding this lock.
		fireRowsInserted(parent, rowNodes, rowIndices, newRowVisibleIndices);
	}

	/**
	 * Remove all rows states corresponding to the parameter node and its
	 * descendants
	 * @param parentNode
	 * @return the RowState associated with the parameter node
	 */
	private RowState removeRowStates(IlvHierarchyNode parentNode,
			List removedRowStates, List removedVisibleRows)
	{
		removedRowStates.clear();
		removedVisibleRows.clear();
		RowStateIterator it = new RowStateIterator(parentNode);
		while(it.hasNext())
		{
			IlvHierarchyNode node = (IlvHierarchyNode)it.next();
			RowState rowState = (RowState)m_rowStates.remove(node);
			removedRowStates.add(rowState);
			if (rowState.index >= 0)
				removedVisibleRows.add(rowState.node);
		}

		// the first removed state, if any, belongs to parentNode itself
		RowState parentState = (removedRowStates.size() > 0 ?
				(RowState)removedRowStates.get(0) : null);
		RowState grandParentState = null;
		if (parentState != null && parentState.parent != null)
		{
			grandParentState = getRowState(parentState.parent);
			grandParentState.children.remove(parentNode);
		}
		if (removedVisibleRows.size() > 0)
			removeVisibleRows(removedVisibleRows.size(), parentState.index);
		// try to release some memory
		if (grandParentState != null) {
			// Unless PRESERVE_NEW_PARENT is set, a parent left without children is also collapsed.
			if (m_nNewParentExpandMode != PRESERVE_NEW_PARENT &&
					(grandParentState.children == null ||
							grandParentState.children.size() == 0)) {
				// has no child anymore, collapse it
				grandParentState.expanded = false;
			}
			// Frees cached states up the ancestor chain as long as each ancestor becomes
			// releasable.
			grandParentState.releaseUpward();
		}
		return parentState;
	}


	public void rowsRemoved(IlvHierarchyNode parent, IlvHierarchyNode[] rowNodes, int[] rowIndices){
		int[] oldRowVisibleIndices = null;
		int[] oldRowVisibleCounts = null;
		synchronized(this)
		{
			if (parent == null)
			{
				// parent is null, root node is given;
				oldRowVisibleIndices = new int[1];
				oldRowVisibleCounts = new int[1];
				oldRowVisibleIndices[0] = 0;
				// Counted before rebuild empties the list.
				oldRowVisibleCounts[0] = getVisibleRowCount();
				rebuild();
			} else {
				oldRowVisibleIndices = new int[rowNodes.length];
				oldRowVisibleCounts = new int[rowNodes.length];
				// Walks from last to first, so removing a later sibling never shifts the index
				// recorded for an earlier one.
				for(int i = rowNodes.length - 1; i >= 0; i--)
				{
					IlvHierarchyNode node = rowNodes[i];
					ArrayList removedNodes = new ArrayList();
					RowState rowState = removeRowStates(node, new ArrayList(), removedNodes);
					oldRowVisibleIndices[i] = getRowStateIndex(rowState);
					oldRowVisibleCounts[i] = removedNodes.size();
				}
			}
		}
		fireRowsRemoved(parent, rowNodes, rowIndices, oldRowVisibleIndices,
				oldRowVisibleCounts);
	}

	public void rowMoved(IlvHierarchyNode movedNode,
			IlvHierarchyNode oldParent, int oldIndex,
			IlvHierarchyNode newParent, int newIndex) {
		// Fails fast when there is no model or the node is outside it.
		if (m_model == null || !m_model.contains(movedNode))
			throw new IllegalArgumentException("Not a member of data model: "
					+ movedNode);

		IlvHierarchyNode[]    oldMovedRows = null;
		IlvRowRange     oldRange = null;
		IlvHierarchyNode[]    newMovedRows = null;
		IlvRowRange     newRange = null;
		synchronized(this)
		{
			// remove the nodes from the row states
			ArrayList removedRowStates = new ArrayList();
			ArrayList removedVisibleRows = new ArrayList();
			// nodes had to be in the list before
			RowState movedNodeState = removeRowStates(movedNode, removedRowStates,
					removedVisibleRows);

			oldMovedRows = new IlvHierarchyNode[removedVisibleRows.size()];
			removedVisibleRows.toArray(oldMovedRows);
			// The removed state still holds its old index, so this is the position before the
			// move.
			int oldVisibleIndex = getRowStateIndex(movedNodeState);
			if (oldVisibleIndex < 0)
				oldRange = new IlvRowRange();
			else
				oldRange = new IlvRowRange(oldVisibleIndex, oldVisibleIndex + oldMovedRows.length - 1);
			// compute insert index after the extraction of the moved nodes
			int index = computeInsertIndex(newParent, movedNode, newIndex,
            		m_model.getChildCount(newParent) == 1);
			if (index < 0) { // movedNode not visible
				newMovedRows = new IlvHierarchyNode[0];
				newRange = new IlvRowRange();
			} else if (m_nMoveExpandMode == PRESERVE_MOVE &&
					oldVisibleIndex >= 0){
				// re-expand the parents of the visible rows being moved
				newMovedRows = oldMovedRows;
				newRange = new IlvRowRange(index, index + newMovedRows.length - 1);
				HashSet updatedParents = new HashSet();
				// Starts at 1 to skip the moved node. In preorder a parent precedes its
				// descendants, so each parent is expanded after it is visible. The set stops a
				// parent from being expanded twice, which would insert its children twice.
				for(int i=1; i<newMovedRows.length; i++){
					IlvHierarchyNode parentNode = m_model.getParent(newMovedRows[i]);
					if(parentNode != null && !updatedParents.contains(parentNode)){
						// a parent gets expanded, update structure
						expandRow(parentNode);
						updatedParents.add(parentNode);
					}
				}
			} else {
				newMovedRows = new IlvHierarchyNode[1];
				newMovedRows[0] = movedNode;
				newRange = new IlvRowRange(index, index);
			}

		}
		fireRowMoved(movedNode, oldParent, oldIndex, oldMovedRows, oldRange,
				newParent, newIndex, newMovedRows, newRange);
	}

   	public void rowExpanded(IlvHierarchyNode rowNode){
		if (m_model == null || !m_model.contains(rowNode))
			throw new IllegalArgumentException("Not a member of data model: "
					+ rowNode);
		List parentsExpanded;
		List rowsToAdd;
		int insertIndex;
		synchronized (this) {
			if (!IlvGanttModelUtil.hasChildren(m_model, rowNode))
				return;
			boolean rowInVisibleList = isRowInVisibleList(rowNode);
			boolean rowExpanded = isRowExpanded(rowNode);
			if (rowExpanded && rowInVisibleList)
				return;
			parentsExpanded = new LinkedList();
			// expand all rows until the root is reached, or all parent rows
			//  are expanded
			if (!rowInVisibleList) {
				IlvHierarchyNode parent = rowNode;
				do {
					parent = m_model.getParent(parent);
					// Collects unexpanded ancestors top-down until a visible ancestor is reached.
					// They are then expanded root-first, so each expandRow works on a row that
					// already has an index.
					if (parent != null && !isRowExpanded(parent))
						parentsExpanded.add(0, parent);
				} while (parent != null && !isRowInVisibleList(parent));
				for (Iterator it = parentsExpanded.iterator(); it.hasNext();)
					expandRow((IlvHierarchyNode) it.next());
			}
			// expand the row node if was not expanded
			if (!rowExpanded) {
				parentsExpanded.add(rowNode);
				expandRow(rowNode);
			}
			rowsToAdd = new ArrayList();
			// The visible children of the topmost expanded node include every row that became
			// visible, so its first row gives the insertion index.
			IlvHierarchyNode firstParent = (IlvHierarchyNode)parentsExpanded.get(0);
			Iterator iter = new VisibleChildrenIterator(firstParent);
			while (iter.hasNext()) {
				IlvHierarchyNode row = (IlvHierarchyNode) iter.next();
				rowsToAdd.add(row);
			}
			insertIndex = indexOfRow((IlvHierarchyNode)rowsToAdd.get(0));
		}
		fireRowExpanded(parentsExpanded, rowsToAdd, insertIndex);
	}


   	public void rowCollapsed(IlvHierarchyNode rowNode){
		if (m_model == null || !m_model.contains(rowNode))
			throw new IllegalArgumentException("Not a member of data model: "
					+ rowNode);
		List rowsToRemove;
		synchronized (this) {
			if (!isRowInVisibleList(rowNode) || !isRowExpanded(rowNode))
				return;
			rowsToRemove = collapseRow(rowNode);
		}

		fireRowCollapsed(rowNode, rowsToRemove);
	}



	private void fireGanttModelChanged2(GanttModelChangedEvent event) {
		if (m_gc == null)
			return;
		IlvVerticalDisplayController rowController = m_gc.
				getVerticalDisplayController();
		rowController.fireGanttModelChanged(event);
	}


	private void fireRowsInserted(IlvHierarchyNode parentNode,
			IlvHierarchyNode[] rowNodes, int[] rowIndices, int[] newVisibleRowIndices)
	{
		if (m_gc == null)
			return;
		IlvVerticalDisplayController rowController = m_gc.
				getVerticalDisplayController();
		IlvHierarchyNode[] newVisibleRows = rowNodes;
		// An empty index array means none of the inserted rows is shown.
		if (newVisibleRowIndices.length == 0) // no row inserted so no row visible
			newVisibleRows = new IlvHierarchyNode[0];
		rowController.fireNodesInserted(
			new RowsInsertedEvent(m_gc, parentNode, rowNodes, rowIndices,
		    		newVisibleRows, newVisibleRowIndices));
	}

	private void fireRowsRemoved(IlvHierarchyNode parentNode,
			IlvHierarchyNode[] rowNodes, int[] rowIndices, int[] oldRowVisibleIndices,
			int[] oldRowsVisibleNodesCount)
	{
		if (m_gc == null)
			return;
		IlvVerticalDisplayController rowController = m_gc.
				getVerticalDisplayController();
		rowController.fireNodesRemoved(
			new RowsRemovedEvent(m_gc, parentNode, rowNodes, rowIndices,
				oldRowVisibleIndices, oldRowsVisibleNodesCount));
	}

	private void fireRowMoved(IlvHierarchyNode movedNode, IlvHierarchyNode oldParent,
			int oldIndex, IlvHierarchyNode[] oldVisibleMovedNodes,
			IlvRowRange oldRange,
			IlvHierarchyNode newParent, int newIndex,
			IlvHierarchyNode[] newVisibleMovedNodes, IlvRowRange newRange)
	{
		if (m_gc == null)
			return;
		IlvVerticalDisplayController rowController = m_gc.
				getVerticalDisplayController();
		rowController.fireNodeMoved(new RowMovedEvent(m_gc, movedNode, oldParent, oldIndex,
				oldVisibleMovedNodes, oldRange,
				newParent, newIndex,
				newVisibleMovedNodes, newRange));
	}

	/**
     * Fires a row expanded event to the vertical display controller.
     * Nothing is fired when no new child became visible.
     * @param rowsNodes The rows that were expanded.
     * @param newChildrenNodes The children that became visible.
     * @param rowIndices The visible index of the first new visible child.
     */
	private void fireRowExpanded(List rowsNodes,  List newChildrenNodes, int rowIndices){
		if (m_gc == null)
			return;
		IlvVerticalDisplayController rowController = m_gc.
				getVerticalDisplayController();

		IlvHierarchyNode[] rawNodes = new IlvHierarchyNode[rowsNodes.size()];
		rowsNodes.toArray(rawNodes);
		int newChildrenCount = newChildrenNodes.size();

		if(newChildrenCount <= 0){
			return;
		}

		IlvHierarchyNode[] newChilds = new IlvHierarchyNode[newChildrenCount];
		newChildrenNodes.toArray(newChilds);
		rowController.fireNodeExpanded(new RowExpandedEvent(m_gc, rawNodes, newChilds, rowIndices));
	}

	/**
     * Fires a row collapsed event to the vertical display controller.
     * Nothing is fired when no row was hidden.
     * @param rowNode The row that was collapsed.
     * @param rowsNodes The rows that were hidden.
     */
	private void fireRowCollapsed(IlvHierarchyNode rowNode, List rowsNodes){
		if (m_gc == null)
			return;
		IlvVerticalDisplayController rowController = m_gc.
				getVerticalDisplayController();

		int rowCount = rowsNodes.size();

		if(rowCount <= 0){
			return;
		}

		IlvHierarchyNode[] rawNodes = new IlvHierarchyNode[rowCount];
		rowsNodes.toArray(rawNodes);

        // Collapsing never moves the row itself, so the first hidden row was directly below it.
        int nRowIndices = indexOfRow(rowNode) + 1;


		rowController.fireNodeCollapsed(new RowCollapsedEvent(m_gc, rowNode, rawNodes, nRowIndices));
	}

	class RowState{
		private IlvHierarchyNode node;
		private IlvHierarchyNode parent;
		private ArrayList children;
		private int index;
		private boolean expanded;

		/**
		 * An index of -1 means the node is not in the visible list.
		 */
		RowState(IlvHierarchyNode node, int index) {
			this.node = node;
			this.parent = m_model.getParent(node);
			this.children = null;
			this.index = index;
			this.expanded = false;
		}

		RowState(IlvHierarchyNode node) {
			this(node, -1);
		}

		/**
		 * Load the children of the associated row if not already loaded.
		 */
		void loadChildren()
		{
			// Loading is lazy and happens once. A childless node keeps null and is queried again
			// on each call.
			if (children != null)
				return; // already loaded
			int childCount = m_model.getChildCount(node);
			if (childCount == 0)
				return; // no children

			children = new ArrayList(childCount);
			for(int i = 0; i < childCount; i++)
			{
				IlvHierarchyNode child = m_model.getChild(node, i);
				children.add(child);
				// Fresh states start hidden and collapsed.
				RowState state = new RowState(child);
				m_rowStates.put(child, state);
				state.parent = node;
			}
		}

		/**
		 * A releasable state carries no information beyond its defaults.
		 */
		boolean isReleasable()
		{
			// no children loaded, no index and not expanded
			return children == null && index < 0 && !expanded;
		}

		void releaseChildren()
		{
			if (children == null)
				return; // already unloaded
			int childCount = children.size();
			// make sure all the children states are releasable
			boolean unload = true;
			for(int i = 0; unload && i < childCount; i++)
			{
				IlvHierarchyNode child = (IlvHierarchyNode)children.get(i);
				unload = getRowState(child).isReleasable();
			}
			if (unload)
			{
				for(int i = 0; i < childCount; i++)
				{
					IlvHierarchyNode child = (IlvHierarchyNode)children.get(i);
					m_rowStates.remove(child);
				}
				children = null;
			}
		}

		/**
		 * Stops at the first ancestor that still has an index, is expanded or still holds
		 * children.
		 */
		void releaseUpward() {
			releaseChildren();
			if (parent != null && isReleasable())
				getRowState(parent).releaseUpward();
		}
	}

	/**
	 * Iterator that iterates over all the rows from the hierarchy model,
	 * descending only into expanded nodes, i.e. the model that is displayed
	 *
	 */
	class VisibleRowIterator extends IlvPreorderIterator
	{
		VisibleRowIterator(IlvHierarchyNode root) {
			super(root);
		}

		protected Iterator getChildren(Object state)
		{
			RowState rowState = getRowState((IlvHierarchyNode)state);
			if (rowState.expanded) {
				// only load children if expanded
				rowState.loadChildren();
				if (rowState.children != null)
					return rowState.children.iterator();
			}
			return IlvCollections.emptyIterator();
		}
	}

	class VisibleChildrenIterator extends VisibleRowIterator
	{

		/**
		 * @param root root of the subtree to walk through
		 */
		VisibleChildrenIterator(IlvHierarchyNode root) {
			super(root);
			// skip root row itself
			if (hasNext())
				next();
		}
	}

	class RowStateIterator extends IlvPreorderIterator
	{
		/**
		 * @param root root of the subtree to walk through
		 */
		RowStateIterator(IlvHierarchyNode root) {
			// A node without a state yields an empty walk. Only loaded children are visited, and
			// nothing is loaded.
			super(getRowState(root) != null ? root : null);
		}

		protected Iterator getChildren(Object state)
		{
			RowState rowState = getRowState((IlvHierarchyNode)state);
			if (rowState.children != null)
				return rowState.children.iterator();
			return IlvCollections.emptyIterator();
		}
	}
}
