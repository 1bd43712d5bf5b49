/*
 * Builds a chart component from shared parts and keeps them in step: a table whose first column is
 * a tree, a time scale, a Gantt sheet, a time scroll bar and a vertical scroll bar, split by a
 * divider. One IlvGanttConfiguration holds the model, the visible rows, the row heights and the
 * selection, and the tree, table and sheet all attach to it. A time scroll controller holds the
 * sheet, scale and time scroll bar to one time interval. Vertical scrolling is kept here as a
 * position, an extent and a maximum. Each change moves the sheet's transformer and the table's
 * viewport by the same offset, then updates the scroll bar and tells the listeners.
 */
package ilog.views.gantt;

import ilog.views.IlvGraphic;
import ilog.views.IlvTransformer;
import ilog.views.gantt.event.ChartDividerEvent;
import ilog.views.gantt.event.ChartDividerListener;
import ilog.views.gantt.event.GanttModelChangedEvent;
import ilog.views.gantt.event.GanttModelListener;
import ilog.views.gantt.event.RowCollapsedEvent;
import ilog.views.gantt.event.RowExpandedEvent;
import ilog.views.gantt.event.RowHeightChangedEvent;
import ilog.views.gantt.event.RowMovedEvent;
import ilog.views.gantt.event.RowsInsertedEvent;
import ilog.views.gantt.event.RowsRemovedEvent;
import ilog.views.gantt.event.SelectionListener;
import ilog.views.gantt.event.TimeScrollListener;
import ilog.views.gantt.event.VerticalExpansionListener;
import ilog.views.gantt.event.VerticalScrollEvent;
import ilog.views.gantt.event.VerticalScrollListener;
import ilog.views.gantt.graphic.IlvActivityRendererFactory;
import ilog.views.gantt.graphic.IlvConstraintGraphicFactory;
import ilog.views.gantt.graphic.IlvGanttRow;
import ilog.views.gantt.graphic.IlvGanttSheet;
import ilog.views.gantt.graphic.IlvTimeConverter;
import ilog.views.gantt.project.IlvGanttProjectConfiguration;
import ilog.views.gantt.scale.IlvDayTimeScaleRow;
import ilog.views.gantt.scale.IlvHourTimeScaleRow;
import ilog.views.gantt.scale.IlvMinuteTimeScaleRow;
import ilog.views.gantt.scale.IlvMonthTimeScaleRow;
import ilog.views.gantt.scale.IlvQuarterTimeScaleRow;
import ilog.views.gantt.scale.IlvTimeScale;
import ilog.views.gantt.scale.IlvTimeScaleRow;
import ilog.views.gantt.scale.IlvTimeScaleVisibilityPolicy;
import ilog.views.gantt.scale.IlvVisibilityPredicate;
import ilog.views.gantt.scale.IlvVisibleTimeScaleRows;
import ilog.views.gantt.scale.IlvWeekTimeScaleRow;
import ilog.views.gantt.scale.IlvYearTimeScaleRow;
import ilog.views.gantt.swing.IlvJTable;
import ilog.views.gantt.swing.IlvJTree;
import ilog.views.gantt.swing.IlvJTreeRenderPolicy;
import ilog.views.gantt.swing.IlvTimeScrollBar;
import ilog.views.gantt.styling.IlvGanttCSSManager;
import ilog.views.util.event.IlvEventListenerCollection;
import ilog.views.util.event.IlvEventListenerList;
import ilog.views.util.styling.IlvStylable;
import ilog.views.util.styling.IlvStylingException;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.net.URL;
import java.util.Date;
import java.util.Iterator;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JSplitPane;
import javax.swing.JViewport;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.Border;
import javax.swing.table.JTableHeader;

/**
 * The base of the Gantt chart and of the Schedule chart: a component that
 * shows the rows of a Gantt model (activities or resources) in a table on
 * the left, whose first column is a tree, and on the right a time scale
 * above a Gantt sheet that draws one row per visible node, with a time
 * scroll bar below it. A divider separates the two sides.
 * <p>
 * The tree, the table and the sheet show the same visible rows and scroll
 * vertically together; the time scale, the time scroll bar and the sheet
 * show the same time interval. The rows can be expanded and collapsed, and
 * their selection is the same in the tree, the table and the sheet.
 * </p>
 */
