package ilog.views.gantt.builder.wizard;

import ilog.views.builder.data.IlvModelTablePanel;
import ilog.views.gantt.IlvGanttModel;
import ilog.views.gantt.builder.util.IlvUtil;
import ilog.views.gantt.model.table.IlvTableGanttModel;

import java.util.Date;
import java.util.ResourceBundle;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

/**
 * A <code>IlvModelTablePanel</code> that display Gantt tables.
 */
public class IlvGanttModelTablePanel
    extends IlvModelTablePanel
{
    protected static final String WIZARD_I18N    = "ilog.views.gantt.builder.wizard.wizard";

    private IlvTableGanttModel ganttModel;
    private ResourceBundle bundle = null;
    
    /**
     * Gets the resource bundle for internationalization management.
     * @return The resource bundle for the Gantt builder wizard.
     */
    public ResourceBundle getBundle() {
        // The bundle loads on first use, so calling setBundle(null) makes the next call load the
        // default wizard bundle again.
        if (bundle == null)
            bundle = ResourceBundle.getBundle(WIZARD_I18N);
        return bundle;
    }
    
    /**
     * Sets the resource bundle for internationalization management.
     * @param bundle A resource bundle.
     */
    public void setBundle(ResourceBundle bundle) {
        this.bundle = bundle;
    }

    /**
     * Sets the Gantt model.
     * @param activities    The Gantt activities model.
     * @param resources     The Gantt resources  model.
     * @param constraints   The Gantt constraints  model.
     * @param reservations  The Gantt reservations  model.
     */
    public void setGanttModel(TableModel activities,
                              TableModel resources,
                              TableModel constraints,
                              TableModel reservations)
    {
        // The order here sets the table indices used by the getters below: 0 activities, 1
        // resources, 2 constraints, 3 reservations. The titles array must follow the same order.
        TableModel[] models = new TableModel[]{
            activities,
            resources,
            constraints,
            reservations
        };
        ResourceBundle bundle = getBundle();
        String[] titles = new String[]{
            bundle.getString("GanttWizard.MemoryPage.Activities"),
            bundle.getString("GanttWizard.MemoryPage.Resources"),
            bundle.getString("GanttWizard.MemoryPage.Constraints"),
            bundle.getString("GanttWizard.MemoryPage.Reservations")
        };
        setTableModels(models, titles);
    }

    /**
     * Sets the Gantt model.
     */
    public void setGanttModel(IlvGanttModel model) {
        // A null model detaches all four table models from the last table model held here, then
        // empties the panel.
        if (model == null) {
            if (ganttModel != null) {
                ganttModel.setActivitiesTableModel(null);
                ganttModel.setResourcesTableModel(null);
                ganttModel.setReservationsTableModel(null);
                ganttModel.setConstraintsTableModel(null);
            }
            setTableModels(null, null);
        } else {
            // Other model types are converted so their four table models can be shown. The panel
            // keeps the converted model, not the one passed in.
            if (!(model instanceof IlvTableGanttModel)) {
                model = IlvUtil.createTableGanttModel(model);
            }
            ganttModel = (IlvTableGanttModel)model;
            setGanttModel(ganttModel.getActivitiesTableModel(),
                          ganttModel.getResourcesTableModel(),
                          ganttModel.getConstraintsTableModel(),
                          ganttModel.getReservationsTableModel());
        }
    }

    /**
     * Called when a new row is added in the table model.
     */
    protected Object getDefaultValue(int tableIndex,
                                     DefaultTableModel tableModel,
                                     int row,
                                     int col)
    {
        // A negative column gets an empty string without asking the model for a column class.
        if (col < 0) {
            return "";
        }
        Class clazz = tableModel.getColumnClass(col);
        // New rows get 1.0 in Float columns and the current time in Date columns. Every other
        // column class gets an empty string.
        if (clazz.equals(Float.class)) {
            return new Float(1.0f);
        } else if (clazz.equals(Date.class)) {
            return new Date();
        }
        return "";
    }
    
    /**
     * Gets the activity table model.
     * @return The activity table model.
     */
    public TableModel getActivityTableModel() {
        // Index 0 is the activities model, as set up in setGanttModel(TableModel...).
        return getTableModel(0);
    }

    /**
     * Gets the activity table.
     * @return The activity table.
     */
    public JTable getActivityTable() {
        return getTable(0);
    }

    /**
     * Gets the resource table model.
     * @return The resource table model.
     */
    public TableModel getResourceTableModel() {
        return getTableModel(1);
    }

    /**
     * Gets the resource table.
     * @return The resource table.
     */
    public JTable getResourceTable() {
        return getTable(1);
    }

    /**
     * Gets the constraint table model.
     * @return The constraint table model.
     */
    public TableModel getConstraintTableModel() {
        return getTableModel(2);
    }

    /**
     * Gets the constraint table.
     * @return The constraint table.
     */
    public JTable getConstraintTable() {
        return getTable(2);
    }

    /**
     * Gets the reservation table model.
     * @return The reservation table model.
     */
    public TableModel getReservationTableModel() {
        return getTableModel(3);
    }

    /**
     * Gets the reservation table.
     * @return The reservation table.
     */
    public JTable getReservationTable() {
        return getTable(3);
    }
}
