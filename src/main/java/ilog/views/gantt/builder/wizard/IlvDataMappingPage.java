/*
 * A wizard page where the user maps the columns of the four gantt tables to gantt properties while
 * the chart previews the result. On entry it takes the model from the wizard's descriptor, and
 * when the page is not editable it wraps a model that is not a table gantt model. It then adds
 * each configured, non-empty table to a new mapping panel and applies the current mappers. Panel
 * actions re-apply the mappers, and "fullMappingStatus" events switch Next and Finish. On leaving,
 * the mappers go into a JDBC data source's query parameters, and a wrapper made here is queued for
 * disposal when the wizard finishes. Going back to page 0 tears the panel down and releases the
 * descriptor's table models.
 */
package ilog.views.gantt.builder.wizard;

import ilog.views.applications.util.wizard.IlvWizardPanel;
import ilog.views.applications.util.wizard.IlvWizardUtil;
import ilog.views.builder.data.IlvModelMappingPanel;
import ilog.views.builder.wizard.IlvBuilderWizard;
import ilog.views.gantt.IlvGanttModel;
import ilog.views.gantt.IlvHierarchyChart;
import ilog.views.gantt.builder.docview.IlvGanttBuilderDocument;
import ilog.views.gantt.builder.util.IlvUtil;
import ilog.views.gantt.model.table.IlvTableGanttModel;
import ilog.views.gantt.project.IlvGanttDataSource;
import ilog.views.gantt.project.IlvGanttJDBCDataSource;
import ilog.views.util.convert.IlvConvert;
import ilog.views.util.convert.IlvConvertException;
import ilog.views.util.convert.IlvConverter;
import ilog.views.util.data.IlvJDBCQueryParameters;
import ilog.views.util.data.IlvTableModelMapper;
import ilog.views.util.data.IlvTableModelMappingException;
import ilog.views.util.internal.IlvReflection;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.sql.Timestamp;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.table.TableModel;

/**
 * Mapping page.
 *
 */
