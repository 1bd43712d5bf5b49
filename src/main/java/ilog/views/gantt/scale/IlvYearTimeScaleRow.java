package ilog.views.gantt.scale;

import ilog.views.util.time.IlvTimeIncrementPolicy;

import java.util.Date;

/**
 * This time scale is used to display years.
 */
public class IlvYearTimeScaleRow
    extends IlvBasicTimeScaleRow
{
    /**
     * Constructor.
     */
    public IlvYearTimeScaleRow() {
        super();
        setFormatString("yyyy");
    }

    /**
     * Returns how many years should be skipped between each date.
     * @return The number of years to skip.
     * @see #setYearStep
     */
    public int getYearStep() {
        // Assumes the policy is a Year policy. A subclass returning another policy type makes this
        // cast throw ClassCastException.
        return ((IlvTimeIncrementPolicy.Year)
            getTimeIncrementPolicy()).getYearStep();
    }

    /**
     * Defines how many years should be skipped between each date.
     * @param yearStep The number of years to skip.
     */
    public void setYearStep(int yearStep) {
        ((IlvTimeIncrementPolicy.Year)
            getTimeIncrementPolicy()).setYearStep(yearStep);
        // Cached labels depend on the step, so they must be recomputed.
        invalidateDateTextCache();
    }

    protected IlvTimeIncrementPolicy createTimeIncrementPolicy() {
        return new IlvTimeIncrementPolicy.Year();
    }

    protected String computeDateText(Date time) {
        // With a step other than 1, the label is computed from previousUnitTime(time) instead of
        // time.
        if (getYearStep() != 1)
            return super.computeDateText(previousUnitTime(time));
        else
            return super.computeDateText(time);
    }
}
