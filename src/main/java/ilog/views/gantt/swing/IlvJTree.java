/*
 * Presents the rows of an IlvGanttModel as a Swing tree and keeps its vertical layout in step with
 * the other views of one IlvGanttConfiguration. The tree takes one of two roles, chosen by which
 * configuration setter is called. As expansion master, a VerticalExpansionMasterAdapter treats the
 * Swing tree's own expand and collapse state as the reference and reports row insertions,
 * removals, moves, expansions and collapses to the configuration's vertical display controller,
 * deferred with SwingUtilities.invokeLater. As vertical expandable, a VerticalExpandableAdapter
 * replays the controller's events onto the tree and passes user expansions back through expandRow
 * and collapseRow. GanttTreeModel answers the JTree's model queries straight from the Gantt model,
 * and tree paths are built by walking the Gantt model's parent links.
 */
package ilog.views.gantt.swing;

import ilog.views.gantt.IlvGanttConfiguration;
import ilog.views.gantt.IlvGanttModel;
import ilog.views.gantt.IlvGanttModelUtil;
import ilog.views.gantt.IlvHierarchyNode;
import ilog.views.gantt.IlvRowRange;
import ilog.views.gantt.IlvVerticalDisplayController;
import ilog.views.gantt.IlvVerticalExpandable;
import ilog.views.gantt.IlvVerticalExpansionMaster;
import ilog.views.gantt.event.GanttModelChangedEvent;
import ilog.views.gantt.event.RowCollapsedEvent;
import ilog.views.gantt.event.RowExpandedEvent;
import ilog.views.gantt.event.RowHeightChangedEvent;
import ilog.views.gantt.event.RowMovedEvent;
import ilog.views.gantt.event.RowsInsertedEvent;
import ilog.views.gantt.event.RowsRemovedEvent;
import ilog.views.util.collections.IlvCollections;
import ilog.views.util.event.IlvEventListenerCollection;
import ilog.views.util.event.IlvEventListenerList;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.Stack;

import javax.swing.CellEditor;
import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.plaf.TreeUI;
import javax.swing.plaf.basic.BasicTreeUI;
import javax.swing.tree.DefaultTreeCellEditor;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellEditor;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * A specialized Swing <code>JTree</code> that allows other components to be synchronized on its
 * vertical dimension. It supports sharing the vertical expansion state between several components, ensuring that all
 * vertical display components always represent the same segments of the {@link IlvGanttModel} and that each entry that
 * is present in one of these components is visible at the same location in the other components.
 * 
 * @see ilog.views.gantt.IlvVerticalExpansionMaster
 */
