/*
 * Manager layer that draws a Gantt grid renderer on top of its own contents, both on screen and
 * when printing. The grid renderer can be replaced or set to null, and null simply skips grid
 * drawing. Printing limits drawing to the clipped area, marks the graphics as printing while the
 * grid is drawn, and then restores the original clip.
 */
package ilog.views.gantt.graphic;

import ilog.views.IlvManagerLayer;
import ilog.views.IlvManagerView;
import ilog.views.IlvRect;
import ilog.views.IlvTransformer;
import ilog.views.gantt.graphic.grid.IlvGanttGridContext;
import ilog.views.gantt.graphic.grid.IlvGanttGridRenderer;
import ilog.views.util.print.IlvPrintUtil;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;

class IlvGanttGridLayer
    extends IlvManagerLayer
{
    private IlvGanttGridContext gridContext;
    private IlvGanttGridRenderer grid;    

    
    IlvGanttGridLayer(IlvGanttGridRenderer grid,
                      IlvGanttGridContext gridContext) {
        super(Integer.MAX_VALUE, Integer.MAX_VALUE);
        this.gridContext = gridContext;
        setGrid(grid);
    }


    public IlvGanttGridRenderer getGrid() {
        return grid;
    }
    
    public void setGrid(IlvGanttGridRenderer gridRenderer) {
        this.grid = gridRenderer;
    }

    
    void drawGrid(Graphics g, IlvGanttGridContext ctx) {
        if(grid != null){
            grid.draw(g, ctx);
        }
    }
    
    protected void draw(Graphics g, IlvManagerView mgrView) {
        if (!isVisible(mgrView)) {
            return;
        }    
        super.draw(g, mgrView);
        // Drawing the grid after super.draw puts the grid lines over the layer's graphics.
        drawGrid(g, gridContext);
    }

    public void print(Graphics g, IlvRect clip, IlvTransformer t) {
        if (!isVisible()) {
            return;
        }

        super.print(g, clip, t);

        // Works on a copy, so transforming the rectangle leaves the caller's clip unchanged.
        IlvRect r = new IlvRect(clip);

        if (t != null) {
            t.boundingBox(r, false);
        }

        Shape origClip = g.getClip();

        Rectangle cb = g.getClipBounds();
        // Intersecting with the current clip keeps the grid inside whatever area the caller
        // already restricted.
        if (cb != null) {
            IlvRect rr = new IlvRect(cb.x, cb.y, cb.width, cb.height);
            r.intersection(rr);
        }

        Rectangle2D.Float newClip = new Rectangle2D.Float(r.x, r.y, r.width,
                r.height);

        Graphics2D g2d = (Graphics2D) g;
        g2d.clip(newClip);
        g2d.setRenderingHint(IlvPrintUtil.KEY_PRINTING,
                IlvPrintUtil.VALUE_PRINT_ON);

        // Wraps the stored context with the print transformer, so the grid is laid out in the
        // printed coordinates.
        IlvGanttGridContext printGridContext =
          new IlvTransformedGanttGridContext(gridContext, t);
        drawGrid(g, printGridContext);

        // The printing hint is set back to off here rather than to any value it held before the
        // call.
        g2d.setRenderingHint(IlvPrintUtil.KEY_PRINTING,
                IlvPrintUtil.VALUE_PRINT_OFF);

        // Restores the caller's clip so later drawing is not confined to the grid area.
        g2d.setClip(origClip);
    }
}
