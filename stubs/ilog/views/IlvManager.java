/*
 * Stand-in for the 2D graphics framework's manager: it holds graphics in
 * layers, keeps the selection and the per-graphic flags, tells its layer and
 * selection listeners, and repaints the views attached to it. Repaints are
 * grouped between initReDraws and reDrawViews. It also holds the
 * accelerators that its views run on key strokes.
 */
package ilog.views;

import ilog.views.event.ManagerLayerInsertedEvent;
import ilog.views.event.ManagerLayerListener;
import ilog.views.event.ManagerLayerMovedEvent;
import ilog.views.event.ManagerLayerRemovedEvent;
import ilog.views.event.ManagerSelectionChangedEvent;
import ilog.views.event.ManagerSelectionListener;

import java.awt.Graphics;
import java.awt.event.KeyEvent;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A stub manager that keeps its graphics in a list of layers, each selected graphic mapped to its
 * selection object in insertion order, and the not-movable and not-editable graphics in sets;
 * removing a graphic clears its entries. Repaints are never limited to a region: every redraw
 * repaints each attached view whole, either at once or when the outermost initReDraws session ends
 * in reDrawViews. Graphics are not nested, so the object search and the top-level transformer do
 * not look into submanagers.
 */
public class IlvManager implements Serializable {

    private final List layers = new ArrayList();
    private int insertionLayer;
    private final transient List views = new ArrayList();
    private final LinkedHashMap selections = new LinkedHashMap();
    private final Set notMovable = new HashSet();
    private final Set notEditable = new HashSet();
    private final List layerListeners = new ArrayList();
    private final List selectionListeners = new ArrayList();
    private boolean selectionAdjusting;
    private boolean contentsAdjusting;
    private int redrawDepth;
    private boolean redrawNeeded;
    private final List accelerators = new ArrayList();

    public IlvManager() {
        this(1);
    }

    /**
     * Creates a manager with the given number of empty layers.
     */
    public IlvManager(int layerCount) {
        for (int i = 0; i < layerCount; i++) {
            addLayer(new IlvManagerLayer(), i);
        }
    }

    // ---- layers

    public IlvManagerLayer getManagerLayer(int index) {
        ensureLayer(index);
        return (IlvManagerLayer) layers.get(index);
    }

    /**
     * Returns the layer that holds g, or null.
     */
    public IlvManagerLayer getManagerLayer(IlvGraphic g) {
        for (Iterator it = layers.iterator(); it.hasNext();) {
            IlvManagerLayer layer = (IlvManagerLayer) it.next();
            if (layer.getGraphicList().contains(g)) {
                return layer;
            }
        }
        return null;
    }

    /**
     * Returns the index of the layer that holds g, or -1.
     */
    public int getLayer(IlvGraphic g) {
        IlvManagerLayer layer = getManagerLayer(g);
        return layer == null ? -1 : layer.getIndex();
    }

    private void ensureLayer(int index) {
        while (layers.size() <= index) {
            addLayer(new IlvManagerLayer(), layers.size());
        }
    }

    private void reindex() {
        for (int i = 0; i < layers.size(); i++) {
            ((IlvManagerLayer) layers.get(i)).setIndex(i);
        }
    }

    /**
     * Inserts layer at index (a negative or too large index appends it).
     */
    public void addLayer(IlvManagerLayer layer, int index) {
        if (index < 0 || index > layers.size()) {
            index = layers.size();
        }
        layers.add(index, layer);
        layer.setManager(this);
        reindex();
        ManagerLayerInsertedEvent e = new ManagerLayerInsertedEvent(this, layer);
        for (Iterator it = new ArrayList(layerListeners).iterator(); it.hasNext();) {
            ((ManagerLayerListener) it.next()).layerInserted(e);
        }
    }

    public void removeLayer(int index, boolean redraw) {
        IlvManagerLayer layer = (IlvManagerLayer) layers.remove(index);
        for (IlvGraphicEnumeration e = layer.getElements(); e.hasMoreElements();) {
            forget(e.nextElement());
        }
        layer.setManager(null);
        reindex();
        ManagerLayerRemovedEvent e = new ManagerLayerRemovedEvent(this, layer);
        for (Iterator it = new ArrayList(layerListeners).iterator(); it.hasNext();) {
            ((ManagerLayerListener) it.next()).layerRemoved(e);
        }
        if (redraw) {
            reDraw();
        }
    }

