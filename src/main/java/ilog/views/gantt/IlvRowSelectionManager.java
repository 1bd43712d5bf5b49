/*
 * Keeps row selection consistent across every registered Swing tree, Swing table and Gantt sheet,
 * and reports each change to SelectionListeners as SelectionEvents. A component reports a change
 * through one of the listener callbacks. The callback turns component events off, copies the row
 * state to the other components with propagateRowSelection, and records the node in the
 * selectedNodes cache. It then turns events back on and fires events through applySelectionMap,
 * fireObjectSelection or fireGraphicSelection. The componentEventsEnabled flag stops the callbacks
 * raised by those copied changes from re-entering, and events from the configuration set by
 * setGanttConfiguration remove stale nodes from the cache.
 */
package ilog.views.gantt;

import ilog.views.IlvGraphic;
import ilog.views.IlvGraphicEnumeration;
import ilog.views.IlvManager;
import ilog.views.IlvManagerView;
import ilog.views.event.ManagerSelectionChangedEvent;
import ilog.views.event.ManagerSelectionListener;
import ilog.views.gantt.event.ActivitySelectionEvent;
import ilog.views.gantt.event.GanttModelChangedEvent;
import ilog.views.gantt.event.RowCollapsedEvent;
import ilog.views.gantt.event.RowExpandedEvent;
import ilog.views.gantt.event.RowHeightChangedEvent;
import ilog.views.gantt.event.RowMovedEvent;
import ilog.views.gantt.event.RowsInsertedEvent;
import ilog.views.gantt.event.RowsRemovedEvent;
import ilog.views.gantt.event.SelectionEvent;
import ilog.views.gantt.event.SelectionListener;
import ilog.views.gantt.event.VerticalExpansionListener;
import ilog.views.gantt.graphic.IlvActivityGraphic;
import ilog.views.gantt.graphic.IlvConstraintGraphic;
import ilog.views.gantt.graphic.IlvGanttRow;
import ilog.views.gantt.graphic.IlvGanttSheet;
import ilog.views.gantt.graphic.IlvReservationGraphic;
import ilog.views.gantt.swing.IlvJTable;
import ilog.views.gantt.swing.IlvJTree;
import ilog.views.gantt.util.event.GenericEventListener;
import ilog.views.util.collections.IlvCollections;
import ilog.views.util.event.IlvEventListenerCollection;
import ilog.views.util.event.IlvEventListenerList;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

/**
 * One instance registers itself as the listener on each added tree, table selection model and
 * sheet manager, and on the Gantt configuration, so every selection source in the group reports to
 * this object.
 */
