package ilog.views.gantt.faces.component;

import ilog.views.gantt.IlvHierarchyChart;

/**
 * A Faces component that shows a Gantt or Schedule chart.
 */
public interface IlvFacesHierarchyChartView {

    /**
     * Returns the chart shown.
     */
    IlvHierarchyChart getChart();

    /**
     * Sets the chart shown.
     */
    void setChart(IlvHierarchyChart chart);
}
