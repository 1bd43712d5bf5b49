package ilog.views.schedule.print;

import ilog.views.chart.IlvChart;
import ilog.views.chart.IlvDataInterval;
import ilog.views.chart.IlvDataWindow;
import ilog.views.gantt.IlvDuration;
import ilog.views.schedule.IlvResourceDataChart;
import ilog.views.schedule.IlvScheduleDataChart;

import java.util.Date;

/**
 * Package-private helpers. Both methods also require the chart to be an IlvScheduleDataChart, or
 * the cast fails.
 */
final class IlvPrintUtil{


    /**
     * Computes the <code>IlvDataWindow</code> that corresponds to the
     * specified IlvResourceDataChart.
     * 
     * @param chart
     *            the {@link IlvResourceDataChart}
     * @param start
     *            the start date of the time period to print
     * @param duration
     *            the duration of the time period to print
     * @return the corresponding {@link IlvDataWindow}
     */
    public static IlvDataWindow computeDataWindow(IlvResourceDataChart chart,
            Date start,
            IlvDuration duration) {
        if (chart == null) {
            throw new IllegalArgumentException("chart must not be null");
        }
        long startTime = start.getTime();
        // The x interval is in milliseconds. For example, a start of 1,000,000 with a one-hour
        // duration of 3,600,000 gives [1,000,000, 4,600,000].
        return new IlvDataWindow(new IlvDataInterval(startTime,
                startTime + duration.getMillis()),
                ((IlvScheduleDataChart)chart).getYAxis().getDataRange());
    }
    
    /**
     * Returns the IlvChart that is in IlvResourceDataChart chart.
     * 
     * @param chart
     *            the {@link IlvResourceDataChart chart}
     * @return a {@link IlvChart} instance
     */
    public static IlvChart getIlvChart(IlvResourceDataChart chart) {
        if (chart == null) {
            throw new IllegalArgumentException("chart must not be null");
        }
        return ((IlvScheduleDataChart)chart).getChartArea().getChart();
    }
    
    
}
