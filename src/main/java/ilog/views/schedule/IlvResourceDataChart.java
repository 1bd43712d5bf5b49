package ilog.views.schedule;

import ilog.views.chart.data.IlvDataSet;
import ilog.views.chart.data.IlvDataSource;
import ilog.views.gantt.IlvGanttModel;
import ilog.views.gantt.IlvGanttModelUtil;
import ilog.views.gantt.IlvHierarchyChart;
import ilog.views.gantt.IlvHierarchyNode;
import ilog.views.gantt.IlvResource;
import ilog.views.gantt.IlvScheduleChart;
import ilog.views.gantt.event.ResourceHierarchyListener;
import ilog.views.gantt.event.ResourceMovedEvent;
import ilog.views.gantt.event.ResourcesInsertedEvent;
import ilog.views.gantt.event.ResourcesRemovedEvent;
import ilog.views.gantt.event.SelectionEvent;
import ilog.views.gantt.event.SelectionListener;
import ilog.views.schedule.data.IlvReservationDataPolicy;
import ilog.views.schedule.data.IlvReservationLoadData;
import ilog.views.schedule.data.IlvResourceDataSet;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

/**
 * This class extends {@link ilog.views.schedule.IlvScheduleDataChart}
 * to display load data corresponding to selected resources in the
 * Gantt model.
 * Auto resource display modes are also defined allowing to display all resources
 * or selected resources in a synchronized {@link ilog.views.gantt.IlvScheduleChart}
 * (by calling the {@link #syncGanttModel(IlvScheduleChart)} method).
 */
public class IlvResourceDataChart extends IlvScheduleDataChart {

  //--------------------------------------------------------------------------

  private IlvReservationDataPolicy dataPolicy; // Computes reservation data
  private ResourceHandler resourceHandler; // Listener for added/removed resources
  private IlvScheduleChart syncedChart; // The schedule chart we are synchronized with
  private GanttModelController ganttModelController; // The model controller if synced with a schedule chart
  private SelectionController selectionController; // The selection controller if synced with a schedule chart
  private int resourceDisplayMode; // The display mode, such as {@link #DISPLAY_SELECTED_RESOURCES}

  //--------------------------------------------------------------------------

  /**
   * No automatic resource display.
   * The displayed resources are changed explicitly, for instance with
   * {@link #displayResource(IlvResource, boolean)}.
   * @see #setResourceDisplayMode
   */
  public static final int AUTO_RESOURCE_DISPLAY_DISABLED = -1;
  /**
   * Requires an associated {@link ilog.views.gantt.IlvScheduleChart}.
   * The load data of all the selected resources in the
   * schedule chart are displayed.
   *
   * @see #syncGanttModel(IlvScheduleChart)
   */
  public static final int DISPLAY_SELECTED_RESOURCES = 0;
  /**
   * Requires an associated {@link ilog.views.gantt.IlvScheduleChart}.
   * The load data of the selected resources and their descendants in the
   * schedule chart are displayed.
   * @see #syncGanttModel(IlvScheduleChart)
   */
  public static final int DISPLAY_SELECTED_SUBTREES = 1;
  /**
   * Requires an associated {@link ilog.views.gantt.IlvScheduleChart}.
   * The load data of the leaf resources belonging to the subtree of
   * selected resources in the
   * schedule chart are displayed.
   * @see #syncGanttModel(IlvScheduleChart)
   */
  public static final int DISPLAY_SELECTED_LEAVES = 2;
  /**
   * The load data of all the resources are displayed.
   */
  public static final int DISPLAY_ALL_RESOURCES = 3;
  /**
   * The load data of all the leaf resources are displayed.
   */
  public static final int DISPLAY_ALL_LEAVES = 4;

  //--------------------------------------------------------------------------

  /**
   * Creates an IlvResourceDataChart with an {@link ilog.views.schedule.data.IlvReservationDataPolicy}.
   * @param dataPolicy The policy that will be used to compute reservation data
   */
  public IlvResourceDataChart(IlvReservationDataPolicy dataPolicy) {
    super();
    this.dataPolicy = dataPolicy;
    resourceHandler = new ResourceHandler();
    // The field starts at 0, which equals DISPLAY_SELECTED_RESOURCES, so this call is not skipped
    // by the equality check in setResourceDisplayMode. If no Gantt model is set yet, no data sets
    // are created.
    setResourceDisplayMode(DISPLAY_ALL_LEAVES);
  }

