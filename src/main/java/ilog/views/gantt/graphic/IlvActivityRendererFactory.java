package ilog.views.gantt.graphic;

import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.graphic.renderer.IlvActivityRenderer;

/**
 * Creates the renderer that draws an activity in a Gantt sheet.
 */
public interface IlvActivityRendererFactory {

    /**
     * Returns the renderer of the given activity.
     */
    IlvActivityRenderer createActivityRenderer(IlvActivity activity);
}
