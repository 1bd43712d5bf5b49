package ilog.views.gantt.graphic.interactor;

import ilog.views.IlvGraphic;
import ilog.views.IlvGraphicEnumeration;
import ilog.views.IlvManager;
import ilog.views.IlvManagerView;
import ilog.views.IlvPoint;
import ilog.views.IlvRect;
import ilog.views.IlvTransformer;
import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvDuration;
import ilog.views.gantt.IlvGanttModel;
import ilog.views.gantt.IlvHierarchyNode;
import ilog.views.gantt.IlvResource;
import ilog.views.gantt.IlvTimeUtil;
import ilog.views.gantt.graphic.IlvActivityGraphic;
import ilog.views.gantt.graphic.IlvGanttRow;
import ilog.views.gantt.graphic.IlvGanttSheet;
import ilog.views.gantt.graphic.IlvReservationGraphic;
import ilog.views.gantt.graphic.IlvTimeConverter;
import ilog.views.gantt.model.IlvSimpleActivity;

import java.awt.AWTEvent;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * This class defines an interactor that lets you move the selected activity
 * graphics of a Gantt sheet.
 * <p>
 *
 * This class is associated with a Gantt select interactor, from which it
 * takes its initial movement axis.
 * <p>
 *
 * Moving an activity graphic horizontally changes the time interval of the
 * associated activity. Moving a reservation graphic vertically to a row that
 * represents a different resource reassigns the reservation to that resource.
 * <p>
 *
 * When the move finishes or is aborted (for example with the Escape key),
 * the interactor is popped from the manager view.
 *
 * @see IlvGanttSheetInteractor
 * @see IlvGanttSelectInteractor
 */
public class IlvActivityGraphicMoveInteractor extends IlvGanttSheetInteractor {

    // ------------------------------------------------------------
    //  Fields
    // ------------------------------------------------------------
    private IlvGanttSelectInteractor selectInteractor;
    private transient IlvPoint  startPoint      = new IlvPoint();
    private transient IlvPoint  currentPoint    = new IlvPoint ();
    private transient IlvPoint  offset          = new IlvPoint();
    private transient Map       activityGraphics;
    private transient Map       graphicOrigins;
    private boolean snapGhostToRows = true;
    private transient Map       graphicDefinitionX;
    private boolean             dragging = false;
    private Cursor cursor = new Cursor(Cursor.MOVE_CURSOR);
    private Cursor savedCursor = null;
    private transient int       movementAxis = BOTH;
    private transient int       currentAxis  = BOTH;
    private transient IlvSimpleActivity[] parentActivities;
    private transient boolean[] parentAutoCalc;

    /**
     * A constant that specifies that activities move in both
     * directions.
     * @see #getMovementAxis
     * @see #setMovementAxis
     */
    public final static int BOTH              = 0;

    /**
     * A constant specifying that activities move horizontally along
     * the timeline.
     * @see #getMovementAxis
     * @see #setMovementAxis
     */
    public final static int HORIZONTAL         = 1;

    /**
     * A constant specifying that activities move vertically between
     * resources.
     * @see #getMovementAxis
     * @see #setMovementAxis
     */
    public final static int VERTICAL             = 2;

    /**
     * A constant specifying that activities move either vertically or
     * horizontally, according to the movement direction detected
     * when you start a movement.
     * @see #getMovementAxis
     * @see #setMovementAxis
     */
    public final static int AUTO_DETECT         = 3;

    // ------------------------------------------------------------
    //  Constructors
    // ------------------------------------------------------------
    /**
     * Creates an activity graphic move interactor associated with the specified
     * Gantt select interactor.
     * <p>
     *
     * @param selectInteractor the associated Gantt select interactor.
     */
    public IlvActivityGraphicMoveInteractor(IlvGanttSelectInteractor selectInteractor) {
        activityGraphics = new HashMap();
        graphicOrigins = new HashMap();
        graphicDefinitionX = new HashMap();
        init();
        this.selectInteractor = selectInteractor;
        // The axis is copied once; later changes on the select interactor do not reach this
        // interactor.
        setMovementAxis(selectInteractor.getMovementAxis());
    }

    /**
     * Initializes this interactor by enabling mouse, mouse motion and key
     * events. It's automatically called in the constructor.
     */
    public void init() {
        enableEvents(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.KEY_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK);
    }

