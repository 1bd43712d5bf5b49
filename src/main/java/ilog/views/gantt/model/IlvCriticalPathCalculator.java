package ilog.views.gantt.model;

import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvConstraint;
import ilog.views.gantt.IlvConstraintType;
import ilog.views.gantt.IlvDuration;
import ilog.views.gantt.IlvGanttModel;
import ilog.views.gantt.IlvGanttModelUtil;
import ilog.views.gantt.IlvTimeScrollUtil;
import ilog.views.gantt.IlvTimeUtil;
import ilog.views.gantt.event.CriticalPathEvent;
import ilog.views.gantt.event.CriticalPathListener;
import ilog.views.gantt.property.IlvUserPropertyHolder;
import ilog.views.util.event.IlvEventListenerCollection;
import ilog.views.util.event.IlvEventListenerList;
import ilog.views.util.time.IlvCalendarUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

/**
 * A critical path method calculator, which works on an {@link
 * IlvGanttModel}.
 * <p>
 * This class implements the <i>Critical Path Method</i> (CPM) algorithm
 * for Gantt charts.
 * Using this class you can add the following critical path information 
 * to each activity of a Gantt model:
 * <br><ul>
 * <li>{@link #getEarliestStartProperty() Earliest start}
 * <li>{@link #getEarliestFinishProperty() Earliest finish}
 * <li>{@link #getLatestStartProperty() Latest start}
 * <li>{@link #getLatestFinishProperty() Latest finish}
 * <li>{@link #getTotalSlackProperty() Total slack}
 * <li>{@link #getCriticalProperty() Is activity critical}
 * </ul><p>
 *
 * These properties are added as user properties for each 
 * activity that implements the {@link IlvUserPropertyHolder} interface.
 * There may be activities that are not property holders. In this case, 
 * these activities will not be updated.
 * <p>
 * You can set the <i>critical threshold</i> with {@link 
 * #setCriticalThreshold}.
 * <p>
 * To calculate the critical path, call {@link #computeSchedule()}. During
 * the operation, the
 * {@linkplain CriticalPathListener#criticalPathProgressChanged listeners} are
 * notified of the progress.
 * <p>
 * Calling {@link #computeSchedule()} sets the time interval of each
 * activity to its earliest start and earliest finish.
 * @see CriticalPathListener
 */
public class IlvCriticalPathCalculator
{

    /**
     * With no model, computeSchedule returns at once until setGanttModel is called.
     */
    public IlvCriticalPathCalculator() {
        this(null);
    }
    
    public IlvCriticalPathCalculator(IlvGanttModel model) {
        listeners = new IlvEventListenerList();
        // Default threshold is zero: only activities whose slack is zero or negative are flagged
        // critical.
        criticalThreshold = zeroDuration;
        visiting = new HashSet();
        earliestStarts = new HashMap();
        earliestFinishes = new HashMap();
        latestStarts = new HashMap();
        latestFinishes = new HashMap();
        setGanttModel(model);
    }

    /**
     * Key for the "ES" user property.
     * @see #getEarliestStartProperty
     */
    public static final String DEFAULT_EARLIEST_START_PROPERTY = "earliestStart";

    /**
     * Key for the "EF" user property.
     * @see #getEarliestFinishProperty
     */
    public static final String DEFAULT_EARLIEST_FINISH_PROPERTY = "earliestFinish";

    /**
     * Key for the "LS" user property.
     * @see #getLatestStartProperty
     */
    public static final String DEFAULT_LATEST_START_PROPERTY = "latestStart";

    /**
     * Key for the "LF" user property.
     * @see #getLatestFinishProperty
     */
    public static final String DEFAULT_LATEST_FINISH_PROPERTY = "latestFinish";

    /**
     * Key for the "TF" (total float/slack) user property.
     * @see #getTotalSlackProperty
     */
    public static final String DEFAULT_TOTAL_SLACK_PROPERTY = "totalSlack";

    /**
     * Key for the "critical" user property.
     * @see #getCriticalProperty
     */
    public static final String DEFAULT_CRITICAL_PROPERTY = "critical";
    
    /**
     * Gets the gantt model.
     */
    public IlvGanttModel getGanttModel() {
        return ganttModel;
    }