  //--------------------------------------------------------------------------

  /**
   * Creates an IlvResourceDataChart with an {@link ilog.views.schedule.data.IlvReservationLoadData}
   * policy.
   */
  public IlvResourceDataChart() {
    this(new IlvReservationLoadData());
  }

  //--------------------------------------------------------------------------

  /** Get the IlvReservationDataPolicy that is used by this data chart.
   * @return The policy that computes the reservation data
   */
  public IlvReservationDataPolicy getReservationDataPolicy() {
    return dataPolicy;
  }

  //--------------------------------------------------------------------------

  /** Set the IlvReservationDataPolicy used by this data chart.
   * @param dataPolicy A policy that will compute the reservation data.
   */
  public void setReservationDataPolicy(IlvReservationDataPolicy dataPolicy) {
    // Passing the current policy again keeps the existing data sets untouched.
    if (this.dataPolicy == dataPolicy) return;
    int mode = getResourceDisplayMode();
    int n = getDataSource().getDataSetCount();
    ArrayList resources = new ArrayList(n);
    // Only in AUTO_RESOURCE_DISPLAY_DISABLED are the displayed resources recorded. The other modes
    // rebuild their list from the mode when it is restored below.
    if (mode == AUTO_RESOURCE_DISPLAY_DISABLED) {
      for (Iterator it = displayedResourcesIterator(); it.hasNext();)
        resources.add(it.next());
    }
    // Existing data sets were built with the old policy, so they are all dropped and recreated.
    // Clearing also switches the mode to disabled, which is why the saved mode is restored
    // afterwards.
    clearAllDisplayedResources();
    this.dataPolicy = dataPolicy;
    setResourceDisplayMode(mode);
    if (mode == AUTO_RESOURCE_DISPLAY_DISABLED) {
      Iterator it = resources.iterator();
      while (it.hasNext()) {
        // displayResource keeps the mode disabled and inserts each data set in hierarchy order, so
        // the previous order comes back whatever the list order is.
        displayResource((IlvResource)it.next(), true);
      }
    }
  }

  //--------------------------------------------------------------------------

  /**
   * Overridden to replace the resource hierarchy listener.
   */
  @Override
  void ganttModelChanged(IlvGanttModel oldModel, IlvGanttModel newModel) {
    super.ganttModelChanged(oldModel, newModel);
    int mode = getResourceDisplayMode();
    // Data sets refer to resources of the old model, so they are removed before the listener
    // moves. The clear also sets the mode to disabled. Restoring the saved mode rebuilds the
    // display from the new model, for instance the leaves in DISPLAY_ALL_LEAVES.
    clearAllDisplayedResources();
    if (oldModel != null) {
      oldModel.removeResourceHierarchyListener(resourceHandler);
    }
    if (newModel != null) {
      newModel.addResourceHierarchyListener(resourceHandler);
    }
    setResourceDisplayMode(mode);
  }

  //--------------------------------------------------------------------------

  /**
   * Synchronize this data chart with an {@link ilog.views.gantt.IlvScheduleChart},
   * keeping the current resource display mode.
   * @param schedulechart A valid non-null schedule chart.
   * @see #syncGanttModel(IlvScheduleChart, int)
   * @exception IllegalArgumentException The parameter <code>schedulechart</code> is null.
   */
  public void syncGanttModel(IlvScheduleChart schedulechart) {
    syncGanttModel(schedulechart, getResourceDisplayMode());
  }

  //--------------------------------------------------------------------------

