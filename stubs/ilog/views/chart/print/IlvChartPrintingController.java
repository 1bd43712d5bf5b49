/*
 * Stand-in for the chart framework's chart printing controller: holds a printer job and a
 * printable document of a chart, and prints it through java.awt.print. This is a stand-in, not
 * the original class.
 */
package ilog.views.chart.print;

import ilog.views.chart.IlvChart;
import ilog.views.util.print.IlvPrintableDocument;

import java.awt.print.PageFormat;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

/**
 * Prints a document of a chart with a {@link PrinterJob}. By default the document prints the
 * chart's visible data window on one page of the default page format.
 */
public class IlvChartPrintingController {

    private final IlvChart chart;
    private PrinterJob printerJob;
    private IlvPrintableDocument document;

    /**
     * Creates a controller printing the given chart.
     * @param chart The chart to print.
     */
    public IlvChartPrintingController(IlvChart chart) {
        this.chart = chart;
    }

    /**
     * Returns the printed chart.
     */
    public IlvChart getChart() {
        return chart;
    }

    /**
     * Returns the printer job, created on the first call.
     */
    public PrinterJob getPrinterJob() {
        if (printerJob == null) {
            printerJob = PrinterJob.getPrinterJob();
        }
        return printerJob;
    }

    /**
     * Returns a new default page format of the printer job.
     */
    public PageFormat getDefaultPageFormat() {
        return getPrinterJob().defaultPage();
    }

    /**
     * Returns the printed document; unless one was set, a document printing the chart's visible
     * data window on one page of the default page format.
     */
    public IlvPrintableDocument getDocument() {
        if (document == null) {
            document = new IlvChartPrintableDocument(null, chart, false, 1, true, null,
                                                     getDefaultPageFormat());
        }
        return document;
    }

    /**
     * Sets the printed document.
     */
    public void setDocument(IlvPrintableDocument document) {
        this.document = document;
    }

    /**
     * Prints the document with the printer job.
     * @exception PrinterException The printing failed.
     */
    public void print() throws PrinterException {
        PrinterJob job = getPrinterJob();
        job.setPageable(getDocument());
        job.print();
    }
}
