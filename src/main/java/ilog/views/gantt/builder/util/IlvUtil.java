/*
 * Wraps any gantt model in a table-backed gantt model for the builder, and later detaches that
 * wrapper again. createTableGanttModel puts four table models (activities, resources, constraints,
 * reservations) over the same gantt model and builds an IlvTableGanttModel from them. It then
 * walks each table model's columns and registers a property descriptor for each column on the
 * matching mapper, handing every mapper back through its setter. initMapperDefaults adds typed
 * entries without descriptors to a table gantt model built from plain tables.
 * disposeTableGanttModel removes the four table models from the wrapper and cuts their link to the
 * gantt model.
 */
package ilog.views.gantt.builder.util;

import ilog.views.gantt.IlvGanttModel;
import ilog.views.gantt.builder.swing.IlvActivityTableModel;
import ilog.views.gantt.builder.swing.IlvConstraintTableModel;
import ilog.views.gantt.builder.swing.IlvGanttTableModel;
import ilog.views.gantt.builder.swing.IlvReservationTableModel;
import ilog.views.gantt.builder.swing.IlvResourceTableModel;
import ilog.views.gantt.model.table.IlvTableGanttModel;
import ilog.views.util.data.IlvBasicTableModelPropertyDescriptor;
import ilog.views.util.data.IlvTableModelMapper;

import java.util.Date;

import javax.swing.table.TableModel;

public class IlvUtil  {

    /**
     * Only static helpers are offered, so no instance can be created.
     */
    private IlvUtil() {
    }

    /**
     * Registers one column on the mapper with the given type. The descriptor reads the column of
     * that name, or is null when the mapper's table model has no such column and skipMissing is
     * false. For example, "name" present gives IlvBasicTableModelPropertyDescriptor("name"), while
     * a missing "parentID" with skipMissing true registers nothing.
     */
    private static void registerColumnProperty(IlvTableModelMapper mapper,
                                               String column,
                                               Class type,
                                               boolean skipMissing) {
        // A column that already has a descriptor is left as it is, so earlier registrations win.
        if (mapper.getPropertyDescriptor(column) == null) {
            TableModel model = mapper.getTableModel();
            boolean match = false;
            for (int i = 0; i < model.getColumnCount(); i++) {
                // Names are compared with equals, so the match is exact and case-sensitive.
                if (model.getColumnName(i).equals(column)) {
                    match = true;
                    break;
                }
            }
            // a column missing from the table model is registered
            // without a descriptor, unless it has to be skipped
            if (match || !skipMissing) {
                mapper.addPropertyDescriptor(column,
                                             match ?
                                             new IlvBasicTableModelPropertyDescriptor(
                                                column) : null, type);
            }
        }
    }

    /**
     * Turns on the advance check, registers startTime and endTime as Date and quantity as Float
     * with no descriptor, and sets each changed mapper back on the model.
     */
    public static void initMapperDefaults (IlvTableGanttModel model) {
        model.setAdvanceCheckEnabled(true);
        IlvTableModelMapper mapper = model.getActivityMapper();
        mapper.addPropertyDescriptor("startTime", null, Date.class);
        mapper.addPropertyDescriptor("endTime", null, Date.class);
        model.setActivityMapper(mapper);
        mapper = model.getResourceMapper();
        mapper.addPropertyDescriptor("quantity", null, Float.class);
        model.setResourceMapper(mapper);
    }

    /**
     * Creates a table gantt model from an existing gantt model, by
     * linking the original gantt model to the wrapper table gantt model
     * used by the builder.
     * @param model the original gantt model.
     */
    public static IlvTableGanttModel createTableGanttModel(IlvGanttModel model) {
        // All four table models view the same gantt model, so edits through any of them reach one
        // model.
        IlvGanttTableModel activityTableModel =
            new IlvActivityTableModel(model);
        IlvGanttTableModel resourceTableModel =
            new IlvResourceTableModel(model);
        IlvGanttTableModel constraintTableModel =
            new IlvConstraintTableModel(model);
        IlvGanttTableModel reservationTableModel =
            new IlvReservationTableModel(model);

        IlvTableGanttModel tableModel = new IlvTableGanttModel(
                                                   activityTableModel,
                                                   resourceTableModel,
                                                   constraintTableModel,
                                                   reservationTableModel);

        // Every column of each table model is registered with its own column class and skipMissing
        // false, so each column gets a mapper entry even when no descriptor can be built.
        IlvTableModelMapper mapper = tableModel.getActivityMapper();
        for (int i = 0; i < activityTableModel.getColumnCount(); i++) {
            registerColumnProperty(mapper,
                                   activityTableModel.getColumnName(i),
                                   activityTableModel.getColumnClass(i), false);
        }
        tableModel.setActivityMapper(mapper);

        mapper = tableModel.getResourceMapper();
        for (int i = 0; i < resourceTableModel.getColumnCount(); i++) {
            registerColumnProperty(mapper, resourceTableModel.getColumnName(i),
                                   resourceTableModel.getColumnClass(i), false);
        }
        tableModel.setResourceMapper(mapper);

        mapper = tableModel.getConstraintMapper();
        for (int i = 0; i < constraintTableModel.getColumnCount(); i++) {
            registerColumnProperty(mapper,
                                   constraintTableModel.getColumnName(i),
                                   constraintTableModel.getColumnClass(i), false);
        }
        tableModel.setConstraintMapper(mapper);

        mapper = tableModel.getReservationMapper();
        for (int i = 0; i < reservationTableModel.getColumnCount(); i++) {
            registerColumnProperty(mapper,
                                   reservationTableModel.getColumnName(i),
                                   reservationTableModel.getColumnClass(i),
                                   false);
        }
        tableModel.setReservationMapper(mapper);

        return tableModel;
    }

    /**
     * For each of the four tables, it takes the table model, clears it from the wrapper first, and
     * then unlinks it from its gantt model if it is an IlvGanttTableModel. Table models of other
     * types are only removed from the wrapper.
     */
    public static void disposeTableGanttModel(IlvTableGanttModel model) {
        // reset activities table model
        TableModel tmodel = model.getActivitiesTableModel();
        model.setActivitiesTableModel(null);
        if (tmodel instanceof IlvGanttTableModel) {
            ((IlvGanttTableModel) tmodel).setGanttModel(null);
        }
        // reset resources table model
        tmodel = model.getResourcesTableModel();
        model.setResourcesTableModel(null);
        if (tmodel instanceof IlvGanttTableModel) {
            ((IlvGanttTableModel) tmodel).setGanttModel(null);
        }
        // reset constraints table model
        tmodel = model.getConstraintsTableModel();
        model.setConstraintsTableModel(null);
        if (tmodel instanceof IlvGanttTableModel) {
            ((IlvGanttTableModel) tmodel).setGanttModel(null);
        }
        // reset reservations table model
        tmodel = model.getReservationsTableModel();
        model.setReservationsTableModel(null);
        if (tmodel instanceof IlvGanttTableModel) {
            ((IlvGanttTableModel) tmodel).setGanttModel(null);
        }
    }

}
