package ilog.views.gantt.graphic.renderer;

import ilog.views.IlvManagerView;
import ilog.views.IlvPoint;
import ilog.views.IlvRect;
import ilog.views.IlvSelection;
import ilog.views.IlvTransformer;
import ilog.views.gantt.event.ActivityEvent;
import ilog.views.gantt.graphic.IlvActivityGraphic;
import ilog.views.swing.IlvPopupMenuManager;

import java.awt.Graphics;

import javax.swing.JPopupMenu;

/**
 * A renderer that specifies how an activity is drawn and
 * how an activity behaves to user interaction and help requests.
 * @see IlvActivity
 */
public interface IlvActivityRenderer
{
    /**
     * Returns the bounds of the region the renderer is able to draw.
     *
     * @param activityGraphic The activity graphic.
     * @param transformer A transformer to use, if needed.
     * @return The bounds of the rendered activity.
     */
    public IlvRect getBounds(IlvActivityGraphic activityGraphic,
                             IlvTransformer transformer);

    /**
     * Tests if point <code>p1</code> lies within the activity bar
     * associated with this renderer.
     *
     * @param activityGraphic
     *            The graphic associated with this renderer.
     * @param p
     *            The point in the activity coordinate system.
     * @param p1
     *            The point in the graphic object coordinate system.
     * @param transformer
     *            The transformer used.
     * @return <code>true</code> if the bar contains point <code>p1</code>.
     *         <code>false</code> otherwise.
     */
    public boolean contains(IlvActivityGraphic activityGraphic, IlvPoint p,
                            IlvPoint p1, IlvTransformer transformer);

    /**
     * Draws the graphic object.
     *
     * @param g
     *            The graphics context used to draw.
     * @param activityGraphic
     *            The graphic to draw
     * @param transformer
     *            The transformer used.
     */
    public void draw(Graphics g, IlvActivityGraphic activityGraphic,
                     IlvTransformer transformer);

    /**
     * Determines if a redraw operation of the graphic associated with this
     * renderer is needed because of the specified event.
     *
     * @param activityEvent
     *            The event.
     * @return <code>true</code> if a redraw is needed. <code>false</code>
     *         otherwise.
     */
    public boolean isRedrawNeeded(ActivityEvent activityEvent);

    /**
     * Creates the selection for the specified graphic object.
     * Selections guarantee that everything is removed and redrawn without
     * error when the object's state changes.
     *
     * @param activityGraphic the graphic for which a selection must be
     *                        created.
     * @return The selection.
     */
    public IlvSelection makeSelection(IlvActivityGraphic activityGraphic);

    /** Obtains the tool tip to display at the specified point for the
     * specified activity.
     * @param activityGraphic the graphic to process
     * @param p Point located in the object coordinate system.
     *  @param transformer The transformer to use.
     *  @return The object tool tip text.
     */
    public String getToolTipText(IlvActivityGraphic activityGraphic,
                                 IlvPoint p,
                                 IlvTransformer transformer);

    /**
     * Asks for the popup menu
     * (<CODE>JPopupMenu</CODE>) of the provided graphic at
     * the specified point <code>p</code>.
     *
     * @param activityGraphic the graphic to process
     * @param p
     *            point located in the object coordinate system
     * @param transformer
     *            The current transformer.
     * @param managerView
     *            A <CODE>IlvManagerView</CODE> instance.
     * @param popupMenuManager
     *            An instance of the <CODE>IlvPopupMenuManager</CODE> class.
     * @return
     *            The popup menu.
     */
    public JPopupMenu getPopupMenu(IlvActivityGraphic activityGraphic,
                                         IlvPoint p,
                                         IlvTransformer transformer,
                                         IlvManagerView managerView,
                                         IlvPopupMenuManager popupMenuManager);

    /**
     * Gets the name of the <EM>JPopupMenu</EM> for this graphic object.
     * @return The name of the popup menu (<EM>JPopupMenu</EM>).
     * @see IlvPopupMenuManager
     */
    public String getPopupMenuName();

}