    public void swapLayers(int i1, int i2, boolean redraw) {
        Collections.swap(layers, i1, i2);
        reindex();
        ManagerLayerMovedEvent e = new ManagerLayerMovedEvent(this, (IlvManagerLayer) layers.get(i2));
        for (Iterator it = new ArrayList(layerListeners).iterator(); it.hasNext();) {
            ((ManagerLayerListener) it.next()).layerMoved(e);
        }
        if (redraw) {
            reDraw();
        }
    }

    public void setVisible(int layer, boolean visible, boolean redraw) {
        getManagerLayer(layer).setVisibleFlag(visible);
        if (redraw) {
            reDraw();
        }
    }

    public boolean isVisible(int layer) {
        return getManagerLayer(layer).isVisible();
    }

    public int getInsertionLayer() {
        return insertionLayer;
    }

    public void setInsertionLayer(int layer) {
        insertionLayer = layer;
    }

    public void addManagerLayerListener(ManagerLayerListener l) {
        layerListeners.add(l);
    }

    // ---- graphics

    public void addObject(IlvGraphic g, boolean redraw) {
        addObject(g, insertionLayer, redraw);
    }

    public void addObject(IlvGraphic g, int layer, boolean redraw) {
        getManagerLayer(layer).addGraphic(g);
        g.setGraphicBag(this);
        if (redraw) {
            reDrawObj(g);
        }
    }

    public void removeObject(IlvGraphic g, boolean redraw) {
        IlvManagerLayer layer = getManagerLayer(g);
        if (layer == null) {
            return;
        }
        if (isSelected(g)) {
            setSelected(g, false, false);
        }
        layer.removeGraphic(g);
        forget(g);
        if (redraw) {
            reDraw();
        }
    }

    private void forget(IlvGraphic g) {
        selections.remove(g);
        notMovable.remove(g);
        notEditable.remove(g);
        g.setGraphicBag(null);
    }

    /**
     * Removes every graphic of the given layer.
     */
    public void deleteAll(int layer, boolean redraw) {
        for (IlvGraphicEnumeration e = getManagerLayer(layer).getElements(); e.hasMoreElements();) {
            removeObject(e.nextElement(), false);
        }
        if (redraw) {
            reDraw();
        }
    }

    public void deleteAll(boolean redraw) {
        for (int i = 0; i < layers.size(); i++) {
            deleteAll(i, false);
        }
        if (redraw) {
            reDraw();
        }
    }

    /**
     * Puts newOne in the place of oldOne, selected if oldOne was.
     */
    public void replaceObject(IlvGraphic oldOne, IlvGraphic newOne, boolean redraw) {
        IlvManagerLayer layer = getManagerLayer(oldOne);
        if (layer == null) {
            return;
        }
        List list = layer.getGraphicList();
        int index = list.indexOf(oldOne);
        boolean selected = isSelected(oldOne);
        removeObject(oldOne, false);
        list.add(index, newOne);
        newOne.setGraphicBag(this);
        setSelected(newOne, selected, false);
        if (redraw) {
            reDraw();
        }
    }

    public boolean isManaged(IlvGraphic g) {
        return g.getGraphicBag() == this;
    }

    public int getCardinal() {
        int n = 0;
        for (Iterator it = layers.iterator(); it.hasNext();) {
            n += ((IlvManagerLayer) it.next()).getCardinal();
        }
        return n;
    }

    /**
     * Returns all graphics, layer by layer.
     */
    public IlvGraphicEnumeration getObjects() {
        List all = new ArrayList();
        for (Iterator it = layers.iterator(); it.hasNext();) {
            all.addAll(((IlvManagerLayer) it.next()).getGraphicList());
        }
        return enumerate(all);
    }

    static IlvGraphicEnumeration enumerate(List list) {
        final Iterator it = list.iterator();
        return new IlvGraphicEnumeration() {
            public boolean hasMoreElements() {
                return it.hasNext();
            }

            public IlvGraphic nextElement() {
                return (IlvGraphic) it.next();
            }
        };
    }

    /**
     * Applies f to g, repainting the old and the new region of g.
     */
    public void applyToObject(IlvGraphic g, IlvApplyObject f, Object arg, boolean redraw) {
        if (redraw) {
            invalidateRegion(g);
        }
        f.apply(g, arg);
        if (redraw) {
            invalidateRegion(g);
            if (redrawDepth == 0) {
                reDrawViews();
            }
        }
    }