public class IlvJTree extends JTree implements IlvVerticalExpandable,
                                               IlvVerticalExpansionMaster {
   /**
    * Client property read in updateUI: a missing value or Boolean.TRUE shows the row separators,
    * and any other value hides them.
    */
   private static final String ROW_SEPARATORS_PROPERTY =
           "IlvJTree.rowSeparators";
   /**
    * Created once in the constructor and reused. It is installed with setModel only while a root
    * row exists; otherwise the tree's model is null, so getModel() can return null.
    */
   private GanttTreeModel treeModel;
   /**
    * Null until one of the set...GanttConfigurationImpl methods is called. Only one configuration
    * can be held at a time, because setting a non-null value while one is present throws
    * IllegalStateException.
    */
   private IlvGanttConfiguration ganttConfiguration;
   // The adapter used to synchronize with Gantt gantt model
   private VerticalAdapter adapter;
   // The render policy of this tree
   private IlvJTreeRenderPolicy renderPolicy;

   /**
    * Refreshed from ROW_SEPARATORS_PROPERTY in updateUI and checked by paintComponent.
    */
   private boolean rowSeparatorsVisible = true;

   /**
    * Base of the two role adapters. The same instance is registered as the tree's
    * TreeExpansionListener, and setExpandedState calls its pre and post hooks around the Swing
    * state change.
    */
   abstract class VerticalAdapter implements TreeExpansionListener {
      /**
       * Supplies the root that getRootVisibleRow, and so GanttTreeModel.getRoot, returns.
       */
      protected abstract IlvHierarchyNode getRootNode();

      /**
       * Expands a path without the adapter treating the expansion as a user action to be reported.
       */
      protected abstract void expandPathQuietly(TreePath path);

      /**
       * No-op by default; only the master adapter overrides these hooks.
       */
      protected void preSetExpandedState(TreePath path,
              boolean isExpanded) {
      }

      protected void postSetExpandedState(TreePath path,
              boolean isExpanded) {
      }

      /**
       * Handles a model-wide change from the configuration.
       */
      public abstract void ganttModelChanged(GanttModelChangedEvent event);
   }

   /**
    * Adapter for the master role. Expansion changes made on this tree are collected during
    * setExpandedState and then sent to the vertical display controller as Row...Event objects.
    * Model row changes arrive through the outer rowsInserted, rowsRemoved and rowMoved methods.
    */
   class VerticalExpansionMasterAdapter extends VerticalAdapter {
      /**
       * Cached copy of the configuration's root row, refreshed on model changes and updated
       * directly on root insertion and removal.
       */
      private IlvHierarchyNode rootRow;
      private boolean expandingQuietly = false;
      /**
       * Reset by preSetExpandedState when a path expands, filled by treeExpanded during the Swing
       * update, and read by postSetExpandedState.
       */
      private LinkedList expandedNodes = new LinkedList();
      /**
       * Filled by preSetExpandedState while the rows under a collapsing node are still visible,
       * then read by treeCollapsed after the Swing collapse has happened.
       */
      private ArrayList collapsedChildren = new ArrayList();

      VerticalExpansionMasterAdapter() {
         super();
         // Reads the outer ganttConfiguration, so the adapter must be built after that field is
         // assigned, as setExpansionMasterGanttConfigurationImpl does.
         refreshRootRow();
      }

      private void refreshRootRow() {
         rootRow =
                 ganttConfiguration == null ? null
                         : ganttConfiguration.getRootRow();
      }

      protected IlvHierarchyNode getRootNode() {
         return rootRow;
      }

      protected void expandPathQuietly(TreePath path) {
         // While the flag is set, treeExpanded ignores the expansion, so it is not added to
         // expandedNodes and is not reported as a user expansion.
         expandingQuietly = true;
         expandPath(path);
         expandingQuietly = false;
      }

      protected void preSetExpandedState(TreePath path, boolean isExpanded) {
         if (ganttConfiguration == null) {
            return;
         }
         // An expansion starts a new list of expanded nodes. A collapse instead records the rows
         // that are visible under the node now, before super.setExpandedState hides them.
         if (isExpanded) {
            expandedNodes = new LinkedList();
         } else {
            IlvHierarchyNode n = (IlvHierarchyNode)path.getLastPathComponent();
            collapsedChildren = new ArrayList();
            Iterator it = ganttConfiguration.visibleRowsIterator(n);
            // The iterator returns the node itself first, so that element is dropped.
            if (it.hasNext()) {
               // skip the collapsed node.
               it.next();
            }
            while (it.hasNext()) {
               collapsedChildren.add(it.next());
            }
         }
      }

      protected void postSetExpandedState(TreePath path, boolean isExpanded) {
         if (ganttConfiguration == null) {
            return;
         }
         // JTree.setExpandedState also opens collapsed ancestors and fires treeExpanded for each
         // of them, so expandedNodes can hold more than one node. fireNodeExpanded finds the newly
         // visible rows starting from the first entry.
         if (isExpanded) {
            int length = expandedNodes.size();
            if (length > 0) {
               IlvHierarchyNode[] nodes = new IlvHierarchyNode[length];
               expandedNodes.toArray(nodes);
               fireNodeExpanded(nodes);
            }
         }
      }

      /**
       * Only events for which isChangedEvent() is true are handled. The root is re-read and the
       * model reinstalled, then the controller is notified on a later event-queue pass.
       */
      public void ganttModelChanged(final GanttModelChangedEvent event) {
         if (!event.isChangedEvent()) {
            return;
         }
         refreshRootRow();
         IlvHierarchyNode rootNode = getRootNode();
         // Setting null first clears the JTree's expansion and layout state, so reinstalling the
         // same model instance rebuilds the tree from the new root.
         setModel(null);
         if (rootNode != null) {
            setModel(treeModel);
         }
         fireModelChangedLater(event);
      }

      /**
       * Updates the Swing tree first, then queues the controller notification. If every child of
       * the root is among the inserted ones, the root had no children before, so it is expanded to
       * show them. For example, 3 children inserted into an empty root gives getChildCount == 3 ==
       * children.length.
       */
      public void rowsInserted(IlvHierarchyNode parent,
              IlvHierarchyNode[] children,
              int[] childIndices) {
         // For a root insertion, children[0] becomes the cached root and the model is installed.
         if (parent == null) {
            // A null parent means a new root row was inserted.
            rootRow = children[0];
            setModel(treeModel);
            fireRootRowInserted(rootRow);
         } else {
            treeModel.fireNodesInserted(parent, children, childIndices);
            fireNodesInserted(parent, children, childIndices);
            if (parent == getRootNode() &&
                getGanttModel().getChildCount(parent) == children.length) {
               expandPath(getPathForRow(parent));
            }
         }
      }


      /**
       * Visible positions must be measured before the Swing tree drops the rows. For each child,
       * rowIndices gets its current row, or -1 if it is not shown. rowCounts gets 1 plus the
       * number of following rows that are its descendants, or 0 when it is hidden. For example, a
       * child on row 4 whose descendants fill rows 5 and 6, with row 7 outside it, gives index 4
       * and count 3.
       */
      public void rowsRemoved(IlvHierarchyNode parent,
              IlvHierarchyNode[] children,
              int[] childIndices) {
         // For a root removal, the cache and the tree model are cleared before the controller is
         // told.
         if (parent == null) {
            // A null parent means the root row was removed.
            IlvHierarchyNode oldRoot = children[0];
            rootRow = null;
            setModel(null);
            fireRootRowRemoved(oldRoot);
         } else {
            int length = children.length;
            int nbRows = getRowCount();
            int[] rowIndices = new int[length];
            int[] rowCounts = new int[length];
            TreePath parentPath = getPathForRow(parent);
            for (int i = 0; i < length; i++) {
               TreePath nodePath = parentPath.pathByAddingChild(children[i]);
               rowIndices[i] = getRowForPath(nodePath);
               if (rowIndices[i] < 0) {
                  rowCounts[i] = 0;
               } else {
                  int rowCount = 0;
                  // Descendants of an expanded node occupy the rows directly after it, so counting
                  // stops at the first row outside its subtree.
                  for (int row = rowIndices[i] + 1; row < nbRows; row++) {
                     TreePath descendantPath = getPathForRow(row);
                     if (nodePath.isDescendant(descendantPath)) {
                        rowCount++;
                     } else {
                        break;
                     }
                  }
                  rowCounts[i] = rowCount + 1;
               }
            }
            // The Swing tree receives the model events before the Gantt.
            treeModel.fireNodesRemoved(parent, children, childIndices);
            fireNodesRemoved(parent, children, childIndices,
                             rowIndices, rowCounts);
         }
      }

      /**
       * Reports a move with the block of rows the child showed before and after the move.
       * VisibleIterator collects the child and its currently visible descendants in preorder, and
       * their count fixes the old row range.
       */
      public void rowMoved(IlvHierarchyNode child,
              IlvHierarchyNode oldParent,
              int oldIndex,
              IlvHierarchyNode newParent,
              int newIndex) {
         TreePath oldParentPath = getPathForRow(oldParent);
         TreePath oldChildPath = oldParentPath.pathByAddingChild(child);
         int startRow = getRowForPath(oldChildPath);
         LinkedList oldVisNodes = new LinkedList();
         Iterator iterator = new VisibleIterator(child, oldParentPath);
         while (iterator.hasNext()) {
            IlvHierarchyNode visL = (IlvHierarchyNode)iterator.next();
            oldVisNodes.add(visL);
         }
         IlvHierarchyNode[] oldVisNodesArray =
                 new IlvHierarchyNode[oldVisNodes.size()];
         oldVisNodes.toArray(oldVisNodesArray);
         // A hidden child gets an empty IlvRowRange. Otherwise the range is inclusive: start row 5
         // with 3 visible nodes gives 5..7.
         IlvRowRange oldRange = (oldVisNodesArray.length == 0) ?
                                new IlvRowRange() :
                                new IlvRowRange(startRow,
                                        startRow +
                                                oldVisNodesArray.length - 1);

         // Direct moving
         treeModel.moveNodeKeepingExpansion(child, oldParent, oldIndex,
                                            newParent, newIndex);

         // find new row
         int newStartRow = getRowIndex(child);
         IlvHierarchyNode[] newVisNodesArray;
         IlvRowRange newRange;
         // After the move there are three cases. If the child is no longer shown, nothing is
         // visible. If it was hidden before but is shown now, only its own row is reported.
         // Otherwise the same node list is reported, shifted to start at the child's new row.
         if (newStartRow < 0) {
            newVisNodesArray = new IlvHierarchyNode[0];
            newRange = new IlvRowRange();
         } else if (oldVisNodesArray.length == 0) {
            newVisNodesArray = new IlvHierarchyNode[1];
            newVisNodesArray[0] = child;
            newRange = new IlvRowRange(newStartRow, newStartRow);
         } else {
            newVisNodesArray = oldVisNodesArray;
            newRange = new IlvRowRange(newStartRow, newStartRow +
                                                    newVisNodesArray.length -
                                                    1);
            // ensure that all child's ancestors are expanded in default swing tree
            HashSet expandedOnes = new HashSet();
            // Each distinct parent is expanded once, and quietly, so the move is not reported
            // again as user expansions.
            for (int i = 0; i < newVisNodesArray.length; i++) {
               IlvHierarchyNode anc = getGanttModel().
                       getParent(newVisNodesArray[i]);
               if (anc != null) {
                  if (!expandedOnes.contains(anc)) {
                     expandPathQuietly(getPathForRow(anc));
                     expandedOnes.add(anc);
                  }
               }
            }
         }

         fireNodeMoved(child, oldParent, oldIndex, oldVisNodesArray, oldRange,
                       newParent, newIndex, newVisNodesArray, newRange);
      }

      /**
       * Leaf rows are skipped because the Gantt-backed model reports them as leaves and a JTree
       * cannot expand a leaf. expandPath goes through setExpandedState, so the usual expansion
       * reporting follows.
       */
      public void rowExpanded(IlvHierarchyNode row) {
         if (!IlvGanttModelUtil.hasChildren(getGanttModel(), row)) {
            return;
         }
         TreePath path = getPathForRow(row);
         expandPath(path);
      }

      /**
       * Same leaf guard as rowExpanded. The collapse is reported through the pre hook and
       * treeCollapsed.
       */
      public void rowCollapsed(IlvHierarchyNode row) {
         if (!IlvGanttModelUtil.hasChildren(getGanttModel(), row)) {
            return;
         }
         TreePath path = getPathForRow(row);
         collapsePath(path);
      }

      /**
       * Called by Swing during super.setExpandedState. It records each non-quiet expansion so that
       * postSetExpandedState can report them.
       */
      public void treeExpanded(TreeExpansionEvent event) {
         if (expandingQuietly) {
            return;
         }
         Object expandedNode = event.getPath().getLastPathComponent();
         expandedNodes.add(expandedNode);
      }

      /**
       * Reports only when the pre hook found rows that were visible under the collapsed node.
       */
      public void treeCollapsed(TreeExpansionEvent event) {
         int length = collapsedChildren.size();
         if (length > 0) {
            IlvHierarchyNode collapsedNode =
                    (IlvHierarchyNode)event.getPath().getLastPathComponent();
            IlvHierarchyNode[] nodes = new IlvHierarchyNode[length];
            collapsedChildren.toArray(nodes);
            fireNodeCollapsed(collapsedNode, nodes);
         }
      }

      /**
       * Captures the controller now and fires from a later event-queue pass, after the current
       * model and tree updates have returned.
       */
      private void fireModelChangedLater(final GanttModelChangedEvent event) {
         if (ganttConfiguration == null) {
            return;
         }
         final IlvVerticalDisplayController controller =
                 ganttConfiguration.getVerticalDisplayController();
         SwingUtilities.invokeLater(new Runnable() {
            public void run() {
               controller.fireGanttModelChanged(event);
            }
         });
      }

      /**
       * A root insertion is described as one child with a null parent at child index 0.
       */
      private void fireRootRowInserted(IlvHierarchyNode root) {
         fireNodesInserted(null, new IlvHierarchyNode[]{root},
                           new int[]{0});
      }

      /**
       * A root removal is described as one child with a null parent at index 0 and row 0, with the
       * visible count taken from getRowCount() at the time of the call.
       */
      private void fireRootRowRemoved(IlvHierarchyNode oldRoot) {
         final IlvHierarchyNode[] children = new IlvHierarchyNode[]{oldRoot};
         final int[] indices = new int[]{0};
         final int[] row = new int[]{0};
         final int[] visRow = new int[]{getRowCount()};
         fireNodesRemoved(null, children, indices, row, visRow);
      }

      /**
       * The visible subset is worked out inside the deferred task, so it reflects any expansion
       * made after this call, such as the root expansion in rowsInserted. The event carries both
       * the full inserted lists and the children that have a tree row, together with those row
       * indices.
       */
      private void fireNodesInserted(final IlvHierarchyNode parent,
              final IlvHierarchyNode[] children,
              final int[] childIndices) {
         if (ganttConfiguration == null) {
            return;
         }
         final IlvVerticalDisplayController controller =
                 ganttConfiguration.getVerticalDisplayController();
         SwingUtilities.invokeLater(new Runnable() {
            public void run() {
               ArrayList vChildList = new ArrayList();
               ArrayList vChildIndices = new ArrayList();
               for (int i = 0; i < children.length; i++) {
                  IlvHierarchyNode mc = children[i];
                  int vi = getRowIndex(mc);
                  if (vi >= 0) {
                     vChildList.add(mc);
                     vChildIndices.add(new Integer(vi));
                  }
               }
               int vsize = vChildList.size();
               IlvHierarchyNode[] vchildren =
                       new IlvHierarchyNode[vsize];
               vChildList.toArray(vchildren);
               int[] vchildIndices = new int[vsize];
               for (int i = 0; i < vsize; i++) {
                  vchildIndices[i] =
                          ((Integer)vChildIndices.get(i)).intValue();
               }
               RowsInsertedEvent evt =
                       new RowsInsertedEvent(ganttConfiguration, parent,
                                             children, childIndices,
                                             vchildren, vchildIndices);
               controller.fireNodesInserted(evt);
            }
         });
      }

      /**
       * row and visRow hold the indices and counts measured by the caller before the rows left the
       * tree.
       */
      private void fireNodesRemoved(final IlvHierarchyNode parent,
              final IlvHierarchyNode[] children,
              final int[] childIndices,
              final int[] row,
              final int[] visRow) {
         if (ganttConfiguration == null) {
            return;
         }
         final IlvVerticalDisplayController controller =
                 ganttConfiguration.getVerticalDisplayController();
         SwingUtilities.invokeLater(new Runnable() {
            public void run() {
               RowsRemovedEvent evt =
                       new RowsRemovedEvent(ganttConfiguration, parent,
                                            children, childIndices,
                                            row, visRow);
               controller.fireNodesRemoved(evt);
            }
         });

      }

      /**
       * Wraps the before and after visible blocks computed by rowMoved into a RowMovedEvent for
       * the controller.
       */
      private void fireNodeMoved(final IlvHierarchyNode child,
              final IlvHierarchyNode oldParent,
              final int oldIndex,
              final IlvHierarchyNode[] oldVisNodes,
              final IlvRowRange oldRange,
              final IlvHierarchyNode newParent,
              final int newIndex,
              final IlvHierarchyNode[] newVisNodes,
              final IlvRowRange newRange) {
         if (ganttConfiguration == null) {
            return;
         }
         final IlvVerticalDisplayController controller =
                 ganttConfiguration.getVerticalDisplayController();
         SwingUtilities.invokeLater(new Runnable() {
            public void run() {
               RowMovedEvent evt =
                       new RowMovedEvent(ganttConfiguration, child,
                                         oldParent, oldIndex, oldVisNodes,
                                         oldRange, newParent, newIndex,
                                         newVisNodes, newRange);
               controller.fireNodeMoved(evt);
            }
         });
      }

      private void fireSingleNodeExpanded(IlvHierarchyNode node) {
         fireNodeExpanded(new IlvHierarchyNode[]{node});
      }

      /**
       * Requires at least one node. It walks the controller's visible nodes from nodes[0], skips
       * that node itself, and stops if nothing became visible. index is the row of the first
       * revealed node: expanding row 3 to show rows 4..6 gives three nodes and index 4. The event
       * is built now and only delivered later.
       */
      private void fireNodeExpanded(IlvHierarchyNode[] nodes) {
         if (ganttConfiguration == null) {
            return;
         }
         final IlvVerticalDisplayController controller = ganttConfiguration.
                 getVerticalDisplayController();
         IlvHierarchyNode expanded = nodes[0];
         final ArrayList exp = new ArrayList();
         Iterator it = controller.visibleNodesIterator(expanded);
         if (it.hasNext()) {
            // first is the expanded row.
            it.next();
         }
         while (it.hasNext()) {
            exp.add(it.next());
         }
         int length = exp.size();
         if (length <= 0) {
            return;
         }
         final IlvHierarchyNode[] expandedNodes =
                 new IlvHierarchyNode[length];
         exp.toArray(expandedNodes);
         int index = getRowIndex(expandedNodes[0]);
         final RowExpandedEvent event =
                 new RowExpandedEvent(ganttConfiguration, nodes,
                                      expandedNodes, index);
         SwingUtilities.invokeLater(new Runnable() {
            public void run() {
               controller.fireNodeExpanded(event);
            }
         });
      }

      /**
       * index is the first row that the hidden rows used to occupy: collapsing the node on row 2
       * gives 3.
       */
      private void fireNodeCollapsed(IlvHierarchyNode root,
              IlvHierarchyNode[] nodes) {
         if (ganttConfiguration == null) {
            return;
         }
         final IlvVerticalDisplayController controller =
                 ganttConfiguration.getVerticalDisplayController();
         final int length = collapsedChildren.size();
         if (length <= 0) {
            return;
         }
         int index = getRowIndex(root) + 1;
         final RowCollapsedEvent event =
                 new RowCollapsedEvent(ganttConfiguration, root,
                                       nodes, index);
         SwingUtilities.invokeLater(new Runnable() {
            public void run() {
               controller.fireNodeCollapsed(event);
            }
         });
      }

   }

   /**
    * Adapter for the expandable role. It follows the controller's events and sends user expansions
    * back to the configuration. quietExpansion, expandingFromModel and collapsingFromModel stop
    * Swing's expansion callbacks from sending back changes that came from the configuration
    * itself.
    */
   class VerticalExpandableAdapter extends VerticalAdapter {
      private boolean quietExpansion = false;
      private boolean expandingFromModel = false;
      private boolean collapsingFromModel = false;

      VerticalExpandableAdapter() {
         super();
      }

      /**
       * Unlike the master adapter, the root is read from the configuration on each call rather
       * than cached.
       */
      protected IlvHierarchyNode getRootNode() {
         if (ganttConfiguration == null) {
            return null;
         }
         return ganttConfiguration.getRootVisibleRow();
      }

      protected void expandPathQuietly(TreePath path) {
         quietExpansion = true;
         expandPath(path);
         quietExpansion = false;
      }

      /**
       * Rebuilds the tree for a changed model but, unlike the master adapter, sends nothing on.
       */
      public void ganttModelChanged(GanttModelChangedEvent event) {
         if (!event.isChangedEvent()) {
            return;
         }
         IlvHierarchyNode rootNode = getRootNode();
         setModel(null);
         if (rootNode != null) {
            setModel(treeModel);
         }
      }

      /**
       * If all of the parent's children are new and the event reports visible rows, the master has
       * shown them, so the parent is expanded here too. The expansion is quiet so it is not sent
       * back as a user expansion.
       */
      public void rowsInserted(RowsInsertedEvent event) {
         if (event.getParent() == null) {
            // A null parent means a new root row was inserted.
            setModel(treeModel);
         } else {
            IlvHierarchyNode parent = event.getParent();
            IlvHierarchyNode[] children = event.getChildren();
            treeModel.fireNodesInserted(parent, children, event.getChildIndices());
            // Check if the gantt row will be expanded.
            if (getGanttModel().getChildCount(parent) == children.length &&
                event.getVisibleRowCount() > 0) {
               expandPathQuietly(getPathForRow(parent));
            }
         }
      }

      public void rowsRemoved(RowsRemovedEvent event) {
         if (event.getParent() == null) {
            // A null parent means the root row was removed.
            setModel(null);
         } else {
            treeModel.fireNodesRemoved(event.getParent(), event.getChildren(), event.getChildIndices());
         }
      }

      /**
       * Repeats the master's move locally, then opens the parent of every node the master reports
       * as visible after the move, so both trees show the same rows.
       */
      public void rowMoved(RowMovedEvent event) {
         treeModel.moveNodeKeepingExpansion(event.getNode(),
                                            event.getOldParent(),
                                            event.getOldIndex(),
                                            event.getNewParent(),
                                            event.getNewIndex());
         IlvHierarchyNode[] newVisNodes = event.getNewVisibleNodes();
         // ensure that all child's ancestors are expanded in default swing tree
         HashSet expandedOnes = new HashSet();
         for (int i = 0; i < newVisNodes.length; i++) {
            IlvHierarchyNode anc = getGanttModel().getParent(newVisNodes[i]);
            if (anc != null) {
               if (!expandedOnes.contains(anc)) {
                  expandPathQuietly(getPathForRow(anc));
                  expandedOnes.add(anc);
               }
            }
         }
      }

      /**
       * Expanding the parent of every newly visible node also covers nested rows revealed in one
       * step. The flag keeps treeExpanded from calling expandRow back for these.
       */
      public void rowExpanded(RowExpandedEvent event) {
         expandingFromModel = true;
         IlvGanttModel model = getGanttModel();
         IlvHierarchyNode[] nodes = event.getVisibleNodes();
         Set expandedOnes = new HashSet(nodes.length);
         for (int i = 0; i < nodes.length; i++) {
            IlvHierarchyNode anc = model.getParent(nodes[i]);
            if (anc != null && !expandedOnes.contains(anc)) {
               expandPath(getPathForRow(anc));
               expandedOnes.add(anc);
            }
         }
         expandingFromModel = false;
      }

      /**
       * The flag keeps treeCollapsed from forwarding this collapse back to the configuration.
       */
      public void rowCollapsed(RowCollapsedEvent event) {
         collapsingFromModel = true;
         TreePath path = getPathForRow(event.getCollapsedNode());
         collapsePath(path);
         collapsingFromModel = false;
      }

      /**
       * User expansions are forwarded to the configuration, except those made quietly or while
       * replaying a controller event.
       */
      public void treeExpanded(TreeExpansionEvent event) {
         if (quietExpansion) {
            return;
         }
         if (ganttConfiguration != null && !expandingFromModel) {
            ganttConfiguration.
                    expandRow((IlvHierarchyNode)event.getPath().getLastPathComponent());
         }
      }

      public void treeCollapsed(TreeExpansionEvent event) {
         if (ganttConfiguration != null && !collapsingFromModel) {
            ganttConfiguration.
                    collapseRow((IlvHierarchyNode)event.getPath().getLastPathComponent());
         }
      }

   }

   /**
    * A cell editor that is configured like {@link javax.swing.tree.DefaultTreeCellEditor} that may wrap another cell
    * editor. This editor can be used with {@link IlvWrappedEditor}.
    */
   public static class DefaultEditor extends DefaultTreeCellEditor
           implements IlvWrappedEditor {
      /**
       * Creates a default editor for a tree.
       *
       * @param tree the tree into which the editor is added
       * @param renderer the renderer to use for this cell
       */
      public DefaultEditor(IlvJTree tree, DefaultTreeCellRenderer renderer) {
         super(tree, renderer);
      }

      /**
       * Constructs a default editor for a tree.
       *
       * @param tree the tree into which the editor is added
       * @param renderer the renderer to use for this cell
       * @param editor an existing cell editor to use in editing
       */
      public DefaultEditor(IlvJTree tree, DefaultTreeCellRenderer renderer,
                           TreeCellEditor editor) {
         super(tree, renderer, editor);
      }

      /**
       * Returns the editor that is actually used in this editor.
       */
      public CellEditor getRealEditor() {
         // Find the deepest editor in the hierarchy
         CellEditor deepestRealEditor = realEditor;
         // Follows nested wrapped editors down to the first one that is not an IlvWrappedEditor,
         // or to null. An editor that returns itself ends the walk so the loop cannot run forever.
         while (deepestRealEditor != null &&
                (deepestRealEditor instanceof IlvWrappedEditor)) {
            CellEditor next =
                    ((IlvWrappedEditor)deepestRealEditor).getRealEditor();
            if (deepestRealEditor == next) {
               break;
            }
            deepestRealEditor = next;
         }
         return deepestRealEditor;
      }
   }

   /**
    * Walks a node and the descendants shown in this tree in preorder. It descends only into
    * expanded paths. Two stacks are kept in step: sibling iterators and the parent path of each.
    * If the starting node's path is not visible, the iterator is empty.
    */
   class VisibleIterator implements Iterator {
      private Stack iteratorStack = new Stack();
      private Stack pathStack = new Stack();

      public VisibleIterator(IlvHierarchyNode node,
              TreePath pathToParent) {
         TreePath path = pathToParent.pathByAddingChild(node);
         if (IlvJTree.this.isVisible(path)) {
            List nodeList = Collections.singletonList(node);
            Iterator it = nodeList.iterator();
            iteratorStack.push(it);
            pathStack.push(pathToParent);
         }
      }

      public boolean hasNext() {
         return !iteratorStack.empty();
      }

      /**
       * Returns the next node from the top iterator. It pushes that node's children if it is
       * expanded and has any; otherwise it pops exhausted iterators. For A expanded with children
       * B and C, where B is collapsed, it yields A, B, C: after C both the child iterator and A's
       * singleton are popped, and hasNext turns false.
       */
      public Object next() {
         Iterator currentIterator = (Iterator)iteratorStack.peek();
         TreePath currentParentPath = (TreePath)pathStack.peek();
         IlvHierarchyNode result =
                 (IlvHierarchyNode)currentIterator.next();
         TreePath path = currentParentPath.pathByAddingChild(result);
         Iterator it = getVisibleChildren(result, path);
         if (it.hasNext()) {
            iteratorStack.push(it);
            pathStack.push(path);
         } else {
            // An iterator left exhausted under a pushed child stays on the stack until that
            // child's subtree has been fully walked.
            while (!currentIterator.hasNext()) {
               iteratorStack.pop();
               pathStack.pop();
               if (iteratorStack.isEmpty()) {
                  break;
               }
               currentIterator = (Iterator)iteratorStack.peek();
            }
         }

         return result;
      }

      private Iterator getVisibleChildren(IlvHierarchyNode root,
              TreePath expandedPath) {
         if (isExpanded(expandedPath)) {
            return IlvGanttModelUtil
                    .childIterator(getGanttModel(), root);
         } else {
            return IlvCollections.emptyIterator();
         }
      }

      public void remove() {
         throw new UnsupportedOperationException();
      }
   }


   /**
    * Read-only TreeModel view of the Gantt model in which every node is an IlvHierarchyNode. The
    * root is the outer getRootVisibleRow. Listeners are normally the JTree's own handlers, and the
    * fire methods below send them events built from Gantt-model paths.
    */
   class GanttTreeModel implements TreeModel {
      private IlvEventListenerCollection listeners =
              new IlvEventListenerList();

      GanttTreeModel() {
         super();
      }

      public Object getRoot() {
         return getRootVisibleRow();
      }

      public Object getChild(Object parent, int index) {
         return getGanttModel().getChild((IlvHierarchyNode)parent, index);
      }

      public int getChildCount(Object parent) {
         return getGanttModel().getChildCount((IlvHierarchyNode)parent);
      }

      public boolean isLeaf(Object node) {
         final IlvGanttModel model = getGanttModel();
         return !IlvGanttModelUtil.hasChildren(model, (IlvHierarchyNode)node);
      }

      /**
       * Edits committed in the tree are handed to the render policy. Without a policy the edit is
       * dropped.
       */
      public void valueForPathChanged(TreePath path, Object newValue) {
         if (renderPolicy == null) {
            return;
         }
         IlvHierarchyNode node =
                 (IlvHierarchyNode)path.getLastPathComponent();
         renderPolicy.setValue(node, newValue);
      }

      public int getIndexOfChild(Object parent, Object child) {
         return getGanttModel().getChildIndex((IlvHierarchyNode)parent,
                                              (IlvHierarchyNode)child);
      }

      public void addTreeModelListener(TreeModelListener l) {
         listeners.addListener(l);
      }

      public void removeTreeModelListener(TreeModelListener l) {
         listeners.removeListener(l);
      }

      /**
       * The root is reported with null child arrays, as TreeModelEvent expects for the root. Any
       * other node is reported relative to its parent. A node that is not in the model, or has no
       * parent, produces no event.
       */
      void fireNodeChanged(IlvHierarchyNode node) {
         Iterator it = listeners.getListeners();
         if (!it.hasNext()) {
            return;
         }
         TreeModelEvent event = null;
         if (node == getRoot()) {
            event = new TreeModelEvent(this, getPathForRow(node), null, null);
         } else {
            IlvGanttModel model = getGanttModel();
            IlvHierarchyNode parent =
                    model != null && model.contains(node) ?
                    model.getParent(node) : null;
            if (parent != null) {
               int[] childIndices = new int[]{getGanttModel()
                       .getChildIndex(parent, node)};
               Object[] children = new Object[]{node};
               event = new TreeModelEvent(this, getPathForRow(parent),
                                          childIndices,
                                          children);
            }
         }
         if (event == null) {
            return;
         }
         while (it.hasNext()) {
            TreeModelListener l = (TreeModelListener)it.next();
            l.treeNodesChanged(event);
         }
      }

      void fireNodesInserted(IlvHierarchyNode parent,
                             IlvHierarchyNode[] children,
                             int[] childIndices) {
         fireTreeNodesInserted(parent, children, childIndices);
      }

      /**
       * When the parent has no children left, isLeaf now reports it as a leaf, so a structure
       * change on the parent is sent instead of a removal. This lets the JTree redraw it as a
       * leaf.
       */
      void fireNodesRemoved(IlvHierarchyNode parent,
                            IlvHierarchyNode[] children,
                            int[] childIndices) {
         if (!IlvGanttModelUtil.hasChildren(getGanttModel(), parent)) {
            fireStructureChanged(parent);
            return;
         }
         fireTreeNodesRemoved(parent, children, childIndices);
      }

      /**
       * Rebuilds the subtree under the nearest common ancestor of both parents. Paths are expanded
       * paths recorded beforehand and re-expanded after fireStructureChanged, which makes the
       * JTree drop the expansion state under that ancestor. Paths come from getPathForRow, so they
       * follow the Gantt model's current parent links.
       */
      void moveNodeKeepingExpansion(IlvHierarchyNode node,
              IlvHierarchyNode oldParent,
              int oldIndex,
              IlvHierarchyNode newParent,
              int newIndex) {
         IlvGanttModel model = getGanttModel();
         // find the first common ancestor between oldParent and newParent
         IlvHierarchyNode ca =
                 findCommonAncestor(model, oldParent, newParent);
         // must remove everything and reinsert it keeping expansion...
         ArrayList expandedNodes = new ArrayList();
         Iterator it = IlvGanttModelUtil.preorderIterator(model, ca);
         // The first preorder element is the common ancestor itself, which is skipped.
         it.next();
         while (it.hasNext()) {
            IlvHierarchyNode chn = (IlvHierarchyNode)it.next();
            TreePath path = getPathForRow(chn);
            if (isExpanded(path)) {
               expandedNodes.add(path);
            }
         }
         fireStructureChanged(ca);
         it = expandedNodes.iterator();
         while (it.hasNext()) {
            TreePath pathToExpand = (TreePath)it.next();
            expandPath(pathToExpand);
         }
      }

      /**
       * Lifts the deeper node until both are at the same depth, returns early if they are now the
       * same node, and otherwise climbs node1 one parent at a time until
       * IlvGanttModelUtil.isDescendant succeeds for node1 and node2. For example, a node1 at depth
       * 4 and a node2 at depth 2 first moves node1 up two levels.
       */
      private IlvHierarchyNode findCommonAncestor(IlvGanttModel model,
              IlvHierarchyNode node1,
              IlvHierarchyNode node2) {
         int lev1 = IlvGanttModelUtil.getDepth(model, node1);
         int lev2 = IlvGanttModelUtil.getDepth(model, node2);
         if (lev2 < lev1) {
            for (int i = lev1; i > lev2; i--) {
               node1 = model.getParent(node1);
               assert node1 != null;
            }
         } else if (lev2 > lev1) {
            for (int i = lev2; i > lev1; i--) {
               node2 = model.getParent(node2);
               assert node2 != null;
            }
         }
         if (node1 == node2) {
            return node1;
         }
         boolean found = false;
         while (!found) {
            if (IlvGanttModelUtil.isDescendant(model, node1, node2)) {
               found = true;
            } else {
               node1 = model.getParent(node1);
               assert node1 != null;
            }
         }
         return node1;
      }

      void fireChildrenChanged(IlvHierarchyNode parent) {
         fireStructureChanged(parent);
      }

      /**
       * Skips building the path and event when nothing is listening, as the other fire helpers do.
       */
      private void fireTreeNodesInserted(IlvHierarchyNode parent,
              IlvHierarchyNode[] children,
              int[] childIndices) {
         Iterator it = listeners.getListeners();
         if (!it.hasNext()) {
            return;
         }
         TreePath path = getPathForRow(parent);
         TreeModelEvent event =
                 new TreeModelEvent(this, path, childIndices, children);
         while (it.hasNext()) {
            TreeModelListener l = (TreeModelListener)it.next();
            l.treeNodesInserted(event);
         }
      }

      private void fireTreeNodesRemoved(IlvHierarchyNode parent,
              IlvHierarchyNode[] children,
              int[] childIndices) {
         Iterator it = listeners.getListeners();
         if (!it.hasNext()) {
            return;
         }
         TreePath path = getPathForRow(parent);
         TreeModelEvent event =
                 new TreeModelEvent(this, path, childIndices, children);
         while (it.hasNext()) {
            TreeModelListener l = (TreeModelListener)it.next();
            l.treeNodesRemoved(event);
         }
      }

      /**
       * A structure change at a node tells the JTree to rebuild everything below that node.
       */
      void fireStructureChanged(IlvHierarchyNode node) {
         Iterator it = listeners.getListeners();
         if (!it.hasNext()) {
            return;
         }
         TreeModelEvent event =
                 new TreeModelEvent(this, getPathForRow(node));
         while (it.hasNext()) {
            TreeModelListener l = (TreeModelListener)it.next();
            l.treeStructureChanged(event);
         }
      }
   }

   /**
    * Creates a new empty <code>IlvJTree</code> without a render policy.
    */
   public IlvJTree() {
      this(null);
   }

   /**
    * Creates a new empty <code>IlvJTree</code> with the specified render policy.
    *
    * @param renderPolicy the policy used to render values represented by the components of this tree and to interact
    * with them.
    *
    * @see #getRenderPolicy()
    * @see IlvJTreeRenderPolicy
    */
   public IlvJTree(IlvJTreeRenderPolicy renderPolicy) {
      // Passing a null model keeps JTree from installing its default sample model.
      super((TreeModel)null);
      treeModel = new GanttTreeModel();
      setRenderPolicy(renderPolicy);
   }

   // Gets the Gantt model of this tree
   private IlvGanttModel getGanttModel() {
      if (ganttConfiguration == null) {
         return null;
      }
      return ganttConfiguration.getGanttModel();
   }

   /**
    * Returns the root row of the tree.
    */
   public IlvHierarchyNode getRootVisibleRow() {
      // Null until a Gantt configuration, and so an adapter, has been set.
      if (adapter == null) {
         return null;
      }
      return adapter.getRootNode();
   }

   /**
    * Returns the row at the specified index.
    */
   public IlvHierarchyNode getRow(int index) {
      // Returns null when the index has no row, since JTree.getPathForRow then returns null.
      TreePath path = getPathForRow(index);
      if (path == null) {
         return null;
      }
      return (IlvHierarchyNode)path.getLastPathComponent();
   }

   /**
    * Returns the index of the row <code>row</code>.
    */
   public int getRowIndex(IlvHierarchyNode row) {
      // Returns -1 when the row is not shown, for example because an ancestor is collapsed.
      TreePath path = getPathForRow(row);
      return getRowForPath(path);
   }

   /**
    * Returns the rendered height of the specified Gantt row.
    *
    * @param row the Gantt row to query
    *
    * @return the height of the specified row
    */
   public int getRowHeight(IlvHierarchyNode row) {
      // Without a configuration, the JTree's own uniform row height is returned.
      if (ganttConfiguration != null) {
         return ganttConfiguration.getRowHeight(row);
      }
      return getRowHeight();
   }

   /**
    * Sets the expanded state of the specified path, notifying the vertical adapter before and after the change.
    *
    * @param path the path whose expanded state is set
    * @param flag <code>true</code> to expand the path; <code>false</code> to collapse it
    */
   protected void setExpandedState(TreePath path, boolean flag) {
      if (adapter != null) {
         // The pre hook must run before the Swing change, so the master adapter can record rows
         // that are still visible under a collapsing node. The post hook reads what treeExpanded
         // collected during the super call.
         adapter.preSetExpandedState(path, flag);
      }
      super.setExpandedState(path, flag);
      if (adapter != null) {
         adapter.postSetExpandedState(path, flag);
      }
   }

   /**
    * Toggles the expansion state of the Gantt row specified by <code>path</code>.
    *
    * @param path the path to toggle
    */
   public void toggleExpandState(TreePath path) {
      if (isExpanded(path)) {
         collapsePath(path);
      } else {
         expandPath(path);
      }
   }

   /**
    * Toggles the expansion state of the Gantt row specified by <code>row</code>.
    *
    * @param row the row to be toggled
    */
   public void toggleExpandState(int row) {
      toggleExpandState(getPathForRow(row));
   }

   /**
    * Returns true if <code>row</code> is currently expanded; otherwise false is returned.
    */
   public boolean isExpanded(IlvHierarchyNode row) {
      // The path comes from the Gantt model, so this works for rows that currently have no tree
      // row.
      return isExpanded(getPathForRow(row));
   }

   /**
    * Returns true if <code>row</code> is a visible row in the vertical axis.
    */
   public boolean isVisible(IlvHierarchyNode row) {
      return isVisible(getPathForRow(row));
   }

   /**
    * Returns a <code>TreePath</code> representing <code>row</code> and its ancestors in the model.
    */
   public TreePath getPathForRow(IlvHierarchyNode row) {
      // The path is built from Gantt-model parents, not from tree rows, so it exists even for
      // hidden rows. A null row yields a null array, which the TreePath constructor rejects with
      // IllegalArgumentException.
      return new TreePath(getNodePath(row));
   }

   private IlvHierarchyNode[] getNodePath(IlvHierarchyNode node) {
      return buildNodePath(node, 0);
   }

   /**
    * length counts the nodes seen below the current one. The top node allocates the array at full
    * depth, and each level fills its slot as the recursion returns. For C under B under root A:
    * (C,0), then (B,1), then (A,2), which allocates size 3 and puts A at 0; B goes to 1 and C to
    * 2, giving [A, B, C]. A configuration must be set.
    */
   private IlvHierarchyNode[] buildNodePath(IlvHierarchyNode node,
                                            int length) {
      IlvHierarchyNode[] path;
      if (node == null) {
         if (length == 0) {
            return null;
         } else {
            path = new IlvHierarchyNode[length];
         }
      } else {
         length++;
         IlvHierarchyNode parent = getGanttModel().getParent(node);
         if (parent == null) {
            path = new IlvHierarchyNode[length];
         } else {
            path = buildNodePath(parent, length);
         }
         path[path.length - length] = node;
      }
      return path;
   }

   /**
    * Returns true if the mouse event occured in a row having the specified path is within the clickable area that
    * causes a expand or collapse action.
    */
   protected boolean isLocationInExpandControl(TreePath path,
                                               int mouseX,
                                               int mouseY) {
      // Only a point left of the cell can hit. The hit zone is one icon width wide, centred
      // rightChildIndent left of the cell's x, with 8 used when the UI has no icon. For bounds.x
      // 40, indent 13 and width 8: x = 40 − 13 − 4 = 23, so 23..31 hits. Only left-to-right layout
      // is handled here.
      TreeModel model = getModel();
      if (path == null ||
          model == null ||
          model.isLeaf(path.getLastPathComponent())) {
         return false;
      }

      Rectangle bounds = getPathBounds(path);

      if (bounds == null) {  // Not visible
         return false;
      }
      if (mouseX >= bounds.x) {
         return false;
      } else {
         BasicTreeUI ui = getBasicUI();
         if (ui == null) {
            return false;
         }
         Icon closedIcon = ui.getExpandedIcon();
         int width = (closedIcon != null) ? closedIcon.getIconWidth() : 8;
         int x = bounds.x - ui.getRightChildIndent() - width / 2;
         return (mouseX >= x && mouseX <= (x + width));
      }
   }

   /**
    * Package-level variant that maps any y to the closest row and also handles right-to-left
    * layout. There the control sits right of the cell, centred at bounds.x + bounds.width +
    * rightChildIndent. It returns the path whose control was hit, or null.
    */
   TreePath getExpandControlPath(int mouseX, int mouseY) {
      if (mouseX < 0) {
         return null;
      }
      TreeModel model = getModel();
      if (model == null) {
         return null;
      }
      TreePath path = getClosestPathForLocation(mouseX, mouseY);
      if (path == null || model.isLeaf(path.getLastPathComponent())) {
         return null;
      }

      Rectangle bounds = getPathBounds(path);

      if (bounds == null) {  // Not visible
         return null;
      }
      boolean ltr = getComponentOrientation().isLeftToRight();
      if (ltr) {
         if (mouseX >= bounds.x) {
            return null;
         }
      } else {
         if (mouseX <= (bounds.x + bounds.width)) {
            return null;
         }
      }
      BasicTreeUI ui = getBasicUI();
      if (ui == null) {
         return null;
      }
      Icon closedIcon = ui.getExpandedIcon();
      int width = (closedIcon != null) ? closedIcon.getIconWidth() : 8;
      int x;
      if (ltr) {
         x = bounds.x - ui.getRightChildIndent() - width / 2;
      } else {
         x =
                 bounds.x + bounds.width + ui.getRightChildIndent() - width / 2;
      }
      if (mouseX >= x && mouseX <= (x + width)) {
         return path;
      } else {
         return null;
      }
   }

   /**
    * Decides whether or not the tree cell specified by <code>path</code> is editable by calling <code>isEditable</code>
    * on the {@link #getRenderPolicy() render policy}.
    *
    * @param path the path to check
    */
   public boolean isPathEditable(TreePath path) {
      // No policy means no cell is editable.
      IlvJTreeRenderPolicy policy = getRenderPolicy();
      if (policy == null) {
         return false;
      } else {
         return policy.isEditable((IlvHierarchyNode)path.getLastPathComponent());
      }
   }

   /**
    * Returns the render policy of this tree, that is the policy used to render the values represented by nodes of this
    * tree and to interact with them.
    *
    * @see #setRenderPolicy(IlvJTreeRenderPolicy)
    * @see IlvJTreeRenderPolicy
    */
   public IlvJTreeRenderPolicy getRenderPolicy() {
      return renderPolicy;
   }

   /**
    * Sets the render policy of this tree, that is the policy used to render the data that is interpreted by the nodes
    * of the tree and to interact with them.
    *
    * @param policy the new policy. If this policy is <code>null</code>, the cell renderer and cell editor are reset
    * to <code>null</code> and no value is editable in this tree.
    *
    * @see #getRenderPolicy()
    * @see IlvJTreeRenderPolicy
    */
   public void setRenderPolicy(IlvJTreeRenderPolicy policy) {
      // The old policy loses its configuration before it is unlinked from the tree. The new policy
      // gets the tree, then the configuration if one is set, and then supplies the renderer and
      // editor.
      if (renderPolicy != null) {
         detachRenderPolicyConfiguration();
         renderPolicy.setTree(null);
      }
      renderPolicy = policy;
      if (renderPolicy != null) {
         renderPolicy.setTree(this);
         attachRenderPolicyConfiguration();
         setCellRenderer(renderPolicy.getRenderer());
         setCellEditor(renderPolicy.getEditor());
      } else {
         setCellRenderer(null);
         setCellEditor(null);
      }
   }

   /**
    * Runs only when both a configuration and a policy are present, so it can be called in either
    * setup order.
    */
   private void attachRenderPolicyConfiguration() {
      if (ganttConfiguration != null && renderPolicy != null) {
         renderPolicy.setGanttConfiguration(ganttConfiguration);
      }
   }

   private void detachRenderPolicyConfiguration() {
      if (ganttConfiguration != null && renderPolicy != null) {
         renderPolicy.setGanttConfiguration(null);
      }
   }

   /**
    * Overridden to ask the render policy to get the text corresponding to the specified tree node.
    *
    * @param value the tree node
    * @param isSelected a boolean indicating whether or not the node is selected
    * @param expanded a boolean indicating whether or not the node is currently expanded
    * @param leaf a boolean indicating, when true, that the node is a leaf node
    * @param row the row of the node
    * @param hasFocus a boolean indicating, when true, that the node has the focus
    *
    * @return the text corresponding to the given tree node
    */
   public String convertValueToText(Object value, boolean isSelected,
                                    boolean expanded,
                                    boolean leaf, int row,
                                    boolean hasFocus) {
      // Any value that is not an IlvHierarchyNode is rejected, even when no policy is set.
      if (!(value instanceof IlvHierarchyNode)) {
         throw new IllegalArgumentException(value +
                                            " must be an activity or a resource");
      }
      IlvJTreeRenderPolicy policy = getRenderPolicy();
      if (policy == null) {
         return super.convertValueToText(value, isSelected, expanded, leaf,
                                         row,
                                         hasFocus);
      } else {
         return policy.getValueAsText((IlvHierarchyNode)value);
      }
   }

   /**
    * Sends a node-changed event so the JTree re-measures and repaints that row.
    */
   public void rowUpdated(IlvHierarchyNode row) {
      treeModel.fireNodeChanged(row);
   }

   /**
    * A JTree row height of -1 makes Swing ask the renderer for each row's height, which is needed
    * when Gantt rows differ in height. Without a configuration the height is left unchanged.
    */
   private void updateRowHeight() {
      if (ganttConfiguration != null) {
         if (ganttConfiguration.isFixedRowHeight()) {
            setRowHeight(ganttConfiguration.getRowHeight());
         } else {
            setRowHeight(-1);
         }
      }
   }

   /**
    * Brings this tree in line with the configuration's stored expansion. It walks the
    * configuration's visible rows from the root and expands each marked row quietly, so the
    * expandable adapter does not send these expansions back to the configuration.
    */
   private void expandStoredRows() {
      IlvHierarchyNode root = adapter.getRootNode();
      if (root == null) {
         return;
      }
      Iterator it = ganttConfiguration.visibleRowsIterator(root);
      while (it.hasNext()) {
         IlvHierarchyNode row = (IlvHierarchyNode)it.next();
         if (ganttConfiguration.isRowExpanded(row)) {
            TreePath path = getPathForRow(row);
            adapter.expandPathQuietly(path);
         }
      }
   }

   /**
    * Returns null for look-and-feels not derived from BasicTreeUI; the expand-control hit tests
    * then report no hit.
    */
   public BasicTreeUI getBasicUI() {
      TreeUI ui = getUI();
      if (ui instanceof BasicTreeUI) {
         return (BasicTreeUI)ui;
      }
      return null;
   }

   /**
    * Notifies this component that it now has a new L&F.
    */
   public void updateUI() {
      // updateUI runs on every look-and-feel change, so the separator property and the row-height
      // mode are re-read after Swing reinstalls its defaults.
      super.updateUI();
      Object rowSep = getClientProperty(ROW_SEPARATORS_PROPERTY);
      rowSeparatorsVisible = rowSep == null || rowSep.equals(Boolean.TRUE);
      updateRowHeight();
   }

   /**
    * Paints the tree and, if enabled, the horizontal row separators.
    */
   protected void paintComponent(Graphics g) {
      super.paintComponent(g);
      if (rowSeparatorsVisible) {
         paintHorizontalRowSeparators(g);
      }
   }

   /**
    * Paints a light gray line between the rows. This method is called automatically when calling {@link
    * #paintComponent(Graphics)} if {@link #rowSeparatorsVisible} is <code>true</code>. <p>The lines span the
    * horizontal extent of the current clip.
    *
    * @param g the current painting Graphics
    */
   protected void paintHorizontalRowSeparators(Graphics g) {
      // Only rows touching the clip are painted, found from the closest rows to its top and bottom
      // edges. Each line lies on the last pixel row of a tree row: a row at y 20 with height 18
      // gets a line at y 37. The -1 check covers a tree with no rows.
      g.setColor(Color.lightGray);
      Rectangle r = g.getClipBounds();

      int start = getClosestRowForLocation(0, r.y);
      int end = getClosestRowForLocation(0, r.y + r.height - 1);
      if (start <= -1 || end <= -1) {
         // Nothing to draw.
         return;
      }
      for (int i = start; i <= end; i++) {
         Rectangle rowBounds = getRowBounds(i);
         if (rowBounds != null) {
            int y = rowBounds.y + rowBounds.height - 1;
            g.drawLine(r.x, y, r.x + r.width, y);
         }
      }
   }

   /**
    * Requires a configuration to have been set, since the adapter is null otherwise.
    */
   public void ganttModelChanged(GanttModelChangedEvent event) {
      adapter.ganttModelChanged(event);
   }

   /**
    * A null row means a global height change, applied directly. For a single row, a positive fixed
    * height is switched to variable height (-1). If heights are already variable, only that row is
    * re-measured.
    */
   public void rowHeightChanged(RowHeightChangedEvent event) {
      IlvHierarchyNode row = event.getRow();
      if (row == null) {
         int newHeight = event.getNewRowHeight();
         setRowHeight(newHeight);
      } else {
         if (getRowHeight() > 0) {
            setRowHeight(-1);
         } else {
            rowUpdated(row);
         }
      }
   }

   /**
    * Attaches or detaches this tree in the expandable role. A second non-null configuration is
    * rejected. Detaching is allowed only in the expandable role, so passing null with nothing set
    * also throws. Teardown unlinks the policy and listener and clears the model. Setup creates the
    * adapter after the field is set because getRootNode reads it, and replays stored expansions
    * before the expansion listener is added.
    */
   public void setExpandableGanttConfigurationImpl(IlvGanttConfiguration ganttConfiguration) {
      if (ganttConfiguration != null && this.ganttConfiguration != null) {
         throw new IllegalStateException(this +
                                         " is already associated with a Gantt configuration");
      }
      if (ganttConfiguration == null &&
          !(adapter instanceof VerticalExpandableAdapter)) {
         throw new IllegalStateException(this +
                                         " cannot be removed because it is not currently a vertical expandable");
      }
      if (this.ganttConfiguration != null) {
         detachRenderPolicyConfiguration();
         removeTreeExpansionListener(adapter);
         setModel(null);
         adapter = null;
      }

      this.ganttConfiguration = ganttConfiguration;

      if (this.ganttConfiguration != null) {
         adapter = new VerticalExpandableAdapter();
         if (adapter.getRootNode() != null) {
            setModel(treeModel);
            expandStoredRows();
         }
         updateRowHeight();
         this.addTreeExpansionListener(adapter);
         attachRenderPolicyConfiguration();
      }
   }

   /**
    * These expandable-role callbacks cast the adapter, so calling them in the master role throws
    * ClassCastException.
    */
   public void rowsInserted(RowsInsertedEvent event) {
      ((VerticalExpandableAdapter)adapter).rowsInserted(event);
   }

   public void rowsRemoved(RowsRemovedEvent event) {
      ((VerticalExpandableAdapter)adapter).rowsRemoved(event);
   }

   public void rowMoved(RowMovedEvent event) {
      ((VerticalExpandableAdapter)adapter).rowMoved(event);
   }

   public void rowExpanded(RowExpandedEvent event) {
      ((VerticalExpandableAdapter)adapter).rowExpanded(event);
   }

   public void rowCollapsed(RowCollapsedEvent event) {
      ((VerticalExpandableAdapter)adapter).rowCollapsed(event);
   }

   /**
    * Attaches or detaches this tree as expansion master, with the same rules as the expandable
    * setter. The root row is captured before the model is cleared, so listeners of the old
    * controller can be told that its rows left. On setup, a present root is installed and
    * announced as inserted, so other views build their rows from this tree.
    */
   public void setExpansionMasterGanttConfigurationImpl(IlvGanttConfiguration ganttConfiguration) {
      if (ganttConfiguration != null && this.ganttConfiguration != null) {
         throw new IllegalStateException(this +
                                         " is already associated with a Gantt configuration");
      }
      if (ganttConfiguration == null &&
          !(adapter instanceof VerticalExpansionMasterAdapter)) {
         throw new IllegalStateException(this +
                                         " cannot be removed because it is not currently an expansion master");
      }
      if (this.ganttConfiguration != null) {
         IlvHierarchyNode rootNode = adapter.getRootNode();
         detachRenderPolicyConfiguration();
         removeTreeExpansionListener(adapter);
         setModel(null);
         if (rootNode != null) {
            ((VerticalExpansionMasterAdapter)adapter).fireRootRowRemoved(rootNode);
         }
         adapter = null;
      }

      this.ganttConfiguration = ganttConfiguration;

      if (this.ganttConfiguration != null) {
         adapter = new VerticalExpansionMasterAdapter();
         IlvHierarchyNode rootNode = adapter.getRootNode();
         if (rootNode != null) {
            setModel(treeModel);
            ((VerticalExpansionMasterAdapter)adapter).fireRootRowInserted(rootNode);
         }
         this.addTreeExpansionListener(adapter);
         attachRenderPolicyConfiguration();
      }
   }

   /**
    * These master-role callbacks cast the adapter, so calling them in the expandable role throws
    * ClassCastException.
    */
   public void rowsInserted(IlvHierarchyNode parent,
                            IlvHierarchyNode[] children, 
                            int[] childIndices) {
      ((VerticalExpansionMasterAdapter)adapter).
              rowsInserted(parent, children, childIndices);
   }

   public void rowsRemoved(IlvHierarchyNode parent,
                           IlvHierarchyNode[] children, 
                           int[] childIndices) {
      ((VerticalExpansionMasterAdapter)adapter).
              rowsRemoved(parent, children, childIndices);
   }

   public void rowMoved(IlvHierarchyNode child,
                        IlvHierarchyNode oldParent,
                        int oldIndex,
                        IlvHierarchyNode newParent,
                        int newIndex) {
      ((VerticalExpansionMasterAdapter)adapter).
              rowMoved(child, oldParent, oldIndex, newParent, newIndex);
   }

   public void rowExpanded(IlvHierarchyNode rowExpanded) {
      ((VerticalExpansionMasterAdapter)adapter).
              rowExpanded(rowExpanded);
   }

   public void rowCollapsed(IlvHierarchyNode rowCollapsed) {
      ((VerticalExpansionMasterAdapter)adapter).
              rowCollapsed(rowCollapsed);
   }
}
