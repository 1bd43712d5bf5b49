/*
 * Lets the user drag one end of a selected activity graphic to change its activity's time
 * interval, while the opposite end stays fixed as an anchor time. processEventImpl receives events
 * on an IlvActivityGraphicSelection, keeps the selection and context only for the length of that
 * call, and dispatches press, move, drag, release and Escape. A press on a handle records the
 * anchor and sets the Gantt model adjusting. Drags either draw an XOR ghost rectangle or, for
 * opaque moves, change the activity at once, and release applies the final time. Listeners
 * registered per Gantt sheet receive reshaped events of type 0 at start, 1 while dragging and 2 at
 * the end or on abort.
 */
package ilog.views.gantt.graphic.interactor;

import ilog.views.IlvGraphic;
import ilog.views.IlvManagerViewInteractor;
import ilog.views.IlvObjectInteractor;
import ilog.views.IlvObjectInteractorContext;
import ilog.views.IlvPoint;
import ilog.views.IlvRect;
import ilog.views.IlvSelection;
import ilog.views.IlvTransformer;
import ilog.views.IlvUtil;
import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvTimeInterval;
import ilog.views.gantt.event.ActivityGraphicInteractorListener;
import ilog.views.gantt.event.ActivityGraphicReshapedEvent;
import ilog.views.gantt.graphic.IlvActivityGraphic;
import ilog.views.gantt.graphic.IlvGanttSheet;
import ilog.views.gantt.graphic.IlvTimeConverter;
import ilog.views.util.event.IlvEventListenerCollection;
import ilog.views.util.event.IlvEventListenerSet;

import java.awt.AWTEvent;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * This class implements the basic behavior to reshape an activity graphic.
 */
public class IlvActivityGraphicReshapeInteractor extends IlvGanttObjectInteractor {
    /**
     * The activity time that stays fixed: the end time when the pressed handle gives direction 1,
     * the start time for any other nonzero direction.
     */
    private transient Date                     anchorTime;
    /**
     * Set by processEventImpl on entry and cleared to null on exit, so getGraphic, drawGhost and
     * fireReshaped work only while an event is being dispatched.
     */
    private transient IlvActivityGraphicSelection selection;
    private transient IlvObjectInteractorContext  context;
    /**
     * Last pointer position in manager coordinates, after the view transformer has been inverted.
     */
    private transient IlvPoint point = new IlvPoint();
    /**
     * True from a press on a handle until the left-button release or an abort.
     */
    private transient boolean reshaping = false;

    /**
     * Listener collections keyed by Gantt sheet, created on the first registration.
     */
    private Map<IlvGanttSheet, IlvEventListenerCollection> sheetListeners = null;

    /**
     * Static method that registers an
     * {@link ilog.views.gantt.event.ActivityGraphicInteractorListener}
     * for the specified Gantt sheet.
     * @param sheet The specified Gantt sheet.
     * @param listener The interactor listener.
     * @see #removeActivityGraphicInteractorListener(IlvGanttSheet, ActivityGraphicInteractorListener)
     */
    public static void addActivityGraphicInteractorListener(IlvGanttSheet sheet, ActivityGraphicInteractorListener listener) {
        // The static methods act on the interactor that IlvObjectInteractor.Get returns for this
        // class name; when none is returned, the call does nothing.
        IlvActivityGraphicReshapeInteractor interactor = (IlvActivityGraphicReshapeInteractor) IlvObjectInteractor.Get(IlvActivityGraphicReshapeInteractor.class.getName());
        if (interactor != null) {
            if (interactor.sheetListeners == null) {
                interactor.sheetListeners = new HashMap<IlvGanttSheet, IlvEventListenerCollection>();
            }
            // Each sheet gets one listener set, created the first time a listener is added for it.
            if (!interactor.sheetListeners.containsKey(sheet)) {
                interactor.sheetListeners.put(sheet, new IlvEventListenerSet());
            }
            interactor.sheetListeners.get(sheet).addListener(listener);
        }
    }

    /**
     * Static method that removes an
     * {@link ilog.views.gantt.event.ActivityGraphicInteractorListener}
     * from the specified Gantt sheet.
     * @param sheet The specified Gantt sheet.
     * @param listener The interactor listener.
     * @see #addActivityGraphicInteractorListener(IlvGanttSheet, ActivityGraphicInteractorListener)
     */
    public static void removeActivityGraphicInteractorListener(IlvGanttSheet sheet, ActivityGraphicInteractorListener listener) {
        // With no map, or no entry for the sheet, there is nothing to remove.
        IlvActivityGraphicReshapeInteractor interactor = (IlvActivityGraphicReshapeInteractor) IlvObjectInteractor.Get(IlvActivityGraphicReshapeInteractor.class.getName());
        if (interactor != null) {
            if (interactor.sheetListeners == null) {
                return;
            }
            if (!interactor.sheetListeners.containsKey(sheet)) {
                return;
            }
            interactor.sheetListeners.get(sheet).removeListener(listener);
        }
    }