    /**
     * Returns the topmost visible graphic under p (view coordinates).
     */
    public IlvGraphic getObject(IlvPoint p, IlvManagerView view) {
        IlvTransformer t = view.getTransformer();
        for (int i = layers.size() - 1; i >= 0; i--) {
            IlvManagerLayer layer = (IlvManagerLayer) layers.get(i);
            if (!layer.isVisible(view)) {
                continue;
            }
            List list = layer.getGraphicList();
            for (int j = list.size() - 1; j >= 0; j--) {
                IlvGraphic g = (IlvGraphic) list.get(j);
                if (!g.isVisible()) {
                    continue;
                }
                IlvPoint mp = new IlvPoint(p);
                t.inverse(mp);
                if (g.contains(mp, p, t)) {
                    return g;
                }
            }
        }
        return null;
    }

    /**
     * The traverse flag is ignored here, unlike the framework, where it makes the search go down
     * into nested managers.
     */
    public IlvGraphic getObject(IlvPoint p, IlvManagerView view, boolean traverse) {
        return getObject(p, view);
    }

    /**
     * Applies f to the graphics whose box (mapped by t) lies inside rect.
     */
    public void mapInside(IlvApplyObject f, Object arg, IlvRect rect, IlvTransformer t) {
        for (IlvGraphicEnumeration e = getObjects(); e.hasMoreElements();) {
            IlvGraphic g = e.nextElement();
            IlvRect b = g.boundingBox(t);
            if (b.x >= rect.x && b.y >= rect.y && b.x + b.width <= rect.x + rect.width
                && b.y + b.height <= rect.y + rect.height) {
                f.apply(g, arg);
            }
        }
    }

    /**
     * Applies f to the graphics whose box (mapped by t) meets rect.
     */
    public void mapIntersects(IlvApplyObject f, Object arg, IlvRect rect, IlvTransformer t) {
        for (IlvGraphicEnumeration e = getObjects(); e.hasMoreElements();) {
            IlvGraphic g = e.nextElement();
            if (g.boundingBox(t).intersects(rect)) {
                f.apply(g, arg);
            }
        }
    }

    // ---- flags

    public boolean isMovable(IlvGraphic g) {
        return !notMovable.contains(g);
    }

    public void setMovable(IlvGraphic g, boolean movable) {
        if (movable) {
            notMovable.remove(g);
        } else {
            notMovable.add(g);
        }
    }

    public boolean isEditable(IlvGraphic g) {
        return !notEditable.contains(g);
    }

    public void setEditable(IlvGraphic g, boolean editable) {
        if (editable) {
            notEditable.remove(g);
        } else {
            notEditable.add(g);
        }
    }

    public boolean isSelectable(IlvGraphic g) {
        return g.isSelectable();
    }

    public void setSelectable(IlvGraphic g, boolean selectable) {
        g.setSelectable(selectable);
    }

    // ---- selection

    public boolean isSelected(IlvGraphic g) {
        return selections.containsKey(g);
    }

    public IlvSelection getSelection(IlvGraphic g) {
        return (IlvSelection) selections.get(g);
    }

    public void setSelected(IlvGraphic g, boolean select, boolean redraw) {
        if (select == isSelected(g) || (select && !isManaged(g))) {
            return;
        }
        if (select) {
            selections.put(g, g.makeSelection());
        } else {
            selections.remove(g);
        }
        fireSelection(g);
        if (redraw) {
            reDraw();
        }
    }

    public void deSelectAll(boolean redraw) {
        Object[] selected = selections.keySet().toArray();
        for (int i = 0; i < selected.length; i++) {
            setSelected((IlvGraphic) selected[i], false, false);
        }
        if (redraw) {
            reDraw();
        }
    }

    public IlvGraphicEnumeration getSelectedObjects() {
        return enumerate(new ArrayList(selections.keySet()));
    }

    /**
     * Returns the selection objects of the selected graphics.
     */
    public IlvGraphicEnumeration getSelections() {
        return enumerate(new ArrayList(selections.values()));
    }

    public int getSelectedObjectsCount() {
        return selections.size();
    }

    public boolean isSelectionAdjusting() {
        return selectionAdjusting;
    }

    /**
     * Marks a series of selection changes; ending it tells the listeners once more.
     */
    public void setSelectionAdjusting(boolean adjusting) {
        if (adjusting == selectionAdjusting) {
            return;
        }
        selectionAdjusting = adjusting;
        if (!adjusting) {
            ManagerSelectionChangedEvent e = new ManagerSelectionChangedEvent(this, null, false, true);
            for (Iterator it = new ArrayList(selectionListeners).iterator(); it.hasNext();) {
                ((ManagerSelectionListener) it.next()).selectionChanged(e);
            }
        }
    }

