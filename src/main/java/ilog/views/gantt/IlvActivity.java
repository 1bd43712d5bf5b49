package ilog.views.gantt;

import ilog.views.gantt.event.ActivityEvent;
import ilog.views.util.collections.IlvUnaryPredicate;

import java.util.Date;

/**
 * An activity of a Gantt data model: a named task over a time interval.
 */
public interface IlvActivity extends IlvHierarchyNode {

    /**
     * Sets the identifier of this activity.
     */
    void setID(String id);

    /**
     * Sets the name of this activity.
     */
    void setName(String name);

    /**
     * Returns the start time of this activity.
     */
    Date getStartTime();

    /**
     * Sets the start time of this activity.
     */
    void setStartTime(Date start);

    /**
     * Returns the end time of this activity.
     */
    Date getEndTime();

    /**
     * Sets the end time of this activity.
     */
    void setEndTime(Date end);

    /**
     * Returns the duration of this activity.
     */
    IlvDuration getDuration();

    /**
     * Sets the duration of this activity, keeping its start time.
     */
    void setDuration(IlvDuration duration);

    /**
     * Returns the time interval of this activity.
     */
    IlvTimeInterval getTimeInterval();

    /**
     * Sets the time interval of this activity.
     */
    void setTimeInterval(IlvTimeInterval interval);

    /**
     * Sets the time interval of this activity.
     */
    void setTimeInterval(Date start, Date end);

    /**
     * Returns the filter that selects the events of the children of this
     * activity that it wants to receive through {@link #processChildEvent}.
     */
    IlvUnaryPredicate getChildEventFilter();

    /**
     * Processes an event of one of the children of this activity.
     */
    void processChildEvent(ActivityEvent event);

    /**
     * Binds this activity to the model that holds it.
     */
    void setGanttModelImpl(IlvGanttModel model);
}
