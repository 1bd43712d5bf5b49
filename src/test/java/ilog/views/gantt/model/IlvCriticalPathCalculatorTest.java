/*
 * Drives the critical path calculator over small default Gantt models. It reads back the
 * rescheduled intervals and the schedule properties the calculator writes onto each activity. One
 * test traces all four constraint types through a forward and backward pass. The other checks that
 * a two-activity cycle is reported with one of its members and that a negative critical threshold
 * is refused.
 */
package ilog.views.gantt.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ilog.views.gantt.IlvConstraintType;
import ilog.views.gantt.IlvDuration;
import ilog.views.gantt.IlvTimeInterval;
import ilog.views.gantt.model.general.IlvGeneralActivity;
import ilog.views.gantt.model.general.IlvGeneralConstraint;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.Test;

class IlvCriticalPathCalculatorTest {

    /**
     * One hour in milliseconds. Every date in these tests is a whole number of hours from the
     * epoch.
     */
    static final long H = 3600000L;

    static Date t(long h) {
        return new Date(h * H);
    }

    @Test
    void schedulesAllFourConstraintTypes() throws Exception {
        IlvDefaultGanttModel model = new IlvDefaultGanttModel();
        // The root's 0 to 30 span only contains the children and is not part of the asserted
        // schedule.
        IlvGeneralActivity root = new IlvGeneralActivity("P", "P", t(0), t(30));
        IlvGeneralActivity a = new IlvGeneralActivity("A", "A", t(0), t(2));
        IlvGeneralActivity b = new IlvGeneralActivity("B", "B", t(5), t(8));
        IlvGeneralActivity c = new IlvGeneralActivity("C", "C", t(10), t(11));
        IlvGeneralActivity d = new IlvGeneralActivity("D", "D", t(20), t(22));
        model.setRootActivity(root);
        model.addActivity(a, root);
        model.addActivity(b, root);
        model.addActivity(c, root);
        model.addActivity(d, root);
        model.addConstraint(new IlvGeneralConstraint(a, b, IlvConstraintType.END_START));
        model.addConstraint(new IlvGeneralConstraint(a, c, IlvConstraintType.START_START));
        model.addConstraint(new IlvGeneralConstraint(b, d, IlvConstraintType.END_END));
        model.addConstraint(new IlvGeneralConstraint(c, d, IlvConstraintType.START_END));
        IlvCriticalPathCalculator calc = new IlvCriticalPathCalculator(model);
        final List<Integer> progress = new ArrayList<>();
        // Collects every percentage the calculator reports, to check that exactly a start and an
        // end event arrive.
        calc.addCriticalPathListener(e -> progress.add(e.getPercentageComplete()));
        // Forward pass: B starts when A ends, giving 2 to 5. C starts with A, giving 0 to 1. D
        // must end no earlier than B's end at 5 or C's start at 0, so it becomes 3 to 5 after
        // keeping its 2-hour length.
        calc.computeSchedule();

        assertEquals(List.of(0, 100), progress);
        assertEquals(new IlvTimeInterval(t(2), t(5)), b.getTimeInterval());
        assertEquals(new IlvTimeInterval(t(0), t(1)), c.getTimeInterval());
        assertEquals(new IlvTimeInterval(t(3), t(5)), d.getTimeInterval());
        assertEquals(t(2), b.getProperty(IlvCriticalPathCalculator.DEFAULT_EARLIEST_START_PROPERTY));
        assertEquals(t(5), d.getProperty(IlvCriticalPathCalculator.DEFAULT_LATEST_FINISH_PROPERTY));
        // A, B and D form an unbroken chain ending at 5, so their total slack is zero and they are
        // marked critical.
        assertEquals(new IlvDuration(0), a.getProperty(IlvCriticalPathCalculator.DEFAULT_TOTAL_SLACK_PROPERTY));
        assertEquals(Boolean.TRUE, a.getProperty(IlvCriticalPathCalculator.DEFAULT_CRITICAL_PROPERTY));
        // Read by literal names, these keys must match those the calculator writes through its
        // default property constants.
        assertEquals(Boolean.TRUE, b.getProperty("critical"));
        assertEquals(Boolean.TRUE, d.getProperty("critical"));
        assertEquals(Boolean.FALSE, c.getProperty("critical"));
        // C only needs to start before D finishes at 5. Its latest start is therefore 5 against an
        // earliest start of 0, which leaves 5 hours of slack.
        assertEquals(new IlvDuration(5 * H), c.getProperty("totalSlack"));
    }

    @Test
    void reportsACycleAndRejectsBadThresholds() {
        IlvDefaultGanttModel model = new IlvDefaultGanttModel();
        IlvGeneralActivity root = new IlvGeneralActivity("P", "P", t(0), t(30));
        IlvGeneralActivity a = new IlvGeneralActivity("A", "A", t(0), t(2));
        IlvGeneralActivity b = new IlvGeneralActivity("B", "B", t(5), t(8));
        model.setRootActivity(root);
        model.addActivity(a, root);
        model.addActivity(b, root);
        model.addConstraint(new IlvGeneralConstraint(a, b, IlvConstraintType.END_START));
        // A waits for B and B waits for A, so no order of the two satisfies both constraints.
        model.addConstraint(new IlvGeneralConstraint(b, a, IlvConstraintType.END_START));
        IlvCriticalPathCalculator calc = new IlvCriticalPathCalculator(model);
        IlvConstraintCycleException e =
            assertThrows(IlvConstraintCycleException.class, calc::computeSchedule);
        // The exception names a member of the cycle, and the test accepts either one.
        assertTrue(e.getActivity() == a || e.getActivity() == b);
        assertThrows(IllegalArgumentException.class, () -> calc.setCriticalThreshold(new IlvDuration(-1)));
    }
}
