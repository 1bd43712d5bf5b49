package ilog.views.gantt.graphic.timeindicator;

import ilog.views.IlvManagerView;
import ilog.views.IlvTransformer;
import ilog.views.gantt.graphic.IlvGanttSheet;
import ilog.views.gantt.graphic.IlvTimeConverter;

import java.awt.Rectangle;
import javax.swing.JComponent;

/**
 * This class is a container for the context for painting a time indicator
 * in a Gantt chart.
 * <p>
 * It includes informations like the visible bounds, the transformer and
 * the time converter of the Gantt sheet.
 *
 *
 */
public class IlvTimeIndicatorContext
{
    private IlvGanttSheet ganttSheet;

    public IlvTimeIndicatorContext(IlvGanttSheet ganttSheet)
    {
        this.ganttSheet = ganttSheet;
    }

    public Rectangle getVisibleBounds()
    {
        // The casts require the sheet to also be a JComponent and an IlvManagerView, or a
        // ClassCastException is thrown. The bounds are in the sheet's own coordinates.
        return ((JComponent)ganttSheet).getVisibleRect();
    }

    public IlvTransformer getTransformer()
    {
        return ((IlvManagerView)ganttSheet).getTransformer();
    }

    public IlvTimeConverter getTimeConverter()
    {
        return ganttSheet.getTimeConverter();
    }
}
