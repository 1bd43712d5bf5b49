/*
 * Exercises the default Gantt model as an editable tree of activities and resources, linked by
 * constraints and reservations. One shared list records every event in arrival order. The tests
 * first build the model, then query its iterators, and then check the cascades that removals
 * trigger and the events they fire. Other tests cover removal by parent index, vetoing a name
 * change, and the order of insertion, constraint and reservation events.
 */
package ilog.views.gantt.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvConstraint;
import ilog.views.gantt.IlvConstraintType;
import ilog.views.gantt.IlvGanttModel;
import ilog.views.gantt.IlvReservation;
import ilog.views.gantt.IlvResource;
import ilog.views.gantt.IlvTimeInterval;
import ilog.views.gantt.event.ActivitiesInsertedEvent;
import ilog.views.gantt.event.ActivitiesRemovedEvent;
import ilog.views.gantt.event.ActivityEvent;
import ilog.views.gantt.event.ActivityHierarchyListener;
import ilog.views.gantt.event.ActivityListener;
import ilog.views.gantt.event.ActivityMovedEvent;
import ilog.views.gantt.event.ActivityNameEvent;
import ilog.views.gantt.event.ConstraintInsertedEvent;
import ilog.views.gantt.event.ConstraintRemovedEvent;
import ilog.views.gantt.event.ReservationInsertedEvent;
import ilog.views.gantt.event.ReservationRemovedEvent;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.junit.jupiter.api.Test;

class IlvDefaultGanttModelTest {

    static final long H = 3600000L;

    /**
     * Converts a number of hours into a Date, so intervals read as small hour counts.
     */
    static Date t(long hours) {
        return new Date(hours * H);
    }

    /**
     * Drains a raw iterator into a list so that order and membership can be compared with equals.
     */
    static List list(Iterator i) {
        List l = new ArrayList();
        while (i.hasNext()) {
            l.add(i.next());
        }
        return l;
    }

    @Test
    void buildsEditsAndTellsListeners() {
        IlvGanttModel model = new IlvDefaultGanttModel();
        final List events = new ArrayList();
        // The hierarchy listener has three callbacks and needs an anonymous class. The constraint
        // and reservation listeners below are lambdas, which Java allows only for single-method
        // interfaces.
        model.addActivityHierarchyListener(new ActivityHierarchyListener() {
            public void activitiesInserted(ActivitiesInsertedEvent e) { events.add(e); }
            public void activitiesRemoved(ActivitiesRemovedEvent e) { events.add(e); }
            public void activityMoved(ActivityMovedEvent e) { events.add(e); }
        });
        model.addActivityListener(new ActivityListener() {
            public void activityChanged(ActivityEvent e) { events.add(e); }
        });
        model.addConstraintListener(e -> events.add(e));
        model.addReservationListener(e -> events.add(e));

        IlvSimpleActivity root = new IlvSimpleActivity("R", "Root", t(0), t(1));
        IlvSimpleActivity a = new IlvSimpleActivity("A", "A", t(2), t(5));
        IlvSimpleActivity b = new IlvSimpleActivity("B", "B", t(4), t(9));
        IlvSimpleActivity c = new IlvSimpleActivity("C", "C", t(1), t(3));
        // Root starts at 0 to 1, but the model widens it as children arrive to 1 to 9: C's start
        // at 1 and B's end at 9.
        model.setRootActivity(root);
        model.addActivity(a, root);
        model.addActivity(b, root);
        // Index 0 puts C in front of A and B, which were appended in order.
        model.addActivity(c, root, 0);
        assertEquals(list(model.childActivityIterator(root)), List.of(c, a, b));
        assertSame(root, model.getParentActivity(a));
        // The parent's interval follows its children.
        assertEquals(new IlvTimeInterval(t(1), t(9)), root.getTimeInterval());

        // C becomes A's first child, so a preorder walk visits it between A and B.
        model.moveActivity(c, a, 0);
        assertSame(a, model.getParentActivity(c));
        assertEquals(List.of(root, a, c, b), list(model.activityPreorderIterator(root)));

        IlvSimpleResource res = new IlvSimpleResource("W", "Worker", 2f);
        model.setRootResource(res);
        IlvSimpleResource sub = new IlvSimpleResource("S", "Sub");
        model.addResource(sub, res);
        assertSame(res, model.getParentResource(sub));

        IlvConstraint ab = new IlvSimpleConstraint(a, b, IlvConstraintType.END_START);
        IlvConstraint cb = new IlvSimpleConstraint(c, b, IlvConstraintType.START_START);
        model.addConstraint(ab);
        model.addConstraint(cb);
        IlvReservation ra = new IlvSimpleReservation(res, a);
        IlvReservation rc = new IlvSimpleReservation(sub, c);
        IlvReservation rb = new IlvSimpleReservation(sub, b);
        model.addReservation(ra);
        model.addReservation(rc);
        model.addReservation(rb);
        // Only the A to B constraint leaves A, while both A to B and C to B arrive at B.
        assertEquals(List.of(ab), list(model.constraintIteratorFromActivity(a)));
        assertEquals(2, list(model.constraintIteratorToActivity(b)).size());
        assertEquals(List.of(ra), list(model.reservationIterator(a)));
        // Sub holds the reservations on C and B. The windowed query keeps only B's, because B's 4
        // to 9 meets 6 to 7 and C's 1 to 3 does not.
        assertEquals(2, list(model.reservationIterator(sub)).size());
        // Only the reservations whose activity meets the window.
        assertEquals(List.of(rb), list(model.reservationIterator(sub, new IlvTimeInterval(t(6), t(7)))));

        // Clearing first makes the name change's own events land at indices 0 and 1.
        events.clear();
        // A rename fires an about-to-change event before the change and a changed event after it.
        a.setName("A2");
        assertTrue(events.get(0) instanceof ActivityNameEvent
                   && ((ActivityNameEvent) events.get(0)).isAboutToChangeEvent());
        assertTrue(((ActivityNameEvent) events.get(1)).isChangedEvent());

        // Removing an activity removes its subtree, its constraints and its reservations.
        events.clear();
        // C goes with A's subtree. Both constraints go because each touches A or C. RA and RC go
        // because their activities are gone, while RB stays because B remains.
        model.removeActivity(a);
        assertFalse(model.contains(a));
        assertFalse(model.contains(c));
        assertFalse(model.contains(ab));
        assertFalse(model.contains(cb));
        assertFalse(model.contains(ra));
        assertFalse(model.contains(rc));
        assertTrue(model.contains(rb));
        assertTrue(events.stream().anyMatch(e -> e instanceof ConstraintRemovedEvent));
        assertTrue(events.stream().anyMatch(e -> e instanceof ReservationRemovedEvent));
        assertTrue(events.stream().anyMatch(e -> e instanceof ActivitiesRemovedEvent));
        // With A and C gone, root shrinks to B's 4 to 9.
        assertEquals(new IlvTimeInterval(t(4), t(9)), root.getTimeInterval());

        // Removing a resource removes its reservations.
        model.removeResource(sub);
        // RB is removed through its resource even though its activity B is still in the model.
        assertFalse(model.contains(rb));
        assertFalse(model.contains(sub));
    }

