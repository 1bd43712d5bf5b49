package ilog.views.schedule.print;

import ilog.views.chart.print.IlvDefaultChartPrintContext;
import ilog.views.gantt.IlvDuration;
import ilog.views.util.print.IlvPage;
import ilog.views.util.print.IlvUnit;

import java.util.Date;

/**
 * This class is the default resource data chart print context. It represents
 * which portion of the document should be printed and which part of the
 * document needs the specified destination area.
 */
public class IlvDefaultResourceDataChartPrintContext
                                                     extends
                                                       IlvDefaultChartPrintContext {

  private Date startDate;
  private IlvDuration duration;

  /**
   * Creates a print context to print the part of the document described by the
   * given start date and duration in the printable area.
   * 
   * @param startDate
   *          The start date for the printed data window.
   * @param duration
   *          The duration of the data window.
   * @param printableArea
   *          The area where the document will be printed in.
   * @param document
   *          The printable chart document used for printing by the user.
   * @param page
   *          The single page on which the chart is printed.
   */
  public IlvDefaultResourceDataChartPrintContext(Date startDate,
                                                 IlvDuration duration,
                                                 IlvUnit.Rectangle printableArea,
                                                 IlvResourceDataChartPrintableDocument document,
                                                 IlvPage page) {
    // The printed data window comes from the document's resource data chart, so the document must
    // supply one. startDate and duration are kept only so the getters can return them.
    super(IlvPrintUtil.computeDataWindow(document.getResourceDataChart(),
                                         startDate,
                                         duration),
          printableArea,
          document,
          page);
    // Both values are stored as given, not copied, so later changes to the Date show through
    // getStartDate.
    this.startDate = startDate;
    this.duration = duration;
  }

  /**
   * Returns the duration of the printed data window.
   * 
   * @return The duration of the printed data window.
   */
  public IlvDuration getDuration() {
    return duration;
  }

  /**
   * Returns the start date passed in the constructor.
   * 
   * @return The start date of the printed data window.
   */
  public Date getStartDate() {
    return startDate;
  }

}
