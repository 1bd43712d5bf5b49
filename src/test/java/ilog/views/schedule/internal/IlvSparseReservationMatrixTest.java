/*
 * Checks that the sparse reservation matrix answers which reservations link an activity to a
 * resource, and that it stays current while attached to a model. attach reads the model's
 * reservations and follows later changes, and detach stops both. The list helper drains
 * reservationIterator so that results compare as lists.
 */
package ilog.views.schedule.internal;

import static org.junit.jupiter.api.Assertions.*;

import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvReservation;
import ilog.views.gantt.IlvResource;
import ilog.views.gantt.model.general.IlvGeneralReservation;
import ilog.views.schedule.ScheduleFixture;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.junit.jupiter.api.Test;

class IlvSparseReservationMatrixTest {

    private static List list(IlvSparseReservationMatrix matrix, IlvActivity a, IlvResource r) {
        List result = new ArrayList();
        for (Iterator it = matrix.reservationIterator(a, r); it.hasNext();) {
            result.add(it.next());
        }
        return result;
    }

    @Test
    void answersActivityResourcePairsAndStaysCurrent() {
        ScheduleFixture f = new ScheduleFixture();
        IlvSparseReservationMatrix matrix = new IlvSparseReservationMatrix();
        matrix.attach(f.model);
        assertTrue(matrix.hasReservation(f.build, f.eve));
        assertFalse(matrix.hasReservation(f.test, f.eve));
        assertEquals(1, list(matrix, f.design, f.ann).size());

        // A second reservation of the same pair joins the first; removing one leaves the other.
        IlvReservation first = (IlvReservation) list(matrix, f.build, f.ann).get(0);
        IlvReservation second = new IlvGeneralReservation(f.ann, f.build);
        f.model.addReservation(second);
        // Two reservations of the same pair are kept side by side; neither replaces the other.
        assertEquals(2, list(matrix, f.build, f.ann).size());
        f.model.removeReservation(first);
        assertEquals(Collections.singletonList(second), list(matrix, f.build, f.ann));
        f.model.removeReservation(second);
        // Removing the last reservation of a pair leaves that pair with none.
        assertFalse(matrix.hasReservation(f.build, f.ann));

        // A reservation moved to another resource moves in the matrix.
        IlvGeneralReservation moved = (IlvGeneralReservation) list(matrix, f.test, f.bob).get(0);
        // Changing the resource of a reservation still in the model is enough to move it in the
        // matrix.
        moved.setResource(f.eve);
        assertFalse(matrix.hasReservation(f.test, f.bob));
        assertEquals(Collections.singletonList(moved), list(matrix, f.test, f.eve));

        // Once detached, it knows nothing and follows nothing.
        matrix.detach(f.model);
        f.model.addReservation(new IlvGeneralReservation(f.bob, f.design));
        // After detaching, the Design-Ann pair that existed before is unknown too, and Bob's new
        // Design reservation is not picked up.
        assertFalse(matrix.hasReservation(f.design, f.ann));
        assertFalse(matrix.reservationIterator(f.design, f.bob).hasNext());
    }
}
