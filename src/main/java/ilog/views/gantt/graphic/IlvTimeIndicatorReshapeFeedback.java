package ilog.views.gantt.graphic;

import ilog.views.IlvGraphic;
import ilog.views.gantt.event.ActivityGraphicInteractorEvent;
import ilog.views.gantt.event.ActivityGraphicInteractorListener;
import ilog.views.gantt.event.ActivityGraphicReshapedEvent;
import ilog.views.gantt.graphic.timeindicator.IlvFixedTimeIndicator;
import ilog.views.graphic.IlvLine;

import java.awt.Color;

/**
 * An Activity graphic interactor listener. It adds a
 * {@link IlvFixedTimeIndicator} to give visual feedback
 * when reshaping an activity.
 * 
 */
public class IlvTimeIndicatorReshapeFeedback implements ActivityGraphicInteractorListener {

    /**
     * The description of the time indicator
     */
    public static final String TIME_INDICATOR_DESCRIPTION = "Reshape Feedback";  //$NON-NLS-1$

    /**
     * Indicator shown during the running reshape. It is null when no reshape is in progress.
     */
    private IlvTimeIndicator timeIndicator = null;
    /**
     * The same graphic is the renderer of every indicator this listener creates.
     */
    private IlvGraphic feedbackGraphic = null;

    // flag to know if the view was in optimized translate mode, and must be reset when the time indicator
    // is removed
    private boolean wasOptimizedTranslation = false;

    /**
     * Creates an activity graphic interactor listener.
     */
    public IlvTimeIndicatorReshapeFeedback() {
        this(null);
    }

    /**
     * Creates an activity graphic interactor listener.
     * @param feedbackGraphic The graphic rendering the
     * {@link IlvFixedTimeIndicator}, which is displayed while
     * reshaping an activity.
     */
    public IlvTimeIndicatorReshapeFeedback(IlvGraphic feedbackGraphic) {
        if (feedbackGraphic == null) {
            this.feedbackGraphic = createDefaultGraphic();
        } else {
            this.feedbackGraphic = feedbackGraphic;
        }
    }

    /**
     * Creates the default feedback graphic.
     * @return The feedback graphic.
     */
    static IlvGraphic createDefaultGraphic() {
        // The coordinates do not matter, because the indicator resizes its renderer to its own box
        // when drawing.
        IlvLine line = new IlvLine(0, 0, 0, 100); // dummy values
        line.setForeground(Color.blue);
        line.setLineWidth(1);
        return line;
    }


    /* (non-Javadoc)
     * @see ilog.views.gantt.event.ActivityGraphicInteractorListener#activityGraphicUpdated(ilog.views.gantt.event.ActivityGraphicInteractorEvent)
     */
    public final void activityGraphicUpdated(ActivityGraphicInteractorEvent event) {
        // Only reshape events get feedback.
        if (!(event instanceof ActivityGraphicReshapedEvent)) {
            return;
        }

        // Status 0 adds the indicator, 1 moves it, and 2 removes it. Any other status is ignored.
        switch (event.getStatus()) {
        case 0:
            addTimeIndicator((ActivityGraphicReshapedEvent) event);
            break;

        case 1:
            updateTimeIndicator((ActivityGraphicReshapedEvent) event);
            break;

        case 2:
            removeTimeIndicator((ActivityGraphicReshapedEvent) event);
            break;

        default: break;
        }
    }

    /**
     * Adds a {@link IlvFixedTimeIndicator} to the chart.
     * @param event The event
     */
    protected void addTimeIndicator(ActivityGraphicReshapedEvent event) {
        // Non-opaque reshapes add nothing. timeIndicator then stays null, so the later update and
        // remove calls return early.
        if (!event.isOpaqueReshape()) {
            return;
        }
        timeIndicator = new IlvFixedTimeIndicator(event.getUpdatedTime(),
                                                  feedbackGraphic,
                                                  TIME_INDICATOR_DESCRIPTION);
        IlvGanttSheet ganttSheet = event.getGanttSheet();

        //changes the view in non optimized translate mode
        wasOptimizedTranslation = ganttSheet.isOptimizedTranslation();
        if (wasOptimizedTranslation) {
            ganttSheet.setOptimizedTranslation(false);
        }

        ganttSheet.addTimeIndicator(timeIndicator);
    }

    /**
     * Updates the running {@link IlvFixedTimeIndicator} from the chart.
     * @param event The event
     */
    protected void updateTimeIndicator(ActivityGraphicReshapedEvent event) {
        if (timeIndicator == null) {
            return;
        }
        timeIndicator.setTime(event.getUpdatedTime());
    }

    /**
     * Removes the running {@link IlvFixedTimeIndicator} from the chart.
     * @param event The event
     */
    protected void removeTimeIndicator(ActivityGraphicReshapedEvent event) {
        if (timeIndicator == null) {
            return;
        }
        event.getGanttSheet().removeTimeIndicator(timeIndicator);

        // restores the view
        event.getGanttSheet().setOptimizedTranslation(wasOptimizedTranslation);
        event.getGanttSheet().getManager().reDraw();

        // Cleared so that update events are ignored until the next add.
        timeIndicator = null;
    }
}
