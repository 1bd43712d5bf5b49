/*
 * Checks that dragging bars moves activities. In a Gantt chart a drag shifts the activity in time
 * and keeps its duration. In a schedule chart a vertical drag moves a reservation to the resource
 * of the row under the pointer. Its static helpers show, mouse, drag, box and DAY are imported by
 * the other interactor tests, which rely on the same 14-day view laid out at 900 by 300.
 */
package ilog.views.gantt.graphic.interactor;

import static org.junit.jupiter.api.Assertions.*;

import ilog.views.IlvRect;
import ilog.views.gantt.ChartFixture;
import ilog.views.gantt.IlvDuration;
import ilog.views.gantt.IlvGanttChart;
import ilog.views.gantt.IlvHierarchyChart;
import ilog.views.gantt.IlvReservation;
import ilog.views.gantt.IlvScheduleChart;
import ilog.views.gantt.graphic.IlvActivityGraphic;
import ilog.views.gantt.graphic.IlvGanttSheet;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.Iterator;

import org.junit.jupiter.api.Test;

class IlvActivityGraphicMoveInteractorTest {

    /**
     * One day in milliseconds; the time assertions use fractions of it as tolerance.
     */
    static final long DAY = IlvDuration.ONE_DAY.getMillis();

    static IlvGanttSheet show(IlvHierarchyChart chart) {
        chart.setVisibleInterval(ChartFixture.day(-1), new IlvDuration(14 * DAY));
        ChartFixture.layout(chart, 900, 300);
        return chart.getGanttSheet();
    }

    static void mouse(IlvGanttSheet sheet, int id, int modifiers, int x, int y) {
        // Sends a synthetic button-1 event straight to the sheet, with time 0 and click count 1,
        // so the sheet's current interactor handles it.
        sheet.dispatchEvent(new MouseEvent(sheet, id, 0, modifiers, x, y, 1, false, MouseEvent.BUTTON1));
    }

    /** Presses button 1 at (x1, y1), drags to (x2, y2) and releases there. */
    static void drag(IlvGanttSheet sheet, int mods, int x1, int y1, int x2, int y2) {
        mouse(sheet, MouseEvent.MOUSE_PRESSED, InputEvent.BUTTON1_DOWN_MASK | mods, x1, y1);
        // The midpoint drag gives the interactor a move between the press and the final point, so
        // a drag is under way before the pointer reaches its end.
        mouse(sheet, MouseEvent.MOUSE_DRAGGED, InputEvent.BUTTON1_DOWN_MASK | mods, (x1 + x2) / 2, (y1 + y2) / 2);
        mouse(sheet, MouseEvent.MOUSE_DRAGGED, InputEvent.BUTTON1_DOWN_MASK | mods, x2, y2);
        // The release carries no button-down mask, since the button is no longer held.
        mouse(sheet, MouseEvent.MOUSE_RELEASED, mods, x2, y2);
    }

    static IlvRect box(IlvGanttSheet sheet, IlvActivityGraphic g) {
        // The rectangle in view coordinates, from which the tests take the centre of the bar to
        // press on.
        return g.getDefinitionRect(sheet.getTransformer());
    }

    @Test
    void dragMovesAnActivityInTimeAndKeepsItsDuration() {
        ChartFixture f = new ChartFixture();
        IlvGanttSheet sheet = show(new IlvGanttChart(f.model));
        IlvRect r = box(sheet, sheet.getActivityGraphic(f.build));
        int x = (int) (r.x + r.width / 2), y = (int) (r.y + r.height / 2);
        // The pixel width of two days at the sheet's current scale.
        int twoDays = sheet.getPosition(ChartFixture.day(2)) - sheet.getPosition(ChartFixture.day(0));

        // Moved two days right; the vertical part of the drag is dropped in a Gantt chart.
        drag(sheet, 0, x, y, x + twoDays, y + 40);
        // Build starts at day 3, so two days to the right puts it at day 5. The tolerance of a
        // twentieth of a day covers pixel rounding.
        assertEquals(ChartFixture.day(5).getTime(), f.build.getStartTime().getTime(), DAY / 20);
        assertEquals(5 * DAY, f.build.getDuration().getMillis());
        assertTrue(sheet.getManager().isSelected(sheet.getActivityGraphic(f.build)));
        assertTrue(sheet.getInteractor() instanceof IlvGanttSelectInteractor);
        // The model is not left adjusting after the drop.
        assertFalse(f.model.isAdjusting());
    }

    @Test
    void dragMovesAReservationToTheResourceUnderThePointer() {
        ChartFixture f = new ChartFixture();
        IlvScheduleChart chart = new IlvScheduleChart(f.model);
        IlvGanttSheet sheet = show(chart);
        IlvReservation designByAnn = null;
        // Keeps the last reservation of Design met while walking every reservation of the model.
        for (Iterator it = f.model.reservationIterator(); it.hasNext();) {
            IlvReservation res = (IlvReservation) it.next();
            if (res.getActivity() == f.design)
                designByAnn = res;
        }
        IlvRect r = box(sheet, sheet.getReservationGraphic(designByAnn));
        float bobY = sheet.getGanttRowByIdentifier(f.bob).getTop() + 5;
        int x = (int) (r.x + r.width / 2), y = (int) (r.y + r.height / 2);

        // A purely vertical drag, so the start time must stay at day 0.
        drag(sheet, 0, x, y, x, (int) bobY);
        assertSame(f.bob, designByAnn.getResource());
        assertEquals(ChartFixture.day(0), f.design.getStartTime());
        // The graphic of that same reservation now sits in Bob's row.
        assertSame(sheet.getGanttRowByIdentifier(f.bob), sheet.getReservationGraphic(designByAnn).getGanttRow());
    }
}
