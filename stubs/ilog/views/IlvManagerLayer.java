/*
 * Stand-in for the 2D graphics framework's manager layer: a set of graphics
 * at one index of a manager, drawn through the view's transformer.
 */
package ilog.views;

import java.awt.AlphaComposite;
import java.awt.Composite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.Iterator;
import java.util.List;
import java.util.ArrayList;

public class IlvManagerLayer extends IlvIndexedSet {

    private transient IlvManager manager;
    private int index;
    private boolean visible = true;
    private float alpha = 1f;
    private boolean quadtreeEnabled = true;

    public IlvManagerLayer() {
    }

    /**
     * Creates a layer meant for the given index (the manager sets the real
     * index when the layer is added).
     */
    public IlvManagerLayer(int index, int zorder) {
        this.index = index;
    }

    public IlvManager getManager() {
        return manager;
    }

    void setManager(IlvManager manager) {
        this.manager = manager;
    }

    public int getIndex() {
        return index;
    }

    void setIndex(int index) {
        this.index = index;
    }

    public boolean isVisible() {
        return visible;
    }

    void setVisibleFlag(boolean visible) {
        this.visible = visible;
    }

    /**
     * Tells whether the layer is shown in the given view.
     */
    public boolean isVisible(IlvManagerView view) {
        return visible;
    }

    public float getAlpha() {
        return alpha;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public void setQuadtreeEnabled(boolean enabled) {
        quadtreeEnabled = enabled;
    }

    /**
     * Draws the visible graphics of this layer through the view's transformer,
     * those whose bounding box is given and meets the clip.
     */
    protected void draw(Graphics g, IlvManagerView view) {
        if (!isVisible(view)) {
            return;
        }
        drawGraphics(g, view.getTransformer());
    }

    /**
     * Prints the graphics of this layer through t.
     */
    public void print(Graphics g, IlvRect clip, IlvTransformer t) {
        if (!isVisible()) {
            return;
        }
        drawGraphics(g, t);
    }

    void drawGraphics(Graphics g, IlvTransformer t) {
        Composite old = null;
        if (alpha < 1f && g instanceof Graphics2D) {
            old = ((Graphics2D) g).getComposite();
            ((Graphics2D) g).setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha));
        }
        Rectangle c = g.getClipBounds();
        IlvRect clip = c == null ? null : new IlvRect(c.x, c.y, c.width, c.height);
        for (IlvGraphicEnumeration e = getElements(); e.hasMoreElements();) {
            IlvGraphic graphic = e.nextElement();
            IlvRect box = graphic.isVisible() ? graphic.boundingBox(t) : null;
            if (box != null && (clip == null || box.intersects(clip))) {
                graphic.draw(g, t);
            }
        }
        if (old != null) {
            ((Graphics2D) g).setComposite(old);
        }
    }
}