    /**
     * Sets the gantt model.
     */
    public void setGanttModel(IlvGanttModel model) {
        ganttModel = model;
    }
    

    /**
     * Use this to get/set the time at which to consider the project starts.
     * <p>
     * Leaf activities that have no predecessors will take their start time
     * from this property.
     * <p>
     * You can set this explicitly at any time using {@link #setProjectStart},
     * otherwise a default value is given by this method.
     * <p>
     * By default, {@code projectStart} is the earliest
     * start time of the activities; if there are no activities, {@code projectStart}
     * is equal to the current time.
     *
     * @return The project start time.
     */
    public Date getProjectStart() {
        // An explicitly set start always wins over scanning the activities.
        if (projectStart != null) return projectStart;
        // With no model or no root, this returns the current time, which is a new value on each
        // call.
        if (ganttModel == null || ganttModel.getRootActivity() == null) {
            return new Date();
        }
        Date res = null;
        // Takes the minimum start over all activities, parents included. For example, starts on
        // day 3, day 1 and day 5 give day 1. The forward pass changes no interval, so every leaf
        // in one run sees the same value. A later run may differ, because computeSlack moves
        // activities.
        for (Iterator i = IlvGanttModelUtil.activityPreorderIterator(ganttModel);
             i.hasNext();) {
            IlvActivity act = (IlvActivity) i.next();
            if (res == null) res = act.getStartTime();
            else res = IlvCalendarUtil.min(res, act.getStartTime());
        }
        return res;
    }

    /**
     * Use this to get/set the time at which to consider the project starts.
     * <p>
     * For this to have any effect, it must be set before the critical path
     * is {@link #computeSchedule() recomputed}.
     * <p>
     * If {@code projectStart} is set to {@code null} (the default),
     * {@link #getProjectStart} is used. If this method is not redefined, 
     * the default {@code projectStart} is the earliest start time 
     * of the activities; if there are no activities, {@code projectStart}
     * is equal to the current time.
     * @param date the project start.
     */
    public void setProjectStart(Date date) {
        projectStart = date;
    }

    /**
     * Use this to get the time threshold that determines whether an
     * activity is critical or not.
     *
     * @return The critical threshold.
     */
    public IlvDuration getCriticalThreshold() {
        return criticalThreshold;
    }

    /**
     * Use this to set the time threshold that determines whether an
     * activity is critical or not.
     * <p>
     * Note that a critical activity may not belong to the critical
     * path.
     * <p>
     * For this to have any effect, it must be set before the critical path
     * is {@link #computeSchedule() recomputed}.
     * @param d The critical threshold.
     */
    public void setCriticalThreshold(IlvDuration d) {
        if (d == null) {
            throw new IllegalArgumentException("Threshold cannot be null");
        }
        // Negative thresholds are rejected; zero is allowed.
        if (d.compareTo(zeroDuration) < 0) {
            throw new IllegalArgumentException("Threshold must be >=0");
        }
        criticalThreshold = d;
    }

    /**
     * Use this to get the name of the user property that "ES",
     * the Earliest Start" date, is saved under.
     * @return the name of the property under which the "ES" is saved.
     */
    public String getEarliestStartProperty() {
        return earliestStartProperty;
    }

    /**
     * Use this to set the name of the user property that "ES",
     * the Earliest Start date, is saved under.
     * <p>
     * Valid values:
     * <ul>
     * <li> any non-null {@code String}
     * </ul>
     * <p>
     * This will only have an effect if this method is called before
     * the critical path is {@link #computeSchedule() recomputed}.
     * Note that, currently, the previous property is not rubbed
     * out. That is, the activities that already carry the old
     * value still do.
     * @param value The property name.
     */
    public void setEarliestStartProperty(String value) {
        // Property names are used as user-property keys, so null is refused.
        if (value == null) {
            throw new IllegalArgumentException("Property name cannot be null.");
        }
        earliestStartProperty = value;
    }

    /**
     * Use this to get the name of the user property that "EF",
     * the Earliest Finish date, is saved under.
     * @return the name of the property under which the "EF" is saved.
     */
    public String getEarliestFinishProperty() {
        return earliestFinishProperty;
    }

