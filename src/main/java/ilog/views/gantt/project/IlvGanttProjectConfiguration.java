package ilog.views.gantt.project;

import ilog.views.gantt.IlvGanttChart;
import ilog.views.gantt.IlvGanttModel;
import ilog.views.gantt.IlvHierarchyChart;
import ilog.views.gantt.IlvScheduleChart;
import ilog.views.gantt.model.IlvDefaultGanttModel;
import ilog.views.util.data.IlvJDBCConnectionParameters;
import ilog.views.util.data.IlvJDBCQueryParameters;
import ilog.views.util.styling.IlvStylable;
import ilog.views.util.styling.IlvStylingException;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.sql.SQLException;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * The configuration of a chart held by a project file: the chart type, its
 * style sheets and the source of its data, with the Gantt model read from
 * that source.
 * <p>
 * A project file is a Java properties file (UTF-8):
 * <pre>
 * # activity (a Gantt chart) or resource (a Schedule chart)
 * chartType=activity
 * # style sheets, separated by spaces, relative to the project file
 * styleSheets=gantt.css
 * # xml, jdbc, or no line for no data
 * dataSource=xml
 * # xml: the data file, relative to the project file
 * data=gantt.xml
 * # jdbc: a query for each table given (activities, resources,
 * # constraints, reservations), with its connection; url, user, password
 * # and driver without a table prefix are used by the tables that give none
 * activities.query=SELECT ID AS "id", ... FROM ACTIVITIES
 * url=jdbc:h2:mem:plan
 * user=sa
 * </pre>
 * The columns of the queries are named by the properties they give.
 *
 * @see IlvGanttXMLDataSource
 * @see IlvGanttJDBCDataSource
 */
public class IlvGanttProjectConfiguration {

    /**
     * The chart type of a Gantt chart.
     */
    public static final String ACTIVITY_CHART = "activity";

    /**
     * The chart type of a Schedule chart.
     */
    public static final String RESOURCE_CHART = "resource";

    private static final String[] TABLES = {
        "activities", "resources", "constraints", "reservations" };

    private String chartType;
    private String[] styleSheets;
    private IlvGanttDataSource dataSource;
    private IlvGanttModel ganttModel;

    /**
     * Creates an empty configuration.
     */
    public IlvGanttProjectConfiguration() {
    }

    /**
     * Reads a project file, and the data of its data source.
     * @throws IOException if the file cannot be read, has no known chart type
     * or data source, or if the data cannot be read.
     */
    public void read(URL url) throws IOException {
        Properties p = new Properties();
        InputStream in = url.openStream();
        try {
            p.load(new InputStreamReader(in, "UTF-8"));
        } finally {
            in.close();
        }
        String type = p.getProperty("chartType");
        if (!ACTIVITY_CHART.equals(type) && !RESOURCE_CHART.equals(type)) {
            throw new IOException("Unknown chart type " + type + " in " + url);
        }
        String[] sheets = null;
        if (p.getProperty("styleSheets") != null) {
            StringTokenizer st = new StringTokenizer(p.getProperty("styleSheets"));
            sheets = new String[st.countTokens()];
            for (int i = 0; i < sheets.length; i++) {
                sheets[i] = new URL(url, st.nextToken()).toExternalForm();
            }
        }
        IlvGanttDataSource source = null;
        IlvGanttModel model = null;
        String kind = p.getProperty("dataSource");
        if ("xml".equals(kind)) {
            if (p.getProperty("data") == null) {
                throw new IOException("No data file in " + url);
            }
            IlvGanttXMLDataSource xml =
                new IlvGanttXMLDataSource(new URL(url, p.getProperty("data")));
            model = new IlvDefaultGanttModel();
            xml.read(model);
            source = xml;
        } else if ("jdbc".equals(kind)) {
            IlvGanttJDBCDataSource jdbc = new IlvGanttJDBCDataSource();
            jdbc.setActivityQueryParameters(readQuery(p, TABLES[0]));
            jdbc.setResourceQueryParameters(readQuery(p, TABLES[1]));
            jdbc.setConstraintQueryParameters(readQuery(p, TABLES[2]));
            jdbc.setReservationQueryParameters(readQuery(p, TABLES[3]));
            try {
                model = jdbc.createGanttModel();
            } catch (SQLException e) {
                throw new IOException("Cannot read the data of " + url + ": " + e.getMessage(), e);
            }
            source = jdbc;
        } else if (kind != null) {
            throw new IOException("Unknown data source " + kind + " in " + url);
        }
        chartType = type;
        styleSheets = sheets;
        dataSource = source;
        ganttModel = model;
    }

    // Returns the query of a table with its connection, or null if the table has none.
    private static IlvJDBCQueryParameters readQuery(Properties p, String table) {
        String query = p.getProperty(table + ".query");
        if (query == null) {
            return null;
        }
        IlvJDBCConnectionParameters connection =
            new IlvJDBCConnectionParameters(p.getProperty(table + ".url", p.getProperty("url")),
                                            p.getProperty(table + ".user", p.getProperty("user")),
                                            p.getProperty(table + ".password",
                                                          p.getProperty("password")),
                                            p.getProperty(table + ".driver",
                                                          p.getProperty("driver")));
        return new IlvJDBCQueryParameters(query, connection, null);
    }

    /**
     * Returns the chart type: {@link #ACTIVITY_CHART} or
     * {@link #RESOURCE_CHART}.
     */
    public String getChartType() {
        return chartType;
    }

    /**
     * Sets the chart type.
     */
    public void setChartType(String chartType) {
        this.chartType = chartType;
    }

    /**
     * Returns the style sheets, or <code>null</code>.
     */
    public String[] getStyleSheets() {
        return styleSheets;
    }

    /**
     * Sets the style sheets: CSS texts or URLs.
     */
    public void setStyleSheets(String[] styleSheets) {
        this.styleSheets = styleSheets;
    }

    /**
     * Returns the data source, or <code>null</code>.
     */
    public IlvGanttDataSource getDataSource() {
        return dataSource;
    }

    /**
     * Sets the data source.
     */
    public void setDataSource(IlvGanttDataSource dataSource) {
        this.dataSource = dataSource;
    }

    /**
     * Returns the Gantt model read from the data source, or
     * <code>null</code>.
     */
    public IlvGanttModel getGanttModel() {
        return ganttModel;
    }

    /**
     * Sets the Gantt model.
     */
    public void setGanttModel(IlvGanttModel ganttModel) {
        this.ganttModel = ganttModel;
    }

    /**
     * Returns whether the object is a chart of the configuration's type: a
     * Gantt chart for {@link #ACTIVITY_CHART}, a Schedule chart for
     * {@link #RESOURCE_CHART}.
     */
    public boolean canApply(IlvStylable stylable) {
        if (ACTIVITY_CHART.equals(chartType)) {
            return stylable instanceof IlvGanttChart;
        }
        return RESOURCE_CHART.equals(chartType) && stylable instanceof IlvScheduleChart;
    }

    /**
     * Applies the configuration to a chart: its Gantt model, if there is
     * one, then its style sheets, if there are some.
     * @throws IlvStylingException if a style sheet cannot be read or parsed.
     */
    public void apply(IlvStylable stylable) throws IlvStylingException {
        if (ganttModel != null && stylable instanceof IlvHierarchyChart) {
            ((IlvHierarchyChart) stylable).setGanttModel(ganttModel);
        }
        if (styleSheets != null) {
            stylable.setStyleSheets(styleSheets);
        }
    }
}
