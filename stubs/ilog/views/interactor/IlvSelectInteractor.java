/*
 * Stand-in for the 2D graphics framework's selection interactor: a press
 * selects the graphic under the pointer (Shift adds to the selection), a
 * press on nothing clears the selection, and a press on a movable graphic
 * hands the drag to the move interactor. Events over a selection go first to
 * the selection's object interactor.
 */
package ilog.views.interactor;

import ilog.views.IlvGraphic;
import ilog.views.IlvGraphicEnumeration;
import ilog.views.IlvManager;
import ilog.views.IlvManagerViewInteractor;
import ilog.views.IlvObjectInteractor;
import ilog.views.IlvPoint;
import ilog.views.IlvSelection;

import java.awt.AWTEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

public class IlvSelectInteractor extends IlvManagerViewInteractor {

    private boolean opaqueMove;

    public IlvSelectInteractor() {
    }

    public boolean isOpaqueMove() {
        return opaqueMove;
    }

    public void setOpaqueMove(boolean opaqueMove) {
        this.opaqueMove = opaqueMove;
    }

    /**
     * Returns the interactor pushed to move the selection.
     */
    protected IlvManagerViewInteractor getMoveSelectionInteractor() {
        return null;
    }

    /**
     * Deselects everything else and selects g.
     */
    public void selectObject(IlvGraphic g) {
        IlvManager manager = getManager();
        if (!manager.isSelected(g)) {
            manager.deSelectAll(false);
            manager.setSelected(g, true, true);
        }
    }

    protected void processMouseEvent(MouseEvent e) {
        if (e.getID() == MouseEvent.MOUSE_PRESSED) {
            if (!dispatchToSelection(e)) {
                mouseDown(e);
            }
        } else {
            dispatchToSelection(e);
        }
    }

    protected void processMouseMotionEvent(MouseEvent e) {
        dispatchToSelection(e);
    }

    /**
     * Handles a press that no selection took.
     */
    protected boolean mouseDown(MouseEvent e) {
        IlvManager manager = getManager();
        IlvGraphic picked = manager.getObject(new IlvPoint(e.getX(), e.getY()), getManagerView());
        if (picked == null || !manager.isSelectable(picked)) {
            manager.deSelectAll(true);
            return false;
        }
        if ((e.getModifiersEx() & InputEvent.SHIFT_DOWN_MASK) != 0) {
            manager.setSelected(picked, !manager.isSelected(picked), true);
            return true;
        }
        selectObject(picked);
        if (e.getButton() == MouseEvent.BUTTON1 && manager.isMovable(picked)) {
            IlvManagerViewInteractor mover = getMoveSelectionInteractor();
            if (mover != null) {
                getManagerView().pushInteractor(mover, e);
            }
        }
        return true;
    }

    /**
     * Hands the event to the object interactor of the selections; returns
     * whether one of them used it.
     */
    protected boolean dispatchToSelection(AWTEvent event) {
        IlvManager manager = getManager();
        for (IlvGraphicEnumeration en = manager.getSelectedObjects(); en.hasMoreElements();) {
            IlvGraphic g = en.nextElement();
            if (!manager.isEditable(g)) {
                continue;
            }
            IlvSelection selection = manager.getSelection(g);
            String name = selection == null ? null : selection.getDefaultInteractor();
            IlvObjectInteractor interactor = name == null ? null : IlvObjectInteractor.Get(name);
            if (interactor != null && interactor.processEvent(selection, event, getManagerView())) {
                return true;
            }
        }
        return false;
    }
}
