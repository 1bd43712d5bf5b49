/*
 * Builds the in-memory connection step of the Gantt wizard, reading and writing the wizard-wide
 * model descriptor shared with the other pages. createTablePanel shows the Gantt model of an
 * earlier memory data source, or a default model. When the page is left in direction 1 or 2,
 * createGanttModelDescriptor builds a table Gantt model from the panel's four table models, adapts
 * or rebuilds the mappers, and registers an in-memory configuration with the builder. The
 * resulting descriptor is then stored in the wizard.
 */
package ilog.views.gantt.builder.wizard;

import ilog.views.builder.data.IlvModelMappingPanel;
import ilog.views.builder.data.IlvModelTablePanel;
import ilog.views.builder.wizard.IlvBuilderWizardPage;
import ilog.views.builder.wizard.IlvMemoryPage;
import ilog.views.gantt.builder.docview.IlvGanttBuilderDocument;
import ilog.views.gantt.builder.util.IlvGanttMemoryDataSource;
import ilog.views.gantt.builder.util.IlvUtil;
import ilog.views.gantt.model.table.IlvTableGanttModel;
import ilog.views.util.data.IlvTableModelMapper;

import java.util.Date;

import javax.swing.table.TableModel;

/**
 * This class defines the connection step in the Gantt chart wizard for a memory
 * data source.
 */
public class IlvMemoryConnectionPage extends IlvMemoryPage {

    /*
     * Creates a memory connection page with the default ID.
     */
    public IlvMemoryConnectionPage() {
    }

    /*
     * Creates a memory connection page with the specified ID.
     */
    public IlvMemoryConnectionPage(String id) {
        super(id);
    }

    /*
     * Returns a table panel showing the Gantt model of the current memory
     * data source, or a default Gantt model.
     */
    protected IlvModelTablePanel createTablePanel() {
        IlvGanttModelTablePanel tablePanel = new IlvGanttModelTablePanel();
        IlvGanttModelDescriptor msd = IlvGanttWizard.getModelDescriptor(this);
        // instanceof is false for a null data source, so every non-memory source falls back to the
        // default model.
        if (msd != null && msd.getDataSource() instanceof IlvGanttMemoryDataSource) {
            tablePanel.setGanttModel(msd.getGanttModel());
        } else {
            tablePanel
                    .setGanttModel(IlvGanttBuilderDocument.createDefaultGanttModel());
        }
        return tablePanel;
    }

