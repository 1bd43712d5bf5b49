/*
 * Stand-in for the chart framework's interactor: an object that receives the mouse events of a
 * chart area. This is a stand-in, not the original class.
 */
package ilog.views.chart;

import java.awt.event.MouseEvent;

/**
 * Base class of the interactors of an {@link IlvChart}; the chart area hands them its mouse
 * events.
 */
public abstract class IlvChartInteractor {

    private IlvChart chart;

    /**
     * Returns the chart of the interactor, or <code>null</code>.
     */
    public IlvChart getChart() {
        return chart;
    }

    /**
     * Connects the interactor to a chart, or disconnects it when <code>chart</code> is
     * <code>null</code>; called by {@link IlvChart#addInteractor} and
     * {@link IlvChart#removeInteractor}. Calls {@link #chartConnected}.
     * @param chart The new chart, or <code>null</code>.
     */
    public void setChart(IlvChart chart) {
        IlvChart oldChart = this.chart;
        if (oldChart == chart) {
            return;
        }
        this.chart = chart;
        chartConnected(oldChart, chart);
    }

    /**
     * Called when the interactor is connected to a chart or disconnected from it. Does nothing by
     * default.
     * @param oldChart The previous chart, or <code>null</code>.
     * @param newChart The new chart, or <code>null</code>.
     */
    protected void chartConnected(IlvChart oldChart, IlvChart newChart) {
    }

    /**
     * Receives the mouse and mouse motion events of the chart area. Does nothing by default.
     * @param event The event, whose coordinates are in the chart area.
     */
    protected void processMouseEvent(MouseEvent event) {
    }
}
