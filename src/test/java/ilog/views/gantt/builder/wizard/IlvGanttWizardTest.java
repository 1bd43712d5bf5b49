/*
 * Runs the new-chart wizard end to end with each data source: typed-in memory tables, CSV files,
 * an XML file, a JDBC database, and a template whose style sheet cannot be loaded. Each test hands
 * a script to runWizard, which installs it and sends NewFromWizard to a fresh designer. The script
 * steps through the pages as a user would and, through typeAndTheme, picks a chart type and the
 * Ocean theme before Finish. The checks then read the new document's chart, configuration, data
 * source and the model built from the data.
 */
package ilog.views.gantt.builder.wizard;

import static ilog.views.gantt.builder.GanttBuilderFixture.choose;
import static ilog.views.gantt.builder.GanttBuilderFixture.find;
import static ilog.views.gantt.builder.GanttBuilderFixture.map;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ilog.views.appframe.IlvApplication;
import ilog.views.builder.IlvBuilder;
import ilog.views.builder.data.IlvCSVConnectorPanel;
import ilog.views.builder.data.IlvJDBCConnectorPanel;
import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvGanttChart;
import ilog.views.gantt.IlvGanttModel;
import ilog.views.gantt.IlvGanttModelUtil;
import ilog.views.gantt.IlvReservation;
import ilog.views.gantt.IlvScheduleChart;
import ilog.views.gantt.builder.GanttBuilderFixture;
import ilog.views.gantt.builder.IlvGanttBuilderPluginInstaller;
import ilog.views.gantt.builder.docview.IlvGanttBuilderDocument;
import ilog.views.gantt.builder.util.IlvGanttCSVDataSource;
import ilog.views.gantt.builder.util.IlvGanttMemoryDataSource;
import ilog.views.gantt.graphic.renderer.IlvBasicActivityBar;
import ilog.views.gantt.project.IlvGanttJDBCDataSource;
import ilog.views.gantt.project.IlvGanttProjectConfiguration;
import ilog.views.gantt.project.IlvGanttXMLDataSource;
import ilog.views.util.data.IlvTableModelMapper;

import java.awt.Color;
import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.function.Consumer;

import javax.swing.table.DefaultTableModel;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The new-chart wizard from start to finish with each data source; Finish gives the host a
 * new document with the chart, its style sheets, its model and its data source.
 */
class IlvGanttWizardTest {

    /**
     * The type page's choice for a schedule chart; typeAndTheme compares against this constant by
     * reference to pick the theme folder.
     */
    private static final String SCHEDULE_TYPE = "chart { _type=\"RESOURCE\"; }";

    /**
     * JUnit gives each test a fresh temporary directory; write puts the CSV and template files
     * there.
     */
    @TempDir
    Path dir;

    @AfterEach
    void noScript() {
        // Restores the cancelling script after each test, since the static field is shared.
        GanttBuilderFixture.script = w -> w.cancel();
    }

    // Runs the wizard of a new designer with the script and returns the document it made.
    private static IlvGanttBuilderDocument runWizard(Consumer<IlvGanttWizard> script) {
        IlvBuilder builder = GanttBuilderFixture.newBuilder();
        IlvApplication app = builder.getApplication();
        GanttBuilderFixture.script = script;
        // The scripted wizard runs inside this call, so the active document afterwards is the one
        // it made.
        assertTrue(app.sendActionEvent("NewFromWizard"));
        return (IlvGanttBuilderDocument) app.getActiveDocument(true);
    }

    // The chart type page, then the theme page, where the first theme is chosen before Finish.
    private static void typeAndTheme(IlvGanttWizard w, String type) {
        w.next();
        assertInstanceOf(IlvGanttTypePage.class, w.getCurrentPage());
        choose(w.getCurrentPage(), type);
        w.next();
        assertInstanceOf(IlvGanttThemePage.class, w.getCurrentPage());
        // Reference comparison: only the SCHEDULE_TYPE constant itself selects the schedule
        // themes, and any other string selects gantt.
        String folder = type == SCHEDULE_TYPE ? "schedule" : "gantt";
        // Theme buttons are identified by the external URL of the theme's CSS resource.
        choose(w.getCurrentPage(), IlvGanttBuilderPluginInstaller.class
               .getResource("data/themes/" + folder + "/Ocean.css").toExternalForm());
        w.finishWizard();
    }

    private static int count(Iterator it) {
        int n = 0;
        // Advances the iterator while counting and drops the elements; three activities give 3.
        for (; it.hasNext(); it.next()) {
            n++;
        }
        return n;
    }

