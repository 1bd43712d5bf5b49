package ilog.views.gantt.graphic;

import ilog.views.IlvManager;
import ilog.views.IlvManagerLayer;
import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvReservation;
import ilog.views.gantt.IlvResource;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The manager layer of a Gantt sheet that holds the gantt rows and their
 * activity graphics. It keeps the visible rows in display order, stacks them
 * from the top, and lays their graphics out with its activity layout and
 * time converter. Changes made between <code>beginUpdate(boolean)</code> and
 * <code>endUpdate()</code> are laid out and repainted once, at the end.
 */
class IlvActivityGraphicLayer extends IlvManagerLayer {

    /**
     * Name of the logger of the activity graphic layer and its adapters.
     */
    static final String LOGGER_NAME = IlvActivityGraphicLayer.class.getName();

    /**
     * Whether graphics of this layer may move from row to row.
     */
    boolean isVerticalMovementAllowed = true;

    private IlvTimeConverter timeConverter;
    private IlvActivityLayout activityLayout = new IlvActivitySimpleLayout();
    private int rowHeight = 20;
    private final List allRows = new ArrayList();
    private final List visibleRows = new ArrayList();
    private final Map rowsByIdentifier = new HashMap();
    private boolean multipleRowGraphics;
    private int updateDepth;

    IlvActivityGraphicLayer(IlvTimeConverter converter) {
        this.timeConverter = converter;
    }

    // ---- batches of changes

    /**
     * Starts a batch of row changes; <code>needsRedraw</code> asks for a
     * full repaint at the end.
     */
    void beginUpdate(boolean needsRedraw) {
        updateDepth++;
        IlvManager manager = getManager();
        if (manager instanceof IlvGanttSheet.Grapher) {
            ((IlvGanttSheet.Grapher) manager).initReDraws(needsRedraw);
        } else if (manager != null) {
            manager.initReDraws();
        }
    }

    /**
     * Ends a batch of row changes; the outermost end lays out the rows and
     * repaints.
     */
    void endUpdate() {
        updateDepth--;
        IlvManager manager = getManager();
        if (manager != null) {
            if (updateDepth == 0) {
                validateLayouts();
            }
            manager.reDrawViews();
            if (updateDepth == 0) {
                manager.reDraw();
            }
        } else if (updateDepth == 0) {
            validateLayouts();
        }
    }

    boolean isUpdating() {
        return updateDepth > 0;
    }

    /**
     * Lays out the rows whose layout is out of date.
     */
    void validateLayouts() {
        for (Iterator it = new ArrayList(allRows).iterator(); it.hasNext();) {
            ((IlvGanttRow) it.next()).validateLayout();
        }
    }

    // ---- properties

    public IlvTimeConverter getTimeConverter() {
        return timeConverter;
    }

    public void setTimeConverter(IlvTimeConverter converter) {
        this.timeConverter = converter;
        invalidateAllRows();
    }

    public IlvActivityLayout getActivityLayout() {
        return activityLayout;
    }

    public void setActivityLayout(IlvActivityLayout layout) {
        this.activityLayout = layout;
        invalidateAllRows();
    }

    private void invalidateAllRows() {
        beginUpdate(true);
        try {
            for (Iterator it = allRows.iterator(); it.hasNext();) {
                ((IlvGanttRow) it.next()).invalidateLayout();
            }
        } finally {
            endUpdate();
        }
    }

    public int getRowHeight() {
        return rowHeight;
    }

    /**
     * Gives all rows the same height.
     */
    public void setRowHeight(int height) {
        rowHeight = height;
        beginUpdate(true);
        try {
            for (Iterator it = allRows.iterator(); it.hasNext();) {
                ((IlvGanttRow) it.next()).setHeight(height);
            }
            updateTops(0);
        } finally {
            endUpdate();
        }
    }

    /**
     * Sets the height of one row.
     */
    void setGanttRowHeight(IlvGanttRow row, int height) {
        beginUpdate(true);
        try {
            row.setHeight(height);
            int index = visibleRows.indexOf(row);
            if (index >= 0) {
                updateTops(index);
            }
        } finally {
            endUpdate();
        }
    }

    boolean isMultipleRowGraphicsEnabled() {
        return multipleRowGraphics;
    }

    void setMultipleRowGraphicsEnabled(boolean enable) {
        multipleRowGraphics = enable;
    }

    // ---- rows

    private void updateTops(int from) {
        float top = from == 0 ? 0f : ((IlvGanttRow) visibleRows.get(from - 1)).getBottom();
        for (int i = from; i < visibleRows.size(); i++) {
            IlvGanttRow row = (IlvGanttRow) visibleRows.get(i);
            if (row.getTop() != top) {
                row.setTop(top);
            }
            top = row.getBottom();
        }
    }

    /**
     * Adds a row, visible at the given index.
     */
    public void insertGanttRow(IlvGanttRow row, int index) {
        row.setActivityGraphicLayer(this);
        allRows.add(row);
        rowsByIdentifier.put(row.getIdentifier(), row);
        IlvManager manager = getManager();
        if (manager != null) {
            IlvActivityGraphic[] graphics = row.getActivityGraphics();
            for (int i = 0; i < graphics.length; i++) {
                manager.addObject(graphics[i], getIndex(), false);
            }
        }
        showGanttRow(row, index);
    }

    /**
     * Removes a row and its graphics.
     */
    public void removeGanttRow(IlvGanttRow row) {
        beginUpdate(true);
        try {
            int index = visibleRows.indexOf(row);
            visibleRows.remove(row);
            allRows.remove(row);
            if (rowsByIdentifier.get(row.getIdentifier()) == row) {
                rowsByIdentifier.remove(row.getIdentifier());
            }
            row.removeGraphicsFromManager();
            row.setVisible(false);
            row.setActivityGraphicLayer(null);
            if (index >= 0) {
                updateTops(index);
            }
        } finally {
            endUpdate();
        }
    }

