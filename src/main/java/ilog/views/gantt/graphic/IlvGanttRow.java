package ilog.views.gantt.graphic;

import ilog.views.IlvApplyObject;
import ilog.views.IlvManager;
import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.event.ActivityEvent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A row of a Gantt sheet: the activity graphics of one activity (Gantt
 * chart) or of the reservations of one resource (Schedule chart), between a
 * top and a bottom position. The row lays its graphics out with the
 * activity layout of its layer.
 */
public class IlvGanttRow {

    private final Object identifier;
    private IlvActivityGraphicLayer layer;
    private final List graphics = new ArrayList();
    private float top;
    private int height = 20;
    private boolean visible;
    private boolean layoutValid = true;
    private boolean layoutRefreshing;

    /**
     * Creates the row of the given node (activity or resource).
     */
    public IlvGanttRow(Object identifier) {
        this.identifier = identifier;
    }

    /**
     * Returns the node this row stands for.
     */
    public Object getIdentifier() {
        return identifier;
    }

    public IlvActivityGraphicLayer getActivityGraphicLayer() {
        return layer;
    }

    void setActivityGraphicLayer(IlvActivityGraphicLayer layer) {
        this.layer = layer;
    }

    /**
     * Returns the top of the row, in manager coordinates.
     */
    public float getTop() {
        return top;
    }

    void setTop(float top) {
        if (top != this.top) {
            this.top = top;
        }
    }

    public int getHeight() {
        return height;
    }

    /**
     * Returns the bottom of the row, in manager coordinates.
     */
    public float getBottom() {
        return top + height;
    }

    /**
     * Sets the height of the row; its graphics are laid out again.
     */
    void setHeight(int newHeight) {
        if (newHeight == height) {
            return;
        }
        height = newHeight;
        invalidateLayout();
    }

    public boolean isVisible() {
        return visible;
    }

    void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * Returns the time converter of the layer, or <code>null</code>.
     */
    public IlvTimeConverter getTimeConverter() {
        return layer == null ? null : layer.getTimeConverter();
    }

    // ---- graphics

    public int getActivityGraphicCount() {
        return graphics.size();
    }

    /**
     * Returns the graphic at the given index, or <code>null</code>.
     */
    public IlvActivityGraphic getActivityGraphic(int index) {
        return index >= 0 && index < graphics.size() ? (IlvActivityGraphic) graphics.get(index) : null;
    }

    /**
     * Returns the first graphic of the given activity in this row, or
     * <code>null</code>.
     */
    public IlvActivityGraphic getActivityGraphic(IlvActivity activity) {
        for (Iterator it = graphics.iterator(); it.hasNext();) {
            IlvActivityGraphic g = (IlvActivityGraphic) it.next();
            if (g.getActivity() == activity) {
                return g;
            }
        }
        return null;
    }

    public IlvActivityGraphic[] getActivityGraphics() {
        IlvActivityGraphic[] result = new IlvActivityGraphic[graphics.size()];
        graphics.toArray(result);
        return result;
    }

    List getGraphicList() {
        return graphics;
    }

    private IlvManager getManager() {
        return layer == null ? null : layer.getManager();
    }

    /**
     * Adds a graphic to this row (and to the manager of the layer).
     */
    void addActivityGraphic(IlvActivityGraphic g) {
        graphics.add(g);
        g.setGanttRow(this);
        IlvManager manager = getManager();
        if (manager != null) {
            manager.addObject(g, layer.getIndex(), false);
        }
        invalidateLayout();
    }

    /**
     * Removes a graphic from this row (and from the manager).
     */
    void removeActivityGraphic(IlvActivityGraphic g) {
        if (g == null || !graphics.remove(g)) {
            return;
        }
        IlvManager manager = getManager();
        if (manager != null) {
            manager.removeObject(g, false);
        }
        g.setGanttRow(null);
    }

    /**
     * Moves a graphic, already out of its row, into the row <code>to</code>.
     */
    static void moveActivityGraphic(IlvActivityGraphic g, IlvGanttRow to) {
        if (g != null && to != null) {
            to.addActivityGraphic(g);
        }
    }

    /**
     * Drops the selection of the graphics of this (hidden) row.
     */
    void deselectActivityGraphics() {
        IlvManager manager = getManager();
        if (manager == null) {
            return;
        }
        for (Iterator it = graphics.iterator(); it.hasNext();) {
            IlvActivityGraphic g = (IlvActivityGraphic) it.next();
            if (manager.isSelected(g)) {
                manager.setSelected(g, false, false);
            }
        }
    }

    /**
     * Lays the remaining graphics out again after a change of the row.
     */
    void updateLayout() {
        invalidateLayout();
    }

    /**
     * Passes an activity event to the graphics of its activity.
     */
    void handleActivityEvent(ActivityEvent e) {
        Object[] list = graphics.toArray();
        for (int i = 0; i < list.length; i++) {
            IlvActivityGraphic g = (IlvActivityGraphic) list[i];
            if (g.getActivity() == e.getActivity()) {
                g.handleActivityEvent(e);
            }
        }
    }

    /**
     * Detaches all graphics from the manager (the row leaves its layer).
     */
    void removeGraphicsFromManager() {
        IlvManager manager = getManager();
        if (manager == null) {
            return;
        }
        for (Iterator it = graphics.iterator(); it.hasNext();) {
            manager.removeObject((IlvActivityGraphic) it.next(), false);
        }
    }

    // ---- layout

    /**
     * Returns <code>true</code> while the layout places the graphics.
     */
    public boolean isLayoutRefreshing() {
        return layoutRefreshing;
    }

    /**
     * Marks the layout of the row as out of date. Outside a batch of
     * changes of the layer, the row is laid out at once.
     */
    public void invalidateLayout() {
        layoutValid = false;
        if (layer != null && !layoutRefreshing && !layer.isUpdating()) {
            validateLayout();
            IlvManager manager = getManager();
            if (manager != null) {
                manager.reDraw();
            }
        }
    }

    /**
     * Lays the graphics out if the layout is out of date.
     */
    public void validateLayout() {
        if (layoutValid || layer == null || layer.getActivityLayout() == null
            || getTimeConverter() == null) {
            return;
        }
        layoutRefreshing = true;
        try {
            layer.getActivityLayout().arrange(this, getActivityGraphics());
        } finally {
            layoutRefreshing = false;
        }
        layoutValid = true;
    }

    boolean isLayoutValid() {
        return layoutValid;
    }

    /**
     * Tells the row that a graphic is about to get another renderer, which
     * may change its bounds.
     */
    void beforeRendererChange() {
        layoutValid = false;
    }

    /**
     * Applies f to one of the graphics of the row, through the manager so
     * that the old and new regions are repainted.
     */
    void applyToGraphic(IlvActivityGraphic g, IlvApplyObject f, Object arg) {
        IlvManager manager = getManager();
        if (manager != null && g.getGraphicBag() == manager) {
            manager.applyToObject(g, f, arg, true);
        } else {
            f.apply(g, arg);
        }
        if (!layoutValid && !layoutRefreshing && layer != null && !layer.isUpdating()) {
            validateLayout();
        }
    }

    public String toString() {
        return "IlvGanttRow[" + identifier + "]";
    }
}
