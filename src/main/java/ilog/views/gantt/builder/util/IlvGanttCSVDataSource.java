package ilog.views.gantt.builder.util;

import ilog.views.gantt.project.IlvGanttDataSource;

import java.net.URL;

/**
 * A data source whose activities, resources, constraints and reservations
 * are read from four CSV files; a file may be missing, and that kind of data
 * is then not given.
 */
public class IlvGanttCSVDataSource implements IlvGanttDataSource {

    private URL activitiesURL;
    private URL resourcesURL;
    private URL constraintsURL;
    private URL reservationsURL;

    /**
     * Creates a data source over four CSV files, each of which may be
     * <code>null</code>.
     */
    public IlvGanttCSVDataSource(URL activitiesURL, URL resourcesURL,
                                 URL constraintsURL, URL reservationsURL) {
        this.activitiesURL = activitiesURL;
        this.resourcesURL = resourcesURL;
        this.constraintsURL = constraintsURL;
        this.reservationsURL = reservationsURL;
    }

    /**
     * Returns the file of the activities, or <code>null</code>.
     */
    public URL getActivitiesURL() {
        return activitiesURL;
    }

    /**
     * Returns the file of the resources, or <code>null</code>.
     */
    public URL getResourcesURL() {
        return resourcesURL;
    }

    /**
     * Returns the file of the constraints, or <code>null</code>.
     */
    public URL getConstraintsURL() {
        return constraintsURL;
    }

    /**
     * Returns the file of the reservations, or <code>null</code>.
     */
    public URL getReservationsURL() {
        return reservationsURL;
    }

    /**
     * Returns whether there is a file of activities.
     */
    public boolean areActivitiesConfigured() {
        return activitiesURL != null;
    }

    /**
     * Returns whether there is a file of resources.
     */
    public boolean areResourcesConfigured() {
        return resourcesURL != null;
    }

    /**
     * Returns whether there is a file of constraints.
     */
    public boolean areConstraintsConfigured() {
        return constraintsURL != null;
    }

    /**
     * Returns whether there is a file of reservations.
     */
    public boolean areReservationsConfigured() {
        return reservationsURL != null;
    }
}
