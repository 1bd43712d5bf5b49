package ilog.views.gantt.project;

import ilog.views.gantt.IlvGanttModel;
import ilog.views.gantt.model.jdbc.IlvJDBCGanttModel;
import ilog.views.util.data.IlvJDBCConnectionParameters;
import ilog.views.util.data.IlvJDBCQueryParameters;
import ilog.views.util.data.IlvTableModelMapper;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * A data source that reads a Gantt model from a database: it holds the
 * parameters of the four queries (the query, its connection and its
 * mapper) that give the activities, the resources, the constraints and the
 * reservations. A query may be missing; that kind of data is then not
 * given.
 */
public class IlvGanttJDBCDataSource implements IlvGanttDataSource {

    private IlvJDBCQueryParameters activityQuery;
    private IlvJDBCQueryParameters resourceQuery;
    private IlvJDBCQueryParameters constraintQuery;
    private IlvJDBCQueryParameters reservationQuery;

    /**
     * Creates a data source with no query.
     */
    public IlvGanttJDBCDataSource() {
    }

    /**
     * Returns the parameters of the activity query, or <code>null</code>.
     */
    public IlvJDBCQueryParameters getActivityQueryParameters() {
        return activityQuery;
    }

    /**
     * Sets the parameters of the activity query.
     */
    public void setActivityQueryParameters(IlvJDBCQueryParameters parameters) {
        activityQuery = parameters;
    }

    /**
     * Returns the parameters of the resource query, or <code>null</code>.
     */
    public IlvJDBCQueryParameters getResourceQueryParameters() {
        return resourceQuery;
    }

    /**
     * Sets the parameters of the resource query.
     */
    public void setResourceQueryParameters(IlvJDBCQueryParameters parameters) {
        resourceQuery = parameters;
    }

    /**
     * Returns the parameters of the constraint query, or <code>null</code>.
     */
    public IlvJDBCQueryParameters getConstraintQueryParameters() {
        return constraintQuery;
    }

    /**
     * Sets the parameters of the constraint query.
     */
    public void setConstraintQueryParameters(IlvJDBCQueryParameters parameters) {
        constraintQuery = parameters;
    }

    /**
     * Returns the parameters of the reservation query, or <code>null</code>.
     */
    public IlvJDBCQueryParameters getReservationQueryParameters() {
        return reservationQuery;
    }

    /**
     * Sets the parameters of the reservation query.
     */
    public void setReservationQueryParameters(IlvJDBCQueryParameters parameters) {
        reservationQuery = parameters;
    }

    /**
     * Returns whether there is an activity query.
     */
    public boolean areActivitiesConfigured() {
        return activityQuery != null;
    }

    /**
     * Returns whether there is a resource query.
     */
    public boolean areResourcesConfigured() {
        return resourceQuery != null;
    }

    /**
     * Returns whether there is a constraint query.
     */
    public boolean areConstraintsConfigured() {
        return constraintQuery != null;
    }

    /**
     * Returns whether there is a reservation query.
     */
    public boolean areReservationsConfigured() {
        return reservationQuery != null;
    }

    /**
     * Runs the queries and returns a read-only model of their rows. A query
     * with a mapper reads its columns as the mapper binds them; otherwise the
     * columns are named by the properties (<code>id</code>,
     * <code>name</code>, <code>startTime</code>...). The driver class, if
     * given, is loaded from the class path; each connection is closed once
     * its rows are read.
     * @throws SQLException if a connection cannot be opened or a query fails.
     */
    public IlvGanttModel createGanttModel() throws SQLException {
        IlvJDBCGanttModel model = new IlvJDBCGanttModel();
        if (activityQuery != null) {
            Connection c = connect(activityQuery.getConnection());
            try {
                model.setActivitiesQuery(c, activityQuery.getQuery(), mapping(activityQuery));
            } finally {
                c.close();
            }
        }
        if (resourceQuery != null) {
            Connection c = connect(resourceQuery.getConnection());
            try {
                model.setResourcesQuery(c, resourceQuery.getQuery(), mapping(resourceQuery));
            } finally {
                c.close();
            }
        }
        if (constraintQuery != null) {
            Connection c = connect(constraintQuery.getConnection());
            try {
                model.setConstraintsQuery(c, constraintQuery.getQuery(),
                                          mapping(constraintQuery), null);
            } finally {
                c.close();
            }
        }
        if (reservationQuery != null) {
            Connection c = connect(reservationQuery.getConnection());
            try {
                model.setReservationsQuery(c, reservationQuery.getQuery(),
                                           mapping(reservationQuery));
            } finally {
                c.close();
            }
        }
        return model;
    }

    private static Connection connect(IlvJDBCConnectionParameters p) throws SQLException {
        String driver = p.getDriverClassName();
        if (driver != null && driver.length() > 0) {
            try {
                Class.forName(driver);
            } catch (ClassNotFoundException e) {
                throw new SQLException("No JDBC driver " + driver, e);
            }
        }
        return DriverManager.getConnection(p.getURL(), p.getUserName(), p.getUserPassword());
    }

    // Maps the columns to the properties the mapper binds them to; null without mapper.
    private static Map mapping(IlvJDBCQueryParameters query) {
        IlvTableModelMapper mapper = query.getMapper();
        if (mapper == null) {
            return null;
        }
        Map mapping = new HashMap();
        for (Iterator it = mapper.getSupportedPropertyNames().iterator(); it.hasNext();) {
            String property = (String) it.next();
            mapping.put(mapper.getPropertyDescriptor(property).getColumnName(), property);
        }
        return mapping;
    }
}
