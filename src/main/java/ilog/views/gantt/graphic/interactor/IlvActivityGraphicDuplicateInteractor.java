/*
 * Lets the user drag the selected reservation graphics of a Gantt sheet up or down to copy their
 * activities onto the resource of another row. A plain left-button press starts a drag and shows a
 * ghost of the selection, dragging moves the ghost, and releasing the left button calls trigger,
 * which adds the copies and pops this interactor off the view. Escape or any other button press
 * calls abort, which also pops the interactor. anchorPoint, currentPoint and ghostVisible are the
 * drag state shared by the mouse handlers and drawGhost, with both points in view coordinates.
 */
package ilog.views.gantt.graphic.interactor;

import ilog.views.IlvGraphic;
import ilog.views.IlvGraphicEnumeration;
import ilog.views.IlvManager;
import ilog.views.IlvManagerView;
import ilog.views.IlvPoint;
import ilog.views.IlvRect;
import ilog.views.IlvSelection;
import ilog.views.IlvTransformer;
import ilog.views.gantt.IlvReservation;
import ilog.views.gantt.IlvReservationFactory;
import ilog.views.gantt.IlvResource;
import ilog.views.gantt.graphic.IlvActivityGraphic;
import ilog.views.gantt.graphic.IlvGanttRow;
import ilog.views.gantt.graphic.IlvGanttSheet;
import ilog.views.gantt.graphic.IlvReservationGraphic;
import ilog.views.gantt.model.general.IlvGeneralReservation;
import ilog.views.interactor.IlvSelectInteractor;

import java.awt.AWTEvent;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.io.ObjectInputStream;

