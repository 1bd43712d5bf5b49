package ilog.views.gantt;

import ilog.views.IlvGraphic;
import ilog.views.gantt.event.ActivitiesInsertedEvent;
import ilog.views.gantt.event.ActivitiesRemovedEvent;
import ilog.views.gantt.event.ActivityHierarchyListener;
import ilog.views.gantt.event.ActivityListener;
import ilog.views.gantt.event.ActivityMovedEvent;
import ilog.views.gantt.event.ConstraintListener;
import ilog.views.gantt.event.GanttModelChangedEvent;
import ilog.views.gantt.event.IlvHierarchyNodeChildEvent;
import ilog.views.gantt.event.ReservationListener;
import ilog.views.gantt.event.ResourceHierarchyListener;
import ilog.views.gantt.event.ResourceListener;
import ilog.views.gantt.event.ResourceMovedEvent;
import ilog.views.gantt.event.ResourcesInsertedEvent;
import ilog.views.gantt.event.ResourcesRemovedEvent;
import ilog.views.gantt.event.RowHeightChangedEvent;
import ilog.views.gantt.event.TimeScrollListener;
import ilog.views.gantt.event.VerticalExpansionListener;
import ilog.views.gantt.event.VerticalScrollListener;
import ilog.views.gantt.util.event.GenericEventListener;

import java.util.ArrayList;
import java.util.EventListener;
import java.util.EventObject;
import java.util.Iterator;
import java.util.List;

/**
 * The state shared by the parts of a hierarchy chart: the Gantt model, the
 * kind of rows (activities for a Gantt chart, resources for a Schedule
 * chart), which rows are visible and expanded (the expansion master), the row
 * heights, the row selection, the reservation cache, and the listeners of
 * the model, which follow the configuration from one model to the next.
 * <p>
 * The configuration tells the expansion master the changes of the model's
 * hierarchy; the master computes the visible rows and the
 * {@link IlvVerticalDisplayController} passes them on to the tree, table and
 * sheet of the chart.
 * </p>
 */
public class IlvGanttConfiguration {

    /**
     * Row type of a Gantt chart: one row per activity.
     */
    public static final int ACTIVITY_ROWS = 0;

    /**
     * Row type of a Schedule chart: one row per resource.
     */
    public static final int RESOURCE_ROWS = 1;

    private final int rowType;
    private IlvGanttModel model;
    private IlvVerticalExpansionMaster expansionMaster;
    private final IlvVerticalDisplayController displayController;
    private final IlvRowHeightCache rowHeights = new IlvRowHeightCache();
    private final IlvCacheManager cacheManager = new IlvCacheManager();
    private final IlvRowSelectionManager selectionManager = new IlvRowSelectionManager();
    private IlvTimeScrollable timeScrollable;
    private IlvVerticalScrollable verticalScrollable;
    private final HierarchyAdapter hierarchyAdapter = new HierarchyAdapter();

    private final List activityListeners = new ArrayList();
    private final List activityHierarchyListeners = new ArrayList();
    private final List resourceListeners = new ArrayList();
    private final List resourceHierarchyListeners = new ArrayList();
    private final List constraintListeners = new ArrayList();
    private final List reservationListeners = new ArrayList();
    private final List genericListeners = new ArrayList();

    /**
     * Creates a configuration with the given row type
     * ({@link #ACTIVITY_ROWS} or {@link #RESOURCE_ROWS}) and the default
     * expansion master.
     */
    public IlvGanttConfiguration(int rowType) {
        this.rowType = rowType;
        this.displayController = new IlvVerticalDisplayController(this);
        setVerticalExpansionMaster(new IlvRowExpansionMaster());
        cacheManager.setConfiguration(this);
        selectionManager.setGanttConfiguration(this);
    }

    /**
     * Returns the row type: 0 for activity rows, 1 for resource rows.
     */
    public int getRowType() {
        return rowType;
    }

    // ---- model

    public IlvGanttModel getGanttModel() {
        return model;
    }

    /**
     * Sets the Gantt model. The model listeners move to the new model, and
     * the expansion master and the generic listeners are told of the change.
     */
    public void setGanttModel(IlvGanttModel newModel) {
        IlvGanttModel oldModel = model;
        if (oldModel == newModel) {
            return;
        }
        informGeneric(new GanttModelChangedEvent(this, oldModel, newModel, true));
        if (oldModel != null) {
            detachModel(oldModel);
        }
        model = newModel;
        if (newModel != null) {
            attachModel(newModel);
        }
        cacheManager.setModel(newModel);
        GanttModelChangedEvent event = new GanttModelChangedEvent(this, oldModel, newModel, false);
        if (expansionMaster != null) {
            expansionMaster.ganttModelChanged(event);
        }
        informGeneric(event);
    }