    /**
     * The flag is only stored and nothing in this stub reads it, so no content event is sent when
     * adjusting ends.
     */
    public void setContentsAdjusting(boolean adjusting) {
        contentsAdjusting = adjusting;
    }

    private void fireSelection(IlvGraphic g) {
        ManagerSelectionChangedEvent e =
            new ManagerSelectionChangedEvent(this, g, selectionAdjusting, false);
        for (Iterator it = new ArrayList(selectionListeners).iterator(); it.hasNext();) {
            ((ManagerSelectionListener) it.next()).selectionChanged(e);
        }
    }

    public void addManagerSelectionListener(ManagerSelectionListener l) {
        selectionListeners.add(l);
    }

    public void removeManagerSelectionListener(ManagerSelectionListener l) {
        selectionListeners.remove(l);
    }

    // ---- accelerators

    public void addAccelerator(IlvAccelerator accelerator) {
        accelerators.add(accelerator);
    }

    /**
     * Hands a key event of view to the accelerators; returns whether one of
     * them used it.
     */
    public boolean processAccelerators(KeyEvent event, IlvManagerView view) {
        for (Iterator it = new ArrayList(accelerators).iterator(); it.hasNext();) {
            if (((IlvAccelerator) it.next()).processEvent(event, view)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the transformer from this manager to the top-level manager:
     * the identity, since managers are not nested here.
     */
    public IlvTransformer getTopLevelTransformer() {
        return new IlvTransformer();
    }

    // ---- views and repaint

    public void addView(IlvManagerView view) {
        if (!views.contains(view)) {
            views.add(view);
        }
    }

    public Enumeration getViews() {
        return Collections.enumeration(new ArrayList(views));
    }

    /**
     * Opens a redraw session; sessions nest.
     */
    public void initReDraws() {
        redrawDepth++;
    }

    /**
     * Closes a redraw session; the outermost one repaints the views if needed.
     */
    public void reDrawViews() {
        if (redrawDepth > 0) {
            redrawDepth--;
        }
        if (redrawDepth == 0 && redrawNeeded) {
            redrawNeeded = false;
            repaintViews();
        }
    }

    /**
     * Drops all open sessions and what they collected.
     */
    public void abortReDraws() {
        redrawDepth = 0;
        redrawNeeded = false;
    }

    /**
     * The graphic is ignored here, unlike the framework, which records its region to be repainted.
     * This stub only marks that a repaint is due, and that repaint covers the whole of each view.
     */
    public void invalidateRegion(IlvGraphic g) {
        redrawNeeded = true;
    }

    /**
     * The rectangle is ignored in the same way: only the repaint flag is set.
     */
    public void invalidateRegion(IlvRect rect) {
        redrawNeeded = true;
    }

    /**
     * Repaints the region of g now, or at the end of the current session.
     */
    public void reDrawObj(IlvGraphic g) {
        invalidateRegion(g);
        if (redrawDepth == 0) {
            reDrawViews();
        }
    }

    /**
     * Repaints all views.
     */
    public void reDraw() {
        repaintViews();
    }

    private void repaintViews() {
        for (Iterator it = views.iterator(); it.hasNext();) {
            ((IlvManagerView) it.next()).repaint();
        }
    }

    /**
     * Draws the visible layers and the selections into g for view.
     */
    public void draw(Graphics g, IlvManagerView view) {
        for (int i = 0; i < layers.size(); i++) {
            ((IlvManagerLayer) layers.get(i)).draw(g, view);
        }
        IlvTransformer t = view.getTransformer();
        for (Iterator it = new ArrayList(selections.values()).iterator(); it.hasNext();) {
            IlvSelection s = (IlvSelection) it.next();
            if (s.getObject().isVisible()) {
                s.draw(g, t);
            }
        }
    }

    /**
     * Prints the layers through t (the view's transformer when t is null).
     */
    public void print(Graphics g, IlvRect rect, IlvManagerView view, IlvTransformer t,
                      boolean clip) {
        // The clip flag is never read here, so this stub does not limit the printing to rect the
        // way the framework can.
        IlvTransformer tr = t != null ? t : view.getTransformer();
        for (int i = 0; i < layers.size(); i++) {
            ((IlvManagerLayer) layers.get(i)).print(g, rect, tr);
        }
    }
}