public class IlvActivityGraphicDuplicateInteractor
    extends IlvGanttSheetInteractor
{
    /**
     * Kept only so getSelectInteractor can return it; no other code here reads it.
     */
    private IlvSelectInteractor selectInteractor;
    /**
     * Transient, so readObject rebuilds it after deserialization.
     */
    private transient IlvPoint anchorPoint = new IlvPoint();
    private transient IlvPoint currentPoint = new IlvPoint();
    /**
     * True from startDrag until finishDrag or abort; while true a new press does not restart the
     * drag, and only while true do drags and releases act.
     */
    private boolean ghostVisible = false;
    private Cursor cursor = new Cursor(Cursor.HAND_CURSOR);
    /**
     * Holds the view's cursor from before attach, and is non-null only when attach actually
     * replaced it, so detach restores only a cursor it changed.
     */
    private Cursor savedCursor = null;


    public IlvActivityGraphicDuplicateInteractor(IlvSelectInteractor selectInteractor)
    {
        init();
        this.selectInteractor = selectInteractor;
    }

    public void init()
    {
        enableEvents(AWTEvent.MOUSE_EVENT_MASK |
                     AWTEvent.MOUSE_MOTION_EVENT_MASK |
                     AWTEvent.KEY_EVENT_MASK);          // for ESCAPE
    }

    protected void attach(IlvManagerView view)
    {
        super.attach(view);
        // When the cursors are already equal nothing is saved, and detach then leaves the view's
        // cursor alone.
        if (!getCursor().equals(view.getCursor())) {
            savedCursor = view.getCursor();
            view.setCursor(getCursor());
        }
    }

    protected void detach()
    {
        if (savedCursor != null) {
            getManagerView().setCursor(savedCursor);
            savedCursor = null;
        }
        super.detach();
    }

    public IlvSelectInteractor getSelectInteractor()
    {
        return selectInteractor;
    }

    public Cursor getCursor()
    {
        // With no cursor set, the view's own cursor is reported, or the default cursor when not
        // attached.
        if (cursor != null) {
            return cursor;
        } else {
            return (getManagerView() != null) ?
                    getManagerView().getCursor() :
                    Cursor.getDefaultCursor();
        }
    }

    public void setCursor(Cursor cursor)
    {
        this.cursor = cursor;
    }

    protected void processKeyEvent(KeyEvent e)
    {
        super.processKeyEvent(e);
        if (e.getID() == KeyEvent.KEY_PRESSED) {
            switch (e.getKeyCode()) {
                case KeyEvent.VK_ESCAPE:
                    abort();
                    break;
                default:
                    break;
            }
        }
    }

    public void abort()
    {
        // drawGhost is called once more at the last position before the flag is cleared.
        if (ghostVisible) {
            drawGhost();
            ghostVisible = false;
        }
        getManagerView().popInteractor();
    }

    protected void processMouseEvent(MouseEvent e)
    {
        switch (e.getID()) {
            case MouseEvent.MOUSE_PRESSED:
                // The modifiers must equal exactly the button-1 mask, so a left press with Shift
                // or Ctrl held, or any other button, aborts.
                if (e.getModifiersEx() == MouseEvent.BUTTON1_DOWN_MASK) {
                    if (!ghostVisible) {
                        startDrag(e);
                    }
                } else {
                    // If a button different from MOUSE_BUTTON1 is pressed,
                    // cancel the current operation.
                    abort();
                }
                break;
            case MouseEvent.MOUSE_RELEASED:
                if (ghostVisible) {
                    switch (e.getButton()) {
                        case MouseEvent.BUTTON1:
                            finishDrag(e);
                            break;
                    }
                }
                break;
            default:
                break;
        }

        // The superclass sees the event only after the drag state has been updated.
        super.processMouseEvent(e);
    }

    protected void processMouseMotionEvent(MouseEvent e)
    {
        if (e.getID() == MouseEvent.MOUSE_DRAGGED) {
            if (ghostVisible) {
                updateDrag(e);
            }
        }

        super.processMouseMotionEvent(e);
    }

    private void startDrag(MouseEvent e)
    {
        ghostVisible = true;
        anchorPoint.move(e.getX(), e.getY());
        currentPoint.move(e.getX(), e.getY());
        drawGhost();
    }

    private void finishDrag(MouseEvent e)
    {
        drawGhost();
        ghostVisible = false;

        // The offset passed on is in view pixels; doDuplicate converts it to manager units.
        boolean wasInteracted = trigger(e,
                                        currentPoint.x - anchorPoint.x,
                                        currentPoint.y - anchorPoint.y);
    }


    private void updateDrag(MouseEvent e)
    {
        drawGhost();
        currentPoint.x = e.getX();
        currentPoint.y = e.getY();
        // ensureVisible may scroll the view and so change the transformer, which is why it is read
        // before and after.
        IlvTransformer oldt = getTransformer();
        ensureVisible(currentPoint);
        IlvTransformer newt = getTransformer();
        // Keep the anchor at the same manager position if the view scrolled
        if (!oldt.equals(newt)) {
            // Mapping the anchor back to manager coordinates with the old transformer and forward
            // with the new one keeps it on the same manager point, so the offset still measures
            // the real drag.
            oldt.inverse(anchorPoint);
            newt.apply(anchorPoint);
        }
        drawGhost();
    }

    protected boolean trigger(AWTEvent event, float dx, float dy)
    {
        doDuplicate(dx, dy);
        // The interactor is popped even when nothing was duplicated.
        getManagerView().popInteractor();
        return true;
    }

    protected void doDuplicate(float dx, float dy)
    {
        IlvManager manager = getManager();
        IlvTransformer transformer = getManagerView().getTransformer();

        // dx,dy are in the destination coordinates of the view so we
        // have to inverse them first
        IlvPoint delta = new IlvPoint(dx, dy);
        // Inverting a point also undoes the translation, so the inverted origin is subtracted to
        // leave a pure vector: with scale 2 and translation 10, 40 inverts to 15 and 0 to -5,
        // giving 20, which is 40 divided by 2.
        transformer.inverse(delta);
        dx = delta.x;
        dy = delta.y;
        // The transformation might involve a translation, so we have to
        // subtract the inverse-transformed origin
        delta.x = 0;
        delta.y = 0;
        transformer.inverse(delta);
        dx = dx - delta.x;
        dy = dy - delta.y;
        // A drag with no offset creates nothing.
        if (dx == 0f && dy == 0f) {
            return;
        }

        // Only reservation graphics in the selection are copied, and only dy is passed on, so any
        // horizontal drag is ignored.
        IlvGraphicEnumeration selectEnumeration = manager.getSelections();
        while (selectEnumeration.hasMoreElements()) {
            IlvSelection selection =
                ((IlvSelection)selectEnumeration.nextElement());
            IlvGraphic graphic = selection.getObject();
            if (graphic instanceof IlvReservationGraphic) {
                duplicateGraphic((IlvReservationGraphic)graphic, dy, transformer);
            }
        }
    }

    private void duplicateGraphic(IlvReservationGraphic graphic, float dy,
                                  IlvTransformer transformer)
    {
        if (dy == 0.0) {
            return;
        }
        IlvGanttRow ganttRow = rowAt((IlvActivityGraphic)graphic, dy,
                                     transformer);
        // No copy is made when the point falls outside every row or stays in the graphic's own
        // row.
        if (ganttRow == null || ganttRow == ((IlvActivityGraphic)graphic)
                                                                .getGanttRow()) {
            return;
        }
        // The row identifier is cast to a resource, so rows are expected to be identified by
        // resources.
        IlvResource targetResource = (IlvResource)ganttRow.getIdentifier();
        IlvReservationFactory factory = reservationFactory();
        // The copy joins the same activity to the target resource; the original reservation is
        // kept.
        IlvReservation reservation =
            factory.createReservation(targetResource,
                                      ((IlvActivityGraphic)graphic).getActivity());
        getGanttModel().addReservation(reservation);
    }

    private IlvReservationFactory reservationFactory()
    {
        IlvGanttSheet gs = getGanttSheet();
        // Without a Gantt sheet the general reservation factory is used.
        if (gs != null) {
            return gs.getReservationFactory();
        }
        return new IlvGeneralReservation.Factory();
    }

    private IlvGanttRow rowAt(IlvActivityGraphic graphic, float dy,
                              IlvTransformer transformer)
    {
        IlvGanttSheet ganttSheet = getGanttSheet();
        IlvRect bbox = graphic.getDefinitionRect();
        // The graphic's vertical centre plus the manager offset picks the row: a rect at y 100
        // with height 20 and dy 30 gives 140, which is then mapped to view coordinates for
        // ganttRowFromPosition.
        float newy = bbox.y + bbox.height / 2 + dy;
        IlvPoint p = new IlvPoint(0f, newy);
        transformer.apply(p);
        return ganttSheet.ganttRowFromPosition((int)p.y);
    }


    public void drawGhost(Graphics g)
    {
        IlvGraphicEnumeration selectEnumeration =
            getManager().getSelections();
        float dy = currentPoint.y - anchorPoint.y;
        // Truncated to an int so the snapping below can use integer division.
        int dy0 = (int)dy;
        int roundDy = dy0;
        // Snap the ghost translation to a multiple of the row height,
        // based on the row of the first selected activity graphic.
        while (selectEnumeration.hasMoreElements()) {
            IlvSelection selection =
                ((IlvSelection)selectEnumeration.nextElement());
            IlvGraphic graphic = selection.getObject();
            if (!(graphic instanceof IlvActivityGraphic)) {
                continue;
            }
            IlvActivityGraphic aGraphic = (IlvActivityGraphic)graphic;
            IlvGanttRow ganttRow = aGraphic.getGanttRow();
            int gRaphicHeight = (int)ganttRow.getHeight();
            // Adding half of the row height rounds to the nearest row
            // instead of truncating.
            if (dy > 0) {
                // Integer division truncates toward zero, so adding or subtracting half a row
                // rounds to the nearest row: with height 20, dy 13 gives 23, then 1 row and 20,
                // and dy -13 gives -23, then -20.
                dy0 += gRaphicHeight / 2;
            } else {
                dy0 -= gRaphicHeight / 2;
            }
            roundDy = (dy0 / gRaphicHeight) * gRaphicHeight;
            // Only the first activity graphic sets the snap; with none selected the ghost moves by
            // the truncated offset.
            break;
        }
        // The ghost transformer combines a vertical shift of roundDy with the view's transformer.
        IlvTransformer transformer = new IlvTransformer(new IlvPoint(0f,
                                                                     roundDy));
        transformer.compose(getTransformer());

        selectEnumeration = getManager().getSelections();
        while (selectEnumeration.hasMoreElements()) {
            IlvSelection selection =
                ((IlvSelection)selectEnumeration.nextElement());
            IlvGraphic graphic = selection.getObject();
            // Every selected graphic is drawn, not only the activity graphics used for snapping.
            graphic.draw(g, transformer);
        }
    }

    private void readObject(java.io.ObjectInputStream ois)
        throws IOException, ClassNotFoundException
    {
        ois.defaultReadObject();
        // The transient points come back null after deserialization, so without these lines
        // startDrag would fail on its first call.
        anchorPoint = new IlvPoint();
        currentPoint = new IlvPoint();
    }

}