    private void attachModel(IlvGanttModel m) {
        if (rowType == ACTIVITY_ROWS) {
            m.addActivityHierarchyListener(hierarchyAdapter);
        } else {
            m.addResourceHierarchyListener(hierarchyAdapter);
        }
        for (Iterator it = activityListeners.iterator(); it.hasNext();) {
            m.addActivityListener((ActivityListener) it.next());
        }
        for (Iterator it = activityHierarchyListeners.iterator(); it.hasNext();) {
            m.addActivityHierarchyListener((ActivityHierarchyListener) it.next());
        }
        for (Iterator it = resourceListeners.iterator(); it.hasNext();) {
            m.addResourceListener((ResourceListener) it.next());
        }
        for (Iterator it = resourceHierarchyListeners.iterator(); it.hasNext();) {
            m.addResourceHierarchyListener((ResourceHierarchyListener) it.next());
        }
        for (Iterator it = constraintListeners.iterator(); it.hasNext();) {
            m.addConstraintListener((ConstraintListener) it.next());
        }
        for (Iterator it = reservationListeners.iterator(); it.hasNext();) {
            m.addReservationListener((ReservationListener) it.next());
        }
    }

    private void detachModel(IlvGanttModel m) {
        m.removeActivityHierarchyListener(hierarchyAdapter);
        m.removeResourceHierarchyListener(hierarchyAdapter);
        for (Iterator it = activityListeners.iterator(); it.hasNext();) {
            m.removeActivityListener((ActivityListener) it.next());
        }
        for (Iterator it = activityHierarchyListeners.iterator(); it.hasNext();) {
            m.removeActivityHierarchyListener((ActivityHierarchyListener) it.next());
        }
        for (Iterator it = resourceListeners.iterator(); it.hasNext();) {
            m.removeResourceListener((ResourceListener) it.next());
        }
        for (Iterator it = resourceHierarchyListeners.iterator(); it.hasNext();) {
            m.removeResourceHierarchyListener((ResourceHierarchyListener) it.next());
        }
        for (Iterator it = constraintListeners.iterator(); it.hasNext();) {
            m.removeConstraintListener((ConstraintListener) it.next());
        }
        for (Iterator it = reservationListeners.iterator(); it.hasNext();) {
            m.removeReservationListener((ReservationListener) it.next());
        }
    }

    // ---- listeners

    public void addActivityListener(ActivityListener l) {
        activityListeners.add(l);
        if (model != null) {
            model.addActivityListener(l);
        }
    }

    public void addActivityHierarchyListener(ActivityHierarchyListener l) {
        activityHierarchyListeners.add(l);
        if (model != null) {
            model.addActivityHierarchyListener(l);
        }
    }

    public void addResourceListener(ResourceListener l) {
        resourceListeners.add(l);
        if (model != null) {
            model.addResourceListener(l);
        }
    }

    public void addResourceHierarchyListener(ResourceHierarchyListener l) {
        resourceHierarchyListeners.add(l);
        if (model != null) {
            model.addResourceHierarchyListener(l);
        }
    }

    public void addConstraintListener(ConstraintListener l) {
        constraintListeners.add(l);
        if (model != null) {
            model.addConstraintListener(l);
        }
    }

    public void addReservationListener(ReservationListener l) {
        reservationListeners.add(l);
        if (model != null) {
            model.addReservationListener(l);
        }
    }

    /**
     * Adds a listener told of the events of the given class; the
     * configuration sends {@link GanttModelChangedEvent}s.
     */
    public void addListener(GenericEventListener l, Class eventClass) {
        genericListeners.add(new Object[] {l, eventClass});
    }

    /**
     * Removes a listener added by any of the add methods of this class.
     */
    public void removeListener(EventListener l) {
        if (activityListeners.remove(l) && model != null) {
            model.removeActivityListener((ActivityListener) l);
        }
        if (activityHierarchyListeners.remove(l) && model != null) {
            model.removeActivityHierarchyListener((ActivityHierarchyListener) l);
        }
        if (resourceListeners.remove(l) && model != null) {
            model.removeResourceListener((ResourceListener) l);
        }
        if (resourceHierarchyListeners.remove(l) && model != null) {
            model.removeResourceHierarchyListener((ResourceHierarchyListener) l);
        }
        if (constraintListeners.remove(l) && model != null) {
            model.removeConstraintListener((ConstraintListener) l);
        }
        if (reservationListeners.remove(l) && model != null) {
            model.removeReservationListener((ReservationListener) l);
        }
        for (Iterator it = genericListeners.iterator(); it.hasNext();) {
            if (((Object[]) it.next())[0] == l) {
                it.remove();
            }
        }
    }