public class IlvDataMappingPage extends IlvGanttWizardPage
        implements ActionListener, PropertyChangeListener {

    public static final String ACTIVITIES = "activities";
    public static final String RESERVATIONS = "reservations";
    public static final String CONSTRAINTS = "constraints";
    public static final String RESOURCES = "resources";

    /**
     * The order is activities, resources, constraints, reservations; IlvCSVConnectionPage pairs
     * its mapper array with this array by index, so both orders must match.
     */
    static String[] tableNames = new String[] {
            ACTIVITIES, RESOURCES, CONSTRAINTS, RESERVATIONS };

    static {
        // Registers converters for the whole application: byte arrays become Strings through the
        // platform default charset, with null kept as null, and Dates become Timestamps.
        IlvConvert.addConverter(new IlvConverter() {

            public Class[] fromTypes() {
                return new Class[]{IlvReflection.arrayType(byte.class)};
            }

            public Class[] toTypes() {
                return new Class[]{String.class};
            }

            public Object convert(Object value, Class type)
                    throws IlvConvertException {
                return value != null ? new String((byte[])value) : null;
            }});
        IlvConvert.addConverter(new IlvConverter() {

            public Class[] fromTypes() {
                return new Class[]{Date.class};
            }

            public Class[] toTypes() {
                return new Class[]{Timestamp.class};
            }

            public Object convert(Object value, Class type)
                    throws IlvConvertException {
                // The Timestamp holds the same millisecond instant as the Date.
                return new Timestamp(((Date) value).getTime());
            }});

    }
    /**
     * The property names handed to the mapping panel for each table kind.
     */
    private static final String[] activityColumns = new String[]{
        "id",
        "name",
        "startTime",
        "endTime",
        "parentID" };
    private static final String[] resourceColumns = new String[]{
        "id",
        "name",
        "quantity",
        "parentID" };
    private static final String[] constraintColumns = new String[]{
        "fromActivityID",
        "toActivityID",
        "constraintType" };
    private static final String[] reservationColumns = new String[]{
        "activityID",
        "resourceID" };
    /**
     * Set on every entry: either the descriptor's own table gantt model or a wrapper built here.
     */
    private IlvTableGanttModel ganttModel;
    /**
     * True while this page holds a wrapper of a model that was not a table gantt model, and the
     * wrapper's disposal when the wizard finishes is not yet registered.
     */
    private boolean ownsModel;
    private IlvModelMappingPanel mappingPanel;
    
    /**
     * When false, the mapping panel is read-only, a model that is not a table gantt model is
     * wrapped instead of rejected, and Next and Finish start enabled.
     */
    private boolean editable;

    public IlvDataMappingPage(boolean editable) {
        super("IlvDataMappingPage");
        this.editable = editable;

        setTitle(IlvWizardPanel.getMessage("GantWizard.DataMappingPage.Title"));
        hidePreview(false);
    }

    public IlvDataMappingPage() {
        this(true);
    }

    public void enterPage() {
        super.enterPage();

        // A read-only page can move on at once, while an editable one waits for a complete
        // mapping.
        setPagesEnabled(!editable);
        getGanttWizard ().setStyleSheet(this, null);

        // The panel reads its data from a read-only configuration only when the page before this
        // one is the JDBC connection page.
        boolean getDataFromReadonlyConfig = this.getPreviousPage() instanceof IlvJDBCConnectionPage;

        // A new panel is built on each entry; leaving for page 0 disposes the old one.
        mappingPanel = new IlvGanttModelMappingPanel(((IlvBuilderWizard) getGanttWizard()).getBuilder(),
                                          !editable,
                                          getDataFromReadonlyConfig);

        IlvGanttModelDescriptor descr =
            IlvGanttWizard.getModelDescriptor(this);
        String modelName = descr.getName();
        IlvGanttDataSource source = descr.getDataSource();
        IlvGanttModel model = descr.getGanttModel();
        // Reset on each entry so that only a wrapper built in this entry is marked for disposal.
        ownsModel = false;
        if (model instanceof IlvTableGanttModel) {
            ganttModel = (IlvTableGanttModel) model;
        } else {
            if (editable) {
            // An editable page cannot work on a plain gantt model, so entry stops here without
            // building the panel.
            throw new IllegalStateException(
                "Data model must be an IlvTableGanttModel");
            } else {
                // The wrapper gets a descriptor for every column. It is then registered with the
                // builder as a read-only configuration that pairs its four mappers with tableNames
                // in order.
                ganttModel = IlvUtil.createTableGanttModel(model);
                ownsModel = true;

                IlvModelMappingPanel.createConfiguration(getBuilderWizard().getBuilder(),
                                              modelName,
                                              "Readonly config",
                                              "Gantt_model",
                                              "readonly",
                                              tableNames,
                                              new IlvTableModelMapper[]
                                              {
                                              ganttModel.getActivityMapper(),
                                              ganttModel.getResourceMapper(),
                                              ganttModel.getConstraintMapper(),
                                              ganttModel.getReservationMapper()});
            }
        }
        TableModel tableModel = ganttModel.getActivitiesTableModel();
        // A table is offered only if there is no data source or the source reports it configured,
        // and its table model exists with at least one column. A failure while adding one table is
        // reported to the wizard, and the other tables are still tried.
        if ((source == null || source.areActivitiesConfigured()) &&
                tableModel != null && tableModel.getColumnCount() > 0) {
            try {
                mappingPanel.addTableModel(modelName,
                                           ACTIVITIES,
                                           ganttModel.getActivityMapper(),
                                           activityColumns);
            } catch (Exception e) {
                IlvWizardUtil.reportException(getWizard(), e);
            }
        }
        tableModel = ganttModel.getResourcesTableModel();
        if ((source == null || source.areResourcesConfigured()) &&
                tableModel != null && tableModel.getColumnCount() > 0) {
            try {
                mappingPanel.addTableModel(modelName, RESOURCES,
                                           ganttModel.getResourceMapper(),
                                           resourceColumns);
            } catch (Exception e) {
                IlvWizardUtil.reportException(getWizard(), e);
            }
        }
        tableModel = ganttModel.getConstraintsTableModel();
        if ((source == null || source.areConstraintsConfigured()) &&
                tableModel != null && tableModel.getColumnCount() > 0) {
            try {
                mappingPanel.addTableModel(modelName, CONSTRAINTS,
                                           ganttModel.getConstraintMapper(),
                                           constraintColumns);
            } catch (Exception e) {
                IlvWizardUtil.reportException(getWizard(), e);
            }
        }

        tableModel = ganttModel.getReservationsTableModel();
        if ((source == null || source.areReservationsConfigured()) &&
                tableModel != null && tableModel.getColumnCount() > 0) {
            try {
                mappingPanel.addTableModel(modelName, RESERVATIONS,
                                           ganttModel.getReservationMapper(),
                                           reservationColumns);
            } catch (Exception e) {
                IlvWizardUtil.reportException(getWizard(), e);
            }
        }
        // Applied once before the listeners are attached, so the first preview and button state
        // match the mappers already held by the model.
        refreshMapping(model);
        mappingPanel.addPropertyChangeListener("fullMappingStatus", this);
        mappingPanel.addActionListener(this);
        add(mappingPanel);
    }

    /**
     * Applies the panel's mappers and turns Next and Finish on when the whole model is configured;
     * it never turns them off. Any exception, including a mapping error from an incomplete
     * mapping, is swallowed. In the finally block, when at least one table is configured, the
     * chart is pointed back at oldModel if it shows another model. The chart is then zoomed to
     * fit.
     */
    private void refreshMapping(IlvGanttModel oldModel) {
        IlvHierarchyChart chart = getGanttWizard ().getChart();
        try {
            applyMappers();
            if(mappingPanel.isModelConfigured()) {
                setPagesEnabled(true);
            }
        } catch (Exception e) {
            // an incomplete mapping is not reported
        } finally {
            if (hasConfiguredMapper()) {
                if (chart.getGanttModel() != oldModel) {
                    chart.setGanttModel(oldModel);
                }
            }
        }
        IlvGanttTypePage.zoomToFit(this, chart);
    }

    public void propertyChange(PropertyChangeEvent event) {
        if (event.getPropertyName().equals("fullMappingStatus")) {
            // True enables Next and Finish; any other value disables them.
            setPagesEnabled(event.getNewValue().equals(Boolean.TRUE));
        }
    }

    public void setPagesEnabled(boolean b) {
        // When an existing document is edited, Next is left untouched and only Finish follows b.
        if (!getGanttWizard ().existingDocument) {
            setNextEnabled(b);
        }
        setFinishEnabled(b);
    }

    /**
     * Each panel action re-applies the mappers against the descriptor's current gantt model.
     */
    public void actionPerformed(ActionEvent e) {
        IlvGanttModelDescriptor descr =
            IlvGanttWizard.getModelDescriptor(this);
        IlvGanttModel oldModel = descr.getGanttModel();
        refreshMapping(oldModel);
    }

    /**
     * Copies into ganttModel each panel mapper that exists and is configured; tables that are not
     * yet configured keep their previous mapper. initializeMapping then runs even if nothing was
     * copied, and the exception it may throw reaches refreshMapping.
     */
    private void applyMappers() throws IlvTableModelMappingException {
        if (mappingPanel.getTableModelMapper(ACTIVITIES) != null &&
                mappingPanel.isTableModelConfigured(ACTIVITIES)) {
            ganttModel.setActivityMapper(
                mappingPanel.getTableModelMapper(ACTIVITIES));
        }
        if (mappingPanel.getTableModelMapper(RESOURCES) != null &&
                mappingPanel.isTableModelConfigured(RESOURCES)) {
            ganttModel.setResourceMapper(
                mappingPanel.getTableModelMapper(RESOURCES));
        }
        if (mappingPanel.getTableModelMapper(RESERVATIONS) != null &&
                mappingPanel.isTableModelConfigured(RESERVATIONS)) {
            ganttModel.setReservationMapper(
                mappingPanel.getTableModelMapper(RESERVATIONS));
        }
        if (mappingPanel.getTableModelMapper(CONSTRAINTS) != null &&
                mappingPanel.isTableModelConfigured(CONSTRAINTS)) {
            ganttModel.setConstraintMapper(
                mappingPanel.getTableModelMapper(CONSTRAINTS));
        }

        ganttModel.initializeMapping();
    }

    /**
     * Returns true as soon as any one of the four tables has a configured mapper, and false only
     * when none has.
     */
    private boolean hasConfiguredMapper() {
        if (mappingPanel.getTableModelMapper(ACTIVITIES) != null &&
                mappingPanel.isTableModelConfigured(ACTIVITIES)) {
            return true;
        }
        if (mappingPanel.getTableModelMapper(RESOURCES) != null &&
                mappingPanel.isTableModelConfigured(RESOURCES)) {
            return true;
        }
        if (mappingPanel.getTableModelMapper(RESERVATIONS) != null &&
                mappingPanel.isTableModelConfigured(RESERVATIONS)) {
            return true;
        }
        if (mappingPanel.getTableModelMapper(CONSTRAINTS) != null &&
                mappingPanel.isTableModelConfigured(CONSTRAINTS)) {
            return true;
        }
        return false;
    }

    public boolean leavePage(int nextPageIndex) {
        // Only moves to page 1 or 2 update a JDBC data source. Each query parameter that is not
        // null is replaced by one with the same query and connection and the model's current
        // mapper; null parameters stay null.
        if (nextPageIndex == 2 || nextPageIndex == 1) {
            // store the new mappers into the JDBC data source if available
            IlvGanttModelDescriptor descr =
                IlvGanttWizard.getModelDescriptor(this);
            if (descr.getDataSource() instanceof IlvGanttJDBCDataSource) {

                IlvGanttJDBCDataSource source = (IlvGanttJDBCDataSource)
                        descr.getDataSource();
                IlvJDBCQueryParameters p1 = source.getActivityQueryParameters();
                if (p1 != null) {
                    source.setActivityQueryParameters(
                        new IlvJDBCQueryParameters(p1.getQuery(),
                                                   p1.getConnection(),
                                                   ganttModel.getActivityMapper()));
                }
                p1 = source.getResourceQueryParameters();
                if (p1 != null) {
                    source.setResourceQueryParameters(
                        new IlvJDBCQueryParameters(p1.getQuery(),
                                                   p1.getConnection(),
                                                   ganttModel.getResourceMapper()));
                }
                p1 = source.getConstraintQueryParameters();
                if (p1 != null) {
                    source.setConstraintQueryParameters(
                        new IlvJDBCQueryParameters(p1.getQuery(),
                                                   p1.getConnection(),
                                                   ganttModel.getConstraintMapper()));
                }
                p1 = source.getReservationQueryParameters();
                if (p1 != null) {
                    source.setReservationQueryParameters(
                        new IlvJDBCQueryParameters(p1.getQuery(),
                                                   p1.getConnection(),
                                                   ganttModel.getReservationMapper()));
                }
            }
        }
        // Disposal waits until the wizard finishes. ownsModel is cleared first so that leaving the
        // page again does not register a second listener. The listener removes itself after
        // running, and a runtime error during disposal is only logged at FINEST, so removal still
        // happens.
        if (ownsModel) {
            // the model wasn't a table gantt model
            final IlvGanttWizard ganttWizard =
                (IlvGanttWizard)getWizard();
            final IlvTableGanttModel wrapper = ganttModel;
            ownsModel = false;
            ganttWizard.addFinishListener(
                new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        try {
                            IlvUtil.disposeTableGanttModel(wrapper);
                        } catch (RuntimeException ex) {
                            Logger.getLogger("ilog.views.gantt.builder.wizard").
                                    log(Level.FINEST, ex.getMessage(), ex);
                        }
                        ganttWizard.removeFinishListener(this);
                    }
                });
        }

        // Going back to page 0 shows a fresh default model, then detaches and disposes the panel;
        // the next entry builds a new panel.
        if (nextPageIndex == 0) {
            getGanttWizard().getChart().setGanttModel(
                IlvGanttBuilderDocument.createDefaultGanttModel());
            mappingPanel.removeActionListener(this);
            mappingPanel.removePropertyChangeListener("fullMappingStatus", this);
            remove(mappingPanel);
            mappingPanel.dispose();
            mappingPanel = null;
            IlvGanttModelDescriptor descr =
                IlvGanttWizard.getModelDescriptor(this);
            // Only a table gantt model has table models to clear; other descriptor models are left
            // as they are.
            if (descr.getGanttModel() instanceof IlvTableGanttModel) {
                // release the table models of the descriptor's model
                IlvTableGanttModel model =
                    (IlvTableGanttModel) descr.getGanttModel();
                model.setActivitiesTableModel(null);
                model.setResourcesTableModel(null);
                model.setConstraintsTableModel(null);
                model.setReservationsTableModel(null);
            }
        }
        return true;
    }

    /**
     * A new document goes on to the gantt type page with Finish off; an existing document has no
     * next page and can finish from here.
     */
    public void setWizard(IlvWizardPanel wizard) {
        super.setWizard(wizard);
        if (wizard != null) {
            if (!getGanttWizard ().existingDocument) {
                setNextPageName("Wizard_Gantt_Type_Page");
                setFinishEnabled(false);
            } else {
                setNextPageName(null);
                setFinishEnabled(true);
            }
        }

    }
}