    /**
     * Use this to set the name of the user property that "EF",
     * the Earliest Finish date, is saved under.
     * <p>
     * Valid values:
     * <ul>
     * <li> any non-null {@code String}
     * </ul>
     * <p>
     * This will only have an effect if this method is called before
     * the critical path is {@link #computeSchedule() recomputed}.
     * Note that, currently, the previous property is not rubbed
     * out. That is, the activities that already carry the old
     * value still do.
     * @param value The property name.
     */    
    public void setEarliestFinishProperty(String value) {
        if (value == null) {
            throw new IllegalArgumentException("Property name cannot be null.");
        }
        earliestFinishProperty = value;
    }

    /**
     * Use this to get the name of the user property that "LS",
     * the Latest Start date, is saved under.
     * @return the name of the property under which the "LS" is saved.
     */
    public String getLatestStartProperty() {
        return latestStartProperty;
    }

    /**
     * Use this to set the name of the user property that "LS",
     * the Latest Start date, is saved under.
     * <p>
     * Valid values:
     * <ul>
     * <li> any non-null {@code String}
     * </ul>
     * <p>
     * This will only have an effect if this method is called before
     * the critical path is {@link #computeSchedule() recomputed}.
     * @param value The property name.
     */
    public void setLatestStartProperty(String value) {
        if (value == null) {
            throw new IllegalArgumentException("Property name cannot be null.");
        }
        latestStartProperty = value;
    }

    /**
     * Use this to get the name of the user property that "LF",
     * the Latest Finish date, is saved under.
     * @return the name of the property under which the "LF" is saved.
     */
    public String getLatestFinishProperty() {
        return latestFinishProperty;
    }

    /**
     * Use this to set the name of the user property that "LF",
     * the Latest Finish date, is saved under.
     * <p>
     * Valid values:
     * <ul>
     * <li> any non-null {@code String}
     * </ul>
     * <p>
     * This will only have an effect if this method is called before
     * the critical path is {@link #computeSchedule() recomputed}.
     * @param value The property name.
     */
    public void setLatestFinishProperty(String value) {
        if (value == null) {
            throw new IllegalArgumentException("Property name cannot be null.");
        }
        latestFinishProperty = value;
    }

    /**
     * Use this to get the name of the user property that "total
     * slack", the amount of time by which the activity can be
     * delayed without changing the length of the project, is
     * saved under.
     * @return The property name.
     */
    public String getTotalSlackProperty() {
        return totalSlackProperty;
    }

    /**
     * Use this to set the name of the user property that "total
     * slack", the amount of time by which the activity can be
     * delayed without changing the length of the project, is
     * saved under.
     * <p>
     * Valid values:
     * <ul>
     * <li> any non-null {@code String}
     * </ul>
     * <p>
     * This will only have an effect if this method is called before
     * the critical path is {@link #computeSchedule() recomputed}.
     * @see #getTotalSlackProperty
     * @param value The property name.
     */    
    public void setTotalSlackProperty(String value) {
        if (value == null)
            throw new IllegalArgumentException("Property name cannot be null.");
        totalSlackProperty = value;
    }

    /**
     * Use this to get the name of the user property that the "critical" 
     * flag, indicating whether an activity is critical, is saved under.
     * 
     * @return The property name.
     */
    public String getCriticalProperty() {
        return criticalProperty;
    }

    /**
     * Use this to set the name of the user property that the "critical" 
     * flag, indicating whether an activity is critical, is saved under.
     * 
     * @param value The property name.
     */    
    public void setCriticalProperty(String value) {
        if (value == null) {
            throw new IllegalArgumentException("Property name cannot be null.");
        }
        criticalProperty = value;
    }

    /**
     * Use this to calculate the critical paths of all the activities
     * of the model that are reachable in some way from the root 
     * activity of the model.
     * <p>
     * Resources are completely ignored.
     *
     * @throws IlvConstraintCycleException if the graph implied by
     * the model's constraints has a cycle. 
     */
    public void computeSchedule()
        throws IlvConstraintCycleException
    {
        // Nothing to do without a model or while a computation is running
        if (ganttModel == null || scheduling) return;

        // prepareForwardPass sets the scheduling flag before the try block. The finally block
        // clears it even when a cycle exception escapes, so later calls are not ignored.
        prepareForwardPass();
        try {
            runPasses();
        } finally {
            finishSchedule();
        }
    }