    private void informGeneric(EventObject e) {
        Object[] entries = genericListeners.toArray();
        for (int i = 0; i < entries.length; i++) {
            Object[] entry = (Object[]) entries[i];
            if (((Class) entry[1]).isInstance(e)) {
                ((GenericEventListener) entry[0]).inform(e);
            }
        }
    }

    public void addVerticalExpansionListener(VerticalExpansionListener l) {
        displayController.addVerticalExpansionListener(l);
    }

    public void removeVerticalExpansionListener(VerticalExpansionListener l) {
        displayController.removeVerticalExpansionListener(l);
    }

    // ---- vertical expansion

    public IlvVerticalExpansionMaster getVerticalExpansionMaster() {
        return expansionMaster;
    }

    /**
     * Sets the object that decides which rows are visible and expanded.
     */
    public void setVerticalExpansionMaster(IlvVerticalExpansionMaster master) {
        if (master == expansionMaster) {
            return;
        }
        if (expansionMaster != null) {
            expansionMaster.setExpansionMasterGanttConfigurationImpl(null);
        }
        expansionMaster = master;
        if (master != null) {
            master.setExpansionMasterGanttConfigurationImpl(this);
        }
    }

    public IlvVerticalDisplayController getVerticalDisplayController() {
        return displayController;
    }

    /**
     * Adds a component that shows the visible rows and attaches it to this
     * configuration.
     */
    public void addVerticalExpandable(IlvVerticalExpandable expandable) {
        displayController.addVerticalExpandable(expandable);
        expandable.setExpandableGanttConfigurationImpl(this);
    }

    /**
     * Removes and detaches a component added by addVerticalExpandable.
     */
    public void removeVerticalExpandable(IlvVerticalExpandable expandable) {
        displayController.removeVerticalExpandable(expandable);
        expandable.setExpandableGanttConfigurationImpl(null);
    }

    /**
     * Returns the root of the rows: the root activity or the root resource
     * of the model, depending on the row type.
     */
    public IlvHierarchyNode getRootRow() {
        if (model == null) {
            return null;
        }
        return rowType == ACTIVITY_ROWS ? (IlvHierarchyNode) model.getRootActivity()
            : (IlvHierarchyNode) model.getRootResource();
    }

    public IlvHierarchyNode getRootVisibleRow() {
        return expansionMaster == null ? null : expansionMaster.getRootVisibleRow();
    }

    /**
     * Returns the number of visible rows.
     */
    public int getRowCount() {
        return expansionMaster == null ? 0 : expansionMaster.getRowCount();
    }

    /**
     * Returns the visible row at the given index, or <code>null</code>.
     */
    public IlvHierarchyNode getRow(int index) {
        return expansionMaster == null ? null : expansionMaster.getRow(index);
    }

    /**
     * Returns the index of a visible row, or -1 if the row is hidden.
     */
    public int getRowIndex(IlvHierarchyNode node) {
        return expansionMaster == null ? -1 : expansionMaster.getRowIndex(node);
    }

    public boolean isRowVisible(IlvHierarchyNode node) {
        return expansionMaster != null && expansionMaster.isVisible(node);
    }

    public boolean isRowExpanded(IlvHierarchyNode node) {
        return expansionMaster != null && expansionMaster.isExpanded(node);
    }

    /**
     * Expands a row, showing its children (and its hidden ancestors).
     */
    public void expandRow(IlvHierarchyNode node) {
        expansionMaster.rowExpanded(node);
    }

    /**
     * Collapses a row, hiding its descendants.
     */
    public void collapseRow(IlvHierarchyNode node) {
        expansionMaster.rowCollapsed(node);
    }

    /**
     * Returns an iterator over <code>node</code> and its visible descendants
     * in display order.
     */
    public Iterator visibleRowsIterator(IlvHierarchyNode node) {
        return displayController.visibleNodesIterator(node);
    }

    // ---- row heights

    /**
     * Returns <code>true</code> when no row has a height of its own.
     */
    public boolean isFixedRowHeight() {
        return rowHeights.isFixedRowHeight();
    }