    /*
     * Creates the Gantt model descriptor for the table model defined on this
     * page, and a memory data source.
     */
    protected IlvGanttModelDescriptor createGanttModelDescriptor() {
        // The cast relies on getTablePanel returning the panel made by createTablePanel.
        IlvGanttModelTablePanel tablePanel = (IlvGanttModelTablePanel) getTablePanel();
        IlvGanttModelDescriptor msd = IlvGanttWizard.getModelDescriptor(this);
        // Create the new table model.
        TableModel activityTM = tablePanel.getActivityTableModel();
        TableModel resourceTM = tablePanel.getResourceTableModel();
        TableModel constraintTM = tablePanel.getConstraintTableModel();
        TableModel reservationTM = tablePanel.getReservationTableModel();
        // The model is built before the empty-table checks below, so it still gets all four table
        // models; only the mappers and the configuration see the nulls.
        IlvTableGanttModel ganttModel = new IlvTableGanttModel(activityTM,
                resourceTM, constraintTM, reservationTM);
        // Check the table models
        if (activityTM.getColumnCount() == 0) {
            activityTM = null;
        }
        if (resourceTM.getColumnCount() == 0) {
            resourceTM = null;
        }
        if (constraintTM.getColumnCount() == 0) {
            constraintTM = null;
        }
        if (reservationTM.getColumnCount() == 0) {
            reservationTM = null;
        }
        IlvTableModelMapper activityMapper = null;
        IlvTableModelMapper resourceMapper = null;
        IlvTableModelMapper constraintMapper = null;
        IlvTableModelMapper reservationMapper = null;
        if (msd != null && msd.getDataSource() instanceof IlvGanttMemoryDataSource) {
            // The cast assumes a memory descriptor always carries an IlvTableGanttModel.
            IlvTableGanttModel genericGanttMemoryModel = (IlvTableGanttModel) msd
                    .getGanttModel();
            activityMapper = genericGanttMemoryModel.getActivityMapper();
            // The old mapper is rebound to the new table first, so check tests the old property
            // mapping against the new columns.
            activityMapper.setTableModel(activityTM);
            if (!activityMapper.check()) {
                // On failure the mapping is rebuilt with only startTime and endTime, both of type
                // Date.
                activityMapper = new IlvTableModelMapper(activityTM);
                activityMapper.addPropertyDescriptor(
                        "startTime", null,
                        Date.class);
                activityMapper.addPropertyDescriptor(
                        "endTime", null,
                        Date.class);
            }
            resourceMapper = genericGanttMemoryModel.getResourceMapper();
            resourceMapper.setTableModel(resourceTM);
            if (!resourceMapper.check()) {
                // The resource fallback keeps only a Float quantity property.
                resourceMapper = new IlvTableModelMapper(resourceTM);
                resourceMapper.addPropertyDescriptor(
                        "quantity", null,
                        Float.class);
            }
            constraintMapper = genericGanttMemoryModel.getConstraintMapper();
            // Constraints and reservations are optional: a missing mapper stays null and one that
            // fails check becomes null rather than being rebuilt.
            if (constraintMapper != null) {
                constraintMapper.setTableModel(constraintTM);
            }
            if (constraintMapper != null && !constraintMapper.check()) {
                constraintMapper = null;
            }
            reservationMapper = genericGanttMemoryModel.getReservationMapper();
            if (reservationMapper != null) {
                reservationMapper.setTableModel(reservationTM);
            }
            if (reservationMapper != null && !reservationMapper.check()) {
                reservationMapper = null;
            }
            // These four mappers replace the ones the new model got from its constructor.
            ganttModel.setActivityMapper(activityMapper);
            ganttModel.setResourceMapper(resourceMapper);
            ganttModel.setConstraintMapper(constraintMapper);
            ganttModel.setReservationMapper(reservationMapper);
        } else {
            // Without an earlier memory source, defaults come from IlvUtil; only the activity and
            // resource mappers are read back, so the constraint and reservation entries of the
            // configuration stay null.
            IlvUtil.initMapperDefaults(ganttModel);
            activityMapper = ganttModel.getActivityMapper();
            resourceMapper = ganttModel.getResourceMapper();
        }
        // The configuration ID matches the one placed in the returned descriptor, tying the two
        // together.
        IlvModelMappingPanel.createConfiguration(
                ((IlvBuilderWizardPage) this).getBuilderWizard().getBuilder(),
                "ILOG_MEMORY_SPECIAL_ID__",
                "In-memory config", "Gantt_model", "in_memory",
                IlvDataMappingPage.tableNames, new IlvTableModelMapper[] {
                        activityMapper, resourceMapper, constraintMapper,
                        reservationMapper });
        // A new memory data source is made on each call; the data itself lives in ganttModel.
        return new IlvGanttModelDescriptor(ganttModel,
                new IlvGanttMemoryDataSource(), "ILOG_MEMORY_SPECIAL_ID__");
    }

    /*
     * Stores the Gantt model descriptor of this page in the wizard when
     * leaving it in direction 1 or 2.
     */
    public boolean leavePage(int direction) {
        // The superclass can refuse to leave the page, and then no descriptor is stored.
        if (!super.leavePage(direction)) {
            return false;
        }
        // Other directions leave the wizard's descriptor unchanged.
        if (direction == 1 || direction == 2) {
            // Set the Gantt model descriptor generic value.
            IlvGanttWizard.setModelDescriptor(this,
                    createGanttModelDescriptor());
        }
        return true;
    }
}