  /**
   * Synchronize this data chart with an {@link ilog.views.gantt.IlvScheduleChart}.
   * This methods also sets the resource display mode.
   * A model controller is created to ensure that both the schedule chart
   * and the data chart use the same Gantt model.
   * @param schedulechart A valid non-null schedule chart.
   * @param resourceDisplayMode A valid resource display mode, such as
   * {@link #DISPLAY_SELECTED_RESOURCES}, {@link #DISPLAY_SELECTED_SUBTREES} or
   * {@link #DISPLAY_SELECTED_LEAVES}
   * @exception IllegalArgumentException The parameter <code>schedulechart</code> is null, or
   * the resource display mode is invalid.
   * @see #unsyncGanttModel
   */
  public void syncGanttModel(IlvScheduleChart schedulechart, int resourceDisplayMode) {
    if (schedulechart == null) {
      throw new IllegalArgumentException("Schedule chart cannot be null");
    }
    // Will raise an IllegalArgumentException if not valid
    validateResourceDisplayMode(resourceDisplayMode);
    // An invalid mode has already thrown here, so the current synchronization stays intact in that
    // case. Dropping the previous sync turns a selection mode into AUTO_RESOURCE_DISPLAY_DISABLED.
    // As a result, the setResourceDisplayMode call below is not skipped as unchanged when the same
    // selection mode is requested again.
    unsyncGanttModel();

    // syncedChart must be set before setResourceDisplayMode, which rejects selection modes while
    // it is null.
    syncedChart = schedulechart;
    ganttModelController = new GanttModelController();
    ganttModelController.addChart(schedulechart);
    ganttModelController.addChart(this);
    setResourceDisplayMode(resourceDisplayMode);
  }

  //--------------------------------------------------------------------------

  /**
   * Remove the synchronization with the schedule chart previously set
   * using {@link #syncGanttModel(IlvScheduleChart, int)}.
   * @see #syncGanttModel(IlvScheduleChart, int)
   */
  public void unsyncGanttModel() {
    if (syncedChart == null) {
      return;
    }
    int mode = getResourceDisplayMode();

    // Selection modes need syncedChart, so they are turned off before it is cleared. This detaches
    // the selection listener but leaves the displayed data sets in place. The DISPLAY_ALL modes
    // are kept as they are.
    if (mode == DISPLAY_SELECTED_RESOURCES ||
      mode == DISPLAY_SELECTED_SUBTREES ||
      mode == DISPLAY_SELECTED_LEAVES) {
      setResourceDisplayMode(AUTO_RESOURCE_DISPLAY_DISABLED);
    }

    ganttModelController.removeAllCharts();
    ganttModelController = null;
    syncedChart = null;
  }

  //--------------------------------------------------------------------------

  private void validateResourceDisplayMode(int mode)
  throws IllegalArgumentException {
    // Valid modes form the contiguous range -1 to 4. A new constant must fall inside it, or these
    // bounds must change.
    if (mode < AUTO_RESOURCE_DISPLAY_DISABLED || mode > DISPLAY_ALL_LEAVES) {
      throw new IllegalArgumentException(
        "Invalid resource display mode: " + mode);
    }
  }

  //--------------------------------------------------------------------------

  /**
   * Get the current resource display mode.
   * @return An int corresponding to one of the constants starting with
   * <code>DISPLAY</code> or {@link #AUTO_RESOURCE_DISPLAY_DISABLED}.
   */
  public int getResourceDisplayMode() {
    return resourceDisplayMode;
  }

  //--------------------------------------------------------------------------

  /**
   * Set the current resource display mode
   * @param mode one of the constants starting with <code>DISPLAY</code> or
   * {@link #AUTO_RESOURCE_DISPLAY_DISABLED}. If a schedule chart is synchronized, it changes the
   * displayed resources to match the new mode.
   * @exception IllegalArgumentException You tried to set an
   * auto resource display mode such as {@link #DISPLAY_SELECTED_SUBTREES}, but
   * a schedule chart is not synchronized; or the mode is not valid
   * @see #syncGanttModel(IlvScheduleChart,int)
   */
  public void setResourceDisplayMode(int mode) {
    // Setting the current mode again does nothing, and in particular does not rebuild the data
    // sets. An invalid value can never equal the current mode, so it still reaches validation.
    if (mode == resourceDisplayMode) return;

    validateResourceDisplayMode(mode);
    // The selection modes are the range 0 to 2. This check and the one below rely on those
    // constant values.
    if (syncedChart == null && mode >= DISPLAY_SELECTED_RESOURCES && mode <= DISPLAY_SELECTED_LEAVES) {
      throw new IllegalArgumentException(
        "Mode requires a synchronized Schedule chart");
    }

    // The previous selection listener is detached before the field changes, so at most one
    // controller follows the schedule chart.
    if (selectionController != null) {
      selectionController.disconnect();
      selectionController = null;
    }
    resourceDisplayMode = mode;
    if (mode >= DISPLAY_SELECTED_RESOURCES && mode <= DISPLAY_SELECTED_LEAVES) {
      // The controller connects at once and fills the data sets from the current selection.
      selectionController = new SelectionController(syncedChart, this, mode);
    } else if (mode == DISPLAY_ALL_RESOURCES || mode == DISPLAY_ALL_LEAVES) {
      // displaySubtreeResources only adds data sets. Those already present, including any left by
      // the previous mode, stay.
      displaySubtreeResources(mode == DISPLAY_ALL_LEAVES);
    }
  }

