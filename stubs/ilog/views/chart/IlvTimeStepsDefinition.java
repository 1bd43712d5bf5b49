/*
 * Stand-in for the chart framework's time steps definition: the steps of a scale whose values
 * are dates in milliseconds. This is a stand-in, not the original class.
 */
package ilog.views.chart;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Computes the steps of a time scale on calendar boundaries (seconds, minutes, hours, days,
 * weeks, months or years, in the default time zone) and labels them as dates or times.
 */
public class IlvTimeStepsDefinition extends IlvStepsDefinition {

    private static final long SECOND = 1000L;
    private static final long MINUTE = 60 * SECOND;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    // Calendar field, amount, approximate length in milliseconds.
    private static final long[][] UNITS = {
        { Calendar.SECOND, 1, SECOND }, { Calendar.SECOND, 5, 5 * SECOND },
        { Calendar.SECOND, 15, 15 * SECOND }, { Calendar.SECOND, 30, 30 * SECOND },
        { Calendar.MINUTE, 1, MINUTE }, { Calendar.MINUTE, 5, 5 * MINUTE },
        { Calendar.MINUTE, 15, 15 * MINUTE }, { Calendar.MINUTE, 30, 30 * MINUTE },
        { Calendar.HOUR_OF_DAY, 1, HOUR }, { Calendar.HOUR_OF_DAY, 3, 3 * HOUR },
        { Calendar.HOUR_OF_DAY, 6, 6 * HOUR }, { Calendar.HOUR_OF_DAY, 12, 12 * HOUR },
        { Calendar.DAY_OF_MONTH, 1, DAY }, { Calendar.WEEK_OF_YEAR, 1, 7 * DAY },
        { Calendar.MONTH, 1, 30 * DAY }, { Calendar.MONTH, 3, 91 * DAY },
        { Calendar.YEAR, 1, 365 * DAY }, { Calendar.YEAR, 10, 3652 * DAY },
    };

    private long[] unit = UNITS[0];

    /**
     * Creates a time steps definition.
     */
    public IlvTimeStepsDefinition() {
    }

    /**
     * Returns the dates, in milliseconds, of the steps in the range: every multiple of the
     * smallest calendar unit at least <code>minStep</code> milliseconds long.
     * @param range A range of dates in milliseconds.
     * @param minStep The smallest distance between two steps, in milliseconds.
     */
    @Override
    public double[] computeSteps(IlvDataInterval range, double minStep) {
        if (!(minStep > 0) || Double.isInfinite(minStep)) {
            return new double[0];
        }
        unit = UNITS[UNITS.length - 1];
        for (int i = 0; i < UNITS.length; i++) {
            if (UNITS[i][2] >= minStep) {
                unit = UNITS[i];
                break;
            }
        }
        int field = (int) unit[0];
        int amount = (int) unit[1];
        Calendar calendar = Calendar.getInstance(getLocale());
        calendar.setTimeInMillis((long) Math.floor(range.getMin()));
        truncate(calendar, field, amount);
        List steps = new ArrayList();
        while (calendar.getTimeInMillis() <= range.getMax()) {
            if (calendar.getTimeInMillis() >= range.getMin()) {
                steps.add(new Double(calendar.getTimeInMillis()));
            }
            calendar.add(field, amount);
        }
        double[] result = new double[steps.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = ((Double) steps.get(i)).doubleValue();
        }
        return result;
    }

    /**
     * Sets the fields below the unit to their minimum and rounds the unit's field down to a
     * multiple of the amount.
     */
    private static void truncate(Calendar calendar, int field, int amount) {
        int[] fields = { Calendar.MILLISECOND, Calendar.SECOND, Calendar.MINUTE,
                         Calendar.HOUR_OF_DAY, Calendar.DAY_OF_MONTH, Calendar.MONTH };
        // A week starts at the start of a day; a year clears every field below it.
        int top = field == Calendar.WEEK_OF_YEAR ? Calendar.DAY_OF_MONTH : field;
        for (int i = 0; i < fields.length && fields[i] != top; i++) {
            calendar.set(fields[i], calendar.getActualMinimum(fields[i]));
        }
        if (field == Calendar.WEEK_OF_YEAR) {
            calendar.set(Calendar.DAY_OF_WEEK, calendar.getFirstDayOfWeek());
        } else if (amount > 1) {
            calendar.set(field, (calendar.get(field) / amount) * amount);
        }
    }

    /**
     * Returns the label of a step date, in a form suited to the unit of the last
     * {@link #computeSteps} call.
     * @param value A date in milliseconds.
     */
    @Override
    public String computeLabel(double value) {
        DateFormat format;
        if (unit[2] < MINUTE) {
            format = DateFormat.getTimeInstance(DateFormat.MEDIUM, getLocale());
        } else if (unit[2] < HOUR) {
            format = DateFormat.getTimeInstance(DateFormat.SHORT, getLocale());
        } else if (unit[2] < DAY) {
            format = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT, getLocale());
        } else if (unit[2] < 30 * DAY) {
            format = DateFormat.getDateInstance(DateFormat.SHORT, getLocale());
        } else if (unit[2] < 365 * DAY) {
            format = new SimpleDateFormat("MMM yyyy", getLocale()); //$NON-NLS-1$
        } else {
            format = new SimpleDateFormat("yyyy", getLocale()); //$NON-NLS-1$
        }
        return format.format(new Date((long) value));
    }
}
