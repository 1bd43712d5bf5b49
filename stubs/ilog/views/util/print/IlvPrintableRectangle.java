/*
 * Stand-in for the framework's printable rectangle: draws the outline of an
 * area of the page.
 */
package ilog.views.util.print;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;

public class IlvPrintableRectangle implements Printable {

    private final IlvUnit.Rectangle area;

    /**
     * Creates a printable outline of the given area.
     */
    public IlvPrintableRectangle(IlvUnit.Rectangle area) {
        this.area = area;
    }

    /**
     * Draws the outline of the area in black.
     */
    public int print(Graphics g, PageFormat format, int pageIndex) {
        Graphics2D g2 = (Graphics2D) g.create();
        try {
            g2.setColor(Color.black);
            g2.draw(new Rectangle2D.Double(area.getXAs(IlvUnit.POINTS),
                                           area.getYAs(IlvUnit.POINTS),
                                           area.getWidthAs(IlvUnit.POINTS),
                                           area.getHeightAs(IlvUnit.POINTS)));
        } finally {
            g2.dispose();
        }
        return PAGE_EXISTS;
    }
}
