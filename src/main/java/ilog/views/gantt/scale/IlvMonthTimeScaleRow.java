package ilog.views.gantt.scale;

import ilog.views.util.time.IlvTimeIncrementPolicy;

/**
 * An implementation of {@link IlvTimeScaleRow} that shows months of the year.
 * The default format string is <TT>"MMM"</TT>.
 */
public class IlvMonthTimeScaleRow extends IlvBasicTimeScaleRow {

    /**
     * Creates a new time scale row with <TT>"MMM"</TT> as default format
     * string.
     */
    public IlvMonthTimeScaleRow() {
        super();
        // Abbreviated month name.
        setFormatString("MMM");
    }

    //Override from IlvBasicTimeScaleRow
    @Override
    protected IlvTimeIncrementPolicy createTimeIncrementPolicy() {
        // One tick per calendar month.
        return new IlvTimeIncrementPolicy.Month();
    }
}
