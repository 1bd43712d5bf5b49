package ilog.views.gantt.faces.dhtml.component;

import ilog.views.gantt.IlvHierarchyChart;
import ilog.views.gantt.faces.component.IlvFacesHierarchyChartView;

import javax.faces.component.UIComponentBase;

/**
 * The DHTML Faces component that shows a Gantt chart.
 */
public class IlvFacesDHTMLGanttChartView extends UIComponentBase
    implements IlvFacesHierarchyChartView {

    private IlvHierarchyChart chart;

    /**
     * Returns the component family.
     */
    public String getFamily() {
        return IlvFacesDHTMLGanttChartView.class.getName();
    }

    /**
     * Returns the chart shown.
     */
    public IlvHierarchyChart getChart() {
        return chart;
    }

    /**
     * Sets the chart shown.
     */
    public void setChart(IlvHierarchyChart chart) {
        this.chart = chart;
    }
}
