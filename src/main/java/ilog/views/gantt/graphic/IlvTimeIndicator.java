package ilog.views.gantt.graphic;

import ilog.views.IlvGraphic;
import ilog.views.IlvManager;
import ilog.views.IlvManagerLayer;
import ilog.views.IlvRect;
import ilog.views.IlvTransformer;
import ilog.views.gantt.IlvTimeScrollUtil;
import ilog.views.gantt.event.VerticalScrollEvent;
import ilog.views.gantt.event.VerticalScrollListener;
import ilog.views.gantt.graphic.timeindicator.IlvTimeIndicatorContext;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Date;

/**
 * A graphic used to render a time indicator in a Gantt sheet.
 * {@link IlvTimeIndicatorLayer} contains time indicators and is an
 * {@link IlvManagerLayer} of the view.
 * 
 */
public abstract class IlvTimeIndicator extends IlvGraphic implements
        VerticalScrollListener {

    /**
     * Key under which the description is stored as a graphic property; getDescription reads it
     * back from there, not from a field.
     */
    private static final String descriptionKey = "_DescriptionProperty"; //$NON-NLS-1$

    // A graphic rendering the time indicator graphically.
    protected IlvGraphic renderer;

    // Time of the indicator.
    private Date time;

    // Maximum width of the indicator
    private int maxWidth = 2;

    // Transparency of the indicator. The time indicator layer has a transparency set to this value
    private float alpha = 0.5f;

    // To keep track that alpha has been applied to the layer.
    private boolean alphaApplied = false;

    /**
     * Stays true until setToolTipText is called directly. After that, setDescription no longer
     * overwrites the tool tip.
     */
    private boolean toolTipFromDescription = true;

    /**
     * Leaves time and renderer null, so the bounding box stays null until both are set.
     */
    IlvTimeIndicator() {
        this(null, null);
    }

    /**
     * Create a time indicator.
     * 
     * @param time
     *            The time of the indicator.
     * @param renderer
     *            The renderer of the indicator.
     */
    public IlvTimeIndicator(Date time, IlvGraphic renderer) {
        this.time = time;
        setRenderer(renderer);
        // Time indicators are never selectable, whichever constructor is used.
        setSelectable(false);
    }

    /**
     * Create a time indicator.
     * 
     * @param time
     *            The time of the indicator.
     * @param renderer
     *            The renderer of the indicator.
     * @param description The description of the time indicator
     */
    public IlvTimeIndicator(Date time, IlvGraphic renderer, String description) {
        this.time = time;
        setRenderer(renderer);
        // Called while toolTipFromDescription is still true, so the description also becomes the
        // tool tip.
        setDescription(description);
        setSelectable(false);
    }

    /**
     * Returns the description.
     * 
     * @return the description
     */
    public String getDescription() {
        return (String) getProperty(descriptionKey);
    }

    /**
     * Sets the description.
     * 
     * @param description
     *            the string provided for tool tips
     */
    public void setDescription(String description) {
        setProperty(descriptionKey, description);
        if (toolTipFromDescription) {
            super.setToolTipText(description);
        }
    }

    /**
     * Returns the renderer of the time indicator.
     * 
     * @return The renderer of the time indicator.
     */
    public IlvGraphic getRenderer() {
        return renderer;
    }

    /**
     * Sets the renderer of the time indicator.
     * 
     * @param renderer
     *            The renderer of the time indicator.
     */
    public void setRenderer(IlvGraphic renderer) {
        this.renderer = renderer;
    }

    /**
     * Returns the time of the indicator.
     * 
     * @return The time of the indicator.
     */
    public Date getTime() {
        return time;
    }

    /**
     * Sets the time of the indicator.
     * 
     * @param time
     *            The time of the indicator.
     */
    public void setTime(Date time) {
        this.time = time;
        // Only the time triggers a repaint here. setMaxWidth and setAlpha take effect on the next
        // redraw.
        update();
    }

    /**
     * Returns the maximum width of the renderer.
     * 
     * @return The maximum width of the renderer.
     */
    public int getMaxWidth() {
        return maxWidth;
    }

    /**
     * Sets the maximum width of the renderer.
     * 
     * @param maxWidth
     *            The maximum width of the renderer.
     */
    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
    }

    /**
     * Returns the transparency of the renderer.
     * 
     * @see IlvManagerLayer#getAlpha()
     */
    public float getAlpha() {
        // findLayer also pushes a pending alpha to the layer. Once the indicator is in a manager,
        // the layer's alpha is returned, not the field.
        final IlvManagerLayer layer = findLayer();
        if (layer != null) {
            return layer.getAlpha();
        }
        return alpha;
    }

    /**
     * Sets the transparency of the renderer.
     * 
     * @see IlvManagerLayer#setAlpha(float)
     */
    public void setAlpha(float alpha) {
        this.alpha = alpha;
        // Clearing the flag makes the next findLayer copy this value to the layer. That changes
        // the alpha of every graphic on that layer, not just this indicator.
        alphaApplied = false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setForeground(Color color) {
        // The appearance setters act on the renderer, not on this graphic, and throw
        // NullPointerException when no renderer is set.
        getRenderer().setForeground(color);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setFillOn(boolean fillOn) {
        getRenderer().setFillOn(fillOn);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setBackground(Color color) {
        getRenderer().setBackground(color);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setStrokeOn(boolean strokeOn) {
        getRenderer().setStrokeOn(strokeOn);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setToolTipText(String description) {
        // A tool tip set directly stops later descriptions from replacing it for this instance.
        toolTipFromDescription = false;
        super.setToolTipText(description);
    }

    /*
     * (non-Javadoc)
     * 
     * @see ilog.views.IlvGraphic#applyTransform(ilog.views.IlvTransformer)
     */
    public void applyTransform(IlvTransformer transformer) {
    }

    /**
     * Repaints the time indicator.
     */
    public void update() {
        reDraw();
    }

    /**
     * Returns the bounding box of the indicator.
     * @param t The transformer that is applied to the indicator
     * @return the bounding box of the indicator.
     */
    // bounding box is always in untransformed DA
    @Override
    public IlvRect boundingBox(IlvTransformer t) {
        // The transformer argument is ignored. The box comes from the transformer of the layer's
        // context.
        return timeIndicatorBBox();
    }

    /**
     * Returns null when the indicator is not in a manager, when the layer or indicator is hidden,
     * or when renderer or time is null. Otherwise the box starts at the time's x position and
     * spans the whole visible height. Its width is the renderer's width capped at maxWidth: a
     * 1-wide line gives 1, and a 5-wide graphic with maxWidth 2 gives 2.
     */
    protected IlvRect timeIndicatorBBox() {
        IlvRect bbox = null;
        IlvTimeIndicatorLayer layer = findLayer();
        if (layer != null) {
            if (!layer.isVisible() || !isVisible() || renderer == null || getTime() == null) {
                return bbox;
            }

            IlvTimeIndicatorContext context = layer.getTimeIndicatorContext();
            Rectangle db = context.getVisibleBounds();

            float x = IlvTimeScrollUtil.getPosition(getTime(),
                context.getTimeConverter(),
                context.getTransformer());
            // Untransformed width of the renderer.
            float width = (float) renderer.boundingBox(null).getWidth();
            if (width > maxWidth) {
                width = maxWidth;
            }
            bbox = new IlvRect(x, db.y, width, db.height);
        }
        return bbox;
    }

    protected IlvGraphic prepareGraphic(IlvTransformer t) {
        IlvRect r = boundingBox(t);
        renderer.moveResize(r);
        return renderer;
    }

    /*
     * (non-Javadoc)
     * 
     * @see ilog.views.IlvGraphic#copy()
     */
    @Override
    public IlvGraphic copy() {
        // Time indicators are not copied
        return null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see ilog.views.IlvGraphic#draw(java.awt.Graphics,
     *      ilog.views.IlvTransformer)
     */
    @Override
    public void draw(Graphics g, IlvTransformer t) {
        IlvRect r = timeIndicatorBBox();
        // The renderer is resized to the current box before each paint. It is then drawn with a
        // null transformer because the box is already in view coordinates.
        renderer.moveResize(r);
        renderer.draw(g, null);
    }


    private IlvTimeIndicatorLayer findLayer() {
        IlvTimeIndicatorLayer layer = null;
        // Assumes the bag is an IlvManager and that this graphic sits on an IlvTimeIndicatorLayer.
        // Otherwise the casts throw.
        IlvManager mgr = (IlvManager) getGraphicBag();
        if (mgr != null) {
            layer = (IlvTimeIndicatorLayer) mgr.getManagerLayer(this);
            // Alpha is applied lazily, on the first lookup after insertion or after setAlpha.
            if (!alphaApplied) {
                layer.setAlpha(alpha);
                alphaApplied = true;
            }
        }
        return layer;
    }

    /* (non-Javadoc)
     * @see ilog.views.gantt.event.VerticalScrollListener#maxVerticalPositionChanged(ilog.views.gantt.event.VerticalScrollEvent)
     */
    @Override
    public void maxVerticalPositionChanged(VerticalScrollEvent e) {
    }

    /* (non-Javadoc)
     * @see ilog.views.gantt.event.VerticalScrollListener#verticalExtentChanged(ilog.views.gantt.event.VerticalScrollEvent)
     */
    @Override
    public void verticalExtentChanged(VerticalScrollEvent e) {
        // The box spans the visible height, so vertical scrolling requires a redraw.
        update();
    }

    /* (non-Javadoc)
     * @see ilog.views.gantt.event.VerticalScrollListener#verticalPositionChanged(ilog.views.gantt.event.VerticalScrollEvent)
     */
    @Override
    public void verticalPositionChanged(VerticalScrollEvent e) {
        update();
    }
}
