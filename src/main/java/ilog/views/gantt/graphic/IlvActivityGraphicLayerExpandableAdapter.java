/*
 * Keeps an activity graphic layer's gantt rows in step with a gantt configuration's visible row
 * hierarchy, with one row and one activity graphic per visible activity node.
 * setExpandableGanttConfigurationImpl swaps configurations: it detaches the old model by
 * unregistering this adapter and clearing every row, then attaches the new one by registering
 * again and building rows for each node visible below the root visible row. The row event handlers
 * then insert, remove, show, hide, reorder or resize rows, each inside a beginUpdate/endUpdate
 * pair on the layer. Because getFlushHiddenRows returns false, collapsed and moved rows are hidden
 * and later shown again rather than rebuilt. The inner hierarchy listener recomputes a parent
 * activity's movable and editable flags, and optionally its renderer, when the activity gains its
 * first child or loses its last.
 */
package ilog.views.gantt.graphic;

import ilog.views.IlvManager;
import ilog.views.IlvManagerLayer;
import ilog.views.IlvManagerView;
import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvCacheManager;
import ilog.views.gantt.IlvGanttConfiguration;
import ilog.views.gantt.IlvGanttModel;
import ilog.views.gantt.IlvHierarchyNode;
import ilog.views.gantt.IlvVerticalExpandable;
import ilog.views.gantt.event.ActivitiesInsertedEvent;
import ilog.views.gantt.event.ActivitiesRemovedEvent;
import ilog.views.gantt.event.ActivityEvent;
import ilog.views.gantt.event.ActivityHierarchyListener;
import ilog.views.gantt.event.ActivityListener;
import ilog.views.gantt.event.ActivityMovedEvent;
import ilog.views.gantt.event.GanttModelChangedEvent;
import ilog.views.gantt.event.RowCollapsedEvent;
import ilog.views.gantt.event.RowExpandedEvent;
import ilog.views.gantt.event.RowHeightChangedEvent;
import ilog.views.gantt.event.RowMovedEvent;
import ilog.views.gantt.event.RowsInsertedEvent;
import ilog.views.gantt.event.RowsRemovedEvent;
import ilog.views.gantt.graphic.renderer.IlvActivityRenderer;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * Acts both as the row-event target for the expandable layer and as an activity listener on the
 * current gantt model, which attachModel registers and detachModel removes.
 */
