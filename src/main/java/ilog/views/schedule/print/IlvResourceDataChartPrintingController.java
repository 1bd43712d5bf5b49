package ilog.views.schedule.print;

import ilog.views.chart.print.IlvChartPrintingController;
import ilog.views.schedule.IlvResourceDataChart;
import ilog.views.schedule.IlvScheduleDataChart;

import java.awt.print.PageFormat;

/**
 * This class allows to define the printing preferences and proceed to the printing of a resource data chart.
 */
public class IlvResourceDataChartPrintingController
extends IlvChartPrintingController
{
    /**
     * Constructor.
     * @param chart The resource data chart to print.
     */
    public IlvResourceDataChartPrintingController(IlvResourceDataChart chart)
    {
        // Prints the inner IlvChart. The chart must also be an IlvScheduleDataChart.
        super(((IlvScheduleDataChart)chart).getChartArea().getChart());
        PageFormat pf = getDefaultPageFormat();
        pf.setOrientation(PageFormat.LANDSCAPE);
        // The printer job may adjust the landscape format to what the printer supports. The
        // document then prints the visible period.
        pf = getPrinterJob().validatePage(pf);
        setDocument(new IlvResourceDataChartPrintableDocument(null, chart, pf));
    }
}
