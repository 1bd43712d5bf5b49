package ilog.views.gantt.project;

/**
 * The source the data of a Gantt model is read from: an XML file, JDBC
 * queries, CSV files or tables typed in. It tells which of the four kinds of
 * data (activities, resources, constraints, reservations) it gives.
 *
 * @see IlvGanttProjectConfiguration
 */
public interface IlvGanttDataSource {

    /**
     * Returns whether the source gives activities.
     */
    boolean areActivitiesConfigured();

    /**
     * Returns whether the source gives resources.
     */
    boolean areResourcesConfigured();

    /**
     * Returns whether the source gives constraints.
     */
    boolean areConstraintsConfigured();

    /**
     * Returns whether the source gives reservations.
     */
    boolean areReservationsConfigured();
}
