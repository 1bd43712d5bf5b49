package ilog.views.gantt.scale;

import ilog.views.util.time.IlvTimeIncrementPolicy;

/**
 * This time scale is used to display weeks.
 */
public class IlvWeekTimeScaleRow
    extends IlvBasicTimeScaleRow
{
    /**
     * Constructor.
     */
    public IlvWeekTimeScaleRow() {
        super();
        setFormatString("w");
    }

    protected IlvTimeIncrementPolicy createTimeIncrementPolicy() {
        // Week increments come from this policy. The row's label uses the format "w".
        return new IlvTimeIncrementPolicy.Week();
    }
}
