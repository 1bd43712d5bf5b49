/*
 * Exercises the static helpers of IlvGanttModelUtil on a small IlvDefaultGanttModel. One test
 * builds an activity tree, checks the child, preorder and postorder iterators and the depth and
 * descendant queries, then reshapes the tree with promote and demote. The other test checks that
 * the validation helpers and promote throw IllegalArgumentException for nodes that are null, not
 * in the model, the root, or part of an invalid constraint. Each test builds its own model, so the
 * tests share no state.
 */
package ilog.views.gantt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ilog.views.gantt.model.IlvDefaultGanttModel;
import ilog.views.gantt.model.IlvSimpleActivity;
import ilog.views.gantt.model.IlvSimpleConstraint;
import ilog.views.gantt.model.IlvSimpleResource;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.junit.jupiter.api.Test;

class IlvGanttModelUtilTest {

    /**
     * Drains the iterator into a raw list so that a whole traversal order can be compared with
     * List.of in one assertion; the iterator is used up afterwards.
     */
    static List list(Iterator i) {
        List l = new ArrayList();
        while (i.hasNext()) {
            l.add(i.next());
        }
        return l;
    }

    /**
     * Uses the string as both ID and name, and gives every activity the same one-second span from
     * the epoch, because only the tree shape matters here.
     */
    static IlvSimpleActivity act(String id) {
        return new IlvSimpleActivity(id, id, new Date(0), new Date(1000));
    }

    @Test
    void iteratesAndReshapesTheTree() {
        IlvGanttModel model = new IlvDefaultGanttModel();
        IlvSimpleActivity r = act("r"), a = act("a"), b = act("b"), c = act("c");
        model.setRootActivity(r);
        model.addActivity(a, r);
        model.addActivity(b, r);
        model.addActivity(c, a);
        assertEquals(List.of(a, b), list(IlvGanttModelUtil.childIterator(model, r)));
        // The tree is r with children a and b, and c under a; preorder puts each parent before its
        // children, giving r a c b, and postorder puts children first, giving c a b r.
        assertEquals(List.of(r, a, c, b), list(IlvGanttModelUtil.activityPreorderIterator(model)));
        assertEquals(List.of(c, a, b, r), list(IlvGanttModelUtil.activityPostorderIterator(model)));
        // c is two levels below the root: c, then a, then r.
        assertEquals(2, IlvGanttModelUtil.getDepth(model, c));
        assertTrue(IlvGanttModelUtil.isDescendant(model, r, c));
        assertFalse(IlvGanttModelUtil.isDescendant(model, b, c));

        // Promoting c makes it a sibling of its former parent a, inserted right after a, so the
        // root's children become a c b.
        IlvGanttModelUtil.promote(model, c);
        assertSame(r, model.getParentActivity(c));
        assertEquals(List.of(a, c, b), list(model.childActivityIterator(r)));
        // Demoting b moves it under the sibling just before it, which after the promotion is c.
        IlvGanttModelUtil.demote(model, b);
        assertSame(c, model.getParentActivity(b));
        // The root has no parent: nothing happens.
        IlvGanttModelUtil.promote(model, r);
        assertSame(r, model.getRootActivity());

        IlvSimpleResource res = new IlvSimpleResource("x", "x"), sub = new IlvSimpleResource("y", "y");
        model.setRootResource(res);
        model.addResource(sub, res);
        assertEquals(List.of(sub, res), list(IlvGanttModelUtil.resourcePostorderIterator(model)));
    }

    @Test
    void checksRejectInvalidNodes() {
        IlvGanttModel model = new IlvDefaultGanttModel();
        IlvSimpleActivity r = act("r"), a = act("a");
        model.setRootActivity(r);
        assertThrows(IllegalArgumentException.class, () -> IlvGanttModelUtil.checkValidNonNullActivity(null));
        // a was created but never added, so it is not a member of this model.
        assertThrows(IllegalArgumentException.class, () -> IlvGanttModelUtil.checkValidMemberActivity(a, model));
        assertThrows(IllegalArgumentException.class, () -> IlvGanttModelUtil.checkValidNonRootMemberActivity(r, model));
        assertThrows(IllegalArgumentException.class, () -> IlvGanttModelUtil.promote(model, a));
        // The constraint links r to a, and a is not in the model, so the constraint is not valid
        // as a new one.
        assertThrows(IllegalArgumentException.class,
                     () -> IlvGanttModelUtil.checkValidNewConstraint(
                         new IlvSimpleConstraint(r, a, IlvConstraintType.END_START), model));
    }
}
