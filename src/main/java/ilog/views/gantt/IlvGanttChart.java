package ilog.views.gantt;

import ilog.views.gantt.property.IlvActivityEndTimeProperty;
import ilog.views.gantt.property.IlvActivityReservationsProperty;
import ilog.views.gantt.property.IlvActivityStartTimeProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * A Gantt chart: one row per activity of a Gantt model. The tree shows the
 * activity hierarchy, the table the start and end times and the reserved
 * resources, and the sheet one graphic per activity (a summary for parent
 * activities, a symbol for milestones, a bar for the others) and one link
 * per constraint.
 */
public class IlvGanttChart extends IlvHierarchyChart {

    /**
     * Creates a Gantt chart without model.
     */
    public IlvGanttChart() {
        super(IlvGanttConfiguration.ACTIVITY_ROWS);
        getTable().addColumn("Start", new IlvActivityStartTimeProperty());
        getTable().addColumn("End", new IlvActivityEndTimeProperty());
        getTable().addColumn("Resources", new IlvActivityReservationsProperty(this));
        getGanttSheet().setDisplayingConstraints(true);
    }

    /**
     * Creates a Gantt chart showing the given model.
     */
    public IlvGanttChart(IlvGanttModel model) {
        this();
        setGanttModel(model);
    }

    /**
     * Returns the selected activities.
     */
    public IlvActivity[] getSelectedActivities() {
        IlvHierarchyNode[] rows = getSelectedRows();
        List result = new ArrayList();
        for (int i = 0; i < rows.length; i++) {
            if (rows[i] instanceof IlvActivity) {
                result.add(rows[i]);
            }
        }
        return (IlvActivity[]) result.toArray(new IlvActivity[result.size()]);
    }
}
