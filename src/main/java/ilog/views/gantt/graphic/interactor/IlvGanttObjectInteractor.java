package ilog.views.gantt.graphic.interactor;

import ilog.views.IlvGraphic;
import ilog.views.IlvObjectInteractor;
import ilog.views.IlvObjectInteractorContext;
import ilog.views.gantt.IlvGanttModel;
import ilog.views.gantt.graphic.IlvGanttSheet;

import java.awt.AWTEvent;

/**
 * The base of the object interactors working on graphics of a Gantt sheet.
 * While an event is handled, the sheet it comes from is known.
 */
public abstract class IlvGanttObjectInteractor extends IlvObjectInteractor {

    private transient IlvGanttSheet sheet;

    /**
     * Remembers the sheet of the context and hands the event to
     * {@link #processEventImpl}.
     */
    public boolean processEvent(IlvGraphic graphic, AWTEvent event,
                                IlvObjectInteractorContext context) {
        if (context instanceof IlvGanttSheet) {
            sheet = (IlvGanttSheet) context;
        }
        return processEventImpl(graphic, event, context);
    }

    /**
     * Handles an event for the given graphic; returns whether it was used.
     */
    protected abstract boolean processEventImpl(IlvGraphic graphic, AWTEvent event,
                                                IlvObjectInteractorContext context);

    /**
     * Returns the sheet of the last event handled.
     */
    public IlvGanttSheet getGanttSheet() {
        return sheet;
    }

    /**
     * Returns the Gantt model of that sheet, or <code>null</code>.
     */
    public IlvGanttModel getGanttModel() {
        return sheet == null ? null : sheet.getGanttModel();
    }
}
