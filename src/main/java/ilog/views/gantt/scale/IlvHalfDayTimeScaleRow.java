package ilog.views.gantt.scale;

import ilog.views.util.time.IlvTimeIncrementPolicy;

/**
 * An implementation of {@link IlvTimeScaleRow} that shows 'AM' or 'PM'.
 */
public class IlvHalfDayTimeScaleRow extends IlvBasicTimeScaleRow {

    /**
     * Creates a new time scale row with <TT>a</TT> as default format string.
     */
    public IlvHalfDayTimeScaleRow() {
        super();
        // "a" formats as the AM/PM marker.
        setFormatString("a");
    }

    // Override from IlvBasicTimeScaleRow
    @Override
    protected IlvTimeIncrementPolicy createTimeIncrementPolicy() {
        // One tick per half day.
        return new IlvTimeIncrementPolicy.HalfDay();
    }
}
