package ilog.views.gantt.scale;

import ilog.views.util.time.IlvTimeIncrementPolicy;

import java.util.Calendar;
import java.util.Date;

/**
 * An implementation of {@link IlvTimeScaleRow} that shows quarters of the
 * year. The default format is <TT>"yyyy"</TT>.
 */
public class IlvQuarterTimeScaleRow extends IlvBasicTimeScaleRow {

    // First month of each quarter, followed by the month after the last quarter
    private final static int[] QUARTER_START_MONTHS = {
        Calendar.JANUARY,
        Calendar.APRIL,
        Calendar.JULY,
        Calendar.OCTOBER,
        Calendar.DECEMBER+1,
    };

    private boolean yearMode = true;
    private String quarterShortString;
    private String quarterLongString;

    /**
     * Creates a new time scale row with <TT>"yyyy"</TT> as default format
     * string.
     */
    public IlvQuarterTimeScaleRow() {
        super();
        setFormatString("yyyy");
        // Prefixes come from the message resources at construction; the setters replace them.
        quarterLongString = IlvTimeScaleMessagesSupport.getString("QuarterTimeScaleRow.LongString");
        quarterShortString =IlvTimeScaleMessagesSupport.getString("QuarterTimeScaleRow.ShortString");
    }

    /** turn on or off the display of the year. */
    public void setYearMode(boolean value) {
        yearMode = value;
        // Labels are cached, so switching mode drops the stale texts.
        invalidateDateTextCache();
    }

    /** return whether the display of the year is on or off */
    public boolean isYearMode() {
        return yearMode;
    }

    /** Set the prefix of the quarter short string representation */
    public void setQuarterShortString(String value) {
        quarterShortString = value;
        invalidateDateTextCache();
    }

    /** return the prefix of the quarter short string representation.
     *  this prefix is followed by a number*/
    public String getQuarterShortString() {
        return quarterShortString;
    }

    /** Set the prefix of the quarter long string representation */
    public void setQuarterLongString(String value) {
        quarterLongString = value;
        invalidateDateTextCache();
    }

    /** return the prefix of the quarter long string representation.
     *  this prefix is followed by a number*/
    public String getQuarterLongString() {
        return quarterLongString;
    }

    // Override from IlvBasicTimeScaleRow
    @Override
    protected IlvTimeIncrementPolicy createTimeIncrementPolicy() {
        // A three-month step gives one tick per quarter span.
        IlvTimeIncrementPolicy.Month policy = new IlvTimeIncrementPolicy.Month();
        policy.setMonthStep(3);
        return policy;
    }

    @Override
    protected String computeDateText(Date time) {
        // Months are 0-based; the DECEMBER+1 entry lets i+1 index the end of the last quarter.
        // Example: May (4) is below JULY (6) at i = 1, giving quarter 2.
        for (int i = 0; i < 4; i++) {
            if (getCalendar(time).get(Calendar.MONTH) <
                QUARTER_START_MONTHS[i+1]) {
                if (yearMode) {
                    // Short prefix, quarter number, a space, then the date in the row format (the
                    // year by default).
                    return getQuarterShortString() + (i+1) + " " +super.computeDateText(time);
                }
                else {
                    return getQuarterLongString() + (i+1);
                }
            }
        }

        // Reached only when MONTH is 12 or more, as with Calendar.UNDECIMBER in some calendars.
        return super.computeDateText(time);
    }
}
