/*
 * Checks that dragging the east handle of a selected bar moves only the activity's end. Reshape
 * listeners registered on the sheet get started, updated and finished events, and the default
 * feedback puts a time indicator at the moving end. A listener records each event together with
 * the time of the sheet's first time indicator at that moment, so events and feedback can be
 * compared afterwards.
 */
package ilog.views.gantt.graphic.interactor;

import static ilog.views.gantt.graphic.interactor.IlvActivityGraphicMoveInteractorTest.*;
import static org.junit.jupiter.api.Assertions.*;

import ilog.views.IlvPoint;
import ilog.views.IlvRect;
import ilog.views.gantt.ChartFixture;
import ilog.views.gantt.IlvGanttChart;
import ilog.views.gantt.event.ActivityGraphicInteractorEvent;
import ilog.views.gantt.event.ActivityGraphicInteractorListener;
import ilog.views.gantt.event.ActivityGraphicReshapedEvent;
import ilog.views.gantt.graphic.IlvActivityGraphic;
import ilog.views.gantt.graphic.IlvGanttSheet;
import ilog.views.gantt.graphic.IlvTimeIndicator;
import ilog.views.gantt.graphic.IlvTimeIndicatorReshapeFeedback;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class IlvActivityGraphicReshapeInteractorTest {

    @Test
    void draggingTheEastHandleMovesTheEndWithATimeIndicatorFeedback() {
        ChartFixture f = new ChartFixture();
        final IlvGanttSheet sheet = show(new IlvGanttChart(f.model));
        IlvActivityGraphic g = sheet.getActivityGraphic(f.build);
        IlvRect r = box(sheet, g);
        int cx = (int) (r.x + r.width / 2), cy = (int) (r.y + r.height / 2);
        // Selects the bar, then presses its body once more: neither starts a reshape.
        drag(sheet, 0, cx, cy, cx, cy);
        drag(sheet, 0, cx, cy, cx, cy);
        assertEquals(ChartFixture.day(3), f.build.getStartTime());

        final List events = new ArrayList();
        final List indicators = new ArrayList();
        ActivityGraphicInteractorListener listener = new ActivityGraphicInteractorListener() {
            public void activityGraphicUpdated(ActivityGraphicInteractorEvent e) {
                events.add(e);
                // Records null when the sheet has no indicator, else the first indicator's time;
                // this list pairs with the events index by index.
                indicators.add(sheet.getTimeIndicators().isEmpty() ? null
                               : ((IlvTimeIndicator) sheet.getTimeIndicators().iterator().next()).getTime());
            }
        };
        // Listeners are attached per sheet through static methods. They are removed in the finally
        // block, so a failing drag leaves none on the sheet.
        IlvActivityGraphicReshapeInteractor.addActivityGraphicInteractorListener(sheet, listener);
        try {
            IlvActivityGraphicSelection selection =
                (IlvActivityGraphicSelection) sheet.getManager().getSelection(g);
            // Handle 1 is taken as the east end of the bar, in view coordinates.
            IlvPoint east = selection.getHandle(1, sheet.getTransformer());
            // Two days of width, measured from day 8 where Build ends, so the drag should end the
            // activity at day 10.
            int twoDays = sheet.getPosition(ChartFixture.day(10)) - sheet.getPosition(ChartFixture.day(8));
            drag(sheet, 0, (int) east.x, (int) east.y, (int) east.x + twoDays, (int) east.y);
        } finally {
            IlvActivityGraphicReshapeInteractor.removeActivityGraphicInteractorListener(sheet, listener);
        }

        assertEquals(ChartFixture.day(3), f.build.getStartTime());
        // The start stays at day 3 while the end moves from day 8 to day 10, within a twentieth of
        // a day.
        assertEquals(ChartFixture.day(10).getTime(), f.build.getEndTime().getTime(), DAY / 20);
        ActivityGraphicReshapedEvent first = (ActivityGraphicReshapedEvent) events.get(0);
        ActivityGraphicReshapedEvent last = (ActivityGraphicReshapedEvent) events.get(events.size() - 1);
        assertEquals(ActivityGraphicInteractorEvent.STARTED, first.getStatus());
        // The second event comes from the midpoint move that drag sends.
        assertEquals(ActivityGraphicInteractorEvent.UPDATED, ((ActivityGraphicReshapedEvent) events.get(1)).getStatus());
        assertEquals(ActivityGraphicInteractorEvent.FINISHED, last.getStatus());
        assertSame(g, first.getActivityGraphic());
        // The fixed time is the end not being moved, here the start.
        assertEquals(ChartFixture.day(3), first.getFixedTime());
        assertEquals(f.build.getEndTime(), last.getUpdatedTime());
        // The default feedback shows the moving end while the reshape runs, and goes away after.
        assertEquals(((ActivityGraphicReshapedEvent) events.get(2)).getUpdatedTime(), indicators.get(2));
        assertTrue(sheet.getTimeIndicators().isEmpty());
        // The model has left its adjusting state once the reshape finished.
        assertFalse(f.model.isAdjusting());
    }
}