    @Test
    void removeByParentIndexAndVetoedChanges() {
        IlvGanttModel model = new IlvDefaultGanttModel();
        IlvSimpleActivity root = new IlvSimpleActivity("R", "Root", t(0), t(1));
        IlvSimpleActivity a = new IlvSimpleActivity("A", "A", t(2), t(5));
        IlvSimpleActivity b = new IlvSimpleActivity("B", "B", t(4), t(9));
        model.setRootActivity(root);
        model.addActivity(a, root);
        model.addActivity(b, root);
        // Removes the child at index 0 of root, which is A, and leaves B in place.
        model.removeActivity(root, 0);
        assertFalse(model.contains(a));
        assertTrue(model.contains(b));

        // Vetoing the about-to-change event cancels the rename, so the name stays "B".
        model.addActivityListener(e -> {
            if (e instanceof ActivityNameEvent && ((ActivityNameEvent) e).isAboutToChangeEvent()) {
                ((ActivityNameEvent) e).veto();
            }
        });
        b.setName("other");
        assertEquals("B", b.getName());
    }

    @Test
    void insertionEventsAndConstraintAndReservationEvents() {
        IlvGanttModel model = new IlvDefaultGanttModel();
        final List events = new ArrayList();
        IlvSimpleActivity root = new IlvSimpleActivity("R", "Root", t(0), t(1));
        IlvSimpleActivity a = new IlvSimpleActivity("A", "A", t(2), t(5));
        model.setRootActivity(root);
        model.setRootResource(new IlvSimpleResource("W", "Worker"));
        // The listeners are added after the roots are set, so the first recorded event comes from
        // adding A.
        model.addActivityHierarchyListener(new ActivityHierarchyListener() {
            public void activitiesInserted(ActivitiesInsertedEvent e) { events.add(e); }
            public void activitiesRemoved(ActivitiesRemovedEvent e) { events.add(e); }
            public void activityMoved(ActivityMovedEvent e) { events.add(e); }
        });
        model.addConstraintListener(e -> events.add(e));
        model.addReservationListener(e -> events.add(e));
        model.addActivity(a, root);
        model.addConstraint(new IlvSimpleConstraint(root, a, IlvConstraintType.START_START));
        model.addReservation(new IlvSimpleReservation(model.getRootResource(), a));
        // The inserted event's activity is the parent, root, and not the child that was added.
        assertSame(root, ((ActivitiesInsertedEvent) events.get(0)).getActivity());
        assertTrue(events.get(1) instanceof ConstraintInsertedEvent);
        assertTrue(events.get(2) instanceof ReservationInsertedEvent);
    }
}
