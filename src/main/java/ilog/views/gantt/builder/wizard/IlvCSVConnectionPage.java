/*
 * A wizard page where the user picks CSV sources for the four gantt tables and turns them into a
 * model descriptor. init builds the connector panel, fills in URLs from a CSV data source already
 * held by the wizard's descriptor, and enables Next from the panel's "configStatus" events. When
 * the page is left for page 1 or 2, the four panel tables become an IlvTableGanttModel with
 * default mappers. They are stored with a CSV data source and a CSV configuration as the wizard's
 * new descriptor. setWizard makes sure a mapping page follows this one.
 */
package ilog.views.gantt.builder.wizard;

import ilog.views.applications.util.wizard.IlvWizardPanel;
import ilog.views.builder.data.IlvCSVConnectorPanel;
import ilog.views.builder.wizard.IlvBuilderWizard;
import ilog.views.gantt.builder.util.IlvGanttCSVDataSource;
import ilog.views.gantt.builder.util.IlvUtil;
import ilog.views.gantt.model.table.IlvTableGanttModel;
import ilog.views.util.data.IlvTableModelMapper;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * CSV Connection Page.
 */
public class IlvCSVConnectionPage extends IlvDataConnectionPage
        implements PropertyChangeListener {

    /**
     * Created in init; isConfigured and createGanttModelDescriptor read it, so they need init to
     * have run.
     */
    private IlvCSVConnectorPanel connectorPanel;

    public IlvCSVConnectionPage() {
        super();
        hidePreview(true);
    }

    /**
     * Finish stays off whatever b is; only Next follows the configuration state.
     */
    public void setPagesEnabled(boolean b) {
        setNextEnabled(b);
        setFinishEnabled(false);
    }

    public void init() {
        super.init();
        connectorPanel = new IlvCSVConnectorPanel(((IlvBuilderWizard) getGanttWizard()).getBuilder(),
                                              "Gantt_model");

        IlvGanttModelDescriptor descr = IlvGanttWizard.getModelDescriptor(this);
        if (descr != null) {
            // Only a CSV data source has its URLs copied into the panel; any other source leaves
            // the panel's URLs unset.
            if (descr.getDataSource() instanceof IlvGanttCSVDataSource) {
                IlvGanttCSVDataSource src = (IlvGanttCSVDataSource)
                        descr.getDataSource();
                if (src != null) {
                    connectorPanel.setURL("activities", src.getActivitiesURL());
                    connectorPanel.setURL("resources", src.getResourcesURL());
                    connectorPanel.setURL("constraints", src.getConstraintsURL());
                    connectorPanel.setURL("reservations", src.getReservationsURL());
                }
            }
        }
        // The listener is attached before the panel is shown, so later status changes drive the
        // Next button.
        connectorPanel.addPropertyChangeListener("configStatus", this);
        add(connectorPanel);
    }

    public void setWizard(IlvWizardPanel wizard) {
        super.setWizard(wizard);
        if (wizard != null) {
            // The mapping page is added only when no page named "IlvDataMappingPage" exists yet,
            // and Next always points to "Wizard_Mapping_Page".
            if (getWizard ().getPage("IlvDataMappingPage") == null) {
                getWizard ().addPage(getWizard ().getOrCreatePage("Wizard_Mapping_Page"));
            }
            setNextPageName("Wizard_Mapping_Page");
        }
    }

    public boolean isConfigured() {
        return connectorPanel.areModelsConfigured();
    }

    public void propertyChange(PropertyChangeEvent event) {
        // Next is enabled only when the new status equals Boolean.TRUE.
        setNextEnabled(event.getNewValue().equals(Boolean.TRUE));
    }

    protected IlvGanttModelDescriptor createGanttModelDescriptor() {
        // The panel's four table models are used as they are, in activities, resources,
        // constraints, reservations order.
        IlvTableGanttModel tmodel = new IlvTableGanttModel(
                                                      connectorPanel.getTableModel("activities"),
                                                      connectorPanel.getTableModel("resources"),
                                                      connectorPanel.getTableModel("constraints"),
                                                      connectorPanel.getTableModel("reservations"));

        IlvUtil.initMapperDefaults(tmodel);
        IlvTableModelMapper activityMapper = tmodel.getActivityMapper();
        IlvTableModelMapper resourceMapper = tmodel.getResourceMapper();
        // The mapper array is paired with IlvDataMappingPage.tableNames (activities, resources,
        // constraints, reservations), so only activities and resources get mappers and the other
        // two entries are null.
        return new IlvGanttModelDescriptor(tmodel,
            new IlvGanttCSVDataSource(
                connectorPanel.getURL("activities"),
                connectorPanel.getURL("resources"),
                connectorPanel.getURL("constraints"),
                connectorPanel.getURL("reservations")),
            connectorPanel.createCSVConfiguration(
                IlvDataMappingPage.tableNames,
                new IlvTableModelMapper[] {activityMapper, resourceMapper, null, null}));
    }

    @Override
    public boolean leavePage(int nextPageIndex) {
        // Only moves to page 1 or 2 rebuild the descriptor. An IllegalStateException while
        // building it keeps the wizard on this page by returning false, and moves to other pages
        // keep the previous descriptor.
        if (nextPageIndex == 1 || nextPageIndex == 2) {
            try {
                IlvGanttWizard.setModelDescriptor(this,
                                                  createGanttModelDescriptor());
            } catch (IllegalStateException e) {
                return false;

            }
        }
        return super.leavePage(nextPageIndex);
    }
}
