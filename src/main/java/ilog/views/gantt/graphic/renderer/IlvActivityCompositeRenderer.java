package ilog.views.gantt.graphic.renderer;

import ilog.views.IlvManagerView;
import ilog.views.IlvPoint;
import ilog.views.IlvRect;
import ilog.views.IlvSelection;
import ilog.views.IlvTransformer;
import ilog.views.gantt.event.ActivityEvent;
import ilog.views.gantt.graphic.IlvActivityGraphic;
import ilog.views.gantt.graphic.interactor.IlvActivityGraphicSelection;
import ilog.views.swing.IlvPopupMenuManager;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;
import java.util.ArrayList;

import javax.swing.JPopupMenu;

/**
 * This class represents a renderer that is itself composed of a collection of
 * activity renderers.
 * <p>
 * You may use this class if you need highly customized renderers, constructed
 * by combining several elementary renderers.
 * <p>
 * Each renderer of the composite renderer is applied in turn to display the
 * shape of an object. Tool tips and popup menus are provided by the last
 * renderer that contains the point.
 * <p>
 * Use <code>{@link #addRenderer}</code> to add a subordinate renderer to the
 * composite renderer.
 *
 * <pre>
 * IlvActivityCompositeRenderer renderer = new IlvActivityCompositeRenderer();
 * renderer.addRenderer(new IlvActivityBar());
 * </pre>
 */
