package ilog.views.schedule.print;

import ilog.views.chart.IlvChartPrintContext;
import ilog.views.chart.IlvDataWindow;
import ilog.views.chart.print.IlvChartPrintableDocument;
import ilog.views.chart.print.IlvDefaultChartPrintContext;
import ilog.views.chart.print.IlvPrintableChart;
import ilog.views.gantt.IlvDuration;
import ilog.views.schedule.IlvResourceDataChart;
import ilog.views.schedule.IlvScheduleDataChart;
import ilog.views.util.print.IlvPage;
import ilog.views.util.print.IlvUnit;

import java.awt.print.PageFormat;
import java.util.Date;

/**
 * Override {@link IlvPrintableChart} to fix chart start date and duration,
 * allowing to say what part of the document should be printed.
 */
public class IlvPrintableResourceDataChart extends IlvPrintableChart {

  /**
   * Constructor.
   * 
   * @param resourceDataChart
   *          The data chart to print.
   * @param printableArea
   *          The area in which the chart will be printed.
   * @param printContext
   *          A print context describing how the chart is printed.
   */
  public IlvPrintableResourceDataChart(IlvResourceDataChart resourceDataChart,
                                       IlvUnit.Rectangle printableArea,
                                       IlvChartPrintContext printContext) {
    // The chart must be an IlvScheduleDataChart, and the chart inside its chart area is what gets
    // printed.
    super(((IlvScheduleDataChart) resourceDataChart).getChartArea().getChart(),
          printableArea,
          printContext);
  }

  /**
   * Constructor.
   * 
   * @param resourceDataChart
   *          The data chart to print.
   * @param printableArea
   *          The area in which the chart will be printed.
   * @param startDate
   *          The start date for the printed chart.
   * @param duration
   *          The duration of the printed chart.
   * @param printChart
   *          Whether the chart is printed, when a new document is created.
   * @param printContext
   *          The print context provided by the user. Can be null. If it is not
   *          an {@link IlvDefaultChartPrintContext}, a new context is built
   *          using the startDate and duration.
   */
  public IlvPrintableResourceDataChart(IlvResourceDataChart resourceDataChart,
                                       IlvUnit.Rectangle printableArea,
                                       Date startDate,
                                       IlvDuration duration,
                                       boolean printChart,
                                       IlvChartPrintContext printContext) {
    this(resourceDataChart,
         printableArea,
         createPrintContext(printContext,
                            resourceDataChart,
                            printableArea,
                            startDate,
                            duration,
                            printChart));
  }

  /**
   * Returns a context whose printed data window covers startDate plus duration. An
   * IlvDefaultChartPrintContext is returned as is when its window already matches. Otherwise it is
   * rebuilt with the caller's printable area and keeps its document and page. Any other context,
   * or null, is replaced by a new document and context, and only that case uses printChart.
   */
  private static IlvChartPrintContext createPrintContext(IlvChartPrintContext printContext,
                                                         IlvResourceDataChart resourceDataChart,
                                                         IlvUnit.Rectangle printableArea,
                                                         Date startDate,
                                                         IlvDuration duration,
                                                         boolean printChart) {
    // First resolve the print context. If printContext is already a
    // IlvDefaultChartPrintContext, just reuse it,
    // but with the correct printedDataWindow.
    IlvChartPrintContext resPrintContext = printContext;

    IlvDataWindow startDataWindow = IlvPrintUtil.computeDataWindow(resourceDataChart,
                                                                   startDate,
                                                                   duration);

    if ((printContext != null)
        && (printContext instanceof IlvDefaultChartPrintContext)) {
      // Modify context
      IlvDefaultChartPrintContext defaultContext = (IlvDefaultChartPrintContext) printContext;
      // The rebuilt context is a plain IlvDefaultChartPrintContext, so it does not record
      // startDate and duration.
      if (!defaultContext.getPrintedDataWindow().equals(startDataWindow)) {
        resPrintContext = new IlvDefaultChartPrintContext(startDataWindow,
                                                          printableArea,
                                                          printContext
                                                                      .getDocument(),
                                                          printContext
                                                                      .getPage());
      }

    } else {
      // Create new document and context
      IlvResourceDataChartPrintableDocument doc = new IlvResourceDataChartPrintableDocument(null,
                                                                                            resourceDataChart,
                                                                                            new PageFormat());
      ((IlvChartPrintableDocument) doc).setPrintingChart(printChart);
      ((IlvChartPrintableDocument) doc).setDataWindow(startDataWindow);
      // The new document uses a default PageFormat and the context a fresh page. Nothing from the
      // given context is carried over.
      IlvPage page = new IlvPage();
      resPrintContext = new IlvDefaultResourceDataChartPrintContext(startDate,
                                                                    duration,
                                                                    printableArea,
                                                                    doc,
                                                                    page);
    }
    return resPrintContext;
  }

}
