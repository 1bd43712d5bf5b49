package ilog.views.gantt.graphic.renderer;

import ilog.views.IlvGraphic;
import ilog.views.IlvManagerView;
import ilog.views.IlvPoint;
import ilog.views.IlvRect;
import ilog.views.IlvSelection;
import ilog.views.IlvTransformer;
import ilog.views.gantt.event.ActivityEvent;
import ilog.views.gantt.graphic.IlvActivityGraphic;
import ilog.views.gantt.graphic.interactor.IlvActivityGraphicSelection;
import ilog.views.swing.IlvPopupMenuManager;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JPopupMenu;

/**
 * An activity renderer that uses a graphic object internally.<BR>
 * Even though it is possible to directly draw the internal graphic of this
 * renderer object, this should not be used as is since all the configuration
 * of the renderer would be ignored.
 * A subclass of this class must be made so that the setters of this class are
 * used to configure correctly the activity graphic.
 */
public class IlvActivityGraphicRenderer implements IlvActivityRenderer
{
    /**
     * The one graphic is reused for every activity drawn by this renderer. prepareGraphic moves it
     * onto each activity's bounds just before it is drawn or hit-tested. It is never null, because
     * setGraphic rejects null.
     */
    private IlvGraphic graphic;
    private float topMargin = 0.0f;
    private float bottomMargin = 0.0f;
    private String toolTipText;
    private String popupMenuName;

    /**
     * Creates a new instance.
     * @param graphic an IlvGraphic.
     * @throws IllegalArgumentException <code>graphic</code> is null.
     */
    public IlvActivityGraphicRenderer(IlvGraphic graphic)
    {
        // Going through the overridable setter means subclass type checks, such as the one in
        // IlvBasicActivityBar, also apply to the constructor argument.
        setGraphic(graphic);
    }

    /**
     * Obtains the current graphic.
     * @return The current graphic.
     */
    public IlvGraphic getGraphic()
    {
        return graphic;
    }

    /**
     * Sets the graphic associated with this renderer.
     * @param graphic The new underlying graphic.
     * @throws IllegalArgumentException <code>graphic</code> is null.
     */
    public void setGraphic(IlvGraphic graphic)
    {
        if (graphic == null)
            throw new IllegalArgumentException("Graphic cannot be null");
        this.graphic = graphic;
    }

    /**
     * Applied directly to the current graphic, so the color is lost when setGraphic installs
     * another graphic.
     */
    public void setForeground(Color foreground)
    {
        graphic.setForeground(foreground);
    }

    public void setBackground(Color background)
    {
        graphic.setBackground(background);
    }

    /**
     * Specifies the top margin.
     * @see #setTopMargin
     * @return The top margin ratio.
     */
    public float getTopMargin()
    {
        return topMargin;
    }

    /**
     * Sets the top margin.
     * @param topMargin A value between 0.0 and 1.0 indicating how high the
     *                  graphic must appear in the activity bar.<br>
     *                  0.0 means the top of the graphic is
     *                  the top of the activity bar. 1.0 means the top of the
     *                  graphic is the bottom of the activity bar.
     * @throws IllegalArgumentException The parameter
     *                     <code>topMargin</code> does not lie between
     *                     0.0 and 1.0.
     */
    public void setTopMargin(float topMargin)
    {
        if (topMargin < 0 || topMargin > 1)
            throw new IllegalArgumentException("Margin must be set between 0.0 "
                                               + " and 1.0.");
        this.topMargin = topMargin;
        // Keeps topMargin + bottomMargin <= 1 so getBounds never produces a negative height; the
        // bottom margin is the one that gives way. With bottom 0.5, setting top to 0.7 clamps
        // bottom to 0.3.
        if (bottomMargin>1-this.topMargin)
            bottomMargin = 1-this.topMargin;
    }

    /**
     * Specifies the bottom margin.
     * @see #setBottomMargin
     * @return The bottom margin ratio.
     */
    public float getBottomMargin()
    {
        return bottomMargin;
    }

    /**
     * Sets the bottom margin.
     * @param bottomMargin A value between 0.0 and 1.0 indicating how
     *                     high the graphic must appear in the activity bar.
     *                     A value of 0.0 means the bottom of the graphic is
     *                     at the bottom of the activity bar.
     *                     A value of 1.0 means the bottom of the graphic is
     *                     at the top of the activity bar.
     * @throws IllegalArgumentException <code>bottomMargin</code> does not
     *                     lie between 0.0 and 1.0.
     */
    public void setBottomMargin(float bottomMargin)
    {
        if (bottomMargin < 0 || bottomMargin > 1)
            throw new IllegalArgumentException("Margin must be set between 0.0 "
                                               + " and 1.0.");
        this.bottomMargin = bottomMargin;
        // Same invariant: the requested bottom margin is clamped against the current top margin.
        // With top 0.4, a request of 0.8 stores 0.6.
        if (this.bottomMargin>1-topMargin)
            this.bottomMargin = 1-topMargin;
    }

    /**
     * Returns the tool tip text used by this renderer to display tool tips
     * over the activity shape.
     * @return The tool tip text.
     */
    public String getToolTipText()
    {
        return toolTipText;
    }

    /**
     * Sets the tool tip text used by the renderer to display tool tips
     * over the activity bar shape.
     * @param text The string used as tool tip or <code>null</code>.
     *             With <code>null</code>, this renderer will delegate the
     *             management of the tool tip to its internal graphic.
     * @see #getToolTipText
     */
    public void setToolTipText(String text)
    {
        toolTipText = text;
    }