    private void prepareForwardPass() {
        // Set first, so a listener that calls computeSchedule from the progress event below gets
        // an immediate return.
        scheduling = true;
        // A non-null map entry means "already computed", so values left from a previous run must
        // go or they would be reused.
        earliestStarts.clear();
        earliestFinishes.clear();
        latestStarts.clear();
        latestFinishes.clear();
        // Reset so the forward pass rebuilds it as the latest of all earliest finishes.
        projectFinish = null;
        // inform the listeners...
        fireProgress(0);
    }

    private void finishSchedule() {
        // A cycle exception can leave entries behind, so the set is emptied here.
        visiting.clear();
        scheduling = false;
        // make sure the listeners know we're done...
        fireProgress(100);
    }

    // Adds a duration to this activity's start time to get its
    // finish.
    private Date addDuration(IlvActivity ac,
                             Date startTime,
                             IlvDuration d) {
        // Finish equals start plus d. For example, 08:00 plus 3h gives 11:00.
        return d.add(startTime);
    }

    // Subtracts a duration from an activity's finish time to
    // get the start time.
    private Date subtractDuration(IlvActivity ac,
                                  Date end,
                                  IlvDuration dur) {
        // Start equals end minus dur. For example, 11:00 minus 3h gives 08:00.
        return IlvTimeUtil.subtract(end, dur);
    }

    private void forwardPass()
        throws IlvConstraintCycleException
    {
        // Entries are never removed during a pass. A finished activity is caught earlier by the
        // earliestStarts check, so the cycle exception fires only for an activity reached again
        // while its own computation is still open.
        visiting.clear();
        // Preorder puts parents first, but the recursion computes children and predecessors before
        // the activity itself. The maps make each activity computed once.
        for (Iterator i = IlvGanttModelUtil.activityPreorderIterator(ganttModel);
             i.hasNext();) {
            IlvActivity ac = (IlvActivity) i.next();
            computeEarliest(ac);
        }
    }

