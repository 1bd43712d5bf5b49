package ilog.views.schedule.internal;

import ilog.views.chart.IlvChart;
import ilog.views.schedule.IlvScheduleDataChart;

/**
 * @exclude
 * Class <code>IlvInternalUtil</code> provides utility functions that are only
 * necessary in the Schedule framework, but should never be called by user
 * code.
 */
public class IlvInternalUtil 
{

    /**
     * Client property key that links a chart back to its owning schedule data chart. getOwner and
     * setOwner must use the same key.
     */
    private static final String OWNER_KEY = "__Schedule_Data_Chart"; //$NON-NLS-1$

    // Not intended to be instantiated
    private IlvInternalUtil() { }
    
    public static IlvScheduleDataChart getOwner(IlvChart chart) {
        return (IlvScheduleDataChart)chart.getClientProperty(OWNER_KEY);
    }

    public static void setOwner(IlvChart chart, IlvScheduleDataChart scheduleChart) {
        chart.putClientProperty(OWNER_KEY, scheduleChart);
    }

}
