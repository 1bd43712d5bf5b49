/*
 * Stand-in for the 2D graphics framework's view interactor: attached to a
 * manager view, it receives the view's mouse and key events.
 */
package ilog.views;

import java.awt.AWTEvent;
import java.awt.Graphics;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.Serializable;

public class IlvManagerViewInteractor implements Serializable {

    private transient IlvManagerView view;
    private long eventMask = AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK
        | AWTEvent.KEY_EVENT_MASK;
    private boolean ensureVisible = true;

    public IlvManagerViewInteractor() {
    }

    protected void attach(IlvManagerView view) {
        this.view = view;
    }

    protected void detach() {
        this.view = null;
    }

    public IlvManagerView getManagerView() {
        return view;
    }

    public IlvManager getManager() {
        return view == null ? null : view.getManager();
    }

    public IlvTransformer getTransformer() {
        return view == null ? null : view.getTransformer();
    }

    protected void enableEvents(long mask) {
        eventMask |= mask;
    }

    public boolean allowEnsureVisible() {
        return ensureVisible;
    }

    public void allowEnsureVisible(boolean allow) {
        ensureVisible = allow;
    }

    /**
     * Scrolls the view so that p (view coordinates) is visible, if allowed.
     */
    public void ensureVisible(IlvPoint p) {
        if (ensureVisible && view != null) {
            view.ensureVisible(p);
        }
    }

    /**
     * Routes the event to the matching process method.
     */
    public void processEvent(AWTEvent e) {
        if (e instanceof MouseEvent) {
            int id = e.getID();
            if (id == MouseEvent.MOUSE_MOVED || id == MouseEvent.MOUSE_DRAGGED) {
                if ((eventMask & AWTEvent.MOUSE_MOTION_EVENT_MASK) != 0) {
                    processMouseMotionEvent((MouseEvent) e);
                }
            } else if ((eventMask & AWTEvent.MOUSE_EVENT_MASK) != 0) {
                processMouseEvent((MouseEvent) e);
            }
        } else if (e instanceof KeyEvent && (eventMask & AWTEvent.KEY_EVENT_MASK) != 0) {
            processKeyEvent((KeyEvent) e);
        }
    }

    protected void processMouseEvent(MouseEvent e) {
    }

    protected void processMouseMotionEvent(MouseEvent e) {
    }

    protected void processKeyEvent(KeyEvent e) {
    }

    /**
     * Draws the ghost in XOR mode on the view.
     */
    protected void drawGhost() {
        if (view == null) {
            return;
        }
        Graphics g = view.getGraphics();
        if (g == null) {
            return;
        }
        g.setXORMode(view.getDefaultXORColor());
        g.setColor(view.getDefaultGhostColor());
        drawGhost(g);
        g.dispose();
    }

    /**
     * Draws the ghost; the base draws nothing.
     */
    protected void drawGhost(Graphics g) {
    }
}