public class IlvActivityCompositeRenderer
    implements IlvActivityRenderer
{
    /**
     * May hold null entries (setRenderer pads with them), so every loop here skips nulls.
     */
    private ArrayList<IlvActivityRenderer> renderers = 
	new ArrayList<IlvActivityRenderer>();
    private String popupMenuName;

    /**
     * Returns the number of subordinate renderers.
     * @return The number of subordinate renderers.
     */
    public int getSize() {
	return renderers.size();
    }

    /**
     * Returns the renderer at a given position in the
     * list of subordinate renderers.
     * @return The renderer at a given position in the
     * list of subordinate renderers.
     */
    public IlvActivityRenderer getRendererAt(int idx) {
	// Throws for an index out of range, unlike getRenderer.
	return renderers.get(idx);
    }

    /**
     * Returns the renderer at a given position in the
     * list of subordinate renderers.
     * @return The renderer at a given position in the
     * list of subordinate renderers, or <code>null</code> if the position
     * is not less than the number of subordinate renderers.
     */
    public IlvActivityRenderer getRenderer(int idx) {
	// Returns null for an index at or past the end; a negative index still throws.
	if (idx < renderers.size())
	    return renderers.get(idx);
	else return null;
    }

    /**
     * Adds a renderer to the end of the list of subordinate renderers.
     * @param renderer The renderer to add.
     */
    public void addRenderer(IlvActivityRenderer renderer) {
	// Null is ignored here and in insertRendererAt and setRendererAt; only setRenderer stores it.
	if (renderer == null)
	    return;
	renderers.add(renderer);
    }

    /**
     * Inserts a renderer at a given position in the
     * List of subordinate renderers managed by this composite renderer.
     * @param renderer The renderer to set.
     * @param idx The position
     */
    public void insertRendererAt(IlvActivityRenderer renderer, int idx) {
	if (renderer == null)
	    return;
	renderers.add(idx, renderer);
    }

    /**
     * Sets the renderer at a given position in the
     * list of subordinate renderers managed by this composite renderer.
     * @param renderer The renderer to set.
     * @param idx The position
     */
    public void setRendererAt(IlvActivityRenderer renderer, int idx) {
	if (renderer == null)
	    return;
	renderers.set(idx, renderer);
    }

    /**
     * Sets the renderer at a given position in the
     * list of subordinate renderers managed by this composite renderer.
     * The list is automatically extended if the position is not less
     * than the current number of subordinate renderers.
     * @param renderer The renderer to set.
     * @param idx The position
     */
    public void setRenderer(int idx, IlvActivityRenderer renderer) {
	if (idx >= renderers.size()) {
	    // Pads with nulls up to idx. Size 2 and idx 4 add three entries, and the last of them is
	    // then replaced.
	    for (int i = renderers.size(); i <= idx; i++)
		renderers.add(null);
	}
	renderers.set(idx, renderer);
    }

    /**
     * {@inheritDoc}
     */
    public IlvRect getBounds(IlvActivityGraphic ag, IlvTransformer t) {
	IlvRect bounds = null;
	for (int i = 0; i < getSize(); i++) {
	    IlvActivityRenderer r = getRenderer(i);
	    if (r == null)
		continue;
	    if (bounds == null)
		bounds = new IlvRect(r.getBounds(ag, t));
	    else {
		IlvRect b = r.getBounds(ag, t);
		// Union of all renderer bounds. (0,0,10,5) and (8,2,6,10) give (0,0,14,12).
		float x1 = Math.min(bounds.x, b.x);
		float x2 = Math.max(bounds.x + bounds.width, b.x + b.width);
		float y1 = Math.min(bounds.y, b.y);
		float y2 = Math.max(bounds.y + bounds.height, b.y + b.height);
		bounds.x = x1;
		bounds.y = y1;
		bounds.width = x2 - x1;
		bounds.height = y2 - y1;
	    }
	}
	// With no non-null renderer, the definition rectangle is used.
	if (bounds == null)
	    bounds = ag.getDefinitionRect(t);
	return bounds;
    }

    /**
     * {@inheritDoc}
     */
    public boolean contains(IlvActivityGraphic ag,
			    IlvPoint p,
			    IlvPoint wp,
			    IlvTransformer t) {
	return getRendererContaining(ag, p, wp, t) != null;
    }

    /**
     * {@inheritDoc}
     */
    public void draw(Graphics g, IlvActivityGraphic ag, IlvTransformer t) {
	// Only renderers whose bounds intersect the clip are drawn.
	Shape shapeClip = g.getClip();
	// A null clip draws every renderer.
	Rectangle rectClip = shapeClip != null ? shapeClip.getBounds() : null;
	IlvRect clip = rectClip == null ? null :
	    new IlvRect(rectClip.x, rectClip.y, 
			rectClip.width, rectClip.height);
	for (int i = 0; i < getSize(); i++) {
	    IlvActivityRenderer r = getRenderer(i);
	    if (r == null) continue;
	    IlvRect rb = r.getBounds(ag, t);
	    if (clip == null || clip.intersects(rb))
		r.draw(g, ag, t);
	}
    }

    /**
     * {@inheritDoc}
     */
    public boolean isRedrawNeeded(ActivityEvent evt) {
	boolean b = false;
	// Stops at the first renderer that needs a redraw.
	for (int i = 0, n = getSize(); !b && (i < n); i++) {
	    IlvActivityRenderer r = getRenderer(i);
	    if (r != null)
		b = r.isRedrawNeeded(evt);
	}
	return b;
    }

    /**
     * Makes the selection associated with that renderer.
     * @param ag The activity graphic to be selected
     * @return The selection
     */
    public IlvSelection makeSelection(IlvActivityGraphic ag) {
	return new IlvActivityGraphicSelection(ag);
    }

    /**
     * Finds the last renderer whose untransformed bounds contain the point.
     * @param ag The graphic to that is drawn.
     * @param p The point coordinates need to be transformed
     * @return the last renderer that contains the point.
     */
    protected IlvActivityRenderer getRendererContaining(IlvActivityGraphic ag,
							IlvPoint p) {
	// Bounds are taken with a null transformer and tested in the coordinates of p.
	for (int i = getSize() - 1; i >= 0; i--) {
	    IlvActivityRenderer r = getRenderer(i);
	    if (r != null && r.getBounds(ag, null).inside(p.x, p.y))
		return r;
	}
	return null;
    }

    /**
     * Finds the last renderer that contains the point.
     * @param ag The graphic to that is drawn.
     * @param p The point coordinates need to be transformed
     * @param wp The point
     * @param t The current transform
     * @return the last renderer that contains the point.
     */
    protected IlvActivityRenderer getRendererContaining(IlvActivityGraphic ag,
							IlvPoint p,
							IlvPoint wp,
							IlvTransformer t) {
	// Searched from the last renderer, which is drawn on top, so the topmost match wins.
	for (int i = getSize() - 1; i >= 0; i--) {
	    IlvActivityRenderer r = getRenderer(i);
	    // The bounds test is done first; contains is only asked when wp lies in the transformed
	    // bounds.
	    if (r != null && 
		r.getBounds(ag, t).inside(wp.x, wp.y) &&
		r.contains(ag, p, wp, t))
		return r;
	}
	return null;
    }

    /**
     * Returns the tool tip text for this activity.
     * @param ag The displayed graphic.
     * @param p The point coordinates that is asked for tool tip text.
     * @param t The current transform
     * @return the tool tip text for this activity.
     */
    public String getToolTipText(IlvActivityGraphic ag,
				 IlvPoint p, 
				 IlvTransformer t) {
	// The inverse-transformed point goes in the second slot and the original point in the third,
	// which is the one tested against the transformed bounds.
	IlvPoint wp = new IlvPoint(p);
	if (t != null)
	    t.inverse(wp);
	IlvActivityRenderer renderer =
	    getRendererContaining(ag, wp, p, t);
	if (renderer == null)
	    return null;
	// Only the renderer found under the point answers, with the original point.
	return renderer.getToolTipText(ag, p, t);
    }

    /**
     * Creates a new popup menu for this activity.
     * @param ag The displayed graphic.
     * @param p The point coordinates for which the popup menu is asked.
     * @param t The current transform
     * @param view The manager view
     * @param mgr The popup menu manager
     * @return the popup menu for this activity, or <code>null</code>.
     */
    public JPopupMenu getPopupMenu(IlvActivityGraphic ag,
				   IlvPoint p, 
				   IlvTransformer t,
				   IlvManagerView view,
				   IlvPopupMenuManager mgr) {
	IlvPoint wp = new IlvPoint(p);
	if (t != null)
	    t.inverse(wp);
  	// Same lookup as for tool tips: the topmost renderer under the point supplies the menu.
  	IlvActivityRenderer renderer =
		getRendererContaining(ag, wp, p, t);
	if (renderer == null)
	    return null;
	return renderer.getPopupMenu(ag, p, t, view, mgr);
    }

    /**
     * Sets the name of the popup menu.
     * @param popupName The name
     * @see #getPopupMenuName
     */
    public void setPopupMenuName(String popupName) {
        this.popupMenuName = popupName;
    }
    
    /**
     * Returns name of the popup menu.
     * @see ilog.views.swing.IlvPopupMenuManager
     */
    public String getPopupMenuName() {
        return popupMenuName;
    }	
}
