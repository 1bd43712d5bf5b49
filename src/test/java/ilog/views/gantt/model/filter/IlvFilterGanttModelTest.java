/*
 * Checks that the plain filter wrapper passes edits and settings through to the wrapped default
 * model. Events the base model fires are re-fired to the wrapper's own listeners with the wrapper
 * as source. A single list collects activity, constraint, property and hierarchy events, and each
 * step inspects the latest event of the expected type.
 */
package ilog.views.gantt.model.filter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ilog.views.gantt.IlvConstraintType;
import ilog.views.gantt.event.ActivitiesInsertedEvent;
import ilog.views.gantt.event.ActivitiesRemovedEvent;
import ilog.views.gantt.event.ActivityHierarchyListener;
import ilog.views.gantt.event.ActivityMovedEvent;
import ilog.views.gantt.event.ActivityNameEvent;
import ilog.views.gantt.event.ConstraintInsertedEvent;
import ilog.views.gantt.event.GanttModelPropertyEvent;
import ilog.views.gantt.model.IlvDefaultGanttModel;
import ilog.views.gantt.model.IlvSimpleActivity;
import ilog.views.gantt.model.IlvSimpleConstraint;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.Test;

class IlvFilterGanttModelTest {

    /**
     * Scans from the end, so it returns the most recent event of the given type, or null if none
     * arrived.
     */
    static Object last(List events, Class type) {
        for (int i = events.size() - 1; i >= 0; i--) {
            if (type.isInstance(events.get(i))) {
                return events.get(i);
            }
        }
        return null;
    }

    @Test
    void forwardsToTheWrappedModelAndRefiresItsEvents() {
        IlvDefaultGanttModel base = new IlvDefaultGanttModel();
        IlvSimpleActivity root = new IlvSimpleActivity("R", "Root", new Date(0), new Date(10));
        base.setRootActivity(root);
        IlvFilterGanttModel model = new IlvFilterGanttModel(base);
        final List events = new ArrayList();
        model.addActivityListener(e -> events.add(e));
        model.addConstraintListener(e -> events.add(e));
        model.addGanttModelPropertyListener(e -> events.add(e));
        model.addActivityHierarchyListener(new ActivityHierarchyListener() {
            public void activitiesInserted(ActivitiesInsertedEvent e) { events.add(e); }
            public void activitiesRemoved(ActivitiesRemovedEvent e) { events.add(e); }
            public void activityMoved(ActivityMovedEvent e) { events.add(e); }
        });

        IlvSimpleActivity a = new IlvSimpleActivity("A", "A", new Date(0), new Date(5));
        IlvSimpleActivity b = new IlvSimpleActivity("B", "B", new Date(5), new Date(10));
        model.addActivity(a, root);
        model.addActivity(b, root);
        assertSame(root, base.getParentActivity(a));
        // Re-fired events carry the wrapper as source, not the base model.
        assertSame(model, ((ActivitiesInsertedEvent) last(events, ActivitiesInsertedEvent.class)).getSource());
        assertEquals(2, model.getChildActivityCount(root));

        model.addConstraint(new IlvSimpleConstraint(a, b, IlvConstraintType.END_START));
        assertTrue(base.constraintIterator().hasNext());
        assertTrue(last(events, ConstraintInsertedEvent.class) != null);

        a.setName("A2");
        // The rename is made on the activity directly, but its event still reaches the wrapper's
        // listener.
        assertEquals("A2", ((ActivityNameEvent) last(events, ActivityNameEvent.class)).getNewName());

        // The adjusting flag is set on the base model, and the resulting property event is
        // re-fired from the wrapper.
        model.setAdjusting(true);
        assertTrue(base.isAdjusting());
        assertSame(model, ((GanttModelPropertyEvent) last(events, GanttModelPropertyEvent.class)).getSource());

        // B moves under A in the base model, and the moved event names B.
        model.moveActivity(b, a, 0);
        assertSame(a, base.getParentActivity(b));
        assertSame(b, ((ActivityMovedEvent) last(events, ActivityMovedEvent.class)).getActivity());
        model.removeActivity(b);
        // The removal went to the base model, so A has no children there.
        assertEquals(0, base.getChildActivityCount(a));
    }
}
