package ilog.views.gantt.builder.wizard;

import ilog.views.applications.util.wizard.IlvWizardPanel;
import ilog.views.builder.data.IlvJDBCConnectorPanel;
import ilog.views.builder.wizard.IlvBuilderWizard;
import ilog.views.gantt.model.table.IlvTableGanttModel;
import ilog.views.gantt.project.IlvGanttJDBCDataSource;
import ilog.views.util.data.IlvJDBCConnectionParameters;
import ilog.views.util.data.IlvJDBCQueryParameters;
import ilog.views.util.data.IlvTableModelMapper;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.table.TableModel;

/**
 * This class defines the step in Gantt chart wizard where you provide the JDBC
 * connection parameters.
 * 
 * @see IlvDataMappingPage
 */
public class IlvJDBCConnectionPage extends IlvDataConnectionPage implements
        PropertyChangeListener {

    /*
     * Panel used to configure the JDBC connections and queries.
     */
    private IlvJDBCConnectorPanel m_connectorPanel;

    /*
     * Create a new IlvJDBCConnectionPage step
     */
    public IlvJDBCConnectionPage() {
        // This page shows no preview table.
        hidePreview(true);
    }

    /*
     * Overrides IlvBuilderDataPage#setPagesEnabled
     */
    public void setPagesEnabled(boolean pagesEnabled) {
        setNextEnabled(pagesEnabled);
        // Finish stays off on this page, since the mapping page must follow it; only Next follows
        // the argument.
        setFinishEnabled(false);
    }

    /*
     * Initializes this step of the wizard.
     */
    public void init() {
        super.init();
        m_connectorPanel = new IlvJDBCConnectorPanel(
                ((IlvBuilderWizard) getGanttWizard()).getBuilder());
        // Next is then switched on or off by propertyChange as the panel's configuration status
        // changes.
        m_connectorPanel.addPropertyChangeListener("configStatus", this);
        add(m_connectorPanel);
        IlvGanttModelDescriptor msd = IlvGanttWizard.getModelDescriptor(this);
        // The panel is filled from the data source only for a JDBC source that has no
        // configuration ID yet; otherwise it starts with no configuration.
        if (msd != null && msd.getConfigurationID() == null && msd.getDataSource() != null
                && msd.getDataSource() instanceof IlvGanttJDBCDataSource) {
            IlvGanttJDBCDataSource ds = (IlvGanttJDBCDataSource) msd.getDataSource();
            // Retrieve the known queries. There can be four of them, defined in
            // IlvDataMappingPage.tableNames.
            final IlvJDBCQueryParameters[] qp = new IlvJDBCQueryParameters[4];
            qp[0] = ds.getActivityQueryParameters();
            qp[1] = ds.getResourceQueryParameters();
            qp[2] = ds.getConstraintQueryParameters();
            qp[3] = ds.getReservationQueryParameters();
            // 
            // The queries not defined are labelled as empty. 
            String[] queries = new String[4];
            IlvTableModelMapper[] mappers = new IlvTableModelMapper[4];
            boolean oneConn = false;
            // When all the connections are the same, only the first element
            // of each of these arrays is filled.
            String[] names;
            String[] passwords;
            String[] urls;
            String[] drivers;
            String[] driverURLs;
            // If they are all the same connection, don't fill
            // all the array for the users and urls
            if (getConnectionParameters(qp[0]).equals(
                    getConnectionParameters(qp[1]))
                    && getConnectionParameters(qp[1]).equals(
                            getConnectionParameters(qp[2]))
                    && getConnectionParameters(qp[2]).equals(
                            getConnectionParameters(qp[3]))) {
                // All four parameter sets are equal here, with absent queries counting as empty
                // parameters, so each connection array holds one element. The driver loop below
                // then registers a single driver.
                oneConn = true;
                names = new String[] { getConnectionParameters(qp[0])
                        .getUserName() };
                passwords = new String[] { getConnectionParameters(qp[0])
                        .getUserPassword() };
                urls = new String[] { getConnectionParameters(qp[0]).getURL() };
                drivers = new String[] { getConnectionParameters(qp[0])
                        .getDriverClassName() };
                driverURLs = new String[] { getConnectionParameters(qp[0])
                        .getDriverURL() };
            } else {
                names = new String[4];
                passwords = new String[4];
                urls = new String[4];
                drivers = new String[4];
                driverURLs = new String[4];
            }

            // Index i follows the order activities, resources, constraints, reservations, matching
            // qp and IlvDataMappingPage.tableNames.
            for (int i = 0; i < 4; i++) {
                if (qp[i] != null) {
                    queries[i] = qp[i].getQuery();
                    qp[i].getConnection();
                    mappers[i] = qp[i].getMapper();
                    if (!oneConn) {
                        names[i] = qp[i].getConnection().getUserName();
                        passwords[i] = qp[i].getConnection().getUserPassword();
                        urls[i] = qp[i].getConnection().getURL();
                        drivers[i] = qp[i].getConnection().getDriverClassName();
                        driverURLs[i] = qp[i].getConnection().getDriverURL();
                    }
                } else {
                    // An empty query string marks a table as unused; createGanttModelDescriptor
                    // tests for "" to drop that table.
                    queries[i] = "";
                    mappers[i] = null;
                    if (!oneConn) {
                        names[i] = "";
                        passwords[i] = "";
                        urls[i] = "";
                        drivers[i] = "";
                        // The driver URL of an absent query is null, while its other connection fields
                        // are empty strings.
                        driverURLs[i] = null;
                    }
                }
            }

            // Add the driver classes, in the order in which they are declared
            // in the tables.
            for (int i = 0; i < drivers.length; i++) {
                // A driver that fails to register is skipped, so the remaining drivers and the
                // configuration are still added.
                try {
                    m_connectorPanel.addDriverClass(drivers[i], driverURLs[i]);
                } catch (Exception ex) {
                    // Ignored.
                }
            }
            // Add a single configuration, based on the data source.
            m_connectorPanel.addConfiguration(queries,
                    IlvDataMappingPage.tableNames, names, passwords, urls,
                    mappers, "Gantt_model");
        }
    }

    /*
     * Returns the JDBC connection parameters of the given query, or empty
     * parameters if the query is null.
     */
    private static IlvJDBCConnectionParameters getConnectionParameters(
            IlvJDBCQueryParameters dataQuery) {
        // A null query yields empty parameters, so the equality chain in init always has an object
        // to compare and never a null.
        if (dataQuery == null) {
            // just dummy values.
            return new IlvJDBCConnectionParameters("", "", "", "");
        }
        return dataQuery.getConnection();
    }

    /*
     * Prepare the following wizard pages when entering or leaving this page.
     * Put the mapping page in the list of wizard pages when this page is shown
     * in the wizard.
     */
    public void setWizard(IlvWizardPanel wizard) {
        super.setWizard(wizard);
        // A null wizard means the page is leaving the wizard, so its connector panel is disposed.
        if (wizard != null) {
            // Put the mapping page in the list of wizard pages.
            if (getWizard().getPage("IlvDataMappingPage") == null) {
                getWizard().addPage(
                        getWizard().getOrCreatePage(
                                "Wizard_Mapping_Page"));
            }
            setNextPageName("Wizard_Mapping_Page");
        } else {
            //
            // Doesn't need any more of the components.
            //
            m_connectorPanel.dispose();
        }
    }

    /*
     * Indicates whether the models of this page have been configured.
     */
    public boolean isConfigured() {
        return m_connectorPanel.areModelsConfigured();
    }

    public void propertyChange(PropertyChangeEvent e) {
        // Only a new value equal to Boolean.TRUE enables Next; any other value disables it.
        setNextEnabled(e.getNewValue().equals(Boolean.TRUE));
    }

    /*
     * Creates the Gantt model descriptor for the table model defined on this
     * page, and the JDBC configuration as data source.
     */
    protected IlvGanttModelDescriptor createGanttModelDescriptor() {
        // A table whose query is empty gets a null table model in the Gantt model.
        TableModel activityTM = m_connectorPanel
                .getQuery(IlvDataMappingPage.tableNames[0]).equals("") ? null
                : m_connectorPanel.getTableModel("activities");
        TableModel resourceTM = m_connectorPanel
                .getQuery(IlvDataMappingPage.tableNames[1]).equals("") ? null
                : m_connectorPanel.getTableModel("resources");
        TableModel constraintTM = m_connectorPanel
                .getQuery(IlvDataMappingPage.tableNames[2]).equals("") ? null
                : m_connectorPanel.getTableModel("constraints");
        TableModel reservationTM = m_connectorPanel
                .getQuery(IlvDataMappingPage.tableNames[3]).equals("") ? null
                : m_connectorPanel.getTableModel("reservations");
        IlvTableGanttModel ganttModel = new IlvTableGanttModel(activityTM,
                resourceTM, constraintTM, reservationTM);
        ganttModel.setAdvanceCheckEnabled(true);
        IlvGanttJDBCDataSource ds = new IlvGanttJDBCDataSource();
        // Queries with equal connection parameters share the same
        // parameters instance.
        IlvJDBCConnectionParameters[] icp = new IlvJDBCConnectionParameters[4];

        for (int i = 0; i < IlvDataMappingPage.tableNames.length; i++) {
            IlvJDBCConnectionParameters p = new IlvJDBCConnectionParameters(
                    m_connectorPanel.getURL(IlvDataMappingPage.tableNames[i]),
                    m_connectorPanel.getUserName(IlvDataMappingPage.tableNames[i]),
                    m_connectorPanel
                            .getUserPassword(IlvDataMappingPage.tableNames[i]),
                    m_connectorPanel
                            .getDriverClass(IlvDataMappingPage.tableNames[i]),
                    m_connectorPanel
                            .getDriverURL(IlvDataMappingPage.tableNames[i]));
            // Equal parameters reuse the earlier instance: if activities and resources have equal
            // parameters and constraints differ, then icp[1] is icp[0] and icp[2] is a new object.
            for (int j = 0; j < i; j++) {
                if (p.equals(icp[j])) {
                    icp[i] = icp[j];
                    break;
                }
            }
            if (icp[i] == null) {
                icp[i] = p;
            }
        }

        // Only tables with a non-empty query get query parameters; the data source leaves the
        // others unset.
        if (!m_connectorPanel.getQuery(IlvDataMappingPage.tableNames[0])
                .equals("")) {
            ds.setActivityQueryParameters(new IlvJDBCQueryParameters(
                    m_connectorPanel
                            .getQuery(IlvDataMappingPage.tableNames[0]),
                    icp[0], ganttModel.getActivityMapper()));
        }
        if (!m_connectorPanel.getQuery(IlvDataMappingPage.tableNames[1])
                .equals("")) {
            ds.setResourceQueryParameters(new IlvJDBCQueryParameters(
                    m_connectorPanel
                            .getQuery(IlvDataMappingPage.tableNames[1]),
                    icp[1], ganttModel.getResourceMapper()));
        }
        if (!m_connectorPanel.getQuery(IlvDataMappingPage.tableNames[2])
                .equals("")) {
            ds.setConstraintQueryParameters(new IlvJDBCQueryParameters(
                    m_connectorPanel
                            .getQuery(IlvDataMappingPage.tableNames[2]),
                    icp[2], ganttModel.getConstraintMapper()));
        }
        if (!m_connectorPanel.getQuery(IlvDataMappingPage.tableNames[3])
                .equals("")) {
            ds.setReservationQueryParameters(new IlvJDBCQueryParameters(
                    m_connectorPanel
                            .getQuery(IlvDataMappingPage.tableNames[3]),
                    icp[3], ganttModel.getReservationMapper()));
        }

        return new IlvGanttModelDescriptor(ganttModel, ds, m_connectorPanel
                .getSelectedConfigurationID());
    }

    /*
     * Stores the Gantt model descriptor of this page in the wizard when
     * leaving it in direction 1 or 2.
     */
    public boolean leavePage(int direction) {
        // The descriptor is built only after the superclass accepts leaving.
        if (!super.leavePage(direction)) {
            return false;
        }
        // Any other direction leaves the stored descriptor as it was.
        if (direction == 1 || direction == 2) {
            // Set the Gantt model descriptor generic value.
            IlvGanttWizard.setModelDescriptor(this,
                    createGanttModelDescriptor());
        }
        return true;
    }

}