    public void removeAllGanttRows() {
        beginUpdate(true);
        try {
            Object[] rows = allRows.toArray();
            for (int i = 0; i < rows.length; i++) {
                removeGanttRow((IlvGanttRow) rows[i]);
            }
        } finally {
            endUpdate();
        }
    }

    /**
     * Hides a row; it keeps its graphics.
     */
    public void hideGanttRow(IlvGanttRow row) {
        int index = visibleRows.indexOf(row);
        if (index < 0) {
            return;
        }
        beginUpdate(true);
        try {
            visibleRows.remove(index);
            row.setVisible(false);
            updateTops(index);
        } finally {
            endUpdate();
        }
    }

    /**
     * Shows a hidden row at the given visible index.
     */
    public void showGanttRow(IlvGanttRow row, int index) {
        beginUpdate(true);
        try {
            if (index < 0 || index > visibleRows.size()) {
                index = visibleRows.size();
            }
            visibleRows.add(index, row);
            row.setVisible(true);
            updateTops(index);
            row.invalidateLayout();
        } finally {
            endUpdate();
        }
    }

    public int getVisibleGanttRowCount() {
        return visibleRows.size();
    }

    /**
     * Returns the visible row at the given index, or <code>null</code>.
     */
    public IlvGanttRow getVisibleGanttRowAt(int index) {
        return index >= 0 && index < visibleRows.size() ? (IlvGanttRow) visibleRows.get(index) : null;
    }

    public int getVisibleGanttRowIndex(IlvGanttRow row) {
        return visibleRows.indexOf(row);
    }

    public IlvGanttRow getGanttRowByIdentifier(Object identifier) {
        return (IlvGanttRow) rowsByIdentifier.get(identifier);
    }

    /**
     * Returns the number of rows, hidden ones included.
     */
    int getGanttRowCount() {
        return allRows.size();
    }

    /**
     * Returns an iterator over all rows, hidden ones included.
     */
    Iterator ganttRowIterator() {
        return new ArrayList(allRows).iterator();
    }

    /**
     * Returns the visible row at the vertical position y (manager
     * coordinates), or <code>null</code>.
     */
    IlvGanttRow ganttRowFromPosition(float y) {
        for (Iterator it = visibleRows.iterator(); it.hasNext();) {
            IlvGanttRow row = (IlvGanttRow) it.next();
            if (y >= row.getTop() && y < row.getBottom()) {
                return row;
            }
        }
        return null;
    }

    // ---- graphics

    public Collection getActivityGraphics() {
        List result = new ArrayList();
        for (Iterator it = allRows.iterator(); it.hasNext();) {
            result.addAll(((IlvGanttRow) it.next()).getGraphicList());
        }
        return result;
    }

    public Iterator activityGraphicsIterator() {
        return getActivityGraphics().iterator();
    }

    /**
     * Returns the graphics of the given activity, in all rows.
     */
    public List getActivityGraphics(IlvActivity activity) {
        List result = new ArrayList();
        for (Iterator it = allRows.iterator(); it.hasNext();) {
            IlvGanttRow row = (IlvGanttRow) it.next();
            for (Iterator g = row.getGraphicList().iterator(); g.hasNext();) {
                IlvActivityGraphic graphic = (IlvActivityGraphic) g.next();
                if (graphic.getActivity() == activity) {
                    result.add(graphic);
                }
            }
        }
        return result;
    }

    public Iterator activityGraphicsIterator(IlvActivity activity) {
        return getActivityGraphics(activity).iterator();
    }

    /**
     * Returns the first graphic of the activity, or <code>null</code>.
     */
    public IlvActivityGraphic getActivityGraphic(IlvActivity activity) {
        IlvGanttRow row = getGanttRowByIdentifier(activity);
        if (row != null && row.getActivityGraphic(activity) != null) {
            return row.getActivityGraphic(activity);
        }
        List list = getActivityGraphics(activity);
        return list.isEmpty() ? null : (IlvActivityGraphic) list.get(0);
    }

    /**
     * Returns the graphic of a reservation, or <code>null</code>.
     */
    public IlvReservationGraphic getReservationGraphic(IlvReservation reservation) {
        IlvGanttRow row = getGanttRowByIdentifier(reservation.getResource());
        return row == null ? null : findReservationGraphic(row, reservation);
    }

    private static IlvReservationGraphic findReservationGraphic(IlvGanttRow row, IlvReservation r) {
        for (Iterator it = row.getGraphicList().iterator(); it.hasNext();) {
            Object g = it.next();
            if (g instanceof IlvReservationGraphic && ((IlvReservationGraphic) g).getReservation() == r) {
                return (IlvReservationGraphic) g;
            }
        }
        return null;
    }

    /**
     * Takes the graphic of a reservation out of the row of its old resource
     * (the reservation now belongs to newResource) and returns it.
     */
    IlvActivityGraphic takeReservationGraphic(IlvResource oldResource, IlvResource newResource,
                                              IlvReservation r) {
        IlvGanttRow from = getGanttRowByIdentifier(oldResource);
        if (from == null) {
            return null;
        }
        IlvReservationGraphic g = findReservationGraphic(from, r);
        if (g != null) {
            beginUpdate(true);
            try {
                from.removeActivityGraphic(g);
                from.updateLayout();
            } finally {
                endUpdate();
            }
        }
        return g;
    }
}
