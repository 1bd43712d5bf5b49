package ilog.views.gantt.graphic.grid;

import ilog.views.graphic.IlvLine;

import java.awt.Color;

/**
 * This is the implementation of {@link ilog.views.gantt.graphic.grid.IlvGanttGridRenderer} that
 * share a foreground color.
 */
public abstract class IlvAbstractGanttGrid
implements IlvGanttGridRenderer
{

    /**
     * The line only holds the shared foreground color; setForeground and getForeground read and
     * write its color.
     */
    protected IlvLine line;

    public IlvAbstractGanttGrid() {
        line = new IlvLine(0,16,0,0);
        setForeground(Color.lightGray);
    }
    
    public void setForeground(Color color) {
        line.setForeground(color);
    }

    public Color getForeground() {
        return line.getForeground();
    }
    
}
