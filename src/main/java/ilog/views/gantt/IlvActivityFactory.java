package ilog.views.gantt;

/**
 * Creates the new activities of a Gantt data model.
 */
public interface IlvActivityFactory {

    /**
     * Creates an activity over the given time interval.
     */
    IlvActivity createActivity(IlvTimeInterval interval);
}
