package ilog.views.gantt;

import ilog.views.gantt.property.IlvResourceIDProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * A Schedule chart: one row per resource of a Gantt model, showing one
 * graphic per reservation of the resource. Graphics of reservations that
 * overlap in time share the height of the row.
 */
public class IlvScheduleChart extends IlvHierarchyChart {

    /**
     * Creates a Schedule chart without model.
     */
    public IlvScheduleChart() {
        super(IlvGanttConfiguration.RESOURCE_ROWS);
        getTable().addColumn("ID", new IlvResourceIDProperty());
    }

    /**
     * Creates a Schedule chart showing the given model.
     */
    public IlvScheduleChart(IlvGanttModel model) {
        this();
        setGanttModel(model);
    }

    /**
     * Returns the selected resources.
     */
    public IlvResource[] getSelectedResources() {
        IlvHierarchyNode[] rows = getSelectedRows();
        List result = new ArrayList();
        for (int i = 0; i < rows.length; i++) {
            if (rows[i] instanceof IlvResource) {
                result.add(rows[i]);
            }
        }
        return (IlvResource[]) result.toArray(new IlvResource[result.size()]);
    }

    /**
     * Returns <code>true</code> if the sheet only loads the reservations
     * around the visible time interval.
     */
    public boolean isReservationCachingEnabled() {
        return getGanttConfiguration().getCacheManager().isReservationCachingEnabled();
    }

    /**
     * Makes the sheet load only the reservations around the visible time
     * interval; more are loaded as the chart scrolls in time.
     */
    public void setReservationCachingEnabled(boolean enable) {
        getGanttConfiguration().getCacheManager().setReservationCachingEnabled(enable);
    }
}