    @Test
    void memoryTablesTypedIn() {
        IlvGanttBuilderDocument document = runWizard(w -> {
            w.next();
            // Without a choice on the first page, next lands on the memory connection page.
            IlvMemoryConnectionPage page = (IlvMemoryConnectionPage) w.getCurrentPage();
            IlvGanttModelTablePanel tables = (IlvGanttModelTablePanel) page.getTablePanel();
            // Adds one row to the tables of index 0, 1 and 3; the table of index 2 gets none.
            tables.addRow(0);
            tables.addRow(1);
            tables.addRow(3);
            DefaultTableModel activities = (DefaultTableModel) tables.getActivityTableModel();
            // Columns 0 to 2 of the first activity row; the text in column 1 comes back below as
            // the activity name.
            activities.setValueAt("A", 0, 0);
            activities.setValueAt("Activity A", 0, 1);
            activities.setValueAt(new Date(0), 0, 2);
            ((DefaultTableModel) tables.getResourceTableModel()).setValueAt("R", 0, 0);
            // The reservation row links activity A to resource R by their ids.
            tables.getReservationTableModel().setValueAt("A", 0, 0);
            tables.getReservationTableModel().setValueAt("R", 0, 1);
            w.next();
            // The columns of the tables are named by the properties: the mapping is complete.
            assertTrue(w.getCurrentPage().isNextEnabled());
            typeAndTheme(w, SCHEDULE_TYPE);
        });
        assertInstanceOf(IlvScheduleChart.class, document.getChart());
        IlvGanttProjectConfiguration c = document.getGanttConfiguration();
        assertInstanceOf(IlvGanttMemoryDataSource.class, c.getDataSource());
        assertEquals(IlvGanttProjectConfiguration.RESOURCE_CHART, c.getChartType());
        IlvGanttModel model = document.getChart().getGanttModel();
        // The single reservation built from the typed row links the typed activity and resource.
        IlvReservation reservation = (IlvReservation) model.reservationIterator().next();
        assertEquals("Activity A", reservation.getActivity().getName());
        assertEquals("R", reservation.getResource().getID());
        // The chosen theme comes last among the style sheets, after the wizard's own.
        assertTrue(c.getStyleSheets()[c.getStyleSheets().length - 1].endsWith("schedule/Ocean.css"));
        // The theme's bar colour wins over the wizard's default one.
        IlvBasicActivityBar bar = (IlvBasicActivityBar) document.getChart().getGanttSheet()
            .getActivityGraphics(reservation.getActivity())[0].getActivityRenderer();
        assertEquals(new Color(0x5B9BD5), bar.getBackground());
    }

    @Test
    void csvFiles() throws Exception {
        // The name column is called "label", so the name mapping must be set by hand on the next
        // page. P has no parent and becomes the root.
        URL activities = write("activities.csv", "id,label,startTime,endTime,parentID\n"
                               + "P,Plan,2024-03-04,2024-03-08,\n"
                               + "P1,Design,2024-03-04,2024-03-06,P\n"
                               + "P2,Build,2024-03-06,2024-03-08,P\n");
        // One resource with quantity 2, read back later as the root resource's float quantity.
        URL resources = write("resources.csv", "id,name,quantity\nT,Team,2\n");
        URL constraints = write("constraints.csv",
                                "fromActivityID,toActivityID,constraintType\nP1,P2,END_START\n");
        URL reservations = write("reservations.csv", "activityID,resourceID\nP1,T\n");
        IlvGanttBuilderDocument document = runWizard(w -> {
            choose(w.getCurrentPage(), "Wizard_FlatFile_Page");
            w.next();
            IlvCSVConnectorPanel files = (IlvCSVConnectorPanel)
                find(w.getCurrentPage(), IlvCSVConnectorPanel.class, null);
            // Each URL is set by table name; the data source keeps the constraints URL, checked
            // after Finish.
            files.setURL("activities", activities);
            files.setURL("resources", resources);
            files.setURL("constraints", constraints);
            files.setURL("reservations", reservations);
            w.next();
            // The names are in column "label": the page shows the chart before they are mapped.
            map(w.getCurrentPage(), "activities", "name", "label");
            assertTrue(w.getCurrentPage().isNextEnabled());
            typeAndTheme(w, "chart { _type=\"ACTIVITY\"; }");
        });
        assertInstanceOf(IlvGanttChart.class, document.getChart());
        IlvGanttCSVDataSource source =
            (IlvGanttCSVDataSource) document.getGanttConfiguration().getDataSource();
        assertEquals(constraints, source.getConstraintsURL());
        IlvGanttModel model = document.getChart().getGanttModel();
        // The root's name comes from the label column, which shows the manual mapping took effect.
        assertEquals("Plan", model.getRootActivity().getName());
        // Preorder counts the root and its two children: 3.
        assertEquals(3, count(IlvGanttModelUtil.activityPreorderIterator(model)));
        assertEquals(1, count(model.constraintIterator()));
        assertEquals(2f, model.getRootResource().getQuantity());
    }

    @Test
    void xmlFile() {
        // The bundled XML data; its root is "Project" with four children.
        URL data = IlvGanttBuilderPluginInstaller.class.getResource("data/templates/gantt.xml");
        IlvGanttBuilderDocument document = runWizard(w -> {
            choose(w.getCurrentPage(), "Wizard_XML_Page");
            w.next();
            ((IlvXMLConnectionPage) w.getCurrentPage()).fileSelected(data);
            w.next();
            // The read-only mapping of the file's model lets the wizard go on at once.
            assertInstanceOf(IlvDataMappingPage.class, w.getCurrentPage());
            typeAndTheme(w, "chart { _type=\"ACTIVITY\"; }");
        });
        IlvGanttXMLDataSource source =
            (IlvGanttXMLDataSource) document.getGanttConfiguration().getDataSource();
        assertEquals(data, source.getDataURL());
        IlvActivity root = document.getChart().getGanttModel().getRootActivity();
        assertEquals("Project", root.getName());
        assertEquals(4, document.getChart().getGanttModel().getChildActivityCount(root));
        // The wizard's own style sheet is the chart's first style sheet.
        assertEquals(IlvGanttWizard.WIZARD_CSS, document.getChart().getStyleSheets(0));
    }