public class IlvHierarchyChart extends JComponent
    implements IlvTimeScrollable, IlvVerticalScrollable, IlvStylable {

    /**
     * Vertical scrolling by pixels.
     */
    public static final int SMOOTH_VERTICAL_SCROLL = 0;

    /**
     * Vertical scrolling by whole rows: the first visible row is always
     * shown from its top.
     */
    public static final int ROW_VERTICAL_SCROLL = 1;

    /**
     * Created before the tree, table and sheet so they can be attached to it; every row, height
     * and selection query of the chart goes through it.
     */
    private final IlvGanttConfiguration configuration;
    private final IlvJTree tree;
    private final IlvJTable table;
    private final IlvGanttSheet sheet;
    private IlvTimeScale timeScale;
    private final IlvTimeScrollBar timeScrollBar;
    private final JScrollBar verticalScrollBar;
    private final IlvTimeScrollController timeController;
    private final JSplitPane splitPane;
    private final JPanel leftPanel;
    /**
     * Scrolls the table rows; its view position is set from the vertical position so the rows of
     * the left side line up with those of the sheet.
     */
    private final JViewport rowsViewport;
    /**
     * Holds the table and is sized in updateVerticalScrolling to at least the total row height, so
     * the viewport can reach the same offset as the sheet.
     */
    private final JPanel rowsPanel;
    private final JPanel rightPanel;
    private final JPanel timePanel;
    /**
     * Holds the vertical scroll bar and the spacer above it; its visibility follows the scroll bar
     * policy in syncScrollBar.
     */
    private final JPanel verticalBarPanel;
    /**
     * Empty spacer given the header height in doLayout, so the vertical scroll bar starts level
     * with the first row of the sheet.
     */
    private final JComponent verticalBarTop;

    private final IlvEventListenerCollection verticalScrollListeners = new IlvEventListenerList();
    private final IlvEventListenerCollection ganttModelListeners = new IlvEventListenerList();
    private final IlvEventListenerCollection dividerListeners = new IlvEventListenerList();

    /**
     * Current vertical offset in pixels of the rows; setVerticalPosition keeps it between 0 and
     * the maximum less the extent.
     */
    private int verticalPosition;
    /**
     * Height in pixels of the rows that can be seen at once, taken from the sheet's height.
     */
    private int verticalExtent;
    /**
     * Total height in pixels of all visible rows, taken from the bottom of the last visible sheet
     * row.
     */
    private int maxVerticalPosition;
    private int verticalScrollMode = SMOOTH_VERTICAL_SCROLL;
    private int verticalScrollBarPolicy = ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED;
    private boolean mouseWheelEnabled = true;
    /**
     * Set while syncScrollBar pushes values into the scroll bar, so the scroll bar's adjustment
     * event does not call setVerticalPosition again.
     */
    private boolean syncingScrollBar;
    /**
     * Kept together with the minimum size of the left panel that setMinimumTableWidth applies.
     */
    private int minimumTableWidth;
    private int minimumGanttSheetWidth;
    private int visibleIntervalAnimationSteps;
    private URL project;
    /**
     * Kept because the border is applied to the split pane, which has no getter for it here.
     */
    private Border insideBorder;
    /**
     * Created on first use by getStylingManager; the style sheet getters return null or 0 while it
     * is still null.
     */
    private IlvGanttCSSManager stylingManager;

    /**
     * Creates a chart whose rows are of the given type
     * ({@link IlvGanttConfiguration#ACTIVITY_ROWS} or
     * {@link IlvGanttConfiguration#RESOURCE_ROWS}).
     */
    protected IlvHierarchyChart(int rowType) {
        // The row type decides whether rows are activities or resources and, later in this
        // constructor, the title of the tree column.
        configuration = new IlvGanttConfiguration(rowType);

        tree = new IlvJTree(new IlvJTreeRenderPolicy());
        tree.setRootVisible(true);
        tree.setShowsRootHandles(true);
        tree.setEditable(false);
        table = new IlvJTable();
        sheet = new IlvGanttSheet();
        // Created through the overridable factory method, so a subclass can supply its own scale
        // before the scale is placed in the layout.
        timeScale = createTimeScale();
        timeScrollBar = new IlvTimeScrollBar();
        // Starts with all values at 0; syncScrollBar sets the real range once rows and a sheet
        // height exist.
        verticalScrollBar = new JScrollBar(JScrollBar.VERTICAL, 0, 0, 0, 0);

        // Time scrolling: the controller keeps the sheet, the scale and the scroll bar in step.
        timeController = new IlvTimeScrollController();
        // Adds the sheet, scale and time scroll bar to the controller, so moving or zooming any
        // one of them moves the other two.
        timeController.setOwner(this);
        timeController.addTimeScrollable(sheet);
        timeController.addTimeScrollable(timeScale);
        timeController.addTimeScrollable(timeScrollBar);
        // The configuration reports this chart as its time scrollable, so the visible interval it
        // returns is the one of the controller.
        configuration.setTimeScrollable(this);
        // Vertical scroll listeners added to the configuration land on this chart's listener list.
        configuration.setVerticalScrollable(this);

        // Rows: the tree, the table and the sheet show the visible rows of the configuration.
        configuration.addVerticalExpandable(tree);
        configuration.addVerticalExpandable(table);
        configuration.addVerticalExpandable(sheet);
        // One selection manager is shared by the three views, so selecting a row in any of them
        // selects it in the other two.
        IlvRowSelectionManager selection = configuration.getRowSelectionManager();
        selection.addSelectable(tree);
        selection.addSelectable(table);
        selection.addSelectable(sheet);
        // Tells the chart of every change of the visible rows, so the vertical range is recomputed
        // after inserts, removals, moves, expansions and height changes.
        configuration.addVerticalExpansionListener(new RowsListener());

        // Left side: the header above the table, whose first column is the tree; the table
        // scrolls in a viewport.
        table.addTreeColumn(rowType == IlvGanttConfiguration.ACTIVITY_ROWS ? "Activity" : "Resource", tree);
        rowsPanel = new JPanel(new BorderLayout());
        rowsPanel.add(table, BorderLayout.WEST);
        rowsViewport = new JViewport();
        rowsViewport.setView(rowsPanel);
        leftPanel = new JPanel(new BorderLayout());
        // The header is placed outside the viewport, so it stays in place while the rows scroll
        // beneath it.
        leftPanel.add(table.getTableHeader(), BorderLayout.NORTH);
        leftPanel.add(rowsViewport, BorderLayout.CENTER);

        // Right side: the time scale, the sheet and the time scroll bar, and the vertical bar.
        timePanel = new JPanel(new BorderLayout());
        timePanel.add(timeScale, BorderLayout.NORTH);
        // The sheet alone in its panel.
        JPanel sheetPanel = new JPanel(new BorderLayout());
        sheetPanel.add(sheet, BorderLayout.CENTER);
        timePanel.add(sheetPanel, BorderLayout.CENTER);
        timePanel.add(timeScrollBar, BorderLayout.SOUTH);
        verticalBarTop = new JPanel();
        verticalBarPanel = new JPanel(new BorderLayout());
        verticalBarPanel.add(verticalBarTop, BorderLayout.NORTH);
        verticalBarPanel.add(verticalScrollBar, BorderLayout.CENTER);
        rightPanel = new JPanel(new BorderLayout());
        rightPanel.add(timePanel, BorderLayout.CENTER);
        rightPanel.add(verticalBarPanel, BorderLayout.EAST);

        // The split starts 250 pixels from the left; every later move of the divider fires a
        // divider event to the chart's listeners.
        splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, leftPanel, rightPanel);
        splitPane.setDividerLocation(250);
        splitPane.setBorder(null);
        splitPane.addPropertyChangeListener(JSplitPane.DIVIDER_LOCATION_PROPERTY,
                                            new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent e) {
                fireDividerLocationChanged();
            }
        });
        setLayout(new BorderLayout());
        add(splitPane, BorderLayout.CENTER);

        // A user drag of the vertical scroll bar scrolls the rows; values pushed in by
        // syncScrollBar are ignored to avoid a loop.
        verticalScrollBar.addAdjustmentListener(new AdjustmentListener() {
            public void adjustmentValueChanged(AdjustmentEvent e) {
                if (!syncingScrollBar) {
                    setVerticalPosition(e.getValue());
                }
            }
        });
        // The extent is the sheet's height, so resizing the sheet must recompute the extent, the
        // maximum and the position.
        sheet.addComponentListener(new ComponentAdapter() {
            public void componentResized(ComponentEvent e) {
                updateVerticalScrolling();
            }
        });
        // Scrolls one row height per wheel notch, e.g. two notches up with 20-pixel rows move the
        // position by -40.
        MouseWheelListener wheel = new MouseWheelListener() {
            public void mouseWheelMoved(MouseWheelEvent e) {
                if (mouseWheelEnabled) {
                    int step = e.getWheelRotation() * getRowHeight();
                    // Clamped at 0 because setVerticalPosition rejects a negative position; the
                    // upper bound is clamped inside setVerticalPosition.
                    setVerticalPosition(Math.max(0, getVerticalPosition() + step));
                }
            }
        };
        sheet.addMouseWheelListener(wheel);
        rowsViewport.addMouseWheelListener(wheel);
        // Default preferred size of 800 by 400 pixels, used when no layout or caller sets one.
        setPreferredSize(new Dimension(800, 400));
    }

    /**
     * Creates the time scale, with rows from years down to minutes; the rows
     * shown are chosen from the width of the time units.
     */
    protected IlvTimeScale createTimeScale() {
        // The policy decides which scale rows are shown from the pixel width of the time units in
        // the current zoom.
        IlvTimeScaleVisibilityPolicy policy = new IlvTimeScaleVisibilityPolicy();
        IlvTimeScale scale = new IlvTimeScale(policy);
        IlvTimeScaleRow year = new IlvYearTimeScaleRow();
        IlvTimeScaleRow quarter = new IlvQuarterTimeScaleRow();
        IlvTimeScaleRow month = new IlvMonthTimeScaleRow();
        IlvTimeScaleRow week = new IlvWeekTimeScaleRow();
        IlvTimeScaleRow day = new IlvDayTimeScaleRow();
        IlvTimeScaleRow hour = new IlvHourTimeScaleRow();
        IlvTimeScaleRow minute = new IlvMinuteTimeScaleRow();
        // Rows are added from the coarsest unit to the finest.
        IlvTimeScaleRow[] rows = {year, quarter, month, week, day, hour, minute};
        for (int i = 0; i < rows.length; i++) {
            scale.addRow(rows[i]);
        }
        // Each rule names the rows to show and the smallest pixel width a unit must have, e.g.
        // hours and minutes once a minute is at least 30 pixels wide.
        policy.addVisibleTimeScaleRows(rowsIf(new IlvTimeScaleRow[] {hour, minute}, Unit.MINUTE, 30));
        policy.addVisibleTimeScaleRows(rowsIf(new IlvTimeScaleRow[] {day, hour}, Unit.HOUR, 30));
        policy.addVisibleTimeScaleRows(rowsIf(new IlvTimeScaleRow[] {week, day}, Unit.DAY, 60));
        policy.addVisibleTimeScaleRows(rowsIf(new IlvTimeScaleRow[] {month, week}, Unit.WEEK, 30));
        policy.addVisibleTimeScaleRows(rowsIf(new IlvTimeScaleRow[] {year, month}, Unit.MONTH, 40));
        policy.addVisibleTimeScaleRows(rowsIf(new IlvTimeScaleRow[] {year, quarter}, Unit.QUARTER, 30));
        // The year-only rule has a minimum width of 0, so its predicate holds whenever the year
        // size is not negative.
        policy.addVisibleTimeScaleRows(rowsIf(new IlvTimeScaleRow[] {year}, Unit.YEAR, 0));
        return scale;
    }

    /**
     * Builds a set of scale rows whose predicate compares the size of the given unit in the paint
     * context with the minimum width.
     */
    private static IlvVisibleTimeScaleRows rowsIf(IlvTimeScaleRow[] rows, final int unit,
                                                  final int minWidth) {
        IlvVisibleTimeScaleRows set = new IlvVisibleTimeScaleRows(new IlvVisibilityPredicate() {
            public boolean evaluate(Graphics g, IlvTimeScale.PaintContext pc) {
                // The unit and minimum width are final so the anonymous predicate can capture
                // them.
                return Unit.size(pc, unit) >= minWidth;
            }
        });
        for (int i = 0; i < rows.length; i++) {
            set.addRow(rows[i]);
        }
        return set;
    }

    /**
     * Time units measured by the default visibility policy.
     */
    static final class Unit {
        /**
         * Codes passed to size to pick the unit size read from the paint context.
         */
        static final int MINUTE = 0, HOUR = 1, DAY = 2, WEEK = 3, MONTH = 4, QUARTER = 5, YEAR = 6;

        /**
         * Any code other than MINUTE through QUARTER, YEAR included, falls to the default branch
         * and returns the year size.
         */
        static int size(IlvTimeScale.PaintContext pc, int unit) {
            switch (unit) {
            case MINUTE: return pc.getMinuteSize();
            case HOUR: return pc.getHourSize();
            case DAY: return pc.getDaySize();
            case WEEK: return pc.getWeekSize();
            case MONTH: return pc.getMonthSize();
            case QUARTER: return pc.getQuarterSize();
            default: return pc.getYearSize();
            }
        }
    }

    // ---- parts

    /**
     * Returns the configuration shared by the parts of this chart.
     */
    public IlvGanttConfiguration getGanttConfiguration() {
        return configuration;
    }

    public IlvGanttSheet getGanttSheet() {
        return sheet;
    }

    public IlvJTable getTable() {
        return table;
    }

    public IlvJTree getTree() {
        return tree;
    }

    public IlvTimeScale getTimeScale() {
        return timeScale;
    }

    /**
     * Replaces the time scale.
     */
    public void setTimeScale(IlvTimeScale scale) {
        // A null scale or the current scale leaves the chart unchanged and fires no property
        // event.
        if (scale == null || scale == timeScale) {
            return;
        }
        IlvTimeScale old = timeScale;
        timeController.removeTimeScrollable(old);
        timePanel.remove(old);
        timeScale = scale;
        // The new scale takes the sheet's time converter, so the same time maps to the same x on
        // the scale and on the sheet.
        timeScale.setTimeConverter(sheet.getTimeConverter());
        // The old scale is removed from the controller and panel first, so it no longer follows
        // the time scrolling.
        timeController.addTimeScrollable(timeScale);
        timePanel.add(timeScale, BorderLayout.NORTH);
        revalidate();
        firePropertyChange("timeScale", old, scale);
    }

    public IlvTimeScrollBar getTimeScrollBar() {
        return timeScrollBar;
    }

    public JScrollBar getVerticalScrollBar() {
        return verticalScrollBar;
    }

    // ---- model

    public IlvGanttModel getGanttModel() {
        return configuration.getGanttModel();
    }

    /**
     * Sets the Gantt model shown by this chart.
     */
    public void setGanttModel(IlvGanttModel model) {
        IlvGanttModel old = getGanttModel();
        if (old == model) {
            return;
        }
        // The configuration moves its listeners and rebuilds the visible rows before the chart
        // resets its scrolling to them.
        configuration.setGanttModel(model);
        // Scrolls back to the top, since the offset of the old model's rows has no meaning for the
        // new one.
        setVerticalPosition(0);
        updateVerticalScrolling();
        // The event names the chart as source and is sent to the chart's own model listeners after
        // the rows are updated.
        GanttModelChangedEvent event = new GanttModelChangedEvent(this, old, model, false);
        for (Iterator it = ganttModelListeners.getListeners(); it.hasNext();) {
            ((GanttModelListener) it.next()).ganttModelChanged(event);
        }
        firePropertyChange("ganttModel", old, model);
    }

    public void addGanttModelListener(GanttModelListener l) {
        ganttModelListeners.addListener(l);
    }

    public void removeGanttModelListener(GanttModelListener l) {
        ganttModelListeners.removeListener(l);
    }

    public URL getProject() {
        return project;
    }

    /**
     * Sets the project file this chart shows: the project's Gantt model and
     * style sheets are read and applied to this chart.
     * @throws IOException if the project or its data cannot be read.
     * @throws IlvStylingException if a style sheet cannot be read or parsed.
     * @see IlvGanttProjectConfiguration
     */
    public void setProject(URL project) throws IOException, IlvStylingException {
        // The project is read and applied before the field changes, so if reading fails with an
        // exception the old project and the chart stay as they were and no property event fires.
        if (project != null) {
            IlvGanttProjectConfiguration configuration = new IlvGanttProjectConfiguration();
            configuration.read(project);
            configuration.apply(this);
        }
        // A null project skips the reading but is still stored and reported.
        URL old = this.project;
        this.project = project;
        firePropertyChange("project", old, project);
    }

    // ---- rows

    public int getRowHeight() {
        return configuration.getRowHeight();
    }

    /**
     * Returns the height of one row.
     */
    public int getRowHeight(IlvHierarchyNode row) {
        return configuration.getRowHeight(row);
    }

    /**
     * Sets the height of all rows of the tree, the table and the sheet.
     */
    public void setRowHeight(int height) {
        // The old height is read before the change so the property event carries both values.
        int old = getRowHeight();
        configuration.setRowHeight(height);
        // A new height changes the total height of the rows, hence the extent and the maximum
        // position.
        updateVerticalScrolling();
        firePropertyChange("rowHeight", old, height);
    }

    /**
     * Sets the height of one row.
     */
    public void setRowHeight(IlvHierarchyNode row, int height) {
        configuration.setRowHeight(row, height);
        // Recomputed here because one row's height changes the bottom of the last visible row.
        updateVerticalScrolling();
    }

    public int getVisibleRowCount() {
        return configuration.getRowCount();
    }

    /**
     * Returns the visible row at the given index, or <code>null</code>.
     */
    public IlvHierarchyNode getVisibleRow(int index) {
        return configuration.getRow(index);
    }

    /**
     * Returns the index of a visible row, or -1.
     */
    public int getVisibleRowIndex(IlvHierarchyNode row) {
        return configuration.getRowIndex(row);
    }

    public boolean isRowExpanded(IlvHierarchyNode row) {
        return configuration.isRowExpanded(row);
    }

    public void expandRow(IlvHierarchyNode row) {
        configuration.expandRow(row);
    }

    public void collapseRow(IlvHierarchyNode row) {
        configuration.collapseRow(row);
    }

    /**
     * Expands every row that has children.
     */
    public void expandAllRows() {
        IlvGanttModel model = getGanttModel();
        // The root is the root activity or root resource, depending on the row type of the
        // configuration.
        IlvHierarchyNode root = configuration.getRootRow();
        if (model == null || root == null) {
            return;
        }
        // A preorder walk meets each parent before its children, so each parent is expanded before
        // its own children are visited.
        for (Iterator it = IlvGanttModelUtil.preorderIterator(model, root); it.hasNext();) {
            IlvHierarchyNode node = (IlvHierarchyNode) it.next();
            // Leaves and rows already expanded are skipped, so only rows that change send
            // expansion events.
            if (model.getChildCount(node) > 0 && !configuration.isRowExpanded(node)) {
                configuration.expandRow(node);
            }
        }
    }

    // ---- selection

    public void addSelectionListener(SelectionListener l) {
        // Selection listeners are told of selections made in any of the tree, the table or the
        // sheet, since all three share this manager.
        configuration.getRowSelectionManager().addSelectionListener(l);
    }

    public void removeSelectionListener(SelectionListener l) {
        configuration.getRowSelectionManager().removeSelectionListener(l);
    }

    public boolean isRowSelected(IlvHierarchyNode row) {
        return configuration.getRowSelectionManager().isRowSelected(row);
    }

    /**
     * Selects or deselects a row in the tree, the table and the sheet.
     */
    public void selectRow(IlvHierarchyNode row, boolean select) {
        configuration.getRowSelectionManager().selectRow(row, select);
    }

    public void deSelectAllRows() {
        configuration.deSelectAllRows();
    }

    public IlvHierarchyNode[] getSelectedRows() {
        return configuration.getRowSelectionManager().getSelectedRows();
    }

    public boolean isGraphicSelected(IlvGraphic graphic) {
        return configuration.getRowSelectionManager().isGraphicSelected(graphic);
    }

    public IlvGraphic[] getSelectedGraphics() {
        return configuration.getSelectedGraphics();
    }

    // ---- time scrolling

    public Date getMinVisibleTime() {
        return timeController.getMinVisibleTime();
    }

    public void setMinVisibleTime(Date time) {
        // The property event carries the time passed in as its new value, not the value the
        // controller ends up with.
        Date old = getMinVisibleTime();
        timeController.setMinVisibleTime(time);
        firePropertyChange("minVisibleTime", old, time);
    }

    public Date getMaxVisibleTime() {
        return timeController.getMaxVisibleTime();
    }

    public void setMaxVisibleTime(Date time) {
        Date old = getMaxVisibleTime();
        timeController.setMaxVisibleTime(time);
        firePropertyChange("maxVisibleTime", old, time);
    }

    public Date getVisibleTime() {
        return timeController.getVisibleTime();
    }

    public void setVisibleTime(Date time) {
        // This and the other visible interval setters fire no property event here; changes reach
        // the time scroll listeners through the controller.
        timeController.setVisibleTime(time);
    }

    public IlvDuration getVisibleDuration() {
        return timeController.getVisibleDuration();
    }

    public void setVisibleDuration(IlvDuration duration) {
        timeController.setVisibleDuration(duration);
    }

    public IlvTimeInterval getVisibleInterval() {
        return timeController.getVisibleInterval();
    }

    public void setVisibleInterval(Date time, IlvDuration duration) {
        timeController.setVisibleInterval(time, duration);
    }

    public void addTimeScrollListener(TimeScrollListener l) {
        timeController.addTimeScrollListener(l);
    }

    public void removeTimeScrollListener(TimeScrollListener l) {
        timeController.removeTimeScrollListener(l);
    }

    public IlvTimeConverter getTimeConverter() {
        return sheet.getTimeConverter();
    }

    /**
     * Sets the time converter of the sheet and the time scale.
     */
    public void setTimeConverter(IlvTimeConverter converter) {
        IlvTimeConverter old = getTimeConverter();
        // The sheet and the scale take the same converter so their time axes stay aligned.
        sheet.setTimeConverter(converter);
        timeScale.setTimeConverter(converter);
        firePropertyChange("timeConverter", old, converter);
    }

    public boolean isConstantZoomFactorOnWidthChange() {
        return sheet.isConstantZoomFactorOnWidthChange();
    }

    public void setConstantZoomFactorOnWidthChange(boolean value) {
        // Set on both the sheet and the scale so a width change rescales them alike.
        sheet.setConstantZoomFactorOnWidthChange(value);
        timeScale.setConstantZoomFactorOnWidthChange(value);
    }

    public int getVisibleIntervalAnimationSteps() {
        return visibleIntervalAnimationSteps;
    }

    public void setVisibleIntervalAnimationSteps(int steps) {
        visibleIntervalAnimationSteps = steps;
    }

    // ---- vertical scrolling

    public int getVerticalPosition() {
        return verticalPosition;
    }

    /**
     * Scrolls the rows vertically; the position is kept between 0 and the
     * maximum position less the extent, and in row mode it is moved to the
     * top of the row it falls in.
     */
    public void setVerticalPosition(int position) {
        // Negative positions are rejected; callers such as the mouse wheel clamp to 0 first.
        if (position < 0) {
            throw new IllegalArgumentException("The position must be >= 0.");
        }
        // Clamps to the last position that still fills the view, e.g. a maximum of 1000 and an
        // extent of 300 turn 900 into 700; if the rows fit in the view the bound is 0.
        position = Math.min(position, Math.max(0, maxVerticalPosition - verticalExtent));
        // In row mode the position snaps to the top of the sheet row that contains it, e.g. with
        // 25-pixel rows a position of 60 becomes 50.
        if (verticalScrollMode == ROW_VERTICAL_SCROLL) {
            IlvGanttRow row = sheetRowAt(position);
            if (row != null) {
                position = (int) row.getTop();
            }
        }
        // An unchanged position still resyncs the scroll bar, so a drag the chart clamped or
        // snapped jumps back to the kept value.
        if (position == verticalPosition) {
            syncScrollBar();
            return;
        }
        // The field is set before the views move and before the event, so listeners and
        // applyVerticalPosition read the new value.
        verticalPosition = position;
        applyVerticalPosition();
        syncScrollBar();
        fireVerticalScrollEvent(0);
    }

    /**
     * Scans the visible sheet rows for the one whose top is at or above y and whose bottom is
     * below y; returns null when y lies below the last row.
     */
    private IlvGanttRow sheetRowAt(int y) {
        for (int i = 0; i < sheet.getVisibleGanttRowCount(); i++) {
            IlvGanttRow row = sheet.getVisibleGanttRowAt(i);
            if (y >= row.getTop() && y < row.getBottom()) {
                return row;
            }
        }
        return null;
    }

    private void applyVerticalPosition() {
        IlvTransformer t = sheet.getTransformer();
        // The sheet keeps its horizontal offset and is shifted up by the vertical position.
        t.setValues(t.getx0(), -verticalPosition);
        sheet.setTransformer(t);
        // The table viewport moves by the same offset, so both sides show the same rows.
        rowsViewport.setViewPosition(new Point(0, verticalPosition));
    }

    public int getVerticalExtent() {
        return verticalExtent;
    }

    public void setVerticalExtent(int extent) {
        if (extent < 0) {
            throw new IllegalArgumentException("The extent must be >= 0.");
        }
        if (extent == verticalExtent) {
            return;
        }
        // The extent event is sent before the position is corrected, so listeners see the extent
        // change first.
        verticalExtent = extent;
        syncScrollBar();
        fireVerticalScrollEvent(1);
        // A taller view can leave the position beyond the new limit, e.g. maximum 1000, position
        // 800 and an extent growing to 400 move the position to 600.
        if (verticalPosition > Math.max(0, maxVerticalPosition - extent)) {
            setVerticalPosition(Math.max(0, maxVerticalPosition - extent));
        }
    }

    public int getMaxVerticalPosition() {
        return maxVerticalPosition;
    }

    public void setMaxVerticalPosition(int max) {
        if (max < 0) {
            throw new IllegalArgumentException("The maximum position must be >= 0.");
        }
        if (max == maxVerticalPosition) {
            return;
        }
        // The maximum event is sent before the position is corrected, as for the extent.
        maxVerticalPosition = max;
        syncScrollBar();
        fireVerticalScrollEvent(2);
        // Rows that collapse can shrink the range under the position, e.g. a maximum dropping to
        // 500 with an extent of 300 moves a position of 400 to 200.
        if (verticalPosition > Math.max(0, max - verticalExtent)) {
            setVerticalPosition(Math.max(0, max - verticalExtent));
        }
    }

    public void addVerticalScrollListener(VerticalScrollListener l) {
        verticalScrollListeners.addListener(l);
    }

    public void removeVerticalScrollListener(VerticalScrollListener l) {
        verticalScrollListeners.removeListener(l);
    }

    /**
     * The kind picks both the value carried by the event and the listener method: 0 for position,
     * 1 for extent, 2 for maximum.
     */
    private void fireVerticalScrollEvent(int kind) {
        int value = kind == 0 ? verticalPosition : kind == 1 ? verticalExtent : maxVerticalPosition;
        VerticalScrollEvent e = new VerticalScrollEvent(this, value);
        for (Iterator it = verticalScrollListeners.getListeners(); it.hasNext();) {
            VerticalScrollListener l = (VerticalScrollListener) it.next();
            if (kind == 0) {
                l.verticalPositionChanged(e);
            } else if (kind == 1) {
                l.verticalExtentChanged(e);
            } else {
                l.maxVerticalPositionChanged(e);
            }
        }
    }

    /**
     * Updates the extent (height of the sheet) and the maximum position
     * (height of the visible rows).
     */
    void updateVerticalScrolling() {
        // The total height is the bottom of the last visible sheet row rounded up, e.g. 40 rows of
        // 20 pixels give 800; no rows give 0.
        int count = sheet.getVisibleGanttRowCount();
        int total = count == 0 ? 0 : (int) Math.ceil(sheet.getVisibleGanttRowAt(count - 1).getBottom());
        // A chart laid out smaller than its header gives the sheet a negative height.
        setVerticalExtent(Math.max(0, sheet.getHeight()));
        // The extent is set before the maximum; each setter may pull the position back into range.
        setMaxVerticalPosition(total);
        // The table panel is made as tall as the rows, or as the viewport if taller, so the
        // viewport can scroll to any position the sheet can reach.
        rowsPanel.setPreferredSize(new Dimension(rowsPanel.getPreferredSize().width,
                                                 Math.max(total, rowsViewport.getHeight())));
        rowsPanel.revalidate();
        // Reapplied because a resize or new rows can move the views without a position change.
        applyVerticalPosition();
    }

    private void syncScrollBar() {
        syncingScrollBar = true;
        try {
            // The scroll bar extent is clipped to the maximum, e.g. a 300-pixel view over 200
            // pixels of rows gives an extent of 200, which keeps the range valid.
            verticalScrollBar.setValues(verticalPosition, Math.min(verticalExtent, maxVerticalPosition),
                                        0, maxVerticalPosition);
            verticalScrollBar.setUnitIncrement(getRowHeight());
            // A page moves by one view height, but at least by one row.
            verticalScrollBar.setBlockIncrement(Math.max(getRowHeight(), verticalExtent));
            // The bar shows under the always policy, or under the as-needed policy when the rows
            // are taller than the view; any other policy value hides it.
            boolean visible = verticalScrollBarPolicy == ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS
                || (verticalScrollBarPolicy == ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED
                    && maxVerticalPosition > verticalExtent);
            // Revalidates only when the visibility flips, since hiding or showing the bar changes
            // the width left to the sheet.
            if (verticalBarPanel.isVisible() != visible) {
                verticalBarPanel.setVisible(visible);
                revalidate();
            }
        } finally {
            // Reset in a finally block so a failing scroll bar call cannot leave user scrolling
            // ignored.
            syncingScrollBar = false;
        }
    }

    public int getVerticalScrollMode() {
        return verticalScrollMode;
    }

    /**
     * Sets {@link #SMOOTH_VERTICAL_SCROLL} or {@link #ROW_VERTICAL_SCROLL}.
     */
    public void setVerticalScrollMode(int mode) {
        // Only the two scroll mode constants are accepted.
        if (mode != SMOOTH_VERTICAL_SCROLL && mode != ROW_VERTICAL_SCROLL) {
            throw new IllegalArgumentException("Unknown vertical scroll mode: " + mode);
        }
        verticalScrollMode = mode;
        // Reapplies the current position so that switching to row mode snaps it to a row top at
        // once.
        setVerticalPosition(verticalPosition);
    }

    public int getVerticalScrollBarPolicy() {
        return verticalScrollBarPolicy;
    }

    /**
     * Sets when the vertical scroll bar shows, with the values of
     * {@link ScrollPaneConstants}: as needed, always or never.
     */
    public void setVerticalScrollBarPolicy(int policy) {
        verticalScrollBarPolicy = policy;
        // No check on the value; the scroll bar is reshown or hidden at once under the new policy.
        syncScrollBar();
    }

    public boolean isHorizontalScrollBarVisible() {
        return timeScrollBar.isVisible();
    }

    public void setHorizontalScrollBarVisible(boolean visible) {
        timeScrollBar.setVisible(visible);
        revalidate();
    }

    public boolean isMouseWheelEnabled() {
        return mouseWheelEnabled;
    }

    public void setMouseWheelEnabled(boolean enabled) {
        mouseWheelEnabled = enabled;
    }

    // ---- divider

    public int getDividerLocation() {
        return splitPane.getDividerLocation();
    }

    public void setDividerLocation(int location) {
        splitPane.setDividerLocation(location);
    }

    public int getDividerSize() {
        return splitPane.getDividerSize();
    }

    public void setDividerSize(int size) {
        splitPane.setDividerSize(size);
    }

    public boolean isDividerOpaqueMove() {
        // The opaque move is the split pane's continuous layout: the sides are redrawn while the
        // divider is dragged.
        return splitPane.isContinuousLayout();
    }

    public void setDividerOpaqueMove(boolean opaque) {
        splitPane.setContinuousLayout(opaque);
    }

    public boolean isDividerOneTouchExpandable() {
        return splitPane.isOneTouchExpandable();
    }

    public void setDividerOneTouchExpandable(boolean expandable) {
        splitPane.setOneTouchExpandable(expandable);
    }

    public void addChartDividerListener(ChartDividerListener l) {
        dividerListeners.addListener(l);
    }

    public void removeChartDividerListener(ChartDividerListener l) {
        dividerListeners.removeListener(l);
    }

    private void fireDividerLocationChanged() {
        // The event carries the divider location read after the move.
        ChartDividerEvent e = new ChartDividerEvent(this, getDividerLocation());
        for (Iterator it = dividerListeners.getListeners(); it.hasNext();) {
            ((ChartDividerListener) it.next()).chartDividerLocationChanged(e);
        }
    }

    // ---- sheet properties

    public IlvActivityRendererFactory getActivityRendererFactory() {
        return sheet.getActivityRendererFactory();
    }

    public void setActivityRendererFactory(IlvActivityRendererFactory factory) {
        sheet.setActivityRendererFactory(factory);
    }

    public IlvConstraintGraphicFactory getConstraintGraphicFactory() {
        return sheet.getConstraintGraphicFactory();
    }

    public void setConstraintGraphicFactory(IlvConstraintGraphicFactory factory) {
        sheet.setConstraintGraphicFactory(factory);
    }

    public Color getGanttSheetBackground() {
        return sheet.getBackground();
    }

    public void setGanttSheetBackground(Color color) {
        sheet.setBackground(color);
    }

    public boolean isGanttSheetVisible() {
        return rightPanel.isVisible();
    }

    public void setGanttSheetVisible(boolean visible) {
        // Hides the whole right side: the scale, the sheet, the time scroll bar and the vertical
        // bar.
        rightPanel.setVisible(visible);
        revalidate();
    }

    public int getMinimumGanttSheetWidth() {
        return minimumGanttSheetWidth;
    }

    public void setMinimumGanttSheetWidth(int width) {
        minimumGanttSheetWidth = width;
        // The minimum size is put on the right panel, which the split pane respects when the
        // divider is moved.
        rightPanel.setMinimumSize(new Dimension(width, 0));
    }

    public boolean isDisplayingConstraints() {
        return sheet.isDisplayingConstraints();
    }

    public void setDisplayingConstraints(boolean display) {
        sheet.setDisplayingConstraints(display);
    }

    public boolean isConstraintLayerVisible() {
        return sheet.isConstraintLayerVisible();
    }

    public void setConstraintLayerVisible(boolean visible) {
        sheet.setConstraintLayerVisible(visible);
    }

    public boolean isGanttSheetToolTipsEnabled() {
        return sheet.isToolTipsEnabled();
    }

    public void setGanttSheetToolTipsEnabled(boolean enabled) {
        sheet.setToolTipsEnabled(enabled);
    }

    public boolean isMultipleRowActivityGraphicsEnabled() {
        return sheet.isMultipleRowActivityGraphicsEnabled();
    }

    public void setMultipleRowActivityGraphicsEnabled(boolean enabled) {
        sheet.setMultipleRowActivityGraphicsEnabled(enabled);
    }

    // ---- table properties

    public Font getTableFont() {
        return table.getFont();
    }

    public void setTableFont(Font font) {
        // The tree is the first column of the table, so it gets the same font and, below, the same
        // colors.
        table.setFont(font);
        tree.setFont(font);
    }

    public Color getTableForeground() {
        return table.getForeground();
    }

    public void setTableForeground(Color color) {
        table.setForeground(color);
        tree.setForeground(color);
    }

    public Color getTableBackground() {
        return table.getBackground();
    }

    public void setTableBackground(Color color) {
        table.setBackground(color);
        tree.setBackground(color);
    }

    public Color getTableGridColor() {
        return table.getGridColor();
    }

    public void setTableGridColor(Color color) {
        table.setGridColor(color);
    }

    public Color getTableHeaderBackground() {
        return table.getTableHeader().getBackground();
    }

    public void setTableHeaderBackground(Color color) {
        table.getTableHeader().setBackground(color);
    }

    public Color getTableHeaderForeground() {
        return table.getTableHeader().getForeground();
    }

    public void setTableHeaderForeground(Color color) {
        table.getTableHeader().setForeground(color);
    }

    public Font getTableHeaderFont() {
        return table.getTableHeader().getFont();
    }

    public void setTableHeaderFont(Font font) {
        table.getTableHeader().setFont(font);
    }

    public boolean isTableVisible() {
        return leftPanel.isVisible();
    }

    public void setTableVisible(boolean visible) {
        // Hides the whole left side, the table header included.
        leftPanel.setVisible(visible);
        revalidate();
    }

    public int getMinimumTableWidth() {
        return minimumTableWidth;
    }

    public void setMinimumTableWidth(int width) {
        minimumTableWidth = width;
        // The minimum size is put on the left panel so the divider cannot make the table narrower.
        leftPanel.setMinimumSize(new Dimension(width, 0));
    }

    // ---- time scale properties

    public Color getTimeScaleForeground() {
        return timeScale.getForeground();
    }

    public void setTimeScaleForeground(Color color) {
        timeScale.setForeground(color);
    }

    public Color getTimeScaleBackground() {
        return timeScale.getBackground();
    }

    public void setTimeScaleBackground(Color color) {
        timeScale.setBackground(color);
    }

    public Font getTimeScaleFont() {
        return timeScale.getFont();
    }

    public void setTimeScaleFont(Font font) {
        timeScale.setFont(font);
    }

    public Border getInsideBorder() {
        return insideBorder;
    }

    /**
     * Sets a border drawn around the tree, table and sheet, inside the chart.
     */
    public void setInsideBorder(Border border) {
        insideBorder = border;
        // The border is drawn by the split pane around both sides of the chart.
        splitPane.setBorder(border);
    }

    // ---- styling

    /**
     * Returns the manager that styles this chart with CSS style sheets,
     * created at the first call.
     */
    public IlvGanttCSSManager getStylingManager() {
        // Created lazily so a chart that is never styled never builds a manager.
        if (stylingManager == null) {
            stylingManager = new IlvGanttCSSManager(this);
        }
        return stylingManager;
    }

    /**
     * Sets the style sheets (CSS texts or URLs) that style this chart, then
     * restyles it; <code>null</code> removes the styling.
     */
    public void setStyleSheets(String[] sheets) throws IlvStylingException {
        // Creates the styling manager first if needed, then hands it the sheets.
        getStylingManager().setStyleSheets(sheets);
    }

    /**
     * Sets the style sheet at the given index, then restyles this chart.
     */
    public void setStyleSheets(int sheetIndex, String sheet) throws IlvStylingException {
        getStylingManager().setStyleSheets(sheetIndex, sheet);
    }

    /**
     * Returns the style sheets of this chart, or <code>null</code>.
     */
    public String[] getStyleSheets() {
        // Does not create the manager; a chart never styled returns null.
        return stylingManager == null ? null : stylingManager.getStyleSheets();
    }

    /**
     * Returns the style sheet at the given index, or <code>null</code>.
     */
    public String getStyleSheets(int sheetIndex) {
        return stylingManager == null ? null : stylingManager.getStyleSheets(sheetIndex);
    }

    public void setStyleSheetDebugMask(int mask) {
        getStylingManager().setStyleSheetDebugMask(mask);
    }

    public int getStyleSheetDebugMask() {
        // Returns 0 while no styling manager exists, without creating one.
        return stylingManager == null ? 0 : stylingManager.getStyleSheetDebugMask();
    }

    // ---- layout

    /**
     * Lays the chart out, with the header of the table as high as the time
     * scale, so that the rows of both sides line up.
     */
    public void doLayout() {
        IlvTimeScaleVisibilityPolicy policy = timeScale.getVisibilityPolicy();
        // The scale rows can only be chosen once the scale has a width, since the unit sizes
        // depend on it.
        if (policy != null && timeScale.getWidth() > 0) {
            // The rows shown by the time scale decide the height of the headers.
            policy.adjustRows(null, timeScale.getPaintContext());
        }
        // A hidden time scale gives a header height of 0.
        int headerHeight = timeScale.isVisible() ? timeScale.getPreferredSize().height : 0;
        JTableHeader header = table.getTableHeader();
        // The table header takes the time scale's height, so the first table row starts at the
        // same y as the first sheet row.
        header.setPreferredSize(new Dimension(header.getPreferredSize().width, headerHeight));
        // The spacer above the vertical scroll bar takes the same height, so the bar lines up with
        // the sheet.
        verticalBarTop.setPreferredSize(new Dimension(0, headerHeight));
        // The header height follows the rows shown by the time scale, which changes the layout
        // of the other side too.
        leftPanel.invalidate();
        verticalBarPanel.invalidate();
        super.doLayout();
    }

    /**
     * Follows the changes of the visible rows to update the vertical
     * scrolling.
     */
    class RowsListener implements VerticalExpansionListener {
        /**
         * Each handler below recomputes the vertical range, since any change of the visible rows
         * or their heights changes the total height.
         */
        public void rowsInserted(RowsInsertedEvent e) {
            updateVerticalScrolling();
        }

        public void rowsRemoved(RowsRemovedEvent e) {
            updateVerticalScrolling();
        }

        public void rowMoved(RowMovedEvent e) {
            updateVerticalScrolling();
        }

        public void rowExpanded(RowExpandedEvent e) {
            updateVerticalScrolling();
        }

        public void rowCollapsed(RowCollapsedEvent e) {
            updateVerticalScrolling();
        }

        public void rowHeightChanged(RowHeightChangedEvent e) {
            updateVerticalScrolling();
        }
    }
}