    private void computeEarliest(IlvActivity ac)
        throws IlvConstraintCycleException
    {
        // Memo check: an activity already scheduled in this pass is not recomputed.
        if (earliestStarts.get(ac) != null) {
            assert(earliestFinishes.get(ac) != null);
            return; // done
        }
        // If we get here while we are visiting then we have a cycle
        if (visiting.contains(ac))
            throw new IlvConstraintCycleException(ac);
        visiting.add(ac);

        // Auto-calculation is switched off before computeSlack sets any interval, and nothing here
        // switches it back on.
        if (ac instanceof IlvSimpleActivity) {
            ((IlvSimpleActivity) ac).setAutoCalcTimeIntervalFromChildren(false);
        }
        
        Date es = null; //earliest start
        Date ef = null; //earliest finish
        // Get the duration of ac
        IlvDuration d = ac.getTimeInterval().getDuration();
        // A parent's own incoming constraints are never read; its dates come only from its
        // children.
        int n = ganttModel.getChildActivityCount(ac);
        if (n == 0) {
            Iterator i2 = ganttModel.constraintIteratorToActivity(ac);
            // if no incomming constraints then ES = projectStart
            if (!i2.hasNext()) {
                // A leaf with no predecessors starts at the project start.
                es = getProjectStart();
                ef = addDuration(ac, es, d);
            } else {
                // have incomming constraint(s)
                es = IlvTimeScrollUtil.getMinUnboundedTime();
                // Starting from the minimum unbounded time, each predecessor can only push the
                // dates later. Every branch below leaves ef equal to es plus d, so the constraints
                // combine as a maximum of the bounds they impose, whatever their order.
                ef = es;
                for (; i2.hasNext();) {
                    // (EF : Early Finish, ES : Early Start)
                    // ac can start as soon as p(ac) is finished
                    // ES(p) = projectStart
                    // EF(p) = ES(p) + duration(p)
                    // ES(ac) >= EF(p)
                    // EF(ac) = ES(ac) + duration(ac)
                    IlvConstraint c = (IlvConstraint) i2.next();
                    IlvActivity p = c.getFromActivity(); // predecessor
                    IlvConstraintType ct = c.getType();
                    // get begin & end of predecessor
                    computeEarliest(p);
                    // The predecessor is computed first. A cycle through predecessors reaches an
                    // activity still in visiting and throws.
                    Date pes = (Date) earliestStarts.get(p);
                    Date pef = (Date) earliestFinishes.get(p);
                    assert(pes != null && pef != null);
                    if (ct == IlvConstraintType.END_START) {
                        // For example, if p finishes at 12:00 and ac lasts 2h, ac gets
                        // 12:00-14:00.
                        es = IlvCalendarUtil.max(es, pef);
                        ef = addDuration(ac, es, d);
                    } else if (ct == IlvConstraintType.START_START) {
                        es = IlvCalendarUtil.max(es, pes);
                        ef = addDuration(ac, es, d);
                    } else if (ct == IlvConstraintType.END_END) {
                        // Have to work backward.
                        // Instead of stopping the activity from finishing
                        // before 'P' is finished, make 'ac' finish at the
                        // MAX(P, EF(ac)).
                        ef = IlvCalendarUtil.max(ef, pef);
                        // 'ac's start will be MAX(p) - duration(ac)...
                        es = subtractDuration(ac, ef, d);
                    } else {
                        assert (ct == IlvConstraintType.START_END);
                        // Same thing
                        ef = IlvCalendarUtil.max(ef, pes);
                        // 'ac's start will be MAX(p) - duration(ac)...
                        es = subtractDuration(ac, ef, d);
                    }
                } // end for each incomming constraint
            }
        } else {
            // With children: just get MIN start and MAX finish
            int i = 0;
            // A parent spans its children: earliest of their starts, latest of their finishes. For
            // example, children on days 1-3 and 2-6 give days 1-6.
            for (Iterator ci = ganttModel.childActivityIterator(ac);
                 ci.hasNext();) {
                IlvActivity c = (IlvActivity) ci.next();
                computeEarliest(c);
                // The first child seeds both values, so the min/max calls never compare against
                // null.
                if (i == 0) {
                    es = (Date) earliestStarts.get(c);
                    ef = (Date) earliestFinishes.get(c);
                    assert(es != null && ef != null);
                } else {
                    Date cest = (Date) earliestStarts.get(c);
                    assert(cest != null);
                    es = IlvCalendarUtil.min(es, cest);
                    Date ceft = (Date) earliestFinishes.get(c);
                    assert(ceft != null);
                    ef = IlvCalendarUtil.max(ef, ceft);
                }
                ++i;
            }
        }
        assert(es != null && ef != null);
        // save the ES 
        earliestStarts.put(ac, es);
        // save the EF 
        earliestFinishes.put(ac, ef);
        // add results to the model
        if (ac instanceof IlvUserPropertyHolder) {
            IlvUserPropertyHolder uh = (IlvUserPropertyHolder) ac;
            // Activities that are not property holders are still scheduled and still used by
            // others, but carry no properties.
            uh.setProperty(getEarliestStartProperty(), es);
            uh.setProperty(getEarliestFinishProperty(), ef);
        }
        // Maintain the latest end date
        if (projectFinish == null) {
            // Tracks the latest finish over every activity, parents included. The backward pass
            // uses it as the deadline for leaves without successors.
            projectFinish = ef;
        } else {
            projectFinish = IlvCalendarUtil.max(projectFinish, ef);
        }
    }
    
    
    private void backwardPass()
        throws IlvConstraintCycleException
    {
        // The set is reused, this time to detect cycles along successor edges.
        visiting.clear();
        for (Iterator i = IlvGanttModelUtil.activityPreorderIterator(ganttModel);
             i.hasNext();) {
            IlvActivity ac = (IlvActivity) i.next();
            computeLatest(ac);
        }
    }