    // ------------------------------------------------------------
    //  Implementation
    // ------------------------------------------------------------

    private int getCurrentAxis() {
        return currentAxis;
    }

    private void setCurrentAxis(int axis) {
        // AUTO_DETECT is never a current axis; updateAxis always resolves it to HORIZONTAL or
        // VERTICAL.
        assert (axis>=BOTH && axis <=VERTICAL);
        currentAxis = axis;
    }

    private void resetCurrentAxis() {
        setCurrentAxis(BOTH);
    }

    /**
     * Returns the movement axis.
     * <p>
     *
     * The returned value is <code>HORIZONTAL</code>, <code>VERTICAL</code>,
     * <code>BOTH</code>, or <code>AUTO_DETECT</code>.
     * The default value is <code>BOTH</code>.
     * @return The movement axis.
     * @see #setMovementAxis(int)
     */
    public int getMovementAxis() {
        return movementAxis;
    }

    /**
     * Sets the movement axis.
     * <p>
     *
     * @param axis The movement axis.
     * Value is <code>HORIZONTAL</code>, <code>VERTICAL</code>, <code>BOTH</code>,
     * or <code>AUTO_DETECT</code>.
     * @throws IllegalArgumentException if the axis is not one of these values.
     * @see #getMovementAxis
     */
    public void setMovementAxis(int axis) {
        // Relies on BOTH through AUTO_DETECT being the consecutive values 0 to 3.
        if (axis >= BOTH && axis <= AUTO_DETECT)
            movementAxis = axis;
        else
            throw new IllegalArgumentException("axis must be HORIZONTAL, VERTICAL, BOTH, or AUTO_DETECT");
    }

    /**
     * Indicates that the movement axis is detected when you start moving
     * the graphic.
     * @return <code>true</code> if the movement axis is detected; <code>false</code> otherwise.
     * @see #getMovementAxis
     * @see #setMovementDetectionEnabled
     */
    public boolean isMovementDetectionEnabled() {
        return (getMovementAxis () == AUTO_DETECT);
    }

    /**
     * Enables automatic detection of the movement axis.
     * <p>
     *
     * Setting this property to <code>true</code> is equivalent to calling:
     * <pre>
     * setMovementAxis(AUTO_DETECT);
     * </pre>
     * Setting it to <code>false</code> sets the movement axis to <code>BOTH</code>.
     * <p>
     *
     * If movement detection is enabled, the resource assignment can be
     * changed (vertical move) or the activity can be moved along the timeline
     * (horizontal move), depending on the direction of the first move.
     * <p>
     *
     * @param enable If <code>true</code>, the movement axis is detected each time
     * you start moving the mouse.
     * If <code>false</code>, you disable the automatic detection of the movement axis.
     * @see #getMovementAxis
     * @see #isMovementDetectionEnabled
     */
    public void setMovementDetectionEnabled(boolean enable) {
        setMovementAxis(enable ? AUTO_DETECT : BOTH);
    }


    /**
     * Indicates whether the ghost is snapped to the rows.
     * <p>
     *
     * If the result is <code>true</code>, a ghost moved vertically is drawn
     * aligned with the top of the row under it. The default value is <code>true</code>.
     * @return <code>true</code> if the ghost is snapped to the rows.
     * @see #setSnapGhostToRowsEnabled
     */
    public boolean isSnapGhostToRowsEnabled() {
        return snapGhostToRows;
    }

    /**
     * Sets whether the ghost is snapped to the rows.
     * <p>
     *
     * If <code>snap</code> is <code>true</code>, a ghost moved vertically is
     * drawn aligned with the top of the row under it.
     * @param snap If <code>true</code> (default), then the ghost is snapped to
     * the rows.
     * @see #isSnapGhostToRowsEnabled()
     */
    public void setSnapGhostToRowsEnabled(boolean snap) {
        this.snapGhostToRows = snap;
    }

    /**
     * Attaches this interactor to the specified view and installs the cursor
     * of this interactor on the view, remembering the previous one.
     *
     * @param view The manager view.
     * @see ilog.views.IlvManagerViewInteractor#getManagerView()
     */
    @Override
    protected void attach(IlvManagerView view) {
        super.attach(view);
        // The previous cursor is saved only when this interactor replaces it, so detach restores
        // nothing when the two cursors were equal.
        if (!getCursor().equals(view.getCursor())) {
            savedCursor = view.getCursor();
            view.setCursor(getCursor());
        }
    }