class IlvActivityGraphicLayerExpandableAdapter
        implements IlvVerticalExpandable, ActivityListener {

    private IlvGanttSheet ganttSheet;
    /**
     * Stays null until setExpandableGanttConfigurationImpl is called; getGanttModel and
     * getCacheManager then return null, but isVisible, visibleRowsIterator and getRootVisibleRow2
     * dereference it without a check.
     */
    private IlvGanttConfiguration ganttConfiguration;
    protected IlvActivityGraphicLayer activityGraphicLayer;
    /**
     * Created once per adapter so that the same instance can be removed from the old configuration
     * and added to the new one.
     */
    private ActivityHierarchyListener hierarchyListener = new ActivityHierarchyAdapter();

    public IlvActivityGraphicLayerExpandableAdapter(IlvGanttSheet sheet, IlvActivityGraphicLayer layer) {
        super();
        // The sheet and the layer are compared by manager identity, so any later lookup through
        // getManager() refers to the manager that the sheet also displays.
        if (((IlvManagerView) sheet).getManager() != ((IlvManagerLayer) layer).getManager()) {
            throw new IllegalArgumentException("Gantt sheet and layer must belong to same manager");
        }
        this.ganttSheet = sheet;
        this.activityGraphicLayer = layer;
    }

    protected final IlvGanttConfiguration getGanttConfiguration() {
        return ganttConfiguration;
    }

    protected final IlvGanttModel getGanttModel() {
        IlvGanttConfiguration ganttConfiguration = getGanttConfiguration();
        return ganttConfiguration == null ? null : ganttConfiguration.getGanttModel();
    }

    protected final IlvCacheManager getCacheManager() {
        IlvGanttConfiguration ganttConfiguration = getGanttConfiguration();
        return ganttConfiguration == null ? null : ganttConfiguration.getCacheManager();
    }

    protected final IlvGanttSheet getGanttSheet() {
        return ganttSheet;
    }

    protected final IlvActivityGraphicLayer getActivityGraphicLayer() {
        return activityGraphicLayer;
    }

    protected final IlvManager getManager() {
        return ((IlvManagerLayer) getActivityGraphicLayer()).getManager();
    }

    /**
     * Tells whether the given row is visible in the gantt configuration.
     *
     * @param row the row to test
     * @return <code>true</code> if the row is visible
     */
    protected boolean isVisible(IlvHierarchyNode row) {
        // Has no null check, so it needs a configuration to be set before it is called.
        return this.getGanttConfiguration().isRowVisible(row);
    }

    /**
     * This method returns an iterator that allows to travel through the visible rows
     * below the given parent row.
     *
     * @param parentRow the parent row
     * @return an iterator traversing the visible rows
     */
    protected final Iterator visibleRowsIterator(
            IlvHierarchyNode parentRow) {
        return getGanttConfiguration().visibleRowsIterator(parentRow);
    }


    private IlvHierarchyNode getRootVisibleRow2() {
        return getGanttConfiguration().getRootVisibleRow();
    }

    /**
     * Being constant false, hideCollapsedRows and moveRows always take the hide-and-deselect
     * branch, which keeps the row objects so that rowExpandedImpl and moveRows can show them
     * again.
     */
    protected final boolean getFlushHiddenRows() {
        return false;
    }

    /**
     * Order matters: the old listener is removed and the old model detached while the field still
     * holds the old configuration, because detachModel is reached through getGanttModel(). Passing
     * the current configuration again clears and rebuilds every row, and passing null only clears
     * them.
     */
    public void setExpandableGanttConfigurationImpl(IlvGanttConfiguration ganttConfiguration) {
        if (this.ganttConfiguration != null) {
            this.ganttConfiguration.removeListener(hierarchyListener);
            detachModel(getGanttModel());
        }

        this.ganttConfiguration = ganttConfiguration;

        if (this.ganttConfiguration != null) {
            // Rows are built for the new model before the hierarchy listener is added, so row
            // construction does not trigger refreshParentActivity calls.
            attachModel(getGanttModel());
            this.ganttConfiguration.addActivityHierarchyListener(hierarchyListener);
        }
    }


    /**
     * Events for which isChangedEvent() is false are ignored. Otherwise the listener moves from
     * the old model to the new one, all rows are cleared, and they are rebuilt from the
     * configuration's root visible row.
     */
    public void ganttModelChanged(GanttModelChangedEvent evt) {
        if (!evt.isChangedEvent()) {
            return;
        }
        detachModel(evt.getOldGanttModel());
        attachModel(evt.getNewGanttModel());
    }

    public void rowsInserted(RowsInsertedEvent evt) {
        IlvActivityGraphicLayer layer = getActivityGraphicLayer();
        // beginUpdate(true) is always paired with endUpdate() in a finally block, so the pair stays
        // balanced even if insertion throws; every handler below uses the same pattern.
        layer.beginUpdate(true);
        try {
            insertVisibleRows(evt);
        } finally {
            layer.endUpdate();
        }
    }

    /**
     * Returns whether at least one row was inserted, but rowsInserted ignores that value. With a
     * parent, the event's parallel arrays give the node and target index of each newly visible
     * row; only the first getVisibleNodeCount() entries are read. Example: count 2, indices {3,4}
     * and nodes {P,Q} insert P at 3 and then Q at 4.
     */
    private boolean insertVisibleRows(RowsInsertedEvent evt) {
        boolean result = false;
        IlvHierarchyNode parent = evt.getParent();
        // A null parent stands for the whole hierarchy. Every visible row under the root is
        // inserted at 0, 1, 2 and so on, in iterator order, without clearing the existing rows
        // first.
        if (parent == null) {
            IlvHierarchyNode root = getRootVisibleRow2();
            if (root == null) {
                return false;
            }
            int index = 0;
            Iterator iter = visibleRowsIterator(root);
            while (iter.hasNext()) {
                IlvHierarchyNode row = (IlvHierarchyNode) iter.next();
                insertRowAt(row, index);
                index++;
            }
            result = index > 0;
        } else {
            int nbVisibleNodes = evt.getVisibleNodeCount();
            if (nbVisibleNodes <= 0) {
                return false;
            }

            result = true;
            int[] indices = evt.getVisibleRows();
            IlvHierarchyNode[] nodes = evt.getVisibleNodes();
            for (int i = 0; i < nbVisibleNodes; i++) {
                insertRowAt(nodes[i], indices[i]);
            }
        }
        return result;
    }

    public void rowsRemoved(RowsRemovedEvent evt) {
        // A null parent clears the layer directly and takes no update batch.
        if (evt.getParent() == null) {
            getActivityGraphicLayer().removeAllGanttRows();
        } else {
            // Remove graphic rows for removed nodes
            IlvActivityGraphicLayer layer = getActivityGraphicLayer();
            layer.beginUpdate(true);
            try {
                IlvHierarchyNode[] children = evt.getChildren();
                for (int i = 0; i < children.length; i++) {
                    IlvHierarchyNode child = children[i];
                    // Each call compares every row in the layer against the model, not only rows
                    // of this child, so the first call already removes every stale row and later
                    // calls find none.
                    removeStaleRows(child);
                }
            } finally {
                layer.endUpdate();
            }
        }
    }

    public void rowExpanded(RowExpandedEvent evt) {
        IlvActivityGraphicLayer layer = getActivityGraphicLayer();
        layer.beginUpdate(true);
        try {
            rowExpandedImpl(evt);
        } finally {
            layer.endUpdate();
        }
    }

    /**
     * Newly visible nodes get consecutive indices from getFirstVisibleRow(). A node without a row
     * gets a new one, a hidden row is shown again, and a row that is already visible is treated as
     * an inconsistent state. Example: first row 5 and nodes {X,Y} put X at 5 and Y at 6.
     */
    public void rowExpandedImpl(RowExpandedEvent evt) {
        IlvHierarchyNode[] nodes = evt.getVisibleNodes();
        int firstVisibleRow = evt.getFirstVisibleRow();
        for (int i = 0; i < nodes.length; i++) {
            IlvHierarchyNode node = nodes[i];
            IlvGanttRow gr = getActivityGraphicLayer().getGanttRowByIdentifier(node);
            if (gr == null) {
                insertRowAt(node, firstVisibleRow);
            } else {
                if (!gr.isVisible()) {
                    getActivityGraphicLayer().showGanttRow(gr, firstVisibleRow);
                } else {
                    throw new IllegalStateException("Gantt row is already visible");
                }

            }
            firstVisibleRow++;
        }
    }

    public void rowCollapsed(RowCollapsedEvent evt) {
        IlvActivityGraphicLayer layer = getActivityGraphicLayer();
        layer.beginUpdate(true);
        try {
            hideCollapsedRows(evt);
        } finally {
            layer.endUpdate();
        }
    }

    private void hideCollapsedRows(RowCollapsedEvent evt) {
        IlvActivityGraphicLayer layer = getActivityGraphicLayer();
        IlvHierarchyNode[] hiddenNodes = evt.getHiddenNodes();
        for (int i = 0; i < hiddenNodes.length; ++i) {
            IlvGanttRow gr = layer.getGanttRowByIdentifier(hiddenNodes[i]);
            // Nodes that never had a row, for instance because they were never visible, are
            // skipped.
            if (gr != null) {
                if (getFlushHiddenRows()) {
                    layer.removeGanttRow(gr);
                } else {
                    layer.hideGanttRow(gr);
                    // Deselecting hidden rows keeps graphics selected that are no longer visible
                    // from remaining selected.
                    gr.deselectActivityGraphics();
                }
            }
        }
    }

    public void rowMoved(RowMovedEvent evt) {
        IlvActivityGraphicLayer layer = getActivityGraphicLayer();
        layer.beginUpdate(true);
        try {
            moveRows(evt);
        } finally {
            layer.endUpdate();
        }
    }

    /**
     * Runs in two passes. The first hides every old visible row, and the second shows or inserts
     * the new visible nodes at consecutive indices from the first index of the new row range.
     * Hiding everything first is needed because the second pass throws when a row is still
     * visible. unusedSet holds nodes visible before but not after, and only those also get
     * deselectActivityGraphics().
     * Example: old {A,B,C} and new {B,C,D} make A unused; B and C are hidden and then shown at
     * their new indices, and D is inserted.
     */
    private final void moveRows(RowMovedEvent evt) {
        IlvActivityGraphicLayer layer = getActivityGraphicLayer();
        IlvHierarchyNode[] oldNodes = evt.getOldVisibleNodes();
        IlvHierarchyNode[] newNodes = evt.getNewVisibleNodes();
        HashSet unusedSet = new HashSet(oldNodes.length + 1);
        for (int i = 0; i < oldNodes.length; ++i) {
            unusedSet.add(oldNodes[i]);
        }
        for (int i = 0; i < newNodes.length; ++i) {
            unusedSet.remove(newNodes[i]);
        }
        for (int i = 0; i < oldNodes.length; ++i) {
            IlvHierarchyNode node = oldNodes[i];
            IlvGanttRow gr = layer.getGanttRowByIdentifier(node);
            if (gr != null) {
                if (unusedSet.contains(node)) {
                    if (getFlushHiddenRows()) {
                        layer.removeGanttRow(gr);
                    } else {
                        layer.hideGanttRow(gr);
                        gr.deselectActivityGraphics();
                    }
                } else {
                    // Rows that stay visible after the move are only hidden here, so their
                    // selection is kept when the second pass shows them again.
                    layer.hideGanttRow(gr);
                }
            }
        }
        // New positions start at the first index of the new row range and go up by one per node.
        int index = evt.getNewRowRange().getFirst();
        for (int i = 0; i < newNodes.length; ++i) {
            IlvHierarchyNode node = newNodes[i];
            IlvGanttRow gr = layer.getGanttRowByIdentifier(node);
            if (gr == null) {
                insertRowAt(node, index);
            } else if (!gr.isVisible()) {
                // Show previously hidden row
                getActivityGraphicLayer().showGanttRow(gr, index);
            } else {
                throw new IllegalStateException("Gantt row is already visible");
            }
            index++;
        }
    }


    /**
     * A null row means that the default height changed, so it is applied to the whole layer; a
     * node without a row is ignored.
     */
    public void rowHeightChanged(RowHeightChangedEvent evt) {
        IlvHierarchyNode n = evt.getRow();
        int height = evt.getNewRowHeight();
        IlvActivityGraphicLayer layer = getActivityGraphicLayer();
        if (n == null) {
            layer.setRowHeight(height);
        } else {
            IlvGanttRow row = layer.getGanttRowByIdentifier(n);
            if (row != null) {
                layer.setGanttRowHeight(row, height);
            }
        }
    }


    /**
     * Inserts a nested row in the row sheet. To be overridden if needed.
     *
     * @param row the node of the row, an <code>IlvActivity</code>
     * @param index the index for the row
     */
    protected void insertRowAt(IlvHierarchyNode row, int index) {
        // Only activities are accepted here; the schedule subclass overrides this method for
        // resource rows.
        if (!(row instanceof IlvActivity)) {
            throw new IllegalArgumentException("IlvActivity expected: " + row);
        }
        IlvGanttRow gr = new IlvGanttRow(row);
        // Each row takes its own height from the configuration, so per-row heights hold from the
        // moment the row is created.
        gr.setHeight(getGanttConfiguration().getRowHeight(row));
        getActivityGraphicLayer().insertGanttRow(gr, index);
        // The row is inserted into the layer before its graphic is created and added.
        setupRowGraphic((IlvActivity) row, gr);
    }


    private void setupRowGraphic(IlvActivity activity, IlvGanttRow row) {
        IlvActivityGraphic g = createActivityGraphic(activity);
        row.addActivityGraphic(g);

        IlvManager bag = (IlvManager) (g).getGraphicBag();
        // The model is read without a null check, so a model must be attached.
        int nbChildren = getGanttModel().getChildActivityCount(activity);
        // Only parent activities, those with at least one child, are restricted, and only when the
        // graphic has a bag; leaf activities keep the bag's defaults.
        if ((bag != null) && (nbChildren > 0)) {
            if (!getGanttSheet().isParentActivityMovable()) {
                bag.setMovable(g, false);
            }
            if (!getGanttSheet().isParentActivityEditable()) {
                bag.setEditable(g, false);
            }
        }

        // Constraint graphics are added after the activity graphic is in its row.
        checkConstraints(g);
    }

    protected void checkConstraints(IlvActivityGraphic activityGraphic) {
        // If the sheet has no constraint adapter, no constraint graphics are created for this
        // activity.
        IlvConstraintGraphicLayerExpandableAdapter adapter = getGanttSheet().getConstraintExpandableAdapter();
        if (adapter == null) {
            return;
        }
        adapter.addConstraintGraphics(activityGraphic);
    }

    /**
     * Iterate on rows and remove stale rows
     *
     * @param node a row that has been removed.
     */
    private boolean removeStaleRows(IlvHierarchyNode node) {
        // Rows are collected first and removed afterwards, so no removal happens while iterating
        // over ganttRowIterator(). Returns whether any removed row was visible.
        IlvActivityGraphicLayer layer = getActivityGraphicLayer();
        boolean visibleRemove = false;
        IlvGanttModel model = getGanttModel();
        ArrayList collectedRows = new ArrayList();
        Iterator iter = layer.ganttRowIterator();
        while (iter.hasNext()) {
            IlvGanttRow row = (IlvGanttRow) iter.next();
            // A row counts as stale when the model no longer contains its identifier, whatever
            // node triggered the call.
            if (!model.contains((IlvHierarchyNode) row.getIdentifier())) {
                visibleRemove = visibleRemove || row.isVisible();
                collectedRows.add(row);
            }
        }
        // This opens a further batch inside the one that rowsRemoved already holds.
        layer.beginUpdate(true);
        try {
            iter = collectedRows.iterator();
            while (iter.hasNext()) {
                IlvGanttRow row = (IlvGanttRow) iter.next();
                layer.removeGanttRow(row);
            }
        } finally {
            layer.endUpdate();
        }
        return visibleRemove;
    }

    private IlvActivityGraphic createActivityGraphic(
            IlvActivity a) {
        IlvActivityRendererFactory factory = getGanttSheet().getActivityRendererFactory();
        // Each activity graphic gets its own renderer from the sheet's factory for that activity.
        IlvActivityRenderer r = factory.createActivityRenderer(a);
        return new IlvActivityGraphic(a, r);
    }

    /**
     * Listens to the given gantt model and creates the rows of its visible nodes.
     */
    private void attachModel(IlvGanttModel model) {
        if (model == null) {
            return;
        }
        // This adapter listens to the model even when there is no root visible row and no rows are
        // built.
        model.addActivityListener(this);

        IlvHierarchyNode root = getRootVisibleRow2();
        if (root == null) {
            return;
        }
        // For row type 1, a simple layout is used while the rows are inserted
        IlvActivityGraphicLayer layer = getActivityGraphicLayer();
        IlvActivityLayout layout = null;
        // For row type 1, the current layout is swapped for a new IlvActivitySimpleLayout during
        // the bulk insert, unless its class is exactly IlvActivitySimpleLayout; a subclass of it
        // is still swapped.
        if (getGanttConfiguration().getRowType() == 1) {
            layout = layer.getActivityLayout();
            if (layout.getClass() == IlvActivitySimpleLayout.class) {
                layout = null;
            }
        }

        layer.beginUpdate(true);
        try {
            if (layout != null) {
                layer.setActivityLayout(new IlvActivitySimpleLayout());
            }
            int index = 0;
            Iterator iter = visibleRowsIterator(root);
            while (iter.hasNext()) {
                IlvHierarchyNode row = (IlvHierarchyNode) iter.next();
                insertRowAt(row, index);
                index++;
            }
        } finally {
            // The original layout is restored in finally, so a failing insertion still leaves the
            // layer with its layout.
            if (layout != null) {
                layer.setActivityLayout(layout);
            }
            layer.endUpdate();
        }
    }


    /**
     * Clears every row in the layer after unregistering, so a later attach starts from an empty
     * layer.
     */
    private void detachModel(IlvGanttModel model) {
        if (model == null) {
            return;
        }
        model.removeActivityListener(this);

        getActivityGraphicLayer().removeAllGanttRows();
    }

    public void activityChanged(ActivityEvent e) {
        IlvActivity a = e.getActivity();
        IlvActivityGraphicLayer layer = getActivityGraphicLayer();
        // Only the single row whose identifier is the activity receives the event; activities
        // without a row are ignored.
        IlvGanttRow row = layer.getGanttRowByIdentifier(a);
        if (row != null) {
            row.handleActivityEvent(e);
        }
    }

    /**
     * Watches the configuration's activity hierarchy so that a graphic's parent restrictions
     * follow changes in its child count.
     */
    class ActivityHierarchyAdapter implements ActivityHierarchyListener {

        public void activitiesInserted(ActivitiesInsertedEvent evt) {
            IlvActivity a = evt.getActivity();
            if (a == null) {
                return;
            }
            int nbchildren = getGanttModel().getChildActivityCount(a);
            // Equal counts mean the activity had no children before this insertion and has just
            // become a parent. Example: 0 children plus 2 inserted gives 2 equal to 2, so it is
            // refreshed; 1 child plus 2 inserted gives 3 against 2, so it is skipped.
            if (nbchildren == evt.getChildIndices().length) {
                refreshParentActivity(a);
            }
        }

        public void activitiesRemoved(ActivitiesRemovedEvent evt) {
            IlvActivity a = evt.getActivity();
            if (a == null) {
                return;
            }
            int nbchildren = getGanttModel().getChildActivityCount(a);
            // Zero children left means the activity has just become a leaf.
            if (nbchildren == 0) {
                refreshParentActivity(a);
            }
        }

        public void activityMoved(ActivityMovedEvent evt) {
            IlvActivity oldparent = evt.getOldParent();
            if (oldparent != null) {
                int nbchildren = getGanttModel().getChildActivityCount(oldparent);
                // Zero children on the old parent means it lost its last child, and one child on
                // the new parent means it gained its first.
                if (nbchildren == 0) {
                    refreshParentActivity(oldparent);
                }
            }
            IlvActivity newparent = evt.getNewParent();
            if (newparent != null) {
                int nbchildren = getGanttModel().getChildActivityCount(newparent);
                if (nbchildren == 1) {
                    refreshParentActivity(newparent);
                }
            }
        }

        /**
         * A leaf is always made movable and editable, while a parent follows the sheet's parent
         * settings. The flags are set only where they differ from the current ones, and the
         * layer's manager is used for all graphics of the activity.
         */
        void refreshParentActivity(IlvActivity a) {
            List graphics = getActivityGraphicLayer().getActivityGraphics(a);
            // An activity without graphics in the layer needs no refresh.
            if (graphics.isEmpty()) {
                return;
            }
            IlvManager bag = IlvActivityGraphicLayerExpandableAdapter.this.getManager();
            if (bag != null) {
                boolean movable = getGanttSheet().isParentActivityMovable()
                        || getGanttModel().getChildActivityCount(a) == 0;
                boolean editable = getGanttSheet().isParentActivityEditable()
                        || getGanttModel().getChildActivityCount(a) == 0;
                IlvActivityGraphic g;
                Iterator iter = graphics.iterator();
                while (iter.hasNext()) {
                    g = (IlvActivityGraphic) iter.next();
                    if (bag.isMovable(g) != movable) {
                        bag.setMovable(g, movable);
                    }
                    if (bag.isEditable(g) != editable) {
                        bag.setEditable(g, editable);
                    }
                }
            }
            if (ganttSheet.isRefreshParentActivityRenderer()) {
                // One new renderer instance is created and shared by every graphic of the
                // activity.
                IlvActivityRenderer r = ganttSheet.getActivityRendererFactory().createActivityRenderer(a);
                Iterator iter2 = graphics.iterator();
                while (iter2.hasNext()) {
                    IlvActivityGraphic gra = (IlvActivityGraphic) iter2.next();
                    gra.setActivityRenderer(r);
                }
            }
        }
    }
}