    private void computeLatest(IlvActivity ac)
        throws IlvConstraintCycleException
    {
        if (latestStarts.get(ac) != null) {
            assert(latestFinishes.get(ac) != null);
            return; // done
        }
        // If we get here while we are visiting then we have a cycle
        if (visiting.contains(ac))
            throw new IlvConstraintCycleException(ac);
        visiting.add(ac);
        Date ls = null;
        Date lf = null;
        // Get the duration of ac
        IlvDuration d = ac.getTimeInterval().getDuration();
        int n = ganttModel.getChildActivityCount(ac);
        if (n == 0) {
            Iterator i = ganttModel.constraintIteratorFromActivity(ac);
            // if no outgoing constraints then LF = projectFinish
            if (!i.hasNext()) {
                // A leaf with no successors must finish by the project finish. For example, a
                // finish on day 10 and a 3-day duration give a latest start on day 7.
                lf = projectFinish;
                ls = subtractDuration(ac, lf, d);
            } else {
                // have outgoing constraint(s)
                ls = IlvTimeScrollUtil.getMaxUnboundedTime();
                // Starting from the maximum unbounded time, each successor can only pull the dates
                // earlier.
                lf = ls;
                for (; i.hasNext();) {
                    // (where LF : Latest Finish, LS : Latest Start)
                    // ac can finish as late as a(ac) starts
                    // LS(a) = projectFinish - duration(a) or UTC MAX
                    // LF(a) = LS(a) + duration(a)
                    // LF(ac) <= LS(a)
                    // LS(ac) = LF(ac) - duration(ac)
                    IlvConstraint c = (IlvConstraint) i.next();
                    // The successor is computed first, so its latest dates are ready to read.
                    IlvActivity p = c.getToActivity(); // successor
                    IlvConstraintType ct = c.getType();
                    // get begin & end of successor
                    computeLatest(p);
                    Date pls = (Date) latestStarts.get(p);
                    Date plf = (Date) latestFinishes.get(p);
                    assert(pls != null && plf != null);
                    if (ct == IlvConstraintType.END_START) {
                        // The latest finish is bounded by the successor's latest start.
                        lf = IlvCalendarUtil.min(lf, pls);
                        ls = subtractDuration(ac, lf, d);
                    } else if (ct == IlvConstraintType.START_START) {
                        // The latest start is bounded by the successor's latest start; lf is
                        // derived from it.
                        ls = IlvCalendarUtil.min(ls, pls);
                        lf = addDuration(ac, ls, d);
                    } else if (ct == IlvConstraintType.END_END) {
                        // Have to work backward.
                        lf = IlvCalendarUtil.min(lf, plf);
                        ls = subtractDuration(ac, lf, d);
                    } else {
                        // START_END
                        assert (ct == IlvConstraintType.START_END);
                        // Same as START_START
                        ls = IlvCalendarUtil.min(ls, plf);
                        lf = addDuration(ac, ls, d);
                    }
                } // end for each outgoing constraint
            }
        } else {
            // For a parent, ls is the minimum and lf the maximum over its children.
            int i = 0;
            for (Iterator ci = ganttModel.childActivityIterator(ac);
                 ci.hasNext();) {
                IlvActivity c = (IlvActivity) ci.next();
                computeLatest(c);
                if (i == 0) {
                    ls = (Date) latestStarts.get(c);
                    lf = (Date) latestFinishes.get(c);
                    assert(ls != null && lf != null);
                } else {
                    Date cles = (Date) latestStarts.get(c);
                    assert(cles != null);
                    ls = IlvCalendarUtil.min(ls, cles);
                    Date clef = (Date) latestFinishes.get(c);
                    assert(clef != null);
                    lf = IlvCalendarUtil.max(lf, clef);
                }
                ++i;
            }
        }
        assert(ls != null && lf != null);
        // save the LS
        latestStarts.put(ac, ls);
        // save the LF
        latestFinishes.put(ac, lf);
        // add to the model
        if (ac instanceof IlvUserPropertyHolder) {
            IlvUserPropertyHolder uh = (IlvUserPropertyHolder) ac;
            uh.setProperty(getLatestStartProperty(), ls);
            uh.setProperty(getLatestFinishProperty(), lf);
        }
    }

    private void computeAllSlacks() {
        for (Iterator i = IlvGanttModelUtil.activityPreorderIterator(ganttModel);
             i.hasNext();) {
            IlvActivity ac = (IlvActivity) i.next();
            computeSlack(ac);
        }
    }
    
