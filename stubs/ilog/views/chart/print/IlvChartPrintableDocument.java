/*
 * Stand-in for the chart framework's printable chart document: prints a data window of a chart
 * on one or more pages. This is a stand-in, not the original class.
 */
package ilog.views.chart.print;

import ilog.views.chart.IlvChart;
import ilog.views.chart.IlvDataInterval;
import ilog.views.chart.IlvDataWindow;
import ilog.views.util.print.IlvPage;
import ilog.views.util.print.IlvPrintableDocument;
import ilog.views.util.print.IlvUnit;

import java.awt.print.PageFormat;
import java.awt.print.Paper;

/**
 * A document printing a chart over a data window, on <code>pageCount</code> pages. When the
 * document spans pages, the x range of the data window is split among the pages; otherwise each
 * page shows a window as long as the data window, the first one being the data window and the
 * next ones following it (forward) or preceding it (backward). Pages fill the imageable bounds.
 */
public class IlvChartPrintableDocument extends IlvPrintableDocument {

    private final IlvChart chart;
    private boolean spanPage;
    private int pageCount;
    private boolean forward;
    private IlvDataWindow dataWindow;
    private boolean printingChart = true;

    /**
     * Creates a document.
     * @param name The document name.
     * @param chart The chart to print.
     * @param spanPage Whether the data window is split among the pages.
     * @param pageCount The number of pages, at least 1.
     * @param forward Whether the pages go forward along the x axis.
     * @param dataWindow The printed data window, or <code>null</code> for the chart's visible
     * ranges.
     * @param format The page format.
     */
    public IlvChartPrintableDocument(String name, IlvChart chart, boolean spanPage, int pageCount,
                                     boolean forward, IlvDataWindow dataWindow, PageFormat format) {
        super(name, format);
        this.chart = chart;
        this.spanPage = spanPage;
        this.pageCount = Math.max(1, pageCount);
        this.forward = forward;
        this.dataWindow = dataWindow;
    }

    /**
     * Creates a document whose page format has the given orientation and paper.
     * @param name The document name.
     * @param chart The chart to print.
     * @param spanPage Whether the data window is split among the pages.
     * @param pageCount The number of pages, at least 1.
     * @param forward Whether the pages go forward along the x axis.
     * @param dataWindow The printed data window, or <code>null</code>.
     * @param paperOrientation A {@link PageFormat} orientation.
     * @param defaultSize The paper, or <code>null</code> for the default one.
     */
    public IlvChartPrintableDocument(String name, IlvChart chart, boolean spanPage, int pageCount,
                                     boolean forward, IlvDataWindow dataWindow,
                                     int paperOrientation, Paper defaultSize) {
        this(name, chart, spanPage, pageCount, forward, dataWindow,
             createPageFormat(paperOrientation, defaultSize));
    }

    private static PageFormat createPageFormat(int orientation, Paper paper) {
        PageFormat format = new PageFormat();
        if (paper != null) {
            format.setPaper(paper);
        }
        format.setOrientation(orientation);
        return format;
    }

    /**
     * Returns the printed chart.
     */
    public IlvChart getChart() {
        return chart;
    }

    /**
     * Returns the printed data window, or <code>null</code>.
     */
    public IlvDataWindow getDataWindow() {
        return dataWindow;
    }

    /**
     * Sets the printed data window and drops the pages made so far.
     * @param dataWindow The data window, or <code>null</code> for the chart's visible ranges.
     */
    public void setDataWindow(IlvDataWindow dataWindow) {
        IlvDataWindow old = this.dataWindow;
        this.dataWindow = dataWindow;
        invalidatePages();
        firePropertyChange("dataWindow", old, dataWindow); //$NON-NLS-1$
    }

    /**
     * Returns whether the chart is printed on the pages.
     */
    public boolean isPrintingChart() {
        return printingChart;
    }

    /**
     * Sets whether the chart is printed on the pages; without it, pages hold only the header and
     * footer.
     */
    public void setPrintingChart(boolean printingChart) {
        this.printingChart = printingChart;
        invalidatePages();
    }

    /**
     * Returns whether the data window is split among the pages.
     */
    public boolean isSpanPage() {
        return spanPage;
    }

    /**
     * Returns the number of pages.
     */
    public int getPageCount() {
        return pageCount;
    }

    /**
     * Returns whether the pages go forward along the x axis.
     */
    public boolean isForward() {
        return forward;
    }

    /**
     * Returns the data window printed on the page at <code>index</code>.
     */
    protected IlvDataWindow getPageDataWindow(int index) {
        IlvDataWindow window = dataWindow != null ? dataWindow
            : new IlvDataWindow(chart.getXAxis().getVisibleRange(), chart.getYAxis().getVisibleRange());
        IlvDataInterval x = window.getXRange();
        double length = spanPage ? x.getLength() / pageCount : x.getLength();
        int step = spanPage ? (forward ? index : pageCount - 1 - index) : (forward ? index : -index);
        double start = x.getMin() + step * length;
        return new IlvDataWindow(new IlvDataInterval(start, start + length), window.getYRange());
    }

    @Override
    protected IlvPage[] createPages() {
        IlvPage[] pages = new IlvPage[pageCount];
        IlvUnit.Rectangle bounds = getImageableBounds();
        for (int i = 0; i < pageCount; i++) {
            pages[i] = new IlvPage();
            if (printingChart) {
                IlvDefaultChartPrintContext context =
                    new IlvDefaultChartPrintContext(getPageDataWindow(i), bounds, this, pages[i]);
                pages[i].addPrintableObject(new IlvPrintableChart(chart, bounds, context));
            }
        }
        return pages;
    }
}