    /**
     * Builds the event before looking for listeners, so computeReshapedTime and getGraphic run
     * even when nobody listens; it must therefore be called while the selection field is set.
     */
    void fireReshaped(int type, EventObject event) {

        ActivityGraphicReshapedEvent ev = new ActivityGraphicReshapedEvent(
                                                                           getGanttSheet(),
                                                                           getGraphic(),
                                                                           type,
                                                                           anchorTime,
                                                                           computeReshapedTime(),
                                                                           isOpaqueMove2(),
                                                                           event);

        // Only listeners registered for the current sheet are notified.
        if (sheetListeners != null && sheetListeners.containsKey(this.getGanttSheet())) {
            Iterator i = sheetListeners.get(this.getGanttSheet()).getListeners();
            if (!i.hasNext()) {
                return;
            }
            while (i.hasNext()) {
                ((ActivityGraphicInteractorListener)i.next()).activityGraphicUpdated(ev);
            }
        }
    }

    /**
     * Returns the appropriate cursor for the specified direction.
     * @param direction The direction.
     * @return The appropriate cursor for the specified direction.
     */
    public Cursor getCursor(int direction) {
        return IlvUtil.CursorFromDirection(direction);
    }

    /**
     * Converts point.x to a time and moves the non-anchor end there. Example: anchor is the start
     * at 10:00; t = 12:00 sets the end to 12:00, while t = 09:00 (pointer dragged past the anchor)
     * gives the interval 09:00 to 10:00, so the interval is never inverted.
     */
    void applyReshape() {
        IlvActivityGraphic graphic = getGraphic();
        IlvTimeConverter converter = (graphic.getGanttRow().getTimeConverter());
        IlvActivity activity = graphic.getActivity();
        Date t = converter.getTime(point.x);

        // Anchor equal to the start time means the end handle is being dragged.
        if (anchorTime.equals(activity.getStartTime())) {
            if (t.after(anchorTime))
                activity.setEndTime(t);
            else
                activity.setTimeInterval(new IlvTimeInterval(t,
                                                             anchorTime));
        } else {
            // The anchor is the end here; a time after it turns the anchor into the new start.
            if (t.before(anchorTime))
                activity.setStartTime(t);
            else
                activity.setTimeInterval(new IlvTimeInterval(anchorTime, t));
        }
    }

    protected boolean processMousePressed(MouseEvent event) {

        // Only a plain left-button press is handled; any other button or modifier combination
        // aborts a reshape in progress.
        if (event.getModifiersEx() == MouseEvent.BUTTON1_DOWN_MASK) {
            if (reshaping)
                return false;
            IlvPoint p = new IlvPoint(event.getX(), event.getY());
            IlvTransformer t = context.getTransformer();
            // Handle hit-testing uses view coordinates with the transformer, so it runs before the
            // point is inverted.
            int direction = selection.direction(p, t);
            if (t != null)
                t.inverse(p);
            point.x = p.x;
            point.y = p.y;
            if (direction != 0) {
                // A press off the handles starts no reshape, so only here does one begin.
                reshaping = true;
                // The model stays adjusting for the whole gesture and is cleared on release or
                // abort.
                getGanttModel().setAdjusting(true);
                if (direction == 1)
                    anchorTime = getGraphic().getActivity().getEndTime();
                else anchorTime = getGraphic().getActivity().getStartTime();
                // The first XOR draw shows the ghost; the next draw at the same place erases it.
                drawGhost();
                context.setCursor(getCursor(direction));
                // 0: fired when reshaping starts
                fireReshaped(0, event);
                return true;
            }
            return false;
        }
        abort(event);
        return false;
    }

    /**
     * Only changes the cursor when the pointer is over a handle; returning false otherwise leaves
     * the event to other handling.
     */
    protected boolean processMouseMoved(MouseEvent event) {
        IlvPoint p = new IlvPoint(event.getX(), event.getY());
        IlvTransformer t = context.getTransformer();
        int direction = selection.direction(p, t);
        if (direction == 0)
            return false;
        context.setCursor(getCursor(direction));
        return true;
    }

    protected boolean processMouseDragged(MouseEvent event) {
        if (!reshaping)
            return false;
        // Erases the previous ghost before the point changes, and the draw after the update shows
        // the new one.
        drawGhost();
        IlvPoint p = new IlvPoint(event.getX(), event.getY());
        // Grid snapping and auto-scroll work on view coordinates, so they come before the inverse
        // transform.
        context.snapToGrid(p);
        context.ensureVisible(p);
        IlvTransformer t = context.getTransformer();
        if (t != null)
            t.inverse(p);
        point.x = p.x;
        point.y = p.y;
        // In opaque mode the activity follows every drag step; otherwise it changes only on
        // release.
        if (isOpaqueMove2()) {
            applyReshape();
        }
        drawGhost();
        // 1: fired while dragging
        fireReshaped(1, event);
        return true;
    }