    private void computeSlack(IlvActivity ac) {
        // Both passes filled every activity in preorder, so these lookups succeed as long as the
        // model was not changed in between.
        Date es = (Date) earliestStarts.get(ac);
        Date ef = (Date) earliestFinishes.get(ac);
        assert(es != null && ef != null);
        // apply the earliest schedule to the activity
        ac.setTimeInterval(es, ef);
        // The interval has just been moved to ES/EF; slack is computed from the stored maps only.
        Date ls = (Date) latestStarts.get(ac);
        Date lf = (Date) latestFinishes.get(ac);
        assert(ls != null && lf != null);
        // the amount of time by which the activity can be
        // delayed without changing the length of the project
        IlvDuration slk1 = IlvTimeUtil.subtract(ls, es);
        // Slack is the smaller of start slack and finish slack. For example, LS 10:00 and ES 08:00
        // give 2h, LF 13:00 and EF 12:00 give 1h, so slack is 1h.
        IlvDuration slk2 = IlvTimeUtil.subtract(lf, ef);
        IlvDuration slk = IlvTimeUtil.min(slk1, slk2);
        // An activity is critical when its slack is at or below the threshold.
        boolean crit = (slk.compareTo(criticalThreshold) <= 0);
        if (ac instanceof IlvUserPropertyHolder) {
            IlvUserPropertyHolder uh = (IlvUserPropertyHolder) ac;
            uh.setProperty(getTotalSlackProperty(), slk);
            uh.setProperty(getCriticalProperty(), crit ? Boolean.TRUE: Boolean.FALSE);
        }
    }    

    private void runPasses() throws IlvConstraintCycleException {
        // Order matters: the backward pass needs projectFinish and the earliest maps, and slack
        // needs all four maps.
        forwardPass();
        backwardPass();
        computeAllSlacks();
    }

    // END TASK COMPUTATION

    /**
     * Event handling.
     * <p>
     * Register for the {@link CriticalPathEvent} generated during
     * the algorithm excution. 
     * @param l The new listener of critical path events.
     */
    public void addCriticalPathListener(CriticalPathListener l){ 
        listeners.addListener(l);
    }

    /** 
     * Removes a CriticalPathListener.
     * @param l The listener to remove.
     */
    public void removeCriticalPathListener(CriticalPathListener l){
        listeners.removeListener(l);
    }

    /**
     * computeSchedule reports only 0 at the start and 100 at the end.
     */
    private void fireProgress(int percentDone){
        // An event is built only when at least one listener exists, and that one event is shared
        // by all listeners.
        Iterator i = listeners.getListeners();
        if (i.hasNext()) {
            CriticalPathEvent evt = 
                new CriticalPathEvent(getGanttModel(), percentDone);
            for (; i.hasNext(); ) {
                ((CriticalPathListener) i.next()).
                    criticalPathProgressChanged(evt);
            }
        }
    }

    //****************************************************************************
    // Implementation
    //****************************************************************************
    private Date projectStart;
    private Date projectFinish;
    private IlvDuration criticalThreshold;
    private IlvGanttModel ganttModel;
    private IlvEventListenerCollection listeners;
    private String earliestStartProperty = DEFAULT_EARLIEST_START_PROPERTY;
    private String earliestFinishProperty = DEFAULT_EARLIEST_FINISH_PROPERTY;
    private String latestStartProperty = DEFAULT_LATEST_START_PROPERTY;
    private String latestFinishProperty = DEFAULT_LATEST_FINISH_PROPERTY;
    private String totalSlackProperty = DEFAULT_TOTAL_SLACK_PROPERTY;
    private String criticalProperty = DEFAULT_CRITICAL_PROPERTY;

    private HashSet visiting;
    private HashMap earliestStarts;
    private HashMap earliestFinishes;
    private HashMap latestStarts;
    private HashMap latestFinishes;
    /**
     * Guards against a second computeSchedule starting while one is running.
     */
    private boolean scheduling;

    /**
     * Lower bound for the threshold and its default value.
     */
    private static final IlvDuration zeroDuration = new IlvDuration(0L);
}