    public IlvRect getBounds(IlvActivityGraphic activityGraphic, IlvTransformer transformer)
    {
        // The margins are fractions of this rectangle's height, applied after the transformer.
        IlvRect rect = activityGraphic.getDefinitionRect(transformer);
        // Apply margins on the rectangle.
        rect.y += rect.height*topMargin;
        // The value subtracted is the combined share of both margins. Height 20, top 0.25, bottom
        // 0.1: y moves down 5 and the height becomes 20 - 7 = 13.
        float newHeight = rect.height*(topMargin+bottomMargin);
        rect.height -= newHeight;
        return rect;
    }

    /**
     * Tests if point <code>p1</code> lies within the target bar object of this renderer.
     * @param activityGraphic The graphic associated with this renderer.
     * @param p The point in the activity coordinate system.
     * @param p1 Point p1 in the object coordinate system.
     * @param transformer The transformer used.
     * @return <code>true</code> if bar contains point p1.
     * <code>false</code> otherwise.
     */
    public boolean contains(IlvActivityGraphic activityGraphic, IlvPoint p,
                            IlvPoint p1, IlvTransformer transformer)
    {
        IlvGraphic barGraphic = prepareGraphic(activityGraphic, transformer);
        // The graphic was just placed at the transformed bounds, so it is tested with no further
        // transformer; p is not used.
        return barGraphic.contains(p1, p1, null);
    }

    // --------------------------------------------------------------------------
    // Protected
    // --------------------------------------------------------------------------

    /**
     * Prepares the internal graphic for drawing or hit detection.
     * @param activityGraphic The activity graphic for this renderer.
     * @param transformer The transformer used.
     * @return The internal graphic.
     */
    protected IlvGraphic prepareGraphic(IlvActivityGraphic activityGraphic,
                                        IlvTransformer transformer)
    {
        // moveResize changes the shared graphic itself, so only the most recent call's activity is
        // reflected in it.
        IlvRect rect = getBounds(activityGraphic, transformer);
        graphic.moveResize(rect);
        return graphic;
    }

    public void draw(Graphics g, IlvActivityGraphic activityGraphic,
                     IlvTransformer transformer)
    {
        IlvGraphic barGraphic = prepareGraphic(activityGraphic, transformer);
        // No transformer here, because the bounds passed to moveResize are already transformed.
        barGraphic.draw(g, null);
    }

    public boolean isRedrawNeeded(ActivityEvent activityEvent)
    {
        // No activity change makes this renderer ask for a redraw; subclasses whose look depends
        // on activity data override this.
        return false;
    }

    /**
     * Calling this method will create the default selection for this object.
     * The default selection represents the current graphic object.
     * Selections guarantee that everything is removed and redrawn without
     * error when the object's state changes.
     *
     * @param activityGraphic The activity graphic.
     * @return The new selection.
     */
    public IlvSelection makeSelection(IlvActivityGraphic activityGraphic)
    {
        return new IlvActivityGraphicSelection(activityGraphic);
    }

    /**
     * Obtains the tool tip text associated with this object.<BR>
     * If a tool tip text was set on this renderer, it is returned;
     * otherwise the internal graphic provides the tool tip.
     *
     * @param activityGraphic The activity graphic.
     * @param p Point located in the object coordinate system.
     * @param transformer The current transformer.
     * @return The object tool tip text.
     */
    public String getToolTipText(IlvActivityGraphic activityGraphic,
                                 IlvPoint p, IlvTransformer transformer)
    {
        String toolTip = getToolTipText();
        // Explicit text takes priority; only null falls through to the graphic.
        if (toolTip != null)
            return toolTip;
        // Delegates the help management to the internal graphic
        return prepareGraphic(activityGraphic, null).getToolTipText(p, transformer);
    }

    /**
     * Sets the popup menu, i.e. the menu that will pop up when the
     * user presses the right mouse button over the graphic object.
     * @param objectPopupMenu The <code>JPopupMenu</code>.
     * @see #getPopupMenu
     */
    public void setPopupMenu(JPopupMenu objectPopupMenu)
    {
        graphic.setPopupMenu(objectPopupMenu);
    }

    /**
     * Asks the internal graphic for its popup menu (<CODE>JPopupMenu</CODE>).
     * @param activityGraphic The activity graphic.
     * @param p Point located in the object coordinate system.
     * @param trs The current transformer.
     * @param view The manager view.
     * @param pmm An instance of the
     *                 <CODE>IlvPopupMenuManager</CODE> class.
     * @return A <CODE>JPopupMenu</CODE> instance.
     * @see #setPopupMenu
     */
    public JPopupMenu getPopupMenu(IlvActivityGraphic activityGraphic, IlvPoint p,
                                   IlvTransformer trs,
                                   IlvManagerView view,
                                   IlvPopupMenuManager pmm)
    {
        // Try to obtain the popup menu from the graphic
        return graphic.getPopupMenu(p, trs, view, pmm);
    }

    /**
     * Sets the name of the menu for this graphic object.
     * @param popupMenuName The name of the menu. This <code>String</code> is
     *                       the one associated to a JPopupMenu in
     *                      the <CODE>IlvPopupMenuManager</CODE> instance
     *                      that you are using.
     * @see #getPopupMenuName
     */
    public void setPopupMenuName(String popupMenuName)
    {
        this.popupMenuName = popupMenuName;
    }

    /**
     * Gets the name of the menu for this graphic object.
     * @return The name of the menu.
     * @see #setPopupMenuName
     */
    public String getPopupMenuName()
    {
        // A name set on the renderer wins; null falls back to the graphic's name.
        if (popupMenuName != null)
            return popupMenuName;
        return graphic.getPopupMenuName();
    }
}
