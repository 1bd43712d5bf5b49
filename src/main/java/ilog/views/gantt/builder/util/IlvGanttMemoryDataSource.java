package ilog.views.gantt.builder.util;

import ilog.views.gantt.project.IlvGanttDataSource;

/**
 * The data source of a Gantt model whose four tables are typed in and held
 * in memory: it gives all kinds of data.
 */
public class IlvGanttMemoryDataSource implements IlvGanttDataSource {

    /**
     * Creates the data source.
     */
    public IlvGanttMemoryDataSource() {
    }

    /**
     * Returns true: the activity table is held in memory.
     */
    public boolean areActivitiesConfigured() {
        return true;
    }

    /**
     * Returns true: the resource table is held in memory.
     */
    public boolean areResourcesConfigured() {
        return true;
    }

    /**
     * Returns true: the constraint table is held in memory.
     */
    public boolean areConstraintsConfigured() {
        return true;
    }

    /**
     * Returns true: the reservation table is held in memory.
     */
    public boolean areReservationsConfigured() {
        return true;
    }
}
