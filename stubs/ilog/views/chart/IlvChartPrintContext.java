/*
 * Stand-in for the chart framework's chart print context: what part of a chart's data is printed,
 * where, and for which document page. This is a stand-in, not the original interface.
 */
package ilog.views.chart;

import ilog.views.util.print.IlvPage;
import ilog.views.util.print.IlvPrintableDocument;
import ilog.views.util.print.IlvUnit;

/**
 * Describes how a chart is printed: the data window shown, the area of the page it fills, and
 * the document and page it belongs to.
 */
public interface IlvChartPrintContext {

    /**
     * Returns the data window that is printed, or <code>null</code> for the chart's visible
     * ranges.
     */
    IlvDataWindow getPrintedDataWindow();

    /**
     * Returns the area of the page where the chart is printed.
     */
    IlvUnit.Rectangle getPrintableArea();

    /**
     * Returns the document being printed.
     */
    IlvPrintableDocument getDocument();

    /**
     * Returns the page being printed.
     */
    IlvPage getPage();
}
