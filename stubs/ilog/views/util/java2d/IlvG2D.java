/*
 * Stand-in for the framework's Java2D helpers.
 */
package ilog.views.util.java2d;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Shape;

public final class IlvG2D {

    private IlvG2D() {
    }

    public static void fill(Graphics2D g, Shape s) {
        g.fill(s);
    }

    public static void draw(Graphics2D g, Shape s) {
        g.draw(s);
    }

    public static void fillRect(Graphics g, int x, int y, int w, int h) {
        g.fillRect(x, y, w, h);
    }
}
