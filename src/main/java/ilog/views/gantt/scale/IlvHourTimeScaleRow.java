package ilog.views.gantt.scale;

import ilog.views.util.time.IlvTimeIncrementPolicy;

import java.util.Date;

/**
 * An implementation of {@link IlvTimeScaleRow} that shows hours of the day. The
 * default format is <TT>"HH"</TT>, that is the numeric representation of the
 * <TT>Calendar.HOUR_OF_DAY</TT> field.
 */
public class IlvHourTimeScaleRow extends IlvBasicTimeScaleRow {


    /**
     * Creates a new time scale row with <TT>"HH"</TT> as default format
     * string and <code>IlvBasicTimeScaleRow.CENTER</code> as default
     * text position.
     */
    public IlvHourTimeScaleRow() {
        super();
        setFormatString("HH");
        // Centered, because these labels are short numbers.
        setTextPosition(CENTER);
    }

    /**
     * Sets the number of hours between two ticks.
     */
    public void setHourStep(int step) {
        ((IlvTimeIncrementPolicy.Hour) getTimeIncrementPolicy())
            .setHourStep(step);
        // Labels depend on the step, so cached texts are dropped.
        invalidateDateTextCache();
    }

    /**
     * Gets the number of hours between two ticks.
     */
    public int getHourStep() {
        return ((IlvTimeIncrementPolicy.Hour) getTimeIncrementPolicy())
            .getHourStep();
    }

    // Override from IlvBasicTimeScaleRow
    @Override
    protected IlvTimeIncrementPolicy createTimeIncrementPolicy() {
        return new IlvTimeIncrementPolicy.Hour();
    }

    // Override from IlvBasicTimeScaleRow
    @Override
    protected String computeDateText(Date time) {
        // The leading partial interval passes the visible start time, which can fall inside a
        // multi-hour period, so it is floored to the period start first.
        if (getHourStep() != 1) {
            // We display the text for the beginning of the period
            return super.computeDateText(previousUnitTime(time));
        }
        return super.computeDateText(time);
    }
}