    /**
     * Detaches this interactor from the manager view and restores the
     * cursor that was set before it was attached.
     * @see #attach
     */
    @Override
    protected void detach() {
        if (savedCursor != null) {
            getManagerView().setCursor(savedCursor);
            savedCursor = null;
        }
        super.detach();
    }


    /**
     * Returns the cursor used by this interactor.
     * @return The cursor used by this interactor.
     */
    public Cursor getCursor() {
        // With no cursor set, falls back to the view's cursor and then to the default cursor.
        if (cursor != null)
            return cursor;
        if (getManagerView() != null)
            return getManagerView().getCursor();
        return Cursor.getDefaultCursor();
    }

    /**
     * Changes the cursor used by this interactor.
     * @param cursor The cursor used.
     */
    public void setCursor(Cursor cursor) {
        this.cursor = cursor;
    }


    /**
     * Processes <code>MousePressed</code> events to start a move, and
     * <code>MouseReleased</code> events to finish it.
     * @param ev The received event.
     */
    @Override
    protected  void processMouseEvent(MouseEvent ev) {
        switch (ev.getID()) {
        case MouseEvent.MOUSE_RELEASED :
            if (dragging) {
                // Only a button 1 release ends the drag; other releases are ignored.
                if (ev.getButton() == MouseEvent.BUTTON1) {
                    finishDrag(ev);
                }
            }
            break;
        case MouseEvent.MOUSE_PRESSED:
            // Only button 1, with no other button or modifier held, starts a move. Any other
            // press, such as a Shift-click or a right-click, aborts and pops this interactor.
            if (ev.getModifiersEx() == MouseEvent.BUTTON1_DOWN_MASK) {
                if (! dragging) {
                    startDrag(ev);
                }
            } else
                abort();
            break;
        default:
            break;
        }
        super.processMouseEvent(ev);
    }

    /**
     * Processes <code>MouseDragged</code> events while a move is in progress.
     * @param ev The received event.
     */
    @Override
    protected void processMouseMotionEvent(MouseEvent ev){
        if (ev.getID() == MouseEvent.MOUSE_DRAGGED) {
            if (dragging) {
                updateDrag(ev);
            }
        }
        super.processMouseMotionEvent(ev);
    }

