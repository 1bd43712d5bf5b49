package ilog.views.gantt.scale;

import ilog.views.util.time.IlvTimeIncrementPolicy;

/**
 * An implementation of {@link IlvTimeScaleRow} that shows days of the month.
 * The default text format is <TT>"E dd"</TT>.
 */
public class IlvDayTimeScaleRow extends IlvBasicTimeScaleRow {

    /**
     * Creates a new time scale row with <TT>"E dd"</TT> as default format
     * string.
     */
    public IlvDayTimeScaleRow() {
        super();
        // Abbreviated weekday name followed by a two-digit day of the month.
        setFormatString("E dd");
    }

    // Override from IlvBasicTimeScaleRow
    @Override
    protected IlvTimeIncrementPolicy createTimeIncrementPolicy() {
        // One tick per calendar day.
        return new IlvTimeIncrementPolicy.Day();
    }
}
