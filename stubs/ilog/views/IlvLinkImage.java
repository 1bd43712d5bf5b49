/*
 * Stand-in for the 2D graphics framework's link between two graphics: a
 * line from a point of the origin to a point of the destination, with an
 * arrow head when oriented.
 */
package ilog.views;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.Line2D;

/**
 * A stub link that draws a straight line, with a fixed seven-pixel arrow head when oriented,
 * between the centers of the bounding boxes of its two ends, and that hits within three pixels of
 * that line.
 */
public class IlvLinkImage extends IlvGraphic {

    private IlvGraphic from;
    private IlvGraphic to;
    private boolean oriented;
    private Color foreground = Color.black;
    private float lineWidth = 1f;

    public IlvLinkImage(IlvGraphic from, IlvGraphic to, boolean oriented) {
        this.from = from;
        this.to = to;
        this.oriented = oriented;
    }

    public IlvGraphic getFrom() {
        return from;
    }

    public IlvGraphic getTo() {
        return to;
    }

    public void setFrom(IlvGraphic from) {
        this.from = from;
    }

    public void setTo(IlvGraphic to) {
        this.to = to;
    }

    public boolean isOriented() {
        return oriented;
    }

    public void setOriented(boolean oriented) {
        this.oriented = oriented;
    }

    public Color getForeground() {
        return foreground;
    }

    public void setForeground(Color color) {
        foreground = color;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public void setLineWidth(float width) {
        lineWidth = width;
    }

    /**
     * Returns the points of the link in view coordinates; the base joins the
     * centers of the two ends.
     */
    public IlvPoint[] getLinkPoints(IlvTransformer t) {
        IlvRect f = from.boundingBox(t);
        IlvRect d = to.boundingBox(t);
        return new IlvPoint[] {
            new IlvPoint(f.x + f.width / 2, f.y + f.height / 2),
            new IlvPoint(d.x + d.width / 2, d.y + d.height / 2)
        };
    }

    public void draw(Graphics g, IlvTransformer t) {
        IlvPoint[] pts = getLinkPoints(t);
        Graphics2D g2 = (Graphics2D) g;
        Stroke old = g2.getStroke();
        g2.setStroke(new BasicStroke(lineWidth));
        g2.setColor(foreground);
        for (int i = 0; i + 1 < pts.length; i++) {
            g2.draw(new Line2D.Float(pts[i].x, pts[i].y, pts[i + 1].x, pts[i + 1].y));
        }
        if (oriented && pts.length > 1) {
            IlvPoint a = pts[pts.length - 2], b = pts[pts.length - 1];
            double angle = Math.atan2(b.y - a.y, b.x - a.x);
            int[] xs = new int[3], ys = new int[3];
            xs[0] = Math.round(b.x);
            ys[0] = Math.round(b.y);
            xs[1] = (int) Math.round(b.x - 7 * Math.cos(angle - 0.4));
            ys[1] = (int) Math.round(b.y - 7 * Math.sin(angle - 0.4));
            xs[2] = (int) Math.round(b.x - 7 * Math.cos(angle + 0.4));
            ys[2] = (int) Math.round(b.y - 7 * Math.sin(angle + 0.4));
            g2.fillPolygon(xs, ys, 3);
        }
        g2.setStroke(old);
    }

    public IlvRect boundingBox(IlvTransformer t) {
        IlvPoint[] pts = getLinkPoints(t);
        IlvRect r = new IlvRect(pts[0].x, pts[0].y, 0, 0);
        for (int i = 1; i < pts.length; i++) {
            r.add(new IlvRect(pts[i].x, pts[i].y, 0, 0));
        }
        r.reshape(r.x - 4, r.y - 4, r.width + 8, r.height + 8);
        return r;
    }

    /**
     * Tells whether tp (view coordinates) lies within a few pixels of one of
     * the segments.
     */
    public boolean contains(IlvPoint p, IlvPoint tp, IlvTransformer t) {
        IlvPoint[] pts = getLinkPoints(t);
        for (int i = 0; i + 1 < pts.length; i++) {
            if (Line2D.ptSegDist(pts[i].x, pts[i].y, pts[i + 1].x, pts[i + 1].y, tp.x, tp.y) <= 3) {
                return true;
            }
        }
        return false;
    }

    /**
     * The copy keeps only the two ends and the orientation; the foreground and line width go back
     * to their defaults, unlike the framework, where a copy keeps the link's drawing attributes.
     */
    public IlvGraphic copy() {
        return new IlvLinkImage(from, to, oriented);
    }
}
