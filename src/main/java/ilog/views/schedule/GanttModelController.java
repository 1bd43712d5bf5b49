package ilog.views.schedule;

import ilog.views.gantt.IlvGanttModel;
import ilog.views.gantt.IlvHierarchyChart;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JComponent;

/**
 * Keeps Gantt or Schedule charts and data charts on one Gantt model: a chart
 * added takes the model of the charts already added (or, if they have none,
 * gives them its own), and when the model of one chart is replaced, the
 * others get the new one.
 */
class GanttModelController {

    private final List charts = new ArrayList();
    private IlvGanttModel ganttModel;
    private boolean updating;
    private final PropertyChangeListener modelListener = new PropertyChangeListener() {
        public void propertyChange(PropertyChangeEvent e) {
            setGanttModel((IlvGanttModel) e.getNewValue());
        }
    };

    /**
     * Adds a Gantt or Schedule chart.
     */
    void addChart(IlvHierarchyChart chart) {
        add(chart, chart.getGanttModel());
    }

    /**
     * Adds a data chart.
     */
    void addChart(IlvScheduleDataChart chart) {
        add(chart, chart.getGanttModel());
    }

    private void add(JComponent chart, IlvGanttModel model) {
        charts.add(chart);
        chart.addPropertyChangeListener("ganttModel", modelListener);
        setGanttModel(ganttModel != null ? ganttModel : model);
    }

    /**
     * Stops following the charts; they keep their current model.
     */
    void removeAllCharts() {
        for (Iterator it = charts.iterator(); it.hasNext();) {
            ((JComponent) it.next()).removePropertyChangeListener("ganttModel", modelListener);
        }
        charts.clear();
        ganttModel = null;
    }

    /**
     * Sets the model on all the charts.
     */
    private void setGanttModel(IlvGanttModel model) {
        // The charts fire a change when they get the model: it is not handed on again.
        if (updating) {
            return;
        }
        updating = true;
        try {
            ganttModel = model;
            for (Iterator it = charts.iterator(); it.hasNext();) {
                Object chart = it.next();
                if (chart instanceof IlvHierarchyChart) {
                    ((IlvHierarchyChart) chart).setGanttModel(model);
                } else {
                    ((IlvScheduleDataChart) chart).setGanttModel(model);
                }
            }
        } finally {
            updating = false;
        }
    }
}
