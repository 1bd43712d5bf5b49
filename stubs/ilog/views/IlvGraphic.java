/*
 * Stand-in for the 2D graphics framework's graphic object: the base of
 * everything a manager holds. It knows its bag (the manager), draws itself
 * through a transformer and carries a tool tip, a popup menu, colors and
 * named properties.
 */
package ilog.views;

import ilog.views.swing.IlvPopupMenuManager;

import java.awt.Color;
import java.awt.Graphics;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JPopupMenu;

public abstract class IlvGraphic implements Serializable {

    private transient IlvManager bag;
    private Map properties;
    private String toolTipText;
    private JPopupMenu popupMenu;
    private String popupMenuName;
    private boolean visible = true;
    private boolean selectable = true;

    protected IlvGraphic() {
    }

    /**
     * Draws the graphic; its coordinates are mapped by t (null means identity).
     */
    public abstract void draw(Graphics g, IlvTransformer t);

    /**
     * Returns the box covering the graphic once mapped by t.
     */
    public abstract IlvRect boundingBox(IlvTransformer t);

    /**
     * Returns the box covering the graphic, untransformed.
     */
    public IlvRect boundingBox() {
        return boundingBox(null);
    }

    /**
     * Returns a copy of the graphic.
     */
    public abstract IlvGraphic copy();

    /**
     * Moves and resizes the graphic; the base maps the current bounding box
     * onto rect through applyTransform.
     */
    public void moveResize(IlvRect rect) {
        IlvRect bbox = boundingBox(null);
        double sx = bbox.width == 0 ? 1 : rect.width / bbox.width;
        double sy = bbox.height == 0 ? 1 : rect.height / bbox.height;
        applyTransform(new IlvTransformer(sx, 0, 0, sy, rect.x - bbox.x * sx, rect.y - bbox.y * sy));
    }

    /**
     * Translates the graphic.
     */
    public void translate(float dx, float dy) {
        applyTransform(new IlvTransformer(1, 0, 0, 1, dx, dy));
    }

    /**
     * Applies t to the geometry; the base does nothing.
     */
    public void applyTransform(IlvTransformer t) {
    }

    /**
     * Tells whether a point lies on the graphic: p is the point in manager
     * coordinates, tp the same point mapped by t (view coordinates). The base
     * tests the bounding box; a graphic without one holds no point.
     */
    public boolean contains(IlvPoint p, IlvPoint tp, IlvTransformer t) {
        IlvRect r = boundingBox(t);
        return r != null && r.inside(tp.x, tp.y);
    }

    /**
     * Tells whether the graphic scales with the view.
     */
    public boolean zoomable() {
        return true;
    }

    /**
     * Creates the selection object drawn around the graphic when selected.
     */
    public IlvSelection makeSelection() {
        return new IlvSelection(this);
    }

    public IlvManager getGraphicBag() {
        return bag;
    }

    public void setGraphicBag(IlvManager bag) {
        this.bag = bag;
    }

    /**
     * Asks the manager to repaint the region of this graphic.
     */
    public void reDraw() {
        if (bag != null) {
            bag.reDrawObj(this);
        }
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isSelectable() {
        return selectable;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public void setForeground(Color color) {
    }

    public void setBackground(Color color) {
    }

    public void setFillOn(boolean fillOn) {
    }

    public void setStrokeOn(boolean strokeOn) {
    }

    public Object getProperty(String key) {
        return properties == null ? null : properties.get(key);
    }

    public void setProperty(String key, Object value) {
        if (properties == null) {
            properties = new HashMap();
        }
        if (value == null) {
            properties.remove(key);
        } else {
            properties.put(key, value);
        }
    }

    public String getToolTipText() {
        return toolTipText;
    }

    public void setToolTipText(String text) {
        toolTipText = text;
    }

    /**
     * Returns the tool tip shown at point p.
     */
    public String getToolTipText(IlvPoint p, IlvTransformer t) {
        return getToolTipText();
    }

    public void setPopupMenu(JPopupMenu menu) {
        popupMenu = menu;
    }

    /**
     * Returns the popup menu shown at point p.
     */
    public JPopupMenu getPopupMenu(IlvPoint p, IlvTransformer t, IlvManagerView view,
                                   IlvPopupMenuManager manager) {
        return popupMenu;
    }

    public String getPopupMenuName() {
        return popupMenuName;
    }

    public void setPopupMenuName(String name) {
        popupMenuName = name;
    }
}