  //--------------------------------------------------------------------------

  /**
   * Tests whether the resource data are displayed.
   * @param resource The resource that is tested
   * @return <code>true</code> if the resource data are displayed;
   * <code>false</code> otherwise.
   * @exception IllegalArgumentException The parameter <code>resource</code>
   * is null or invalid
   */
  public boolean isDisplayed(IlvResource resource) {
    ilog.views.gantt.IlvGanttModelUtil.checkValidNonNullResource(resource);
    return findResourceDataSet(resource) != null;
  }

  //--------------------------------------------------------------------------

  /**
   * Add the IlvResourceDataSet <code>dataSet</code> to this data chart at the
   * correct position, based on the resource order in the visual hierarchy.
   */
  private void addDataSetInResourceOrder(IlvResourceDataSet dataSet) {
    // Invariant: data sets are kept in the preorder of the resource hierarchy. The walk counts how
    // many displayed resources come before the new one. Example: the preorder is R, A, A1, B with
    // A1 and B displayed. Adding A stops at A with index 0, giving A, A1, B. Adding B with only A
    // displayed passes A, index becomes 1, which equals n, and B is appended.
    IlvDataSource source = getDataSource();
    int index = 0;
    int n = source.getDataSetCount();
    // An empty source takes index 0 without consulting the model.
    if (n > 0) {
      IlvGanttModel gm = getGanttModel();

      assert (gm != null);

      IlvResource resource = dataSet.getResource();
      IlvResource root = gm.getRootResource();

      assert (root != null);

      Iterator it = gm.resourcePreorderIterator(root);
      IlvResource currentDataResource = ((IlvResourceDataSet)source.getDataSet(index)).getResource();
      while (it.hasNext()) {
        IlvResource current = (IlvResource)it.next();
        if (current == resource) {
          // We found the correct index: index
          break;
        } else if (current == currentDataResource) {
          // Find the next resource that has an associated data set.
          index++;
          // Past the last displayed resource, so the new data set goes at the end.
          if (index >= n) {
            break;
          }
          currentDataResource = ((IlvResourceDataSet)source.getDataSet(index)).getResource();
        }
      }
    }
    // Adds the data set at the correct position
    source.addDataSet(index, dataSet);
  }

  //--------------------------------------------------------------------------

  /**
   * Create or remove an IlvResourceDataset corresponding to <code>resource</code>.
   * @param resource A non-null resource that belongs to the same model as the
   * {@link ilog.views.gantt.IlvGanttModel} displayed by this data chart.
   * @param doAdd If <code>true</code> an IlvResourceDataset is added (if it not
   * already exist), if <code>false</code> the matching IlvResourceDataSet are
   * removed from the list of displayed data sets.
   * @exception IllegalArgumentException The resource is invalid, or no Gantt
   * model is set when adding.
   */
  private void updateResourceDataSet(IlvResource resource, boolean doAdd) {
    // Adding needs a model. Removing does not, so a resource can still be removed after the model
    // is gone.
    IlvGanttModel gm = getGanttModel();
    IlvDataSource source = getDataSource();

    if (doAdd) {
      if (gm == null) {
        throw new IllegalArgumentException(
          "The gantt model cannot be null");
      }
      // Check that the resource belongs to the Gantt model
      ilog.views.gantt.IlvGanttModelUtil.checkValidMemberResource(resource, gm);
      // Duplicates are ignored, so a resource has at most one data set.
      if (indexOfResource(resource) < 0) {
        addDataSetInResourceOrder(new IlvResourceDataSet(gm, resource, dataPolicy));
      }
    } else {
      ilog.views.gantt.IlvGanttModelUtil.checkValidNonNullResource(resource);
      int idx = indexOfResource(resource);
      // Removing a resource that is not displayed is a no-op.
      if (idx >= 0) {
        IlvResourceDataSet rds = getResourceDataSet(idx);
        // Setting null at idx takes the data set out of the source; removeAllResourceDataSets
        // relies on the count dropping. The resource is detached only afterwards.
        source.setDataSet(idx, null);
        rds.setResource(null);
      }
    }
  }