    public int getRowHeight() {
        return rowHeights.getRowHeight();
    }

    public int getRowHeight(IlvHierarchyNode node) {
        return rowHeights.getRowHeight(node);
    }

    /**
     * Sets the height of all rows (row heights of their own are dropped).
     */
    public void setRowHeight(int height) {
        int old = rowHeights.getRowHeight();
        boolean wasFixed = rowHeights.isFixedRowHeight();
        if (old == height && wasFixed) {
            return;
        }
        rowHeights.setRowHeight(height);
        displayController.fireRowHeightChanged(new RowHeightChangedEvent(this, old, height));
    }

    /**
     * Sets the height of one row.
     */
    public void setRowHeight(IlvHierarchyNode node, int height) {
        int old = rowHeights.getRowHeight(node);
        if (old == height) {
            return;
        }
        rowHeights.setRowHeight(node, height);
        displayController.fireRowHeightChanged(new RowHeightChangedEvent(this, node, old, height));
    }

    // ---- selection, caching, scrolling

    IlvRowSelectionManager getRowSelectionManager() {
        return selectionManager;
    }

    /**
     * Deselects all rows.
     */
    public void deSelectAllRows() {
        selectionManager.deSelectAllRows();
    }

    /**
     * Returns the graphics selected in the sheet.
     */
    public IlvGraphic[] getSelectedGraphics() {
        return selectionManager.getSelectedGraphics();
    }

    public IlvCacheManager getCacheManager() {
        return cacheManager;
    }

    /**
     * Sets the object whose visible time interval the configuration reports.
     */
    public void setTimeScrollable(IlvTimeScrollable scrollable) {
        this.timeScrollable = scrollable;
    }

    public IlvTimeScrollable getTimeScrollable() {
        return timeScrollable;
    }

    /**
     * Returns the visible time interval of the chart.
     */
    public IlvTimeInterval getVisibleInterval() {
        return timeScrollable.getVisibleInterval();
    }

    public void addTimeScrollListener(TimeScrollListener l) {
        timeScrollable.addTimeScrollListener(l);
    }

    public void removeTimeScrollListener(TimeScrollListener l) {
        timeScrollable.removeTimeScrollListener(l);
    }

    /**
     * Sets the object whose vertical scrolling the configuration reports.
     */
    public void setVerticalScrollable(IlvVerticalScrollable scrollable) {
        this.verticalScrollable = scrollable;
    }

    public void addVerticalScrollListener(VerticalScrollListener l) {
        if (verticalScrollable != null) {
            verticalScrollable.addVerticalScrollListener(l);
        }
    }

    public void removeVerticalScrollListener(VerticalScrollListener l) {
        if (verticalScrollable != null) {
            verticalScrollable.removeVerticalScrollListener(l);
        }
    }

    /**
     * Passes the model's hierarchy events to the expansion master.
     */
    class HierarchyAdapter implements ActivityHierarchyListener, ResourceHierarchyListener {

        private void inserted(IlvHierarchyNode parent, IlvHierarchyNodeChildEvent e) {
            if (expansionMaster != null) {
                expansionMaster.rowsInserted(parent, e.getChildNodes(), e.getChildIndices());
            }
        }

        private void removed(IlvHierarchyNode parent, IlvHierarchyNodeChildEvent e) {
            if (expansionMaster != null) {
                expansionMaster.rowsRemoved(parent, e.getChildNodes(), e.getChildIndices());
            }
        }

        public void activitiesInserted(ActivitiesInsertedEvent e) {
            inserted(e.getActivity(), e);
        }

        public void activitiesRemoved(ActivitiesRemovedEvent e) {
            removed(e.getActivity(), e);
        }

        public void activityMoved(ActivityMovedEvent e) {
            if (expansionMaster != null) {
                expansionMaster.rowMoved(e.getActivity(), e.getOldParent(), e.getOldIndex(),
                                         e.getNewParent(), e.getNewIndex());
            }
        }

        public void resourcesInserted(ResourcesInsertedEvent e) {
            inserted(e.getResource(), e);
        }

        public void resourcesRemoved(ResourcesRemovedEvent e) {
            removed(e.getResource(), e);
        }

        public void resourceMoved(ResourceMovedEvent e) {
            if (expansionMaster != null) {
                expansionMaster.rowMoved(e.getResource(), e.getOldParent(), e.getOldIndex(),
                                         e.getNewParent(), e.getNewIndex());
            }
        }
    }
}
