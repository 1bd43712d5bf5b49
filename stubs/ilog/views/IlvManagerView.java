/*
 * Stand-in for the 2D graphics framework's manager view: a Swing component
 * that paints its manager's graphics through its transformer and hands its
 * mouse and key events to the interactor on top of its interactor stack;
 * key events left unconsumed go to the manager's accelerators.
 */
package ilog.views;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Stack;

import javax.swing.JComponent;

public class IlvManagerView extends JComponent implements IlvObjectInteractorContext {

    private IlvManager manager;
    private IlvTransformer transformer = new IlvTransformer();
    private boolean keepingAspectRatio = true;
    private boolean doubleBuffering;
    private boolean optimizedTranslation = true;
    private final Stack interactors = new Stack();

    public IlvManagerView() {
        this(new IlvManager());
    }

    public IlvManagerView(IlvManager manager) {
        this.manager = manager;
        manager.addView(this);
        setOpaque(true);
        enableEvents(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK
                     | AWTEvent.KEY_EVENT_MASK);
    }

    public IlvManager getManager() {
        return manager;
    }

    // ---- transformer

    /**
     * Returns a copy of the transformer.
     */
    public IlvTransformer getTransformer() {
        return new IlvTransformer(transformer);
    }

    /**
     * Installs a copy of t, verifies it, tells transformerChanged and repaints.
     */
    public void setTransformer(IlvTransformer t) {
        IlvTransformer old = transformer;
        transformer = new IlvTransformer(t);
        verifyTransformer();
        if (!transformer.equals(old)) {
            transformerChanged(new IlvTransformer(transformer), old);
        }
        repaint();
    }

    /**
     * Hook to correct the transformer after a change; the base does nothing.
     */
    public void verifyTransformer() {
    }

    /**
     * Hook called when the transformer changed; the base does nothing.
     */
    protected void transformerChanged(IlvTransformer newT, IlvTransformer oldT) {
    }

    /**
     * Translates the view by dx, dy pixels.
     */
    public void translate(float dx, float dy, boolean redraw) {
        IlvTransformer t = getTransformer();
        t.setValues(t.getx0() + dx, t.gety0() + dy);
        setTransformer(t);
        if (redraw) {
            repaint();
        }
    }

    public void setKeepingAspectRatio(boolean keep) {
        keepingAspectRatio = keep;
    }

    public boolean isDoubleBuffering() {
        return doubleBuffering;
    }

    public void setDoubleBuffering(boolean b) {
        doubleBuffering = b;
        setDoubleBuffered(b);
    }

    public boolean isOptimizedTranslation() {
        return optimizedTranslation;
    }

    public void setOptimizedTranslation(boolean b) {
        optimizedTranslation = b;
    }

    // ---- interactors

    public IlvManagerViewInteractor getInteractor() {
        return interactors.isEmpty() ? null : (IlvManagerViewInteractor) interactors.peek();
    }

    /**
     * Replaces the whole interactor stack by the given interactor.
     */
    public void setInteractor(IlvManagerViewInteractor interactor) {
        while (!interactors.isEmpty()) {
            popInteractor();
        }
        if (interactor != null) {
            pushInteractor(interactor);
        }
    }

    public void pushInteractor(IlvManagerViewInteractor interactor) {
        IlvManagerViewInteractor top = getInteractor();
        if (top != null) {
            top.detach();
        }
        interactors.push(interactor);
        interactor.attach(this);
    }

    /**
     * Pushes the interactor and hands it the given event at once.
     */
    public void pushInteractor(IlvManagerViewInteractor interactor, AWTEvent event) {
        pushInteractor(interactor);
        interactor.processEvent(event);
    }

    public IlvManagerViewInteractor popInteractor() {
        if (interactors.isEmpty()) {
            return null;
        }
        IlvManagerViewInteractor top = (IlvManagerViewInteractor) interactors.pop();
        top.detach();
        IlvManagerViewInteractor below = getInteractor();
        if (below != null) {
            below.attach(this);
        }
        return top;
    }

    protected void processMouseEvent(MouseEvent e) {
        IlvManagerViewInteractor interactor = getInteractor();
        if (interactor != null) {
            interactor.processEvent(e);
        }
        super.processMouseEvent(e);
    }

    protected void processMouseMotionEvent(MouseEvent e) {
        IlvManagerViewInteractor interactor = getInteractor();
        if (interactor != null) {
            interactor.processEvent(e);
        }
        super.processMouseMotionEvent(e);
    }

    /**
     * Hands the event to the interactor, then, unless consumed, to the
     * manager's accelerators.
     */
    protected void processKeyEvent(KeyEvent e) {
        IlvManagerViewInteractor interactor = getInteractor();
        if (interactor != null) {
            interactor.processEvent(e);
        }
        if (!e.isConsumed() && manager.processAccelerators(e, this)) {
            e.consume();
        }
        super.processKeyEvent(e);
    }

    // ---- object interactor context

    public void snapToGrid(IlvPoint p) {
    }

    public void ensureVisible(IlvPoint p) {
    }

    public Color getDefaultGhostColor() {
        return Color.black;
    }

    public Color getDefaultXORColor() {
        return getBackground() != null ? getBackground() : Color.white;
    }

    // ---- painting

    /**
     * Returns the tool tip of the graphic under the pointer.
     */
    public String getToolTipText(MouseEvent e) {
        IlvPoint p = new IlvPoint(e.getX(), e.getY());
        IlvGraphic g = manager.getObject(p, this);
        return g == null ? null : g.getToolTipText(p, getTransformer());
    }

    protected void paintComponent(Graphics g) {
        if (isOpaque()) {
            g.setColor(getBackground() != null ? getBackground() : Color.white);
            g.fillRect(0, 0, getWidth(), getHeight());
        }
        manager.draw(g, this);
    }
}
