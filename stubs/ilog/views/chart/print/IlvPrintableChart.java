/*
 * Stand-in for the chart framework's printable chart: prints a chart into an area of a page.
 * This is a stand-in, not the original class.
 */
package ilog.views.chart.print;

import ilog.views.chart.IlvChart;
import ilog.views.chart.IlvChartPrintContext;
import ilog.views.chart.IlvDataWindow;
import ilog.views.util.print.IlvPrintableComponent;
import ilog.views.util.print.IlvUnit;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.print.PageFormat;

/**
 * Prints the chart area of a chart in its printable area (in points), showing the data window of
 * its print context.
 */
public class IlvPrintableChart extends IlvPrintableComponent {

    private final IlvChartPrintContext printContext;

    /**
     * Creates a printable chart.
     * @param chart The chart to print.
     * @param printableArea The area of the page where the chart is printed.
     * @param printContext The context giving the printed data window.
     */
    public IlvPrintableChart(IlvChart chart, IlvUnit.Rectangle printableArea,
                             IlvChartPrintContext printContext) {
        super(chart, printableArea);
        this.printContext = printContext;
    }

    /**
     * Returns the printed chart.
     */
    public IlvChart getChart() {
        return (IlvChart) getComponent();
    }

    /**
     * Returns the print context.
     */
    public IlvChartPrintContext getPrintContext() {
        return printContext;
    }

    /**
     * Prints the chart; the data window is that of the print context, or the chart's visible
     * ranges when there is none.
     */
    @Override
    public int print(Graphics g, PageFormat format, int pageIndex) {
        IlvUnit.Rectangle area = getPrintableArea();
        Rectangle bounds = new Rectangle((int) Math.round(area.getXAs(IlvUnit.POINTS)),
                                         (int) Math.round(area.getYAs(IlvUnit.POINTS)),
                                         (int) Math.round(area.getWidthAs(IlvUnit.POINTS)),
                                         (int) Math.round(area.getHeightAs(IlvUnit.POINTS)));
        IlvDataWindow window = printContext == null ? null : printContext.getPrintedDataWindow();
        IlvChart chart = getChart();
        if (window == null) {
            window = new IlvDataWindow(chart.getXAxis().getVisibleRange(), chart.getYAxis().getVisibleRange());
        }
        chart.paintChart(g, bounds, window);
        return PAGE_EXISTS;
    }
}