class IlvRowSelectionManager implements ListSelectionListener,
                                        TreeSelectionListener,
                                        ManagerSelectionListener,
                                        VerticalExpansionListener,
                                        GenericEventListener {

    /**
     * Class name of this class.
     */
    private static final String className
            = IlvRowSelectionManager.class.getName();

    /**
     * Gantt configuration.
     */
    private IlvGanttConfiguration ganttConfiguration;

    /**
     * The list of listeners to selection events.
     */
    private IlvEventListenerCollection selectionListeners =
            new IlvEventListenerList();

    /**
     * List of all managed tree views.
     */
    private ArrayList trees = new ArrayList();

    /**
     * List of all managed table views.
     */
    private ArrayList tables = new ArrayList();

    /**
     * List of all managed sheet views.
     */
    private ArrayList sheets = new ArrayList();

    /**
     * The list of currently selected nodes.
     */
    private HashSet selectedNodes = new HashSet();

    /**
     * The managed sheets, keyed by their manager.
     */
    private HashMap sheetsByManager = new HashMap();

    // synchronize between the table and the sheets selection
    private boolean tableSheetSyncEnabled = true;

    /**
     * Re-entrancy guard, false while this class is itself changing component selections so that
     * the callbacks those changes trigger return at once; it is transient and is reset in
     * readObject.
     */
    private transient boolean componentEventsEnabled = true;

    /**
     * While true, propagateRowSelection leaves sheets alone and selectRow drives the sheet
     * managers directly; setSelectionAdjusting forwards the value to each sheet manager.
     */
    private boolean selectionAdjusting = false;

    public IlvRowSelectionManager() {
    }

    /**
     * Moves both listener registrations from the old configuration to the new one, so only the
     * current configuration delivers model and vertical-expansion events; a null config just
     * detaches.
     */
    protected void setGanttConfiguration(IlvGanttConfiguration config) {
        // Setting the same configuration again returns here, which keeps this object from being
        // registered twice with it.
        if (config == ganttConfiguration) {
            return;
        }
        if (ganttConfiguration != null) {
            ganttConfiguration.removeListener(this);
            ganttConfiguration.removeVerticalExpansionListener(this);
        }
        ganttConfiguration = config;
        if (ganttConfiguration != null) {
            // Only GanttModelChangedEvent is subscribed, which is why inform handles no other
            // event type.
            ganttConfiguration.addListener(this,
                                           GanttModelChangedEvent.class);
            ganttConfiguration.addVerticalExpansionListener(this);
        }
    }

    private IlvJTree getFirstTree() {
        if (trees.isEmpty()) {
            return null;
        }
        return (IlvJTree) trees.get(0);
    }

    private IlvJTable getFirstTable() {
        if (tables.isEmpty()) {
            return null;
        }
        return (IlvJTable) tables.get(0);
    }

    /**
     * The first registered sheet is the only source consulted by selectedGraphicsIterator and
     * isGraphicSelected; null when no sheet is registered.
     */
    private IlvGanttSheet getFirstSheet() {
        if (sheets.isEmpty()) {
            return null;
        }
        return (IlvGanttSheet) sheets.get(0);
    }

    /**
     * Returns true if rows and graphics selection are synchronized.
     */
    public boolean isTableSheetSyncEnabled() {
        return tableSheetSyncEnabled;
    }

    /**
     * Synchronize rows and graphics selection.
     */
    public void setTableSheetSyncEnabled(boolean enable) {
        this.tableSheetSyncEnabled = enable;
    }

    /**
     * Monitor this tree for selection changes and make sure that the
     * selection of all other trees is kept synchronized with it.
     */
    public void addSelectable(IlvJTree tree) {
        // Null and already-registered trees are ignored, so each tree is listed once and carries
        // this listener once.
        if (tree == null || trees.contains(tree)) {
            return;
        }
        trees.add(tree);
        addTreeListener(tree);
    }

    /**
     * Monitor this table for changes and make sure that the
     * selection of all other tables, trees and sheets is kept synchronized.
     */
    public void addSelectable(IlvJTable table) {
        // Same duplicate and null rule as for trees, keeping one selection-model listener per
        // table.
        if (table == null || tables.contains(table)) {
            return;
        }
        tables.add(table);
        addTableListener(table);
    }

    /**
     * Monitor this sheet for selection changes and make sure that the
     * selection of all other sheets, trees and tables is kept synchronized.
     */
    public void addSelectable(IlvGanttSheet sheet) {
        if (sheet == null || sheets.contains(sheet)) {
            return;
        }
        sheets.add(sheet);
        // selectionChanged only receives the manager, so this map lets it find the owning sheet;
        // the cast requires every sheet to be an IlvManagerView.
        sheetsByManager.put(((IlvManagerView) sheet).getManager(), sheet);
        addSheetListener(sheet);
    }

    public void removeSelectable(IlvJTree tree) {
        if (tree == null) {
            return;
        }
        // The listener is removed only when the tree was actually registered, since List.remove
        // returns false otherwise.
        if (trees.remove(tree)) {
            removeTreeListener(tree);
        }
    }

    public void removeSelectable(IlvJTable table) {
        if (table == null) {
            return;
        }
        if (tables.remove(table)) {
            removeTableListener(table);
        }
    }

    public void removeSelectable(IlvGanttSheet sheet) {
        if (sheet == null) {
            return;
        }
        // The manager key is removed along with the sheet so later manager events for it are
        // dropped in selectionChanged.
        if (sheets.remove(sheet)) {
            removeSheetListener(sheet);
            sheetsByManager.remove(((IlvManagerView) sheet).getManager());
        }
    }

    private void addTreeListener(IlvJTree tree) {
        tree.addTreeSelectionListener(this);
    }

    private void addTableListener(IlvJTable table) {
        // The listener sits on the table's selection model, so ListSelectionEvent sources are
        // models; propagateRowSelection compares against getSelectionModel for that reason.
        table.getSelectionModel().addListSelectionListener(this);
    }

    private void addSheetListener(IlvGanttSheet sheet) {
        ((IlvManagerView) sheet).getManager().addManagerSelectionListener(this);
    }

    private void removeTreeListener(IlvJTree tree) {
        tree.removeTreeSelectionListener(this);
    }

    private void removeTableListener(IlvJTable table) {
        table.getSelectionModel().removeListSelectionListener(this);
    }

    private void removeSheetListener(IlvGanttSheet sheet) {
        ((IlvManagerView) sheet).getManager().removeManagerSelectionListener(this);
    }

    // returns the node that correspond at the given row.
    private IlvHierarchyNode getRowNode(int row) {
        // Row-to-node lookup is delegated to the configuration, which must be set before any
        // row-based call because the field is dereferenced directly.
        return ganttConfiguration.getRow(row);
    }

    private int getRowIndexOf(IlvHierarchyNode node) {
        // Callers treat a negative result as a node that has no displayed row and skip it.
        return ganttConfiguration.getRowIndex(node);
    }

    // returns whether a specified row's node is selected.
    public boolean isRowSelected(IlvHierarchyNode node) {
        // Answers from the cache only; component selection states are not queried.
        return selectedNodes.contains(node);
    }

    private void setEventsEnabled(boolean enable) {
        componentEventsEnabled = enable;
    }

    private boolean isEventsEnabled() {
        return componentEventsEnabled;
    }

    // synchronizes the internal node selection list
    private void updateSelectedNode(IlvHierarchyNode node, boolean select) {
        // HashSet.add and remove return false when the set already holds the requested state, so a
        // repeated select or deselect leaves the cache unchanged.
        if (select) {
            if (!selectedNodes.add(node)) {
                return; // was selected already.  
            }
        } else {
            if (!selectedNodes.remove(node)) {
                return; // was de-selected already.  
            }
        }
    }

    // synchronize the selection model at the given row
    private void propagateRowSelection(int row, boolean select,
                                       Object source,
                                       boolean adjusting) {
        // A negative row touches no component.
        if (row < 0) {
            return;
        }

        // update trees
        Iterator it = trees.iterator();
        while (it.hasNext()) {
            JTree tree = (IlvJTree) it.next();
            // The tree that raised the change already shows the new state, so it is skipped.
            if (tree == source) {
                continue;
            }
            if (select) {
                tree.addSelectionRow(row);
            } else {
                tree.removeSelectionRow(row);
            }
        }

        // update tables
        it = tables.iterator();
        while (it.hasNext()) {
            JTable table = (IlvJTable) it.next();
            // Table sources are compared by selection model, matching how addTableListener
            // registered this listener.
            if (table.getSelectionModel() == source) {
                continue;
            }
            if (select) {
                // A one-row interval from row to row changes exactly that row and leaves the rest
                // of the table selection intact.
                table.addRowSelectionInterval(row, row);
            } else {
                table.removeRowSelectionInterval(row, row);
            }
        }

        // Sheet graphics follow only non-adjusting changes; during an adjustment only trees and
        // tables are kept in step.
        if (!adjusting) {
            // update sheets
            Iterator i = sheets.iterator();
            while (i.hasNext()) {
                IlvGanttSheet sheet = (IlvGanttSheet) i.next();
                IlvManager manager = ((IlvManagerView) sheet).getManager();
                // The sheet whose manager raised the change is skipped, and when synchronization
                // is off no sheet is touched.
                if (isTableSheetSyncEnabled() && manager != source) {
                    // The row index is read as the sheet's visible row index; a row the sheet does
                    // not show yields null and is skipped.
                    IlvGanttRow r = sheet.getVisibleGanttRowAt(row);
                    if (r == null) {
                        continue;
                    }
                    // Only the row's first activity graphic (index 0) mirrors the row selection;
                    // rows without one are skipped.
                    IlvActivityGraphic g = (IlvActivityGraphic) r.getActivityGraphic(0);
                    // Graphics already in the requested state are left alone, so the manager
                    // raises no redundant event.
                    if (g == null || manager.isSelected(g) == select) {
                        continue;
                    }
                    manager.setSelected(g, select, true);
                }
            }
        }
    }

    /**
     * Update all graphics that have been selected or deselected.
     */
    private void applySelectionMap(Map map, boolean adjusting) {

        // check whether the map is empty
        if (map.size() == 0) {
            // An empty map fires nothing.
            return;
        }
        Iterator it = map.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            // When not adjusting, every entry but the last is flagged adjusting, so a batch of
            // three fires true, true, false and listeners see one closing event; when adjusting
            // all three fire true. Order follows HashMap iteration, not row order.
            fireObjectSelection(entry.getKey(),
                                ((Boolean) entry.getValue()).booleanValue(),
                                adjusting ? true : it.hasNext());
        }
    }

    // To ListSelectionListener interface.
    public void valueChanged(ListSelectionEvent e) {
          Logger.getLogger(className).log(Level.FINE, "Table selection changed: {0}", e);
        // Changes made by this class itself arrive here with events disabled and are ignored.
        if (!isEventsEnabled()) {
              Logger.getLogger(className).finest("  component events disabled");
            return;
        }
        // Only selection-model sources are handled, matching the registration in addTableListener.
        if (!(e.getSource() instanceof ListSelectionModel)) {
            return;
        }
        // The capacity hint is the span of the changed range, with a floor of 16; for indices 2 to
        // 5 count is 3, so 16 is used.
        int last = e.getLastIndex();
        int count = last - e.getFirstIndex();
        HashMap map = new HashMap(Math.max(16, count));

        // Events are disabled before any component is changed, so the mirrored tree, table and
        // sheet updates do not call back into this method.
        setEventsEnabled(false);
        try {
            ListSelectionModel model = (ListSelectionModel) e.getSource();
            // The range first..last can include rows whose state did not change, so each row
            // compares the model against the cache.
            for (int row = e.getFirstIndex(); row <= e.getLastIndex(); row++) {
                boolean select = model.isSelectedIndex(row);
                IlvHierarchyNode rowNode = getRowNode(row);
                // Only rows whose model state differs from the cache are propagated, with the
                // model as source so its own table is skipped. Otherwise, when the event is not
                // adjusting and nothing has been added by the last index, that last row is still
                // put with its current state so listeners get a final non-adjusting event; a null
                // node key is dropped later by fireObjectSelection.
                if (rowNode != null && isRowSelected(rowNode) != select) {
                    // synchronize all selected rows at the given row.
                    propagateRowSelection(row, select, model,
                                          isSelectionAdjusting());
                    updateSelectedNode(rowNode, select);
                    map.put(rowNode,
                            select ? Boolean.TRUE : Boolean.FALSE);
                } else if (!e.getValueIsAdjusting()
                        && map.isEmpty()
                        && e.getLastIndex() == row) {
                    // add the last row if the selection is not "adjusting".
                    map.put(rowNode,
                            select ? Boolean.TRUE : Boolean.FALSE);
                }
            }
        } finally {
            // Re-enabled in finally so an exception during propagation cannot leave every callback
            // permanently ignored.
            setEventsEnabled(true);
        }

        // update all rows that have been selected/de-selected.
        applySelectionMap(map, e.getValueIsAdjusting());
    }
    
    // To TreeSelectionListener interface.
    public void valueChanged(TreeSelectionEvent e) {
          // Tree counterpart of the table handler; paths carry the changed nodes directly, so no
          // row range is scanned.
          Logger.getLogger(IlvRowSelectionManager.className).log(Level.FINE, "Tree selection changed: {0}", e);
        if (!isEventsEnabled()) {
              Logger.getLogger(IlvRowSelectionManager.className).finest("  component events disabled");
            return;
        }
        if (!(e.getSource() instanceof JTree)) {
            return;
        }
        // getPaths holds every path whose state changed, both added and removed, so the new state
        // is read per path below.
        int count = e.getPaths().length;
        HashMap map = new HashMap(Math.max(16, count));
        setEventsEnabled(false);
        try {
            JTree tree = (JTree) e.getSource();
            for (int i = 0; i < e.getPaths().length; i++) {
                TreePath path = e.getPaths()[i];
                IlvHierarchyNode node =
                        (IlvHierarchyNode) path.getLastPathComponent();
                // Nodes without a displayed row get a negative index and are skipped entirely,
                // including the cache.
                int row = getRowIndexOf(node);
                // The tree already holds the new state, so isPathSelected gives whether the change
                // was a select or a deselect.
                boolean select = tree.isPathSelected(path);
                if (row >= 0 && isRowSelected(node) != select) {
                    propagateRowSelection(row, select, tree,
                                          this.isSelectionAdjusting());
                    updateSelectedNode(node, select);
                    map.put(node, select ? Boolean.TRUE : Boolean.FALSE);
                }
            }
        } finally {
            setEventsEnabled(true);
        }
        // Passing false means the last entry in the map always fires as non-adjusting.
        applySelectionMap(map, false);
    }

    // To ManagerSelectionListener interface.
    public void selectionChanged(ManagerSelectionChangedEvent e) {
          Logger.getLogger(className).log(Level.FINE, "selectionChanged: {0}", e);
        if (!isEventsEnabled()) {
              Logger.getLogger(className).finest("  component events disabled");
            return;
        }
        // These defaults are only kept if the graphic lookup fails; the early return below exits
        // before any event fires.
        Object selection = null;
        int row = 0;
        boolean select = false;

        setEventsEnabled(false);
        try {
            IlvGraphic graphic = e.getGraphic();
            IlvManager manager = e.getManager();

              Logger.getLogger(className).log(Level.FINEST, "selectionChanged, graphic: {0}", graphic);

            Object sh = sheetsByManager.get(manager);

            // Events from managers of unregistered sheets are ignored; the return still runs the
            // finally block, so events are re-enabled.
            if (sh == null) {
                return;
            }

            IlvGanttSheet sheet = (IlvGanttSheet) sh;

            // get the selection state of the graphic.
            select = manager.isSelected(graphic);

            // Only activity graphics drive row synchronization, and only while it is enabled; any
            // other graphic is reported as a graphic selection without touching rows.
            if (graphic instanceof IlvActivityGraphic &&
                    isTableSheetSyncEnabled()) {

                IlvActivityGraphic agraphic = (IlvActivityGraphic) graphic;
                IlvActivity activity = agraphic.getActivity();

                IlvGanttRow ganttRow = agraphic.getGanttRow();
                // A graphic whose row is not visible gives a negative index, so no component is
                // updated, yet the cache below still changes.
                row = sheet.getVisibleGanttRowIndex(ganttRow);

                  Logger.getLogger(className).log(Level.FINEST, "selectionChanged, ganttRow: {0}  activity: {1}", new Object[]{ganttRow, activity});

                if (row >= 0) {
                    propagateRowSelection(row, select, manager,
                                          isSelectionAdjusting());
                }
                // The activity itself is stored in the row-node cache, so isRowSelected reports it
                // as a selected row.
                updateSelectedNode(activity, select);
                selection = activity;
            } else {
                selection = graphic;
            }
        } finally {
            setEventsEnabled(true);
        }
        // The event counts as adjusting only while an adjustment is in progress and not at its
        // closing event, so the end of a drag reaches listeners as non-adjusting.
        boolean adjusting = e.isAdjusting() && !e.isAdjustmentEnd();
        // Activities become ActivitySelectionEvents through fireObjectSelection; other graphics
        // are mapped to their reservation, activity or constraint, and any other graphic type
        // produces no event.
        if (selection instanceof IlvGraphic) {
            fireGraphicSelection((IlvGraphic) selection, select,
                                 adjusting);
        } else {
            fireObjectSelection(selection, select,
                                adjusting);
        }
    }

    public void inform(EventObject e) {
        if (e instanceof GanttModelChangedEvent) {

            // Only GanttModelChangedEvents for which isChangedEvent returns true clear the
            // selection; others leave it as is.
            if (!((GanttModelChangedEvent) e).isChangedEvent()) {
                return;
            }
              Logger.getLogger(className).finer("Gantt model changed");

            // de-selects all selected rows, and update the selected nodes
            // cache.
            Object[] nodes = selectedNodes.toArray();
            // Every cached node gets a deselection event, adjusting for all but the last; e.g.
            // three nodes fire true, true, false. The components' own selections are not changed
            // here.
            for (int i = 0; i < nodes.length; i++) {
                IlvHierarchyNode node = (IlvHierarchyNode) nodes[i];
                updateSelectedNode(node, false);
                fireObjectSelection(node, false, i < nodes.length - 1);
            }
        }
    }

    // To VerticalExpansionListener interface.
    public void rowsInserted(RowsInsertedEvent e) {
    }

    /**
     * Compares each cached node with the model after removal; nodes still in the model keep their
     * selection.
     */
    public void rowsRemoved(RowsRemovedEvent e) {
          Logger.getLogger(className).log(Level.FINER, "rowsRemoved: {0}", e);

        IlvGanttModel model = e.getGanttModel();
        Object[] nodes = selectedNodes.toArray();
        HashMap map = new HashMap(Math.max(16, nodes.length));

        // Only the nodes the model no longer contains are dropped from the cache and get a
        // deselection event.
        for (int i = 0; i < nodes.length; i++) {
            IlvHierarchyNode node = (IlvHierarchyNode) nodes[i];
            // check whether the model contains the node
            if (!model.contains(node)) {
                // if the node no longer exists, update the cached selected rows.
                updateSelectedNode(node, false);
                // Removed nodes get a deselection event via applySelectionMap, so the last map
                // entry is non-adjusting.
                map.put(node, Boolean.FALSE);
            }
        }
        applySelectionMap(map, false);
    }

    public void rowMoved(RowMovedEvent e) {
    }

    public void rowExpanded(RowExpandedEvent e) {
    }

    /**
     * Rows hidden by a collapse leave the cache, and only those that were selected get a
     * deselection event.
     */
    public void rowCollapsed(RowCollapsedEvent e) {
          Logger.getLogger(className).log(Level.FINER, "rowCollapsed: {0}", e);

        IlvHierarchyNode[] nodes = e.getHiddenNodes();

        for (int i = 0; i < nodes.length; i++) {
            boolean wasSelected = false;
            if (isRowSelected(nodes[i])) {
                wasSelected = true;
            }
            updateSelectedNode(nodes[i], false);
            // The adjusting flag depends on the node's position among all hidden nodes, not only
            // the selected ones.
            boolean adjusting = (i < nodes.length - 1);
            if (wasSelected) {
                fireObjectSelection(nodes[i], false, adjusting);
            }
        }
    }

    public void rowHeightChanged(RowHeightChangedEvent e) {
    }

    /**
     * Selects/deselects a row.
     * @param row   Index of the row to select/deselect.
     * @param select        true = the specified row is selected.
     */
    public void selectRow(int row, boolean select) {
        // Negative rows and rows without a node are ignored without any event.
        if (row < 0) {
            return;
        }
        IlvHierarchyNode node = getRowNode(row);
        if (node == null) {
            return;
        }
        // A request matching the cached state changes nothing and fires nothing.
        if (select == isRowSelected(node)) {
            // already in the requested state
              return;
        }
        setEventsEnabled(false);
        try {
            // A null source matches no component, so every tree and table is updated.
            propagateRowSelection(row, select, null, isSelectionAdjusting());
            updateSelectedNode(node, select);
        } finally {
            setEventsEnabled(true);
        }

        boolean graphicEventFired = false;
        // In adjusting mode propagateRowSelection skipped the sheets, so here the row's first
        // activity graphic is set on each sheet. Events are enabled again at this point, so
        // selectionChanged receives the manager change and fires the event itself.
        if (selectionAdjusting) {
            Iterator i = sheets.iterator();
            while (i.hasNext()) {

                IlvGanttSheet sheet = (IlvGanttSheet) i.next();
                IlvManager manager = ((IlvManagerView) sheet).getManager();

                if (isTableSheetSyncEnabled()) {
                    IlvGanttRow r = sheet.getVisibleGanttRowAt(row);
                    if (r == null) {
                        continue;
                    }
                    IlvActivityGraphic g = (IlvActivityGraphic) r.getActivityGraphic(0);
                    if (g == null || manager.isSelected(g) == select) {
                        continue;
                    }
                    manager.setSelected(g, select, true);
                    graphicEventFired = true;
                }
            }
        }
        // The object event is fired only when no graphic change already reported this row, so
        // listeners get one event per call.
        if (!graphicEventFired) {
            // Fire a selection event
            fireObjectSelection(node,
                                select,
                                selectionAdjusting);
        }
    }

    /**
     * Selects/deselects a row.
     * @param node   Node of the row to select/deselect.
     * @param select        true = the specified row is selected.
     * @see #selectRow(int, boolean)
     */
    public void selectRow(IlvHierarchyNode node, boolean select) {
        // A node without a displayed row is ignored; otherwise this delegates to the index form.
        int row = getRowIndexOf(node);
        if (row < 0) {
            return;
        }
        selectRow(row, select);
    }

    /**
     * Is the user adjusting the selection?
     */
    public boolean isSelectionAdjusting() {
        return selectionAdjusting;
    }

    /**
     * Sets whether the user is adjusting the selection.
     */
    public void setSelectionAdjusting(boolean adjusting) {
        // An unchanged value returns early without touching the sheets.
        if (isSelectionAdjusting() == adjusting) {
            return;
        }
        selectionAdjusting = adjusting;

        // set the selection adjusting mode for all sheets
        Iterator i = sheets.iterator();
        // Each sheet manager gets the same adjusting flag so its own selection events carry it.
        while (i.hasNext()) {
            IlvGanttSheet sheet = (IlvGanttSheet) i.next();
            ((IlvManagerView) sheet).getManager()
                    .setSelectionAdjusting(adjusting);
        }
    }

    /**
     * De-selects all selected rows.
     */
    public void deSelectAllRows() {
          Logger.getLogger(IlvRowSelectionManager.className).fine("Deselecting all rows");

        // A snapshot array is iterated because updateSelectedNode modifies the set during the
        // loop.
        Object[] nodes = selectedNodes.toArray();
        // the rows on which a selection event will be fired.
        HashMap map = new HashMap(Math.max(16, nodes.length));

        setEventsEnabled(false);
        try {
            for (int i = 0; i < nodes.length; i++) {
                IlvHierarchyNode node = (IlvHierarchyNode) nodes[i];
                int row = getRowIndexOf(node);
                // Nodes without a displayed row get no event and are not propagated, but the reset
                // in finally still drops them from the cache.
                if (row < 0) {
                    continue;
                }
                propagateRowSelection(row, false, null, isSelectionAdjusting());
                updateSelectedNode(node, false);
                map.put(node, Boolean.FALSE);
            }
        } finally {
            // Replacing the set guarantees an empty cache afterwards, even for skipped nodes or
            // when propagation throws.
            selectedNodes = new HashSet();
            setEventsEnabled(true);
        }
        // Deselection events fire only after events are re-enabled, with the last one
        // non-adjusting.
        applySelectionMap(map, false);
    }

    public IlvHierarchyNode[] getSelectedRows() {
        // Returns a copy, so callers cannot change the cache; order follows HashSet iteration.
        IlvHierarchyNode[] nodes = new IlvHierarchyNode[selectedNodes.size()];
        selectedNodes.toArray(nodes);
        return nodes;
    }

    public Iterator selectedRowsIterator() {
        // A live iterator over the cache; calling remove on it drops a node without updating
        // components or firing events.
        return selectedNodes.iterator();
    }

    public Iterator selectedGraphicsIterator() {
        // Only the first sheet's manager is asked, and with no sheet registered an empty iterator
        // is returned.
        IlvManagerView msheet = getFirstSheet();
        if (msheet == null) {
            return IlvCollections.emptyIterator();
        }
        final IlvGraphicEnumeration enumeration =
                msheet.getManager().getSelectedObjects();
        // Adapts the manager's enumeration to an Iterator; remove is not supported.
        return new Iterator() {
            public boolean hasNext() {
                return enumeration.hasMoreElements();
            }

            public Object next() {
                return enumeration.nextElement();
            }

            public void remove() {
                throw new UnsupportedOperationException();
            }
        };
    }

    /**
     * Copies the selected graphics of the first sheet into an array, empty when no sheet is
     * registered.
     */
    public IlvGraphic[] getSelectedGraphics() {
        ArrayList list = new ArrayList();
        Iterator it = selectedGraphicsIterator();
        while (it.hasNext()) {
            list.add(it.next());
        }
        IlvGraphic[] res = new IlvGraphic[list.size()];
        list.toArray(res);
        return res;
    }

    /**
     * Asks only the first sheet's manager; false when no sheet is registered.
     */
    public boolean isGraphicSelected(IlvGraphic graphic) {
        IlvManagerView msheet = getFirstSheet();
        if (msheet == null) {
            return false;
        }
        return msheet.getManager().isSelected(graphic);
    }

    /**
     * Keeps only constraint graphics from the first sheet's selection and returns their
     * constraints.
     */
    public IlvConstraint[] getSelectedConstraints() {
        ArrayList list = new ArrayList();
        Iterator i = selectedGraphicsIterator();
        while (i.hasNext()) {
            IlvGraphic g = (IlvGraphic) i.next();
            if (g instanceof IlvConstraintGraphic) {
                list.add(((IlvConstraintGraphic) g).getConstraint());
            }
        }

        IlvConstraint[] res = new IlvConstraint[list.size()];
        list.toArray(res);
        return res;
    }

    /**
     * Keeps only reservation graphics from the first sheet's selection and returns their
     * reservations.
     */
    public IlvReservation[] getSelectedReservations() {
        ArrayList list = new ArrayList();
        Iterator i = selectedGraphicsIterator();
        while (i.hasNext()) {
            IlvGraphic g = (IlvGraphic) i.next();
            if (g instanceof IlvReservationGraphic) {
                list.add(((IlvReservationGraphic) g).getReservation());
            }
        }

        IlvReservation[] res = new IlvReservation[list.size()];
        list.toArray(res);
        return res;
    }

    public void addSelectionListener(SelectionListener l) {
        selectionListeners.addListener(l);
    }

    public void removeSelectionListener(SelectionListener l) {
        selectionListeners.removeListener(l);
    }

    private void fireSelectionEvent(SelectionEvent e) {
        Logger.getLogger(className).log(Level.FINER, "Firing selection event: {0}", e);
        // Listeners are called synchronously on the current thread, in the order the collection
        // returns them.
        Iterator it = selectionListeners.getListeners();
        while (it.hasNext()) {
            ((SelectionListener) it.next()).selectionChanged(e);
        }
    }

    private void fireObjectSelection(Object object,
                                     boolean select,
                                     boolean adjusting) {
        // A null object, such as an unresolved row node, produces no event.
        if (object == null) {
            return;
        }
        SelectionEvent e;
        // Activities get the ActivitySelectionEvent subtype so listeners can tell them apart;
        // everything else gets a plain SelectionEvent.
        if (object instanceof IlvActivity) {
            e = new ActivitySelectionEvent((IlvActivity) object, select);
        } else {
            e = new SelectionEvent(object, select);
        }
        e.setAdjusting(adjusting);
        fireSelectionEvent(e);
    }

    private void fireGraphicSelection(IlvGraphic graphic,
                                      boolean select,
                                      boolean adjusting) {
        if (graphic == null) {
            return;
        }
        // Reservation, activity and constraint graphics are reported as their model objects; any
        // other graphic type fires nothing.
        if (graphic instanceof IlvReservationGraphic) {
            IlvReservation reservation = ((IlvReservationGraphic) graphic).getReservation();
            fireObjectSelection(reservation, select, adjusting);
        } else if (graphic instanceof IlvActivityGraphic) {
            IlvActivity activity = ((IlvActivityGraphic) graphic).getActivity();
            fireObjectSelection(activity, select, adjusting);
        } else if (graphic instanceof IlvConstraintGraphic) {
            IlvConstraint constraint = ((IlvConstraintGraphic) graphic).getConstraint();
            fireObjectSelection(constraint, select, adjusting);
        }
    }

    /**
     * componentEventsEnabled is transient, so it deserializes as false; without the reset every
     * callback would return without doing anything.
     */
    private void readObject(ObjectInputStream s)
            throws IOException, ClassNotFoundException {
        s.defaultReadObject();
        // component events are enabled by default.
        componentEventsEnabled = true;
    }
}
