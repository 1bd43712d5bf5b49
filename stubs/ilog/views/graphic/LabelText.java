/*
 * Part of the stand-ins for the 2D graphics framework's labels: draws a
 * string centered in a rectangle.
 */
package ilog.views.graphic;

import ilog.views.IlvRect;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

final class LabelText {

    static final Font DEFAULT_FONT = new Font("Dialog", Font.PLAIN, 12);

    private LabelText() {
    }

    static void drawCentered(Graphics g, String text, Font font, Color color, IlvRect r) {
        if (text == null || text.length() == 0) {
            return;
        }
        g.setFont(font);
        g.setColor(color);
        FontMetrics fm = g.getFontMetrics();
        int x = (int) (r.x + (r.width - fm.stringWidth(text)) / 2);
        int y = (int) (r.y + (r.height - fm.getHeight()) / 2) + fm.getAscent();
        g.drawString(text, x, y);
    }
}