  //--------------------------------------------------------------------------

  /**
   * Update the display of all the resources belonging the subtree of the root
   * resource of the Gantt model.
   * @param leavesOnly If <code>true</code> only subtree leaves are displayed.
   */
  private void displaySubtreeResources(boolean leavesOnly) {
    IlvGanttModel gm = getGanttModel();
    // With no model or no root resource, nothing is displayed and no error is raised.
    if (gm == null) return;

    IlvResource root = gm.getRootResource();
    if (root == null) return;

    // The preorder from the root includes the root itself. With leavesOnly, the root counts only
    // if it has no children.
    Iterator it = gm.resourcePreorderIterator(root);
    while (it.hasNext()) {
      IlvResource resource = (IlvResource) it.next();

      // Skip non leaf resources if necessary
      if (!leavesOnly || gm.getChildResourceCount(resource) == 0) {
        updateResourceDataSet(resource, true);
      }
    }
  }

  //--------------------------------------------------------------------------

  /**
   * Remove all the IlvResourceDataSet belonging to this data chart.
   */
  private void removeAllResourceDataSets() {
    IlvDataSource source = getDataSource();
    while (source.getDataSetCount() > 0) {
      // updateResourceDataSet removes the first data set on each pass
      updateResourceDataSet(getResourceDataSet(0).getResource(), false);
    }
  }

  //--------------------------------------------------------------------------

  /**
   * Create or remove a IlvResourceDataSet corresponding to {@code resource}.
   * The automatic resource display mode is stopped.
   *
   * @param resource A resource belonging the same model as the Gantt model
   * displayed by this data chart.
   * @param doAdd If <code>true</code>, a new IlvResourceDataSet will be
   * added if not already existing; if <code>false</code>, the matching
   * IlvResourceDataSet is removed.
   * @exception IllegalArgumentException The resource is invalid, or no Gantt
   * model is set when adding.
   */
  public void displayResource(IlvResource resource, boolean doAdd) {
    // Switching to disabled first detaches any selection controller, so the explicit change is not
    // undone by the next selection event. Existing data sets are kept.
    setResourceDisplayMode(AUTO_RESOURCE_DISPLAY_DISABLED);
    updateResourceDataSet(resource, doAdd);
  }

  //--------------------------------------------------------------------------

  /**
   * Removes all the displayed resources and their associated datasets.
   * Any automatic resource display mode is also stopped.
   * @see #displayedResourcesIterator()
   */
  public void clearAllDisplayedResources() {
    // The mode goes to disabled first, so no selection controller rebuilds the display after the
    // clear.
    setResourceDisplayMode(AUTO_RESOURCE_DISPLAY_DISABLED);
    removeAllResourceDataSets();
  }

  //--------------------------------------------------------------------------

  /**
   * Get an {@link java.util.Iterator} returning all the displayed resources.
   * @return The iterator over the displayed resources.
   * @see #isDisplayed(IlvResource)
   */
  public Iterator displayedResourcesIterator() {
    IlvDataSource source = getDataSource();
    int size = source.getDataSetCount();
    // The resources are copied into a new list, so callers may add or remove data sets while
    // iterating. The event handlers and SelectionController both do this.
    ArrayList ids = new ArrayList(size);
    for (int i = 0; i < size; i++) {
      IlvDataSet ds = source.getDataSet(i);
      if (ds instanceof IlvResourceDataSet)
        ids.add(((IlvResourceDataSet)ds).getResource());
    }
    return ids.iterator();
  }

  //--------------------------------------------------------------------------

