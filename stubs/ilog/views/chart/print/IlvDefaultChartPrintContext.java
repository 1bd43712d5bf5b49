/*
 * Stand-in for the chart framework's default chart print context, which keeps the values it is
 * given. This is a stand-in, not the original class.
 */
package ilog.views.chart.print;

import ilog.views.chart.IlvChartPrintContext;
import ilog.views.chart.IlvDataWindow;
import ilog.views.util.print.IlvPage;
import ilog.views.util.print.IlvPrintableDocument;
import ilog.views.util.print.IlvUnit;

/**
 * A print context holding a printed data window, a printable area, a document and a page.
 */
public class IlvDefaultChartPrintContext implements IlvChartPrintContext {

    private final IlvDataWindow printedDataWindow;
    private final IlvUnit.Rectangle printableArea;
    private final IlvPrintableDocument document;
    private final IlvPage page;

    /**
     * Creates a print context.
     * @param printedDataWindow The data window to print, or <code>null</code> for the chart's
     * visible ranges.
     * @param printableArea The area of the page where the chart is printed.
     * @param document The document being printed.
     * @param page The page being printed.
     */
    public IlvDefaultChartPrintContext(IlvDataWindow printedDataWindow,
                                       IlvUnit.Rectangle printableArea,
                                       IlvPrintableDocument document,
                                       IlvPage page) {
        this.printedDataWindow = printedDataWindow;
        this.printableArea = printableArea;
        this.document = document;
        this.page = page;
    }

    @Override
    public IlvDataWindow getPrintedDataWindow() {
        return printedDataWindow;
    }

    @Override
    public IlvUnit.Rectangle getPrintableArea() {
        return printableArea;
    }

    @Override
    public IlvPrintableDocument getDocument() {
        return document;
    }

    @Override
    public IlvPage getPage() {
        return page;
    }
}
