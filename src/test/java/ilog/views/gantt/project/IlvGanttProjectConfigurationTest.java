/*
 * Tests that a project file drives a chart: its key=value text names a chart type and a data
 * source, and the chart loads its model and style sheets from that. The sample project on the
 * classpath is checked by its content. A JDBC project is written into a temporary directory and
 * pointed at an in-memory H2 database that the test creates and then drops. Malformed projects and
 * XML schedule files must fail with IOException and leave the chart's earlier project in place.
 * XML attributes the reader does not use become activity properties.
 */
package ilog.views.gantt.project;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvConstraint;
import ilog.views.gantt.IlvConstraintType;
import ilog.views.gantt.IlvGanttChart;
import ilog.views.gantt.IlvGanttModel;
import ilog.views.gantt.IlvReservation;
import ilog.views.gantt.IlvScheduleChart;
import ilog.views.gantt.model.IlvDefaultGanttModel;
import ilog.views.gantt.model.general.IlvGeneralActivity;
import ilog.views.gantt.model.jdbc.IlvJDBCGanttModel;

import java.io.IOException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Iterator;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Project files: a chart shows the project's data and style sheets; the data comes from an
 * XML file or from JDBC queries.
 */
class IlvGanttProjectConfigurationTest {

    /** The sample project, which the designer also offers as a template. */
    static final URL SAMPLE = IlvGanttProjectConfigurationTest.class
        .getResource("/ilog/views/gantt/builder/data/templates/Gantt.igpr");

    /**
     * JUnit creates a fresh directory for each test and deletes it afterwards, so names such as
     * bad0.igpr can repeat across tests without clashing.
     */
    @TempDir
    Path dir;

    /**
     * Writes the text as UTF-8 and returns a file URL, so written projects and data files are read
     * through a URL just like the classpath sample.
     */
    private URL write(String name, String text) throws Exception {
        Path f = dir.resolve(name);
        Files.write(f, text.getBytes("UTF-8"));
        return f.toUri().toURL();
    }

    @Test
    void aChartShowsTheProjectOfAnXMLFile() throws Exception {
        IlvGanttChart chart = new IlvGanttChart();
        chart.setProject(SAMPLE);
        assertSame(SAMPLE, chart.getProject());
        // The style sheet is resolved against the project URL, so a relative "gantt.css" comes
        // back as the absolute form of the file beside the project.
        assertEquals(new URL(SAMPLE, "gantt.css").toExternalForm(), chart.getStyleSheets(0));
        IlvGanttModel model = chart.getGanttModel();
        IlvActivity root = model.getRootActivity();
        assertEquals("Project", root.getName());
        assertEquals(4, model.getChildActivityCount(root));
        assertEquals("Team", model.getRootResource().getName());
        assertEquals(0.5f, model.getChildResource(model.getRootResource(), 1).getQuantity());
        IlvActivity delivery = model.getChildActivity(root, 3);
        // Only the first constraint into the fourth child activity is checked: an END_END link
        // from the activity named Review.
        IlvConstraint last = (IlvConstraint) model.constraintIteratorToActivity(delivery).next();
        assertSame(IlvConstraintType.END_END, last.getType());
        assertEquals("Review", last.getFromActivity().getName());
        int reservations = 0;
        // The loop's update step advances the raw iterator, so the body only counts.
        for (Iterator it = model.reservationIterator(); it.hasNext(); it.next()) {
            reservations++;
        }
        assertEquals(4, reservations);
    }

    @Test
    void aScheduleProjectOfJDBCQueries() throws Exception {
        // DB_CLOSE_DELAY=-1 keeps the named in-memory database alive when connections close, so
        // the connections the chart opens later from the same URL see the tables created here.
        String url = "jdbc:h2:mem:project;DB_CLOSE_DELAY=-1";
        Connection db = DriverManager.getConnection(url, "sa", "");
        Statement st = db.createStatement();
        st.execute("CREATE TABLE ACT (ID VARCHAR(20), NAME VARCHAR(40), S TIMESTAMP, E TIMESTAMP)");
        st.execute("INSERT INTO ACT VALUES ('A', 'Audit', '2024-05-06 09:00:00', '2024-05-07 18:00:00')");
        st.execute("CREATE TABLE RES (ID VARCHAR(20), NAME VARCHAR(40), Q REAL)");
        st.execute("INSERT INTO RES VALUES ('R', 'Room', 2)");
        st.execute("CREATE TABLE RSV (A VARCHAR(20), R VARCHAR(20))");
        st.execute("INSERT INTO RSV VALUES ('A', 'R')");
        try {
            // chartType=resource makes the project fit a schedule chart. Each query aliases its
            // columns to the names the JDBC model reads: id, name, startTime, endTime, quantity,
            // activityID and resourceID. No constraints query is given, which
            // areConstraintsConfigured reports as false.
            URL project = write("plan.igpr", "chartType=resource\n"
                + "dataSource=jdbc\n"
                + "url=" + url + "\nuser=sa\npassword=\ndriver=org.h2.Driver\n"
                + "activities.query=SELECT ID AS \"id\", NAME AS \"name\", S AS \"startTime\","
                + " E AS \"endTime\" FROM ACT\n"
                + "resources.query=SELECT ID AS \"id\", NAME AS \"name\", Q AS \"quantity\" FROM RES\n"
                + "reservations.query=SELECT A AS \"activityID\", R AS \"resourceID\" FROM RSV\n");
            IlvGanttProjectConfiguration configuration = new IlvGanttProjectConfiguration();
            configuration.read(project);
            IlvGanttJDBCDataSource source = (IlvGanttJDBCDataSource) configuration.getDataSource();
            assertFalse(source.areConstraintsConfigured());
            // The user set in the project reaches the connection parameters of the reservation
            // query.
            assertEquals("sa", source.getReservationQueryParameters().getConnection().getUserName());

            IlvScheduleChart chart = new IlvScheduleChart();
            // canApply checks the chart kind, so this resource project fits an IlvScheduleChart
            // but not an IlvGanttChart.
            assertTrue(configuration.canApply(chart));
            assertFalse(configuration.canApply(new IlvGanttChart()));
            chart.setProject(project);
            IlvGanttModel model = chart.getGanttModel();
            assertTrue(model instanceof IlvJDBCGanttModel);
            // The project names no style sheet, so the chart reports null rather than an empty
            // array.
            assertNull(chart.getStyleSheets());
            // The single RSV row joins resource R, the only resource and so the root, to activity
            // A, named Audit.
            assertEquals("Audit", ((IlvReservation) model.reservationIterator(model.getRootResource())
                                   .next()).getActivity().getName());
        } finally {
            // Clears the named database, which would otherwise outlive the test because of
            // DB_CLOSE_DELAY=-1 and give a later connection duplicate tables.
            st.execute("DROP ALL OBJECTS");
            db.close();
        }
    }