    protected boolean processMouseReleased(MouseEvent event) {
        if (!reshaping || event.getButton() != MouseEvent.BUTTON1)
            return false;
        // The ghost is erased, the final time applied, and listeners told before the model leaves
        // adjusting mode.
        drawGhost();
        applyReshape();
        reshaping = false;
        // 2: fired when reshaping ends
        fireReshaped(2, event);
        getGanttModel().setAdjusting(false);
        return true;
    }

    /*
     * Dispatches mouse and key events received on an activity graphic
     * selection. Returns <code>true</code> if the event has been processed.
     */
    @Override
    protected boolean processEventImpl(IlvGraphic graphic, AWTEvent event,
                                       IlvObjectInteractorContext context) {
        // Events on any other graphic are not handled.
        if (!(graphic instanceof IlvActivityGraphicSelection)) {
            return false;
        }
        selection = (IlvActivityGraphicSelection)graphic;
        this.context = context;
        boolean b = false;
        switch (event.getID()) {
        case MouseEvent.MOUSE_PRESSED:
            b = processMousePressed((MouseEvent)event);
            break;
        case MouseEvent.MOUSE_MOVED:
            b = processMouseMoved((MouseEvent)event);
            break;
        case MouseEvent.MOUSE_DRAGGED:
            b = processMouseDragged((MouseEvent)event);
            break;
        case MouseEvent.MOUSE_RELEASED:
            b = processMouseReleased((MouseEvent)event);
            break;
        case KeyEvent.KEY_PRESSED :
            b = ((KeyEvent)event).getKeyCode() ==  KeyEvent.VK_ESCAPE;
            if (b) abort(event);
            break;
        }
        // Cleared so that no selection or context is kept between events.
        selection = null;
        this.context = null;
        return b;
    }

    /**
     * XOR drawing makes a second call with the same rectangle erase the first; the Graphics from
     * the context is disposed after each draw.
     */
    protected void drawGhost() {
        if (isOpaqueMove2())
            return;
        IlvRect rect = getGhostRect(context.getTransformer());
        Graphics g = context.getGraphics();
        g.setColor(context.getDefaultGhostColor());
        g.setXORMode(context.getDefaultXORColor());
        g.drawRect((int)Math.floor(rect.x),
                   (int)Math.floor(rect.y),
                   (int)Math.floor(rect.width),
                   (int)Math.floor(rect.height));
        g.dispose();
    }

    /**
     * The ghost spans from the anchor's x to the pointer's x, keeping the definition rectangle's y
     * and height. Example: anchor at 100, point.x 60 gives x = 60 and width 40.
     */
    private IlvRect getGhostRect(IlvTransformer t) {
        IlvRect rect = getGraphic().getDefinitionRect();
        float sx = (float)getGraphic().
            getGanttRow().getTimeConverter().getUnits(anchorTime);
        rect.x = Math.min(point.x, sx);
        rect.width = Math.abs(point.x - sx);
        if (t != null)
            t.apply(rect);
        return rect;
    }

    private IlvActivityGraphic getGraphic() {
        return (IlvActivityGraphic)((IlvSelection)selection).getObject();
    }

    /**
     * In opaque mode the activity is already updated, so the result is whichever end is not the
     * anchor. Otherwise it is read from the ghost: anchor 100 and point 140 give r.x = 100,
     * point.x > r.x, so the time at 140; point 60 gives r.x = 60, so the time at 60.
     */
    private Date computeReshapedTime() {
        if (isOpaqueMove2()) {
            Date date =  getGraphic().getActivity().getEndTime();
            if (getGraphic().getActivity().getEndTime().equals(this.anchorTime)) {
                date =  getGraphic().getActivity().getStartTime();
            }

            return date;
        }

        IlvRect r = getGhostRect(null);
        IlvTimeConverter converter = (getGraphic().getGanttRow().getTimeConverter());
        if (this.point.x > r.x)
            return converter.getTime(r.x + r.width);
        else
            return converter.getTime(r.x);
    }

    /**
     * Uses the opaque flag of the sheet's select interactor when the context is a Gantt sheet
     * using one; in every other case it returns true, so no ghost is drawn and changes are applied
     * live.
     */
    boolean isOpaqueMove2() {
        if (context instanceof IlvGanttSheet) {
            IlvManagerViewInteractor interactor = ((IlvGanttSheet)context).getInteractor();
            if (interactor instanceof IlvGanttSelectInteractor)
                return ((IlvGanttSelectInteractor)interactor).isOpaqueMove();
        }
        return true;
    }


    /**
     * Erases the ghost, sends an end event, resets the cursor and clears adjusting; times already
     * applied during an opaque drag are left as they are.
     */
    public void abort(EventObject event) {
        if (reshaping) {
            drawGhost();
            reshaping = false;
            fireReshaped(2, event);
            context.setCursor(Cursor.getDefaultCursor());
            getGanttModel().setAdjusting(false);
        }
    }


    /**
     * Transient fields are not restored by default, so the point is recreated here; selection,
     * context and anchor stay null until the next press.
     */
    private void readObject(java.io.ObjectInputStream s)
        throws java.io.IOException, ClassNotFoundException {
        s.defaultReadObject ();
        point = new IlvPoint();
        reshaping = false;
    }
}