  private int indexOfResource(IlvResource resource) {
    IlvDataSource source = getDataSource();
    for (int i = 0; i < source.getDataSetCount(); i++) {
      // Resources are matched by identity, not by equals.
      if (((IlvResourceDataSet)source.getDataSet(i)).getResource() == resource) {
        return i;
      }
    }
    return -1;
  }

  //--------------------------------------------------------------------------

  private IlvResourceDataSet getResourceDataSet(int index) {
    return (IlvResourceDataSet)getDataSource().getDataSet(index);
  }

  //--------------------------------------------------------------------------

  private IlvResourceDataSet findResourceDataSet(IlvResource resource) {
    int idx = indexOfResource(resource);
    return (idx < 0) ? null : getResourceDataSet(idx);
  }

  //--------------------------------------------------------------------------

  /*
   * This class listens to selection changes on
   * schedule chart to update the chart displayed
   * load data. Note that it assumes the
   * selection is done using the Gantt rows.
   */
  class SelectionController {
    private IlvResourceDataChart dataChart;
    private IlvScheduleChart scheduleChart;
    private int selectionMode;
    private GanttSelectionHandler selectionHandler = new GanttSelectionHandler();

    //-----------------------------------------------------------------------

    /** Create a connected selection controller
     *  @see #connect
     */
    public SelectionController(IlvScheduleChart scheduleChart,
      IlvResourceDataChart dataChart,
      int selectionMode) {
      connect(scheduleChart, dataChart, selectionMode);
    }

    //-----------------------------------------------------------------------

    /** (Dis)connects this controller to the given chart and data chart.
     * This also enforces the mode specified.
     * @param scheduleChart A non-null schedule chart
     * @param dataChart A non-null data chart
     * @param selectionMode One of {@link #DISPLAY_SELECTED_RESOURCES},
     * {@link #DISPLAY_SELECTED_SUBTREES} or
     * {@link #DISPLAY_SELECTED_LEAVES}
     */
    public void connect(IlvScheduleChart scheduleChart,
      IlvResourceDataChart dataChart,
      int selectionMode) {
      // Disconnecting first keeps a reused controller from registering its listener twice.
      disconnect();
      this.scheduleChart = scheduleChart;
      this.dataChart = dataChart;
      this.selectionMode = selectionMode;
      ((IlvHierarchyChart)scheduleChart).addSelectionListener(selectionHandler);
      updateDisplayedResources();
    }

    //-----------------------------------------------------------------------

    /**
     * Disconnect this controller
     */
    public void disconnect() {
      if (scheduleChart != null) {
        ((IlvHierarchyChart)scheduleChart).removeSelectionListener(selectionHandler);
      }
      scheduleChart = null;
      dataChart = null;
    }

    //-----------------------------------------------------------------------

    // Updates the chart resource data according to the selection
    private void updateDisplayedResources() {
      // A set, so a resource reached from several selected rows, such as a parent and its child,
      // is kept only once.
      HashSet resources = new HashSet();
      IlvResource[] selection = scheduleChart.getSelectedResources();
      IlvGanttModel gm = ((IlvHierarchyChart)scheduleChart).getGanttModel();
      // Collect the selected resources
      for (int i = 0; i < selection.length; i++) {
        IlvResource resource = selection[i];
        if (selectionMode == DISPLAY_SELECTED_RESOURCES) {
          resources.add(resource);
        } else {
          // Example: A is selected and has leaf children A1 and A2. Subtrees mode collects A, A1
          // and A2, while leaves mode collects only A1 and A2.
          boolean displaySubtree = (selectionMode == DISPLAY_SELECTED_SUBTREES);
          Iterator it = gm.resourcePreorderIterator(resource);
          while (it.hasNext()) {
            IlvResource r = (IlvResource)it.next();
            if (displaySubtree || gm.getChildResourceCount(r) == 0) {
              resources.add(r);
            }
          }
        }
      }

      // This diffs against the current display. Resources still wanted keep their existing data
      // set, the others are removed, and only what is left in the set is added. The set's
      // iteration order does not matter, because additions are placed in hierarchy order.
      Iterator it = dataChart.displayedResourcesIterator();
      while (it.hasNext()) {
        // Avoid unnecessary recreation
        IlvResource resource = (IlvResource)it.next();
        if (resources.contains(resource)) {
          // Already displayed.
          resources.remove(resource);
        } else {
          // Not selected anymore. Deleted.
          dataChart.updateResourceDataSet(resource, false);
        }
      }
      // Now add added resources.
      it = resources.iterator();
      while (it.hasNext()) {
        dataChart.updateResourceDataSet((IlvResource)it.next(), true);
      }
    }

