package ilog.views.gantt.graphic.grid;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Shape;

/**
 * The interface of renderers for the Gantt chart background grid.
 *
 */
public interface IlvGanttGridRenderer {
    /**
     * Draws the Gantt background grid.
     * @param g The <code>Graphics</code> to use.
     * @param context The context required to compute the 
     * corresponding positions of visible time slots and groups
     */
    public void draw(Graphics g, IlvGanttGridContext context);


    /**
     * Sets the foreground color  of the grid.
     * @param c The new <code>Color</code> to use.
     * @see #getForeground()
     */
    public void setForeground(Color c);

    /**
     * Returns the foreground color of this grid.
     * @see #setForeground(Color)
     */
    public Color getForeground();

    /**
     * Returns the shapes that draw renders inside the clip of g. With ignoreFill true, the
     * horizontal grid leaves out its row rectangles and returns only separator lines.
     */
    Shape[] getGridShapes(Graphics g,
                          boolean ignoreFill,
                          IlvGanttGridContext context);
}
