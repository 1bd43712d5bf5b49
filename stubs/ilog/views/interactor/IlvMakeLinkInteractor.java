/*
 * Stand-in for the 2D graphics framework's link-making interactor: a press
 * on a graphic starts a link, and a release or a later press on another
 * graphic ends it. The link factory then makes the link, which is added to
 * the manager unless it is null. A ghost line follows the pointer meanwhile.
 */
package ilog.views.interactor;

import ilog.views.IlvGrapher;
import ilog.views.IlvGraphic;
import ilog.views.IlvLinkImage;
import ilog.views.IlvManager;
import ilog.views.IlvManagerViewInteractor;
import ilog.views.IlvPoint;

import java.awt.AWTEvent;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

public class IlvMakeLinkInteractor extends IlvManagerViewInteractor {

    private boolean oriented;
    private IlvLinkImageFactory linkFactory;
    private IlvGraphic from;
    private final List points = new ArrayList();
    private IlvPoint current;

    public IlvMakeLinkInteractor() {
        enableEvents(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK);
    }

    public void setOriented(boolean oriented) {
        this.oriented = oriented;
    }

    public void setLinkFactory(IlvLinkImageFactory factory) {
        linkFactory = factory;
    }

    /**
     * Returns the number of points of the link under construction, 0 when
     * none is started.
     */
    protected int count() {
        return points.size();
    }

    /**
     * Drops the link under construction.
     */
    protected void reInitialize() {
        points.clear();
        from = null;
        current = null;
    }

    protected void processMouseEvent(MouseEvent e) {
        if (e.getID() == MouseEvent.MOUSE_PRESSED && e.getButton() == MouseEvent.BUTTON1) {
            IlvGraphic g = graphicAt(e);
            if (count() == 0 && g != null) {
                from = g;
                points.add(managerPoint(e));
                current = new IlvPoint(e.getX(), e.getY());
                drawGhost();
            } else if (count() > 0 && g != null && g != from) {
                finish(g, e);
            }
        } else if (e.getID() == MouseEvent.MOUSE_RELEASED && count() > 0) {
            IlvGraphic g = graphicAt(e);
            if (g != null && g != from) {
                finish(g, e);
            }
        }
    }

    protected void processMouseMotionEvent(MouseEvent e) {
        if (count() > 0) {
            drawGhost();
            current = new IlvPoint(e.getX(), e.getY());
            drawGhost();
        }
    }

    private IlvGraphic graphicAt(MouseEvent e) {
        return getManager().getObject(new IlvPoint(e.getX(), e.getY()), getManagerView());
    }

    private IlvPoint managerPoint(MouseEvent e) {
        IlvPoint p = new IlvPoint(e.getX(), e.getY());
        getTransformer().inverse(p);
        return p;
    }

    private void finish(IlvGraphic to, MouseEvent e) {
        drawGhost();
        points.add(managerPoint(e));
        IlvPoint[] pts = (IlvPoint[]) points.toArray(new IlvPoint[points.size()]);
        IlvGraphic start = from;
        reInitialize();
        IlvLinkImage link = linkFactory != null
            ? linkFactory.createObject(start, to, pts, oriented)
            : new IlvLinkImage(start, to, oriented);
        if (link != null) {
            IlvManager manager = getManager();
            if (manager instanceof IlvGrapher) {
                ((IlvGrapher) manager).addLink(link, manager.getInsertionLayer(), true);
            } else {
                manager.addObject(link, true);
            }
        }
    }

    /**
     * Draws the line from the last point to the pointer.
     */
    protected void drawGhost(Graphics g) {
        if (count() == 0 || current == null) {
            return;
        }
        IlvPoint last = new IlvPoint((IlvPoint) points.get(points.size() - 1));
        getTransformer().apply(last);
        g.drawLine((int) last.x, (int) last.y, (int) current.x, (int) current.y);
    }
}