    @Test
    void badProjectsAreRefused() throws Exception {
        IlvGanttChart chart = new IlvGanttChart();
        chart.setProject(SAMPLE);
        IlvGanttModel shown = chart.getGanttModel();
        // Each text is refused for its own reason: a chart type not accepted, a data source not
        // accepted, an XML source with no data file, and a data file that does not exist in the
        // temporary directory.
        String[] projects = {
            "chartType=timeline\n",
            "chartType=activity\ndataSource=csv\n",
            "chartType=activity\ndataSource=xml\n",
            "chartType=activity\ndataSource=xml\ndata=missing.xml\n" };
        for (int i = 0; i < projects.length; i++) {
            URL project = write("bad" + i + ".igpr", projects[i]);
            // The project text is the assertion message, so a failure names the input that was
            // wrongly accepted.
            assertThrows(IOException.class, () -> chart.setProject(project), projects[i]);
        }
        // The chart keeps the project it showed.
        assertSame(SAMPLE, chart.getProject());
        // The same model instance must remain, so a refused project must not swap in even part of
        // a new model.
        assertSame(shown, chart.getGanttModel());
    }

    @Test
    void badScheduleFilesAreRefused() throws Exception {
        String activity = "<activities><activity id='A' start='2024-01-02' end='2024-01-03'/></activities>";
        // In order: unclosed XML, a root other than schedule, an end date that cannot be parsed, a
        // constraint to undeclared activity B, an unknown constraint type, a reservation of
        // undeclared resource R, and a quantity that is not a number.
        String[] files = {
            "<schedule><activities>",
            "<plan/>",
            "<schedule><activities><activity id='A' start='2024-01-02' end='tomorrow'/></activities></schedule>",
            "<schedule>" + activity + "<constraints><constraint from='A' to='B'/></constraints></schedule>",
            "<schedule>" + activity + "<constraints><constraint from='A' to='A' type='SOON'/></constraints></schedule>",
            "<schedule>" + activity + "<reservations><reservation activity='A' resource='R'/></reservations></schedule>",
            "<schedule><resources><resource id='R' quantity='many'/></resources></schedule>" };
        for (int i = 0; i < files.length; i++) {
            IlvGanttXMLDataSource source = new IlvGanttXMLDataSource(write("bad" + i + ".xml", files[i]));
            assertThrows(IOException.class, () -> source.read(new IlvDefaultGanttModel()), files[i]);
        }
        // A source built without a URL also fails with IOException when read.
        assertThrows(IOException.class, () -> new IlvGanttXMLDataSource().read(new IlvDefaultGanttModel()));
    }

    @Test
    void otherAttributesAreProperties() throws Exception {
        // Dates may be a day alone or a day with a time of day; priority is not an attribute the
        // reader uses.
        IlvGanttXMLDataSource source = new IlvGanttXMLDataSource(write("p.xml",
            "<schedule><activities><activity id='A' start='2024-01-02T08:30' end='2024-01-02T12:00'"
            + " priority='high'/><activity id='B' name='Second' start='2024-01-03' end='2024-01-04'/>"
            + "</activities></schedule>"));
        IlvDefaultGanttModel model = new IlvDefaultGanttModel();
        source.read(model);
        // The first top-level activity becomes the model root, and with no name attribute its id A
        // is also its name.
        IlvGeneralActivity a = (IlvGeneralActivity) model.getRootActivity();
        assertEquals("A", a.getName());
        assertEquals("high", a.getProperty("priority"));
        // A second top-level activity is a child of the first one.
        assertEquals("Second", model.getChildActivity(a, 0).getName());
    }
}