    @Test
    void jdbcDatabase() throws Exception {
        // A named in-memory H2 database; DB_CLOSE_DELAY=-1 keeps it alive after connections close,
        // so the wizard's own connections see the tables made here.
        String url = "jdbc:h2:mem:wizard;DB_CLOSE_DELAY=-1";
        Connection db = DriverManager.getConnection(url, "sa", "");
        Statement st = db.createStatement();
        st.execute("CREATE TABLE ACT (ID VARCHAR(20), NAME VARCHAR(40), S TIMESTAMP, E TIMESTAMP, P VARCHAR(20))");
        st.execute("INSERT INTO ACT VALUES ('P', 'Plan', '2024-03-04 08:00:00', '2024-03-08 17:00:00', NULL),"
                   + " ('P1', 'Design', '2024-03-04 08:00:00', '2024-03-06 17:00:00', 'P')");
        st.execute("CREATE TABLE RES (ID VARCHAR(20), NAME VARCHAR(40), Q REAL)");
        st.execute("INSERT INTO RES VALUES ('T', 'Team', 3)");
        // One query per model table, in the order of IlvDataMappingPage.tableNames. Columns are
        // aliased to property names, so no manual mapping is needed. The two empty queries leave
        // those tables unread, and the constraint parameters come back null.
        String[] queries = {
            "SELECT ID AS \"id\", NAME AS \"name\", S AS \"startTime\", E AS \"endTime\", P AS \"parentID\" FROM ACT",
            "SELECT ID AS \"id\", NAME AS \"name\", Q AS \"quantity\" FROM RES", "", "" };
        try {
            IlvGanttBuilderDocument document = runWizard(w -> {
                choose(w.getCurrentPage(), "Wizard_JDBC_Page");
                w.next();
                IlvJDBCConnectionPage page = (IlvJDBCConnectionPage) w.getCurrentPage();
                IlvJDBCConnectorPanel panel =
                    (IlvJDBCConnectorPanel) find(page, IlvJDBCConnectorPanel.class, null);
                try {
                    // The lambda cannot throw the checked exception, so it is rethrown unchecked.
                    panel.addDriverClass("org.h2.Driver", null);
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
                // Four null mappers, one per table, with the same user, password and URL for the
                // connection.
                panel.addConfiguration(queries, IlvDataMappingPage.tableNames, new String[] { "sa" },
                                       new String[] { "" }, new String[] { url },
                                       new IlvTableModelMapper[4], "Gantt_model");
                assertTrue(page.isNextEnabled());
                w.next();
                assertTrue(w.getCurrentPage().isNextEnabled());
                typeAndTheme(w, "chart { _type=\"ACTIVITY\"; }");
            });
            IlvGanttJDBCDataSource source =
                (IlvGanttJDBCDataSource) document.getGanttConfiguration().getDataSource();
            assertEquals(queries[0], source.getActivityQueryParameters().getQuery());
            assertEquals(url, source.getResourceQueryParameters().getConnection().getURL());
            assertNull(source.getConstraintQueryParameters());
            assertEquals(2, count(IlvGanttModelUtil.activityPreorderIterator(
                document.getChart().getGanttModel())));
            // The data source reads the database again.
            IlvGanttModel again = source.createGanttModel();
            assertEquals(3f, again.getRootResource().getQuantity());
            assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse("2024-03-04 08:00"),
                         again.getRootActivity().getStartTime());
        } finally {
            // Drops everything because DB_CLOSE_DELAY keeps the named database alive for the rest
            // of the JVM.
            st.execute("DROP ALL OBJECTS");
            db.close();
        }
    }

    @Test
    void templateWhoseStyleSheetFailsKeepsTheChart() throws Exception {
        // A template for an activity chart whose style sheet file does not exist.
        URL template = write("Broken.igpr", "chartType=activity\nstyleSheets=missing.css\n");
        runWizard(w -> {
            choose(w.getCurrentPage(), "Wizard_Template_Page");
            w.next();
            // The stylable before the template is applied; the failing style sheet must leave this
            // same object in place.
            Object chart = w.getStylable();
            ((IlvGanttTemplatePage) w.getCurrentPage()).templateSelected(template);
            assertSame(chart, w.getStylable());
            w.cancel();
        });
    }

    private URL write(String name, String text) throws Exception {
        // Files go in the per-test temporary directory, and their file URLs are returned for the
        // wizard to read.
        File f = dir.resolve(name).toFile();
        Files.write(f.toPath(), text.getBytes("UTF-8"));
        return f.toURI().toURL();
    }
}
