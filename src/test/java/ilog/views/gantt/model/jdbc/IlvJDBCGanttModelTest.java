/*
 * Exercises the JDBC-backed Gantt model against an in-memory H2 database. Each test gets a fresh
 * schema of four tables (activities, resources, constraints, reservations) seeded with a small
 * schedule. It then builds a model from SQL queries or open result sets through column-to-property
 * maps, and checks what the model reads or what it writes back into the rows. The helpers open,
 * insert and column fix the model's constructor arguments, seed rows, and read single columns
 * straight from the database without going through the model. createSchema runs before each test
 * and dropSchema after it, so the next test's CREATE TABLE statements start from an empty
 * database.
 */
package ilog.views.gantt.model.jdbc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvConstraint;
import ilog.views.gantt.IlvConstraintType;
import ilog.views.gantt.IlvReservation;
import ilog.views.gantt.IlvResource;
import ilog.views.gantt.IlvTimeInterval;
import ilog.views.gantt.model.table.IlvTableActivity;
import ilog.views.util.data.IlvTableModelMappingException;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class IlvJDBCGanttModelTest {

    /**
     * The activity query has one placeholder, which open binds to its since array, so only
     * activities starting at or after that instant are loaded; the other three queries take no
     * parameters and get null.
     */
    static final String ACTIVITIES = "SELECT * FROM ACTIVITIES WHERE START_TIME >= ?";
    static final String RESOURCES = "SELECT * FROM RESOURCES";
    static final String CONSTRAINTS = "SELECT * FROM CONSTRAINTS";
    static final String RESERVATIONS = "SELECT * FROM RESERVATIONS";

    /**
     * Converts hours since the epoch to a Date, e.g. t(3) is 10,800,000 ms; the long literal makes
     * the product long, so large hour counts do not overflow int.
     */
    static Date t(int hours) {
        return new Date(hours * 3600000L);
    }

    /**
     * Reads the arguments as alternating key/value pairs, e.g. map("ID", "id", "NAME", "name")
     * maps ID to id and NAME to name; an odd count makes the last read run past the array and
     * throw.
     */
    static Map map(String... columnsAndProperties) {
        Map map = new HashMap();
        for (int i = 0; i < columnsAndProperties.length; i += 2) {
            map.put(columnsAndProperties[i], columnsAndProperties[i + 1]);
        }
        return map;
    }

    /**
     * Keys are table column names and values are the model property names those columns feed;
     * PARENT_ID holding another row's ID is what nests activities and resources into trees.
     */
    static final Map ACTIVITY_MAPPING = map("ID", "id", "NAME", "name", "START_TIME", "startTime",
                                            "END_TIME", "endTime", "PARENT_ID", "parentID");
    static final Map RESOURCE_MAPPING = map("ID", "id", "NAME", "name", "QUANTITY", "quantity",
                                            "PARENT_ID", "parentID");
    /**
     * Constraint rows refer to activities by their IDs, and the TYPE text is read as a constraint
     * type, as END_START in the seeded row.
     */
    static final Map CONSTRAINT_MAPPING = map("FROM_ID", "fromActivityID", "TO_ID", "toActivityID",
                                              "TYPE", "constraintType");
    static final Map RESERVATION_MAPPING = map("ACTIVITY_ID", "activityID", "RESOURCE_ID", "resourceID");

    Connection connection;

    @BeforeEach
    void createSchema() throws SQLException {
        // One named in-memory database and one connection, shared by the model under test and the
        // raw helpers, so a write made through the model is seen by column on the same connection.
        connection = DriverManager.getConnection("jdbc:h2:mem:gantt");
        Statement s = connection.createStatement();
        s.execute("CREATE TABLE ACTIVITIES (ID VARCHAR(40), NAME VARCHAR(80), "
                  + "START_TIME TIMESTAMP, END_TIME TIMESTAMP, PARENT_ID VARCHAR(40))");
        s.execute("CREATE TABLE RESOURCES (ID VARCHAR(40), NAME VARCHAR(80), QUANTITY REAL, "
                  + "PARENT_ID VARCHAR(40))");
        s.execute("CREATE TABLE CONSTRAINTS (FROM_ID VARCHAR(40), TO_ID VARCHAR(40), TYPE VARCHAR(20))");
        s.execute("CREATE TABLE RESERVATIONS (ACTIVITY_ID VARCHAR(40), RESOURCE_ID VARCHAR(40))");
        // Three instants three and six days apart: A spans all of them, B the first part and C the
        // second.
        java.sql.Timestamp d1 = java.sql.Timestamp.valueOf("2024-01-01 00:00:00");
        java.sql.Timestamp d4 = java.sql.Timestamp.valueOf("2024-01-04 00:00:00");
        java.sql.Timestamp d10 = java.sql.Timestamp.valueOf("2024-01-10 00:00:00");
        // Values go in table column order because insert lists no columns: A is the root with
        // children B and C, R is the root resource over R1, B is linked to C by END_START, and C
        // reserves R1.
        insert("ACTIVITIES", "A", "Project", d1, d10, null);
        insert("ACTIVITIES", "B", "Design", d1, d4, "A");
        insert("ACTIVITIES", "C", "Build", d4, d10, "A");
        insert("RESOURCES", "R", "Team", 2.5f, null);
        insert("RESOURCES", "R1", "Ann", 1f, "R");
        insert("CONSTRAINTS", "B", "C", "END_START");
        insert("RESERVATIONS", "C", "R1");
        s.close();
    }

    @AfterEach
    void dropSchema() throws SQLException {
        connection.createStatement().execute("DROP ALL OBJECTS");
        connection.close();
    }

    /**
     * Passes, for each table in turn, its query, parameters and mapping, with an extra null after
     * the constraint mapping and the read-only flag last; since equals A's start, so the >= filter
     * keeps all three activities.
     */
    IlvJDBCGanttModel open(boolean readOnly) throws Exception {
        Object[] since = {java.sql.Timestamp.valueOf("2024-01-01 00:00:00")};
        return new IlvJDBCGanttModel(connection,
                                     ACTIVITIES, since, ACTIVITY_MAPPING,
                                     RESOURCES, null, RESOURCE_MAPPING,
                                     CONSTRAINTS, null, CONSTRAINT_MAPPING, null,
                                     RESERVATIONS, null, RESERVATION_MAPPING,
                                     readOnly);
    }

    /**
     * Builds one placeholder per value, e.g. three values give VALUES (?, ?, ?), and binds them by
     * position, so the count and order must match the table's columns.
     */
    void insert(String table, Object... values) throws SQLException {
        StringBuilder marks = new StringBuilder("?");
        for (int i = 1; i < values.length; i++) {
            marks.append(", ?");
        }
        PreparedStatement ps = connection.prepareStatement(
            "INSERT INTO " + table + " VALUES (" + marks + ")");
        for (int i = 0; i < values.length; i++) {
            ps.setObject(i + 1, values[i]);
        }
        ps.executeUpdate();
        ps.close();
    }

    /**
     * Returns the first column of every row in result order, letting assertions see what is really
     * stored rather than what the model caches.
     */
    List column(String sql, Object... params) throws SQLException {
        List values = new ArrayList();
        PreparedStatement ps = connection.prepareStatement(sql);
        for (int i = 0; i < params.length; i++) {
            ps.setObject(i + 1, params[i]);
        }
        ResultSet rs = ps.executeQuery();
        while (rs.next()) {
            values.add(rs.getObject(1));
        }
        return values;
    }

    @Test
    void loadsAScheduleFromTheDatabase() throws Exception {
        // Reading needs no write access; the root activity is the row without a PARENT_ID.
        IlvJDBCGanttModel model = open(true);
        IlvActivity a = model.getRootActivity();
        assertEquals("Project", a.getName());
        assertEquals(2, model.getChildActivityCount(a));
        IlvActivity c = model.getActivityByID("C");
        // A Timestamp does not compare equal to a plain Date, so the instants are compared as
        // milliseconds.
        assertEquals(java.sql.Timestamp.valueOf("2024-01-04 00:00:00").getTime(), c.getStartTime().getTime());
        IlvResource r1 = model.getResourceByID("R1");
        assertSame(model.getRootResource(), model.getParentResource(r1));
        assertEquals(2.5f, model.getRootResource().getQuantity());
        // The only constraint row links B to C, so the iterator's first element is that
        // constraint.
        IlvConstraint bc = (IlvConstraint) model.constraintIterator().next();
        assertSame(c, bc.getToActivity());
        assertEquals(IlvConstraintType.END_START, bc.getType());
        assertSame(r1, ((IlvReservation) model.reservationIterator(c).next()).getResource());

        // The same schedule from four result sets, then one table replaced.
        PreparedStatement notB = connection.prepareStatement("SELECT * FROM ACTIVITIES WHERE ID <> ?",
            ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
        // The statement is scrollable; in errorPaths the same setter given a default forward-only
        // result set on an editable model fails with SQLException.
        notB.setString(1, "B");
        // This constructor takes open result sets instead of queries; replacing the activity set
        // with one that skips B rebuilds the activities, so A keeps only C as a child and B is no
        // longer found.
        IlvJDBCGanttModel fromResults = new IlvJDBCGanttModel(
            connection.createStatement().executeQuery("SELECT * FROM ACTIVITIES"), ACTIVITY_MAPPING,
            connection.createStatement().executeQuery(RESOURCES), RESOURCE_MAPPING,
            connection.createStatement().executeQuery(CONSTRAINTS), CONSTRAINT_MAPPING, null,
            connection.createStatement().executeQuery(RESERVATIONS), RESERVATION_MAPPING);
        fromResults.setActivitiesResultSet(notB.executeQuery(),
                                           ACTIVITY_MAPPING);
        assertEquals(1, fromResults.getChildActivityCount(fromResults.getRootActivity()));
        assertNull(fromResults.getActivityByID("B"));
    }

    @Test
    void writesChangesBackToTheDatabase() throws Exception {
        // An editable model writes each property change to its row at once, which column then
        // reads back.
        IlvJDBCGanttModel model = open(false);
        IlvTableActivity b = (IlvTableActivity) model.getActivityByID("B");
        b.setName("Plan");
        b.setTimeInterval(new IlvTimeInterval(t(1), t(3)));
        assertEquals("Plan", column("SELECT NAME FROM ACTIVITIES WHERE ID = ?", "B").get(0));
        assertEquals(t(3).getTime(),
                     ((Date) column("SELECT END_TIME FROM ACTIVITIES WHERE ID = ?", "B").get(0)).getTime());

        // A detached activity gets a new row when added, with the parent's ID, here C, written
        // into PARENT_ID.
        IlvTableActivity d = new IlvTableActivity("D", "Test", t(5), t(6));
        model.addActivity(d, model.getActivityByID("C"));
        assertEquals("C", column("SELECT PARENT_ID FROM ACTIVITIES WHERE ID = ?", "D").get(0));

        // Removing C also removes D, added under it, leaving A and B, and it deletes the B-to-C
        // constraint and the C-to-R1 reservation that refer to C.
        model.removeActivity(model.getActivityByID("C"));
        assertEquals(2, column("SELECT ID FROM ACTIVITIES").size());
        assertEquals(0, column(CONSTRAINTS).size());
        assertEquals(0, column(RESERVATIONS).size());

        // Replacing the activity query reloads the activities.
        model.setActivitiesQuery(connection, "SELECT * FROM ACTIVITIES WHERE ID = ?",
                                 new Object[] {"B"}, ACTIVITY_MAPPING);
        // The new query keeps only B, so B becomes the root, and its name shows the earlier rename
        // reached the row.
        assertEquals("Plan", model.getRootActivity().getName());
    }

    @Test
    void aReadOnlyModelLeavesTheDatabaseAlone() throws Exception {
        IlvJDBCGanttModel model = open(true);
        // On a read-only model the setter has no effect: neither the entity nor the row changes.
        model.getActivityByID("B").setName("Plan");
        assertEquals("Design", model.getActivityByID("B").getName());
        assertEquals("Design", column("SELECT NAME FROM ACTIVITIES WHERE ID = ?", "B").get(0));
        // Structural changes are refused with IllegalStateException instead of being ignored like
        // property changes.
        assertThrows(IllegalStateException.class,
                     () -> model.addActivity(new IlvTableActivity("D", "D", t(0), t(1)),
                                             model.getRootActivity()));
    }

    @Test
    void errorPaths() throws Exception {
        IlvJDBCGanttModel editable = open(false);
        // Replacing the activities of this editable model with a forward-only result set fails
        // with SQLException.
        assertThrows(SQLException.class,
                     () -> editable.setActivitiesResultSet(
                         connection.createStatement().executeQuery("SELECT * FROM ACTIVITIES"),
                         ACTIVITY_MAPPING));
        // A query on a table that does not exist surfaces as SQLException from the setter.
        assertThrows(SQLException.class, () -> editable.setResourcesQuery(
                         connection, "SELECT * FROM NO_SUCH_TABLE", RESOURCE_MAPPING));
        // With NAME unmapped, this overload, which takes no parameter arrays and no read-only
        // flag, rejects the mapping and names the missing property, name.
        Map noName = new HashMap(ACTIVITY_MAPPING);
        noName.remove("NAME");
        IlvTableModelMappingException e = assertThrows(IlvTableModelMappingException.class,
            () -> new IlvJDBCGanttModel(connection, "SELECT * FROM ACTIVITIES", noName,
                                        RESOURCES, RESOURCE_MAPPING,
                                        CONSTRAINTS, CONSTRAINT_MAPPING, null,
                                        RESERVATIONS, RESERVATION_MAPPING));
        assertEquals("name", e.getPropertyName());
    }
}
