/*
 * Checks that an Alt drag of a reservation bar in a schedule chart copies the reservation to the
 * resource whose row the pointer ends in, and leaves the original in place. It also checks that
 * the select interactor stops copying once duplication is turned off. It reuses the show, box and
 * drag helpers of the move test, and counts reservations with a small iterator counter.
 */
package ilog.views.gantt.graphic.interactor;

import static ilog.views.gantt.graphic.interactor.IlvActivityGraphicMoveInteractorTest.*;
import static org.junit.jupiter.api.Assertions.*;

import ilog.views.IlvRect;
import ilog.views.gantt.ChartFixture;
import ilog.views.gantt.IlvReservation;
import ilog.views.gantt.IlvScheduleChart;
import ilog.views.gantt.graphic.IlvGanttSheet;
import ilog.views.gantt.graphic.IlvReservationGraphic;

import java.awt.event.InputEvent;
import java.util.Iterator;

import org.junit.jupiter.api.Test;

class IlvActivityGraphicDuplicateInteractorTest {

    @Test
    void altDragCopiesAReservationToAnotherResource() {
        ChartFixture f = new ChartFixture();
        IlvGanttSheet sheet = show(new IlvScheduleChart(f.model));
        IlvReservationGraphic design = (IlvReservationGraphic)
            sheet.getGanttRowByIdentifier(f.ann).getActivityGraphic(f.design);
        IlvRect r = box(sheet, design);
        int x = (int) (r.x + r.width / 2), y = (int) (r.y + r.height / 2);
        // Five pixels below the top of Bob's row, so the release lands inside that row.
        int bobY = (int) sheet.getGanttRowByIdentifier(f.bob).getTop() + 5;

        // Alt is held through the press, the drags and the release, which makes the select
        // interactor copy instead of move.
        drag(sheet, InputEvent.ALT_DOWN_MASK, x, y, x, bobY);
        // The original stays with Ann; Bob gets a new reservation of the same activity.
        assertSame(f.ann, design.getReservation().getResource());
        IlvReservation copy = null;
        for (Iterator it = f.model.reservationIterator(f.bob); it.hasNext();) {
            IlvReservation res = (IlvReservation) it.next();
            if (res.getActivity() == f.design)
                copy = res;
        }
        assertNotNull(copy);
        assertNotNull(sheet.getReservationGraphic(copy));
        // Bob already held Build, so the copy of Design makes two.
        assertEquals(2, count(f.model.reservationIterator(f.bob)));
        assertTrue(sheet.getInteractor() instanceof IlvGanttSelectInteractor);

        // With duplication turned off, the same gesture adds nothing.
        ((IlvGanttSelectInteractor) sheet.getInteractor()).setDuplicationAllowed(false);
        drag(sheet, InputEvent.ALT_DOWN_MASK, x, y, x, bobY);
        assertEquals(2, count(f.model.reservationIterator(f.bob)));
        // Design still has only Ann's reservation and Bob's copy, so the second gesture made no
        // third one.
        assertEquals(2, count(f.model.reservationIterator(f.design)));
    }

    /**
     * Steps the iterator to its end and counts each element; it works on the raw iterators the
     * model returns.
     */
    static int count(Iterator it) {
        int n = 0;
        for (; it.hasNext(); it.next())
            n++;
        return n;
    }
}