    //-----------------------------------------------------------------------

    /*
     * Listens to Gantt selection changes
     */
    class GanttSelectionHandler implements SelectionListener {
      public void selectionChanged(SelectionEvent e) {
        Object obj = e.getSource();
        if (!(obj instanceof IlvResource)) {
          // Only resource selection changes update the displayed data.
          return;
        }
        updateDisplayedResources();
      }
    }
  }

  //--------------------------------------------------------------------------

  /**
   * This class listens to resources deleted or inserted
   * to update the chart accordingly
   */
  private class ResourceHandler implements ResourceHierarchyListener {
    public void resourcesRemoved(ResourcesRemovedEvent evt) {
      IlvGanttModel gm = evt.getGanttModel();
      // Unbind all the resources that do not belong to the model
      // anymore.
      Iterator it = displayedResourcesIterator();
      while (it.hasNext()) {
        IlvResource resource = (IlvResource)it.next();
        if (!gm.contains(resource)) {
          updateResourceDataSet(resource, false);
        }
      }
      // Enforce selection consistency in leaf modes
      int mode = getResourceDisplayMode();
      // A resource left without children now counts as a leaf, so the leaf modes show it. It is
      // always shown in DISPLAY_ALL_LEAVES, and in DISPLAY_SELECTED_LEAVES only when its row is
      // selected. The syncedChart cast is evaluated only in DISPLAY_SELECTED_LEAVES, which
      // requires a synchronized chart.
      IlvResource resource = evt.getResource();
      boolean leavesOnly = false;
      if (resource != null) {
        leavesOnly = gm.getChildResourceCount(resource) == 0;
      }
      if (leavesOnly &&
        ((mode == DISPLAY_SELECTED_LEAVES
          && ((IlvHierarchyChart)syncedChart).isRowSelected(resource))
          || mode == DISPLAY_ALL_LEAVES)) {
        updateResourceDataSet(resource, true);
      }
    }

    //------------------------------------------------------------------------

    /*
     * Receives notifications about the insertion of new resources
     * and displays them when the current mode requires it.
     */
    public void resourcesInserted(ResourcesInsertedEvent evt) {
      int mode = getResourceDisplayMode();
      IlvGanttModel gm = evt.getGanttModel();
      IlvResource resource = evt.getResource();
      IlvHierarchyNode[] nodes = evt.getChildNodes();
      // This is captured before the removal below, so a leaf that was displayed in
      // DISPLAY_SELECTED_LEAVES still brings in its new children.
      boolean displayed = (resource != null)
        && isDisplayed(resource);
      boolean leavesOnly = false;
      if (resource != null) {
        // Equal counts mean the resource had no children before this insertion, so it was a leaf.
        // Example: 0 children before, 2 inserted, so the count of 2 equals nodes.length of 2.
        leavesOnly = (gm.getChildResourceCount(resource) == nodes.length);
      }

      // In leaves only mode a previously displayed leaf node should not
      // be displayed anymore.
      if (leavesOnly &&
        (mode == DISPLAY_SELECTED_LEAVES ||
          mode == DISPLAY_ALL_LEAVES)) {
        updateResourceDataSet(resource, false);
      }

      // In DISPLAY_SELECTED_RESOURCES inserted children are never added, since only the selected
      // rows themselves are shown.
      if (mode == DISPLAY_ALL_RESOURCES
        || mode == DISPLAY_ALL_LEAVES
        || (displayed
          && (mode == DISPLAY_SELECTED_SUBTREES || mode == DISPLAY_SELECTED_LEAVES))) {
        // Display the inserted resources.
        for (int i = 0; i < nodes.length; i++) {
          updateResourceDataSet((IlvResource)nodes[i], true);
        }
      }
    }

    public void resourceMoved(ResourceMovedEvent evt) {
    }
  }
}
