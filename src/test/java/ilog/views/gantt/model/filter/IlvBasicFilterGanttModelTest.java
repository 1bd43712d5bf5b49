/*
 * Checks the filtering wrapper around a default model, which shows accepted activities and
 * resources together with their ancestors. A constraint or reservation is shown only when both of
 * its ends are shown. Setup builds the tree R, A, A1, B with resources Team, Ann, Bob, and filters
 * that accept only A1 and Ann. The tests change a filter or the base data, or edit through the
 * wrapper. They confirm that edits reach the base model and that the visible set and its events
 * follow.
 */
package ilog.views.gantt.model.filter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvConstraint;
import ilog.views.gantt.IlvConstraintType;
import ilog.views.gantt.IlvHierarchyNode;
import ilog.views.gantt.IlvReservation;
import ilog.views.gantt.event.ActivitiesInsertedEvent;
import ilog.views.gantt.event.ActivitiesRemovedEvent;
import ilog.views.gantt.event.ActivityHierarchyListener;
import ilog.views.gantt.event.ActivityMovedEvent;
import ilog.views.gantt.model.IlvDefaultGanttModel;
import ilog.views.gantt.model.IlvSimpleActivity;
import ilog.views.gantt.model.IlvSimpleConstraint;
import ilog.views.gantt.model.IlvSimpleReservation;
import ilog.views.gantt.model.IlvSimpleResource;
import ilog.views.util.filter.IlvAbstractFilter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class IlvBasicFilterGanttModelTest {

    /**
     * Accepts the nodes whose identifier it lists.
     */
    static class IDFilter extends IlvAbstractFilter {
        /**
         * Identifiers accepted by evaluate. The set only grows, through the constructor and
         * accept.
         */
        final Set ids = new HashSet();

        IDFilter(String... accepted) {
            ids.addAll(Arrays.asList(accepted));
        }

        void accept(String... accepted) {
            ids.addAll(Arrays.asList(accepted));
            // Announcing the change is what makes the filtered model re-evaluate in the refresh
            // test.
            fireFilterChanged();
        }

        public boolean evaluate(Object node) {
            // Matches on the node's ID, so changing an ID can flip the result. The cast requires
            // every evaluated node to be a hierarchy node.
            return ids.contains(((IlvHierarchyNode) node).getID());
        }
    }

    static List list(Iterator i) {
        List l = new ArrayList();
        while (i.hasNext()) {
            l.add(i.next());
        }
        return l;
    }

    static IlvSimpleActivity activity(String id) {
        // The ID doubles as the name, and the fixed 0 to 10 ms interval is not examined by these
        // tests.
        return new IlvSimpleActivity(id, id, new Date(0), new Date(10));
    }

    IlvDefaultGanttModel base;
    IlvSimpleActivity root, a, a1, b;
    IlvSimpleResource team, ann, bob;
    IlvConstraint a1b;
    IlvReservation a1ann, bbob;
    /**
     * JUnit 5 creates a new test instance for each test by default, so each test starts from
     * filters accepting only A1 and Ann.
     */
    IDFilter activityFilter = new IDFilter("A1");
    IDFilter resourceFilter = new IDFilter("Ann");
    IlvBasicFilterGanttModel model;
    List events = new ArrayList();

    @BeforeEach
    void setUp() {
        base = new IlvDefaultGanttModel();
        root = activity("R");
        a = activity("A");
        a1 = activity("A1");
        b = activity("B");
        base.setRootActivity(root);
        base.addActivity(a, root);
        base.addActivity(a1, a);
        base.addActivity(b, root);
        team = new IlvSimpleResource("Team", "Team");
        ann = new IlvSimpleResource("Ann", "Ann");
        bob = new IlvSimpleResource("Bob", "Bob");
        base.setRootResource(team);
        base.addResource(ann, team);
        base.addResource(bob, team);
        a1b = new IlvSimpleConstraint(a1, b, IlvConstraintType.END_START);
        base.addConstraint(a1b);
        a1ann = new IlvSimpleReservation(ann, a1);
        bbob = new IlvSimpleReservation(bob, b);
        base.addReservation(a1ann);
        base.addReservation(bbob);
        // The wrapper is built over a complete base model, so it starts out showing R, A, A1, Team
        // and Ann.
        model = new IlvBasicFilterGanttModel(base, activityFilter, resourceFilter);
        model.addActivityHierarchyListener(new ActivityHierarchyListener() {
            public void activitiesInserted(ActivitiesInsertedEvent e) { events.add(e); }
            public void activitiesRemoved(ActivitiesRemovedEvent e) { events.add(e); }
            public void activityMoved(ActivityMovedEvent e) { events.add(e); }
        });
    }

    @Test
    void showsAcceptedNodesTheirAncestorsAndTheLinksBetweenShownNodes() {
        assertEquals(Arrays.asList(root, a, a1), list(model.activityPreorderIterator()));
        assertEquals(Arrays.asList(team, ann), list(model.resourcePreorderIterator()));
        assertFalse(model.contains(b));
        // The constraint goes to a hidden activity.
        assertFalse(model.constraintIterator().hasNext());
        assertEquals(Arrays.asList(a1ann), list(model.reservationIterator()));
        assertEquals(Arrays.asList(a1ann), list(model.reservationIterator(ann)));
    }

    @Test
    void refreshesWhenAFilterChanges() {
        // Accepting B inserts it under root. The A1 to B constraint then has both ends shown and
        // appears.
        activityFilter.accept("B");
        assertTrue(model.contains(b));
        assertSame(b, ((ActivitiesInsertedEvent) events.get(0)).getChildren().get(0));
        assertEquals(Arrays.asList(a1b), list(model.constraintIterator()));
        // The resource of B's reservation is still hidden.
        assertFalse(model.contains(bbob));
        // Ann and Bob are shown now, so B's reservation with Bob becomes visible.
        resourceFilter.accept("Bob");
        assertTrue(model.contains(bbob));

        // A shown root with no shown child leaves when a change makes the filter reject it.
        IlvDefaultGanttModel single = new IlvDefaultGanttModel();
        single.setRootActivity(activity("S"));
        // A null resource filter is passed, and only activities are filtered here.
        IlvBasicFilterGanttModel filtered = new IlvBasicFilterGanttModel(single, new IDFilter("S"), null);
        // Renaming the base root's ID makes the filter reject it. With no shown child to keep it,
        // the wrapper drops its root.
        single.getRootActivity().setID("T");
        assertSame(null, filtered.getRootActivity());
    }

    @Test
    void addMoveAndRemoveGoToTheFilteredModel() {
        IlvActivity c = activity("C");
        // The add goes to the base model even though C is hidden until the filter accepts it.
        model.addActivity(c, a);
        assertSame(a, base.getParentActivity(c));
        // C is not accepted, so it is not shown.
        assertFalse(model.contains(c));
        activityFilter.accept("C");
        // Children are listed in base order: A1 first, then C.
        assertEquals(Arrays.asList(a1, c), list(model.childActivityIterator(a)));

        // The move is applied to the base model. Index 0 puts C before A among root's shown
        // children.
        model.moveActivity(c, root, 0);
        assertSame(root, base.getParentActivity(c));
        assertEquals(Arrays.asList(c, a), list(model.childActivityIterator(root)));

        // Removing A1 through the wrapper deletes it from the base model with its reservation to
        // Ann.
        model.removeActivity(a1);
        assertFalse(base.contains(a1));
        assertFalse(base.contains(a1ann));
        // A has no shown descendant left.
        assertFalse(model.contains(a));
        // Root's shown children drop to C alone, because A lost its only shown descendant and B is
        // still rejected.
        assertEquals(Arrays.asList(c), list(model.childActivityIterator(root)));
    }
}
