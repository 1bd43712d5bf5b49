package ilog.views.gantt.scale;

import ilog.views.util.time.IlvTimeIncrementPolicy;

import java.util.Date;

/**
 * An implementation of {@link IlvTimeScaleRow} that shows minutes of a day. The
 * default format is <TT>"mm"</TT>, that is the numeric representation of the
 * <TT>Calendar.MINUTE</TT> field.
 */
public class IlvMinuteTimeScaleRow extends IlvBasicTimeScaleRow {
    /**
     * Creates a new time scale row with <TT>"mm"</TT> as default format string,
     * <code>IlvBasicTimeScaleRow.CENTER</code> as default text position.
     */
    public IlvMinuteTimeScaleRow() {
        super();
        setFormatString("mm");
        setTextPosition(CENTER);
    }

    public int getMinuteStep() {
        return ((IlvTimeIncrementPolicy.Minute) getTimeIncrementPolicy())
            .getMinuteStep();
    }

    /**
     * Requires the policy to be a Minute policy; an override returning another type fails the
     * cast.
     */
    public void setMinuteStep(int step) {
        ((IlvTimeIncrementPolicy.Minute) getTimeIncrementPolicy())
            .setMinuteStep(step);
        // Labels depend on the step, so cached texts are dropped.
        invalidateDateTextCache();
    }

    @Override
    protected IlvTimeIncrementPolicy createTimeIncrementPolicy() {
        return new IlvTimeIncrementPolicy.Minute();
    }

    // Override from IlvBasicTimeScaleRow
    @Override
    protected String computeDateText(Date time) {
        // The visible start time can fall inside a multi-minute period, so it is floored to the
        // period start before formatting.
        if (getMinuteStep() != 1) {
            // We display the text for the beginning of the period
            return super.computeDateText(previousUnitTime(time));
        }
        return super.computeDateText(time);
    }
}