    /**
     * Processes <code>KEY_PRESSED</code> events to abort the move operation when Escape is pressed.
     * @param e The raised key event.
     */
    @Override
    protected void processKeyEvent(KeyEvent e) {
        super.processKeyEvent(e);
        if (e.getID() == KeyEvent.KEY_PRESSED) {
            if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                abort();
            }
        }
    }

    // ------------------------------------------------------------
    // Internal implementation
    // ------------------------------------------------------------
    private void startDrag(MouseEvent event) {
        dragging = true;
        // Marks the model as adjusting for the whole drag; finishDrag and abort clear the flag.
        getGanttModel().setAdjusting(true);
        startPoint.move (event.getX(), event.getY());
        // startPoint and currentPoint are kept in manager coordinates. Because they start out
        // equal, the first ghost has no displacement.
        getTransformer().inverse(startPoint);
        currentPoint.move(startPoint.x, startPoint.y);
        // Must come before drawGhost, which draws from the collected graphics.
        collectSelection();
        drawGhost();
    }

    private void finishDrag(MouseEvent event) {
        // Drawn before dragging is cleared and with the same points as the last draw in
        // updateDrag, so it matches the last ghost drawn.
        drawGhost();
        dragging = false;
        getGanttModel().setAdjusting(false);

        // With an opaque move, the model was already updated on each drag event. A non-opaque move
        // is applied only here, once, with the full delta, because offset is still zero.
        if (!selectInteractor.isOpaqueMove()) {
            applyMove();
            if (getManagerView().isDoubleBuffering()) {
                getManagerView ().repaint();
            }
        }
        getManagerView().popInteractor();
        // Must come after applyMove, which reads the current axis through moveGraphic.
        resetCurrentAxis();
    }

    private void updateDrag(MouseEvent event) {
        drawGhost();
        currentPoint.move(event.getX(), event.getY());
        // ensureVisible receives the point in view coordinates. The point is converted to manager
        // coordinates only afterwards, with the transformer as it stands after any scrolling.
        ensureVisible(currentPoint);
        getTransformer().inverse(currentPoint);
        // The axis must be settled before applyMove, because moveGraphic uses it to decide which
        // component to apply.
        updateAxis();
        if (selectInteractor.isOpaqueMove()) {
            applyMove();
        }
        drawGhost();
    }

    /**
     * Aborts the current move, if any, and pops this interactor from the
     * manager view.
     */
    public void abort() {
        // Ghost and adjusting state are cleared only while a drag is in progress, but the
        // interactor is popped in every case.
        if (dragging) {
            drawGhost();
            dragging = false;
            getGanttModel().setAdjusting(false);
        }
        resetCurrentAxis();
        getManagerView().popInteractor();
    }

    private void updateAxis() {
        // with row type 0, only horizontal moves are allowed
        if (getGanttSheet().getGanttConfiguration().getRowType() == 0)  {
            // This also overwrites the configured movement axis, so it stays HORIZONTAL after the
            // drag ends.
            setMovementAxis(HORIZONTAL);
            setCurrentAxis(HORIZONTAL);
        }
        else {
            // Once a drag has picked HORIZONTAL or VERTICAL, that axis stays locked until
            // resetCurrentAxis. With movementAxis BOTH, the current axis stays BOTH and is checked
            // again on every event.
            if (getCurrentAxis() == BOTH) {
                int axis = getMovementAxis();
                if (axis == AUTO_DETECT) {
                    // AUTO_DETECT decides on the first drag event, however small, using manager
                    // coordinates, and ties go vertical. From (100,50), a move to (103,52) selects
                    // HORIZONTAL, and a move to (102,52) selects VERTICAL.
                    float xDelta = Math.abs(currentPoint.x - startPoint.x);
                    float yDelta = Math.abs(currentPoint.y - startPoint.y);
                    if (xDelta > yDelta) {
                        setCurrentAxis(HORIZONTAL);
                    }
                    else {
                        setCurrentAxis(VERTICAL);
                    }
                }
                else {
                    setCurrentAxis(axis);
                }
            }
        }
    }

    private IlvGanttRow findRowAt(IlvActivityGraphic graphic, float dy) {
        IlvGanttSheet sheet = getGanttSheet();
        // Uses the vertical centre of the graphic's definition rectangle shifted by dy. It is
        // converted to view coordinates because ganttRowFromPosition takes a view y. For example,
        // definitionY 40, height 20 and dy 35 give ty 85 before the transform. The x coordinate
        // does not matter.
        float ty = graphic.getDefinitionY() + graphic.getDefinitionHeight()/2f + dy;
        IlvPoint point = new IlvPoint(0, ty);
        getTransformer().apply(point);
        return  sheet.ganttRowFromPosition((int)point.y);
    }

    /**
     * Draws the ghost of the moved activity graphics, unless the associated
     * select interactor performs opaque moves.
     * @param g The graphics to draw into.
     */
    public void drawGhost (Graphics g) {
        if (selectInteractor.isOpaqueMove()) {
            return;
        }
        // The component outside the chosen axis is dropped, so the ghost follows only the allowed
        // direction.
        float dx = currentPoint.x - startPoint.x;
        if (getCurrentAxis() == VERTICAL)
            dx = 0;
        float dy = currentPoint.y - startPoint.y;
        if (getCurrentAxis() == HORIZONTAL)
            dy = 0;
        IlvTransformer transformer, dt = null;
        boolean drawWithMoveTransformer = true;

        for  (Iterator i = activityGraphics.entrySet().iterator(); i.hasNext();) {
            Map.Entry entry = (Map.Entry)i.next();
            IlvActivity activity = (IlvActivity)entry.getKey();
            List graphics = (List)entry.getValue();
            for (int j = 0; j< graphics.size(); j ++) {
                IlvActivityGraphic graphic =
                    (IlvActivityGraphic)graphics.get(j);
                drawWithMoveTransformer = true;
                if (snapGhostToRows && dy != 0) {
                    IlvGanttRow sourceRow = graphic.getGanttRow();
                    IlvGanttRow row = findRowAt(graphic, dy);
                    // When no row lies under the shifted centre, this graphic gets no ghost at
                    // all, not even an unsnapped one.
                    if (row == null) continue;
                    float py = 0;
                    if (row != sourceRow) {
                        // Aligns the ghost's top with the top of the row under its centre; for
                        // example, row top 120 and definitionY 45 give py 75. While the centre is
                        // still inside the source row, py stays 0 and the ghost is not shifted
                        // vertically.
                        py = row.getTop() - graphic.getDefinitionY();
                    }
                    // The translation is in manager coordinates and is applied before the view
                    // transformer.
                    dt = new IlvTransformer(new IlvPoint(dx, py));
                    dt.compose(getTransformer());
                    transformer = dt;
                    graphic.draw(g, transformer);
                    drawWithMoveTransformer = false;
                }
                if (drawWithMoveTransformer) {
                    // The plain move transformer depends only on dx and dy, so it is built once
                    // and shared by all graphics. The snap branch replaces dt, but its condition
                    // does not depend on the graphic, so it runs for every graphic or for none.
                    if (dt == null) {
                        dt = new IlvTransformer(new IlvPoint(dx, dy));
                        dt.compose(getTransformer());
                    }
                    transformer = dt;
                    graphic.draw(g, transformer);
                }
            }
        }
    }

    private void collectSelection() {
        activityGraphics.clear();
        parentActivities = null;
        parentAutoCalc = null;
        HashSet parents = new HashSet();
        graphicOrigins.clear();
        graphicDefinitionX.clear();
        // A zero offset makes the first applyMove of the drag apply the whole delta.
        offset.move(0f, 0f);

        IlvManager manager = getManager();
        IlvGanttModel model = getGanttModel();
        IlvGraphicEnumeration enumeration = manager.getSelectedObjects();
        while (enumeration.hasMoreElements()) {
            IlvGraphic graphic = enumeration.nextElement();
            if (graphic instanceof IlvActivityGraphic) {
                IlvActivityGraphic ag =
                    (IlvActivityGraphic)graphic;

                IlvActivity activity = ag.getActivity();
                List graphics = (List)activityGraphics.get(activity);
                // Parents are gathered only for the first graphic of each activity. The set holds
                // each parent once, even when several selected activities share it.
                if (graphics == null) {
                    for (IlvActivity p = model.getParentActivity(activity);
                         p != null;
                         p = model.getParentActivity(p))
                    {if (p instanceof IlvSimpleActivity)
                            parents.add(p);
                    }
                    graphics = new ArrayList();
                    activityGraphics.put(activity, graphics);
                }
                graphics.add(ag);
                // Saved so applyMove can tell how far each graphic has moved since the drag
                // started.
                IlvRect origin = ((IlvGraphic)ag).boundingBox();
                graphicOrigins.put(ag, new IlvPoint(origin.x, origin.y));
                // Stored boxed as a Float and read back in moveGraphicInTime, which updates it
                // after each time move.
                graphicDefinitionX.put(ag, ag.getDefinitionX());
            }
        }

        parentActivities = new IlvSimpleActivity[parents.size()];
        parents.toArray(parentActivities);
        parentAutoCalc = new boolean[parentActivities.length];
        for (int i=0; i<parentActivities.length; i++)
            parentAutoCalc[i] = parentActivities[i].getAutoCalcTimeIntervalFromChildren();
    }

    void applyMove() {
        float deltaX = currentPoint.x - startPoint.x;
        float deltaY = currentPoint.y - startPoint.y;
        // Horizontal moves are applied incrementally. The offset field holds the delta already
        // applied by earlier calls in this drag, and moveGraphicInTime adds dx onto the stored
        // definition x. For example, an opaque drag with deltaX 30 and then 45 applies dx 30, then
        // 15.
        float dx = deltaX - offset.x;

        IlvManager manager = getManager();

        manager.setContentsAdjusting(true);
        // While their children move, parent simple activities stop recomputing their interval from
        // them. The flags saved in collectSelection are restored in the finally block even if a
        // move throws.
        for (int i=0; i<parentActivities.length; i++)
            parentActivities[i].setAutoCalcTimeIntervalFromChildren(false);
        try {
            manager.initReDraws();
            for  (Iterator i = activityGraphics.entrySet().iterator(); i.hasNext();) {
                Map.Entry entry = (Map.Entry)i.next();
                IlvActivity activity = (IlvActivity)entry.getKey();
                List graphics = (List)entry.getValue();
                for (int j = 0; j< graphics.size(); j ++) {
                    IlvActivityGraphic graphic =
                        (IlvActivityGraphic)graphics.get(j);
                    IlvPoint offset = (IlvPoint)graphicOrigins.get(graphic);
                    IlvRect bbox = ((IlvGraphic)graphic).boundingBox();
                    // The local offset here is this graphic's bounding-box origin at drag start,
                    // and it shadows the field of the same name. The vertical amount leaves out
                    // what the graphic has already moved since then: with deltaY 50 and the box
                    // now 40 below its origin, ady is 10.
                    float ady = deltaY - (bbox.y - offset.y);

                    // only the first activity graphic of a same activity is
                    // moved in time. The other one are merely visual
                    // representation of the activity.
                    moveGraphic(graphic, (j==0) ? dx : 0f, ady);
                }
            }
        }
        finally {
            for (int i=0; i<parentActivities.length; i++)
                parentActivities[i].setAutoCalcTimeIntervalFromChildren(parentAutoCalc[i]);
            manager.reDrawViews();
            manager.setContentsAdjusting(false);
            // Recorded in finally so that the next call applies only the part of the drag not yet
            // applied, even after a failure.
            offset.move(deltaX, deltaY);
        }
    }

    private void moveGraphic(IlvActivityGraphic graphic, float dx, float dy) {
        int axis = getCurrentAxis();
        if (axis == BOTH || axis == HORIZONTAL)
            moveGraphicInTime(graphic, dx);
        if (axis == BOTH || axis == VERTICAL)
            reassignResource(graphic, dy);
    }

    private void moveGraphicInTime(IlvActivityGraphic graphic, float dx) {
        if (dx == 0)
            return;
        IlvGanttRow row = graphic.getGanttRow();
        if (row == null)
            return;
        IlvTimeConverter converter = row.getTimeConverter();
        if (converter == null)
            return;
        // The duration is kept: only the start comes from the position, and the end is the start
        // plus the old duration.
        IlvDuration duration = graphic.getActivity().getTimeInterval().getDuration();
        // Starts from the definition x accumulated during this drag, not from the graphic's
        // current position.
        float originx = ((Float)graphicDefinitionX.get(graphic)).floatValue();
        originx += dx;
        Date newStart = converter.getTime(originx);
        Date newEnd = IlvTimeUtil.add(newStart, duration);
        graphic.getActivity().setTimeInterval(newStart, newEnd);
        graphicDefinitionX.put(graphic, originx);
    }

    private void reassignResource(IlvActivityGraphic graphic, float dy) {
        if (dy == 0) {
            return;
        }
        IlvGanttRow fromRow = graphic.getGanttRow();
        if (fromRow == null)
            return;
        IlvHierarchyNode id = (IlvHierarchyNode)fromRow.getIdentifier();
        // Only a graphic in a row that stands for a resource can be reassigned.
        if (!(id instanceof IlvResource)) {
            return;
        }
        IlvResource fromResource = (IlvResource)id;
        IlvGanttRow toRow = findRowAt(graphic, dy);
        if (toRow == null)
            return;
        IlvResource toResource = (IlvResource)toRow.getIdentifier();
        // A drop on a row of the same resource changes nothing.
        if (fromResource.equals(toResource))
            return;
        // Only reservation graphics change resource; other activity graphics ignore vertical
        // moves.
        if (!(graphic instanceof IlvReservationGraphic))
            return;
        ((IlvReservationGraphic)graphic).getReservation().setResource(toResource);
    }

    private void readObject(java.io.ObjectInputStream s)
        throws java.io.IOException, ClassNotFoundException {
        s.defaultReadObject ();
        // Transient working state is rebuilt empty; parentActivities stays null until the next
        // collectSelection.
        activityGraphics = new HashMap();
        graphicOrigins = new HashMap();
        graphicDefinitionX = new HashMap();
        startPoint = new IlvPoint();
        currentPoint = new IlvPoint ();
        offset = new IlvPoint();
        resetCurrentAxis();
    }
}
