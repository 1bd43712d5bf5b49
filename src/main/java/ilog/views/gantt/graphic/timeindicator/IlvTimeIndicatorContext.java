package ilog.views.gantt.graphic.timeindicator;

import ilog.views.IlvManagerView;
import ilog.views.IlvTransformer;
import ilog.views.gantt.graphic.IlvGanttSheet;
import ilog.views.gantt.graphic.IlvTimeConverter;

import java.awt.Component;
import java.awt.Rectangle;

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
        // The casts require the sheet to also be a Component and an IlvManagerView, or a
        // ClassCastException is thrown. Component bounds are in the parent's coordinates.
        return ((Component)ganttSheet).getBounds();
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
