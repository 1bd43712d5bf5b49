/*
 * Helpers that classify how an activity's start and end sit against day boundaries and a displayed
 * interval, giving the END_STYLE values the calendar view renderers draw with. An end time exactly
 * at midnight is pulled back one millisecond so it counts in the previous day. Every method that
 * takes a Calendar uses it as scratch and overwrites its time, so callers must not rely on its
 * value afterwards.
 */
package ilog.views.gantt.swing.calendarview;

import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvTimeInterval;
import ilog.views.util.time.IlvCalendarUtil;

import java.util.Calendar;
import java.util.Date;

/**
 * Utility methods and constants shared by the calendar view classes.
 *
 */

final class IlvCalendarViewUtil
{
	private IlvCalendarViewUtil() {}

    static final String PACKAGE_NAME = "ilog.views.gantt.swing.calendarview";

    /**
     * Saves the time, runs dayFloor on the same calendar and reports whether the time was
     * unchanged, leaving the calendar at the dayFloor result.
     */
    static boolean isDayStart(Calendar calendar)
    {
        long calendarTime = calendar.getTimeInMillis();
        IlvCalendarUtil.dayFloor(calendar);
        return calendar.getTimeInMillis() == calendarTime;
    }

    static long adjustedEndMillis(Date startTime,
                                        Date endTime,
                                        Calendar calendar)
    {
        long start = startTime.getTime();
        long end = endTime.getTime();
        // if Start time is coincident with Finish time, leave it as is.
        if (start != end) {
            calendar.setTimeInMillis(end);
            // Example: start Mon 09:00 and end Tue 00:00 gives Mon 23:59:59.999; a zero-length
            // activity keeps its end, so the adjusted end is never placed before its start.
            if (isDayStart(calendar)) {
                end -= 1; // adjust to 23:59:59.999
            }
        }
        return end;
    }

    static long adjustedEndMillis(IlvActivity activity, Calendar calendar)
    {
        return adjustedEndMillis(activity.getStartTime(),
                                 activity.getEndTime(),
                                 calendar);
    }

    static IlvTimeInterval adjustInterval(IlvTimeInterval interval, Calendar calendar) {
        Date end = interval.getEnd();
        long endTime = end.getTime();
        long adjustedTime = adjustedEndMillis(interval.getStart(), end, calendar);
        // The interval is changed in place, and only when the end moved; adjustedIntervalCopy
        // passes a clone() result so the activity's own interval object is not the one modified.
        if (adjustedTime != endTime) {
            interval.setEnd(new Date(adjustedTime));
        }
        return interval;
    }

    static IlvTimeInterval adjustedIntervalCopy(IlvActivity activity, Calendar calendar) {
        return adjustInterval((IlvTimeInterval) activity.getTimeInterval().clone(), calendar);
    }

    static int startBoundaryStyle(IlvActivity activity, IlvTimeInterval interval, Calendar calendar) {
        int startStyle;
        Date startDate = activity.getStartTime();
        if (startDate.compareTo(interval.getStart()) < 0) {
            startStyle = IlvActivityCalendarRenderer.END_STYLE_OPEN;
        } else {
            calendar.setTime(startDate);
            startStyle = (isDayStart(calendar)) ? IlvActivityCalendarRenderer.END_STYLE_CLOSED :
                IlvActivityCalendarRenderer.END_STYLE_INTRA_DAY;
        }
        return startStyle;
    }

    static int endBoundaryStyle(IlvActivity activity, IlvTimeInterval interval, Calendar calendar) {
        int endStyle;
        Date endDate = new Date(adjustedEndMillis(activity, calendar));
        // The OPEN test uses the adjusted end while the CLOSED test uses the raw end, so an end at
        // exactly midnight compares as 23:59:59.999 yet still draws as CLOSED.
        if (endDate.compareTo(interval.getEnd()) > 0) {
            endStyle = IlvActivityCalendarRenderer.END_STYLE_OPEN;
        } else {
            calendar.setTime(activity.getEndTime());
            endStyle = (isDayStart(calendar)) ? IlvActivityCalendarRenderer.END_STYLE_CLOSED :
                IlvActivityCalendarRenderer.END_STYLE_INTRA_DAY;
        }
        return endStyle;
    }

    static float fractionalHour(Calendar calendar) {
        // Example: 14:30:36 gives 14 + 0.5 + 0.01 = 14.51; milliseconds are ignored.
        return calendar.get(Calendar.HOUR_OF_DAY) +
            (float) calendar.get(Calendar.MINUTE) / 60.0f +
            (float) calendar.get(Calendar.SECOND) / 3600.0f;
    }

    static final int HOURS_PER_DAY = 24;
    static final int LARGE_SIZE = 32;
    static final int SMALL_SIZE = 8;
    static final int QUARTER_SIZE = 15;
}
