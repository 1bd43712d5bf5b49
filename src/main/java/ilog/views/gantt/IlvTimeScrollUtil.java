package ilog.views.gantt;

import ilog.views.IlvTransformer;
import ilog.views.gantt.graphic.IlvTimeConverter;
import ilog.views.util.time.IlvCalendarUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * This class contains a set of utilities around the
 * {@link IlvTimeScrollable}, similar to a wrapper class, but with static
 * methods and constants.
 */
public class IlvTimeScrollUtil {
    /**
     * Year 1, January 1 (months are zero-based) at midnight in the default time zone, used when no
     * minimum is set.
     */
    private static final Date MIN_UNBOUNDED_TIME = new GregorianCalendar(
            1, 0, 1).getTime();

    /**
     * December 31, 9999 at midnight in the default time zone, used when no maximum is set.
     */
    private static final Date MAX_UNBOUNDED_TIME = new GregorianCalendar(
            9999, 11, 31).getTime();

    /**
     * Default time to be used where needed.
     */
    public static final Date DEFAULT_TIME;

    static {
        // Computed once when the class is loaded; it does not follow later days.
        Calendar cal = Calendar.getInstance();
        IlvCalendarUtil.dayFloor(cal);
        DEFAULT_TIME = cal.getTime();
    }

    /**
     * Default duration to be used where needed.
     */
    public static final IlvDuration DEFAULT_DURATION = IlvDuration.ONE_WEEK;

    private IlvTimeScrollUtil() {
    }

    /**
     * Returns x0.
     */
    public static double getX0(IlvTimeConverter tc, Date time, int viewStart,
                               double x11) {
        // Chosen so that getPosition(time) lands on viewStart. For example, viewStart 10, 100
        // units and x11 0.5 give 10 + floor(-50) = -40, and getPosition gives floor(-40 + 50) =
        // 10.
        return viewStart + Math.floor(-tc.getUnits(time) * x11);
    }

    /**
     * Returns x11. It is based on the visible time and duration and might be
     * used more generally with the time converters to determine what range
     * of time must be projected into a view width.
     */
    public static double getX11(IlvTimeConverter tc, Date time,
                                IlvDuration duration, int viewWidth) {
        // do not display anything.
        if (viewWidth <= 0)
            return 1;
        Date endTime = IlvTimeUtil.add(time, duration);
        double x1val = tc.getUnits(time);
        double x2val = tc.getUnits(endTime);
        if (x1val == x2val)
            return 1;
        // x11 is pixels per converter unit: a width of 700 over a span from 0 to 7 units gives
        // 100. Returning 1 for a zero width or an empty span avoids a division by zero.
        return viewWidth / (x2val - x1val);
    }

    /**
     * Computes the time from a pixel position with the specified scroll
     * offset and zoom factor.
     *
     * @see #getPosition(Date, IlvTimeConverter, double, double)
     * @see #getX0(IlvTimeConverter, Date, int, double)
     * @see #getX11(IlvTimeConverter, Date, IlvDuration, int)
     */
    public static Date getTime(int position, IlvTimeConverter tc,
                               double offset, double zoomFactor) {
        // Inverse of getPosition, so zoomFactor must not be 0.
        return tc.getTime((position - offset) / zoomFactor);
    }

    /**
     * Computes the time from a pixel position with the specified transformer.
     *
     * @see #getPosition(Date, IlvTimeConverter, IlvTransformer)
     * @see #getTime(int, IlvTimeConverter, double, double)
     */
    public static Date getTime(int position, IlvTimeConverter tc, IlvTransformer t) {
        // The transformer's x0 plays the role of the offset and x11 of the zoom factor.
        return getTime(position, tc, t.getx0(), t.getx11());
    }

    /**
     * Computes the pixel position from the specified time.
     *
     * @see #getTime(int, IlvTimeConverter, double, double)
     * @see #getX0(IlvTimeConverter, Date, int, double)
     * @see #getX11(IlvTimeConverter, Date, IlvDuration, int)
     */
    public static int getPosition(Date time, IlvTimeConverter tc,
                                  double offset, double zoomFactor) {
        // Positions are floored, so any time inside the same pixel maps to that pixel. The int
        // cast saturates on values out of range.
        return (int) Math.floor(offset + tc.getUnits(time) * zoomFactor);
    }

    /**
     * Returns the pixel position corresponding to the specified time.
     *
     * @see #getTime(int, IlvTimeConverter, IlvTransformer)
     * @see #getPosition(Date, IlvTimeConverter, double, double)
     */
    public static int getPosition(Date date, IlvTimeConverter converter, IlvTransformer transformer) {
        return getPosition(date, converter, transformer.getx0(),
                transformer.getx11());
    }

    /**
     * Gets the unbounded minimal time supported.
     *
     * @see #getMaxUnboundedTime()
     */
    public static Date getMinUnboundedTime() {
        // A copy is returned so callers cannot change the shared bound.
        return (Date) MIN_UNBOUNDED_TIME.clone();
    }

    /**
     * Gets the unbounded maximal time supported.
     *
     * @see #getMinUnboundedTime()
     * @see java.util.Date
     */
    public static Date getMaxUnboundedTime() {
        return (Date) MAX_UNBOUNDED_TIME.clone();
    }

    /**
     * Restricts the specified interval to the specified time range.
     * If minTime or maxTime is not defined, the time range is unbounded.
     */
    public static void trimInterval(IlvTimeInterval interval, Date minTime,
                                    Date maxTime) {
        if (minTime == null) {
            minTime = MIN_UNBOUNDED_TIME;
        }
        if (maxTime == null) {
            maxTime = MAX_UNBOUNDED_TIME;
        }
        long maxTimeMillis = maxTime.getTime();
        long rangeMillis = maxTimeMillis - minTime.getTime();
        long durationMillis = interval.getDuration().getMillis();
        // A duration longer than the allowed range is cut to the range, so the result always fits.
        if (durationMillis > rangeMillis)
            durationMillis = rangeMillis;
        Date start = interval.getStart();
        // A start before the minimum moves to the minimum. Otherwise an end past the maximum
        // slides the interval back, keeping the duration. With min 0, max 100, start 90 and
        // duration 30, the result is 70 to 100.
        if (start.before(minTime)) {
            start = minTime;
        } else if (start.getTime() + durationMillis > maxTimeMillis) {
            start = new Date(maxTimeMillis - durationMillis);
        }
        // The interval is changed in place.
        interval.setInterval(start, new Date(start.getTime() + durationMillis));
    }

    /**
     * Returns the specified interval restricted to the specified time range.
     * if minTime or maxTime is not defined, the time range is unbounded.
     *
     * @see IlvTimeScrollSupport#setMinVisibleTime(Date)
     * @see IlvTimeScrollSupport#setMaxVisibleTime(Date)
     * @see #getMaxUnboundedTime()
     * @see #getMinUnboundedTime()
     * @see #trimInterval(IlvTimeScrollable, IlvTimeInterval)
     * @see #trimInterval(IlvTimeScrollable, Date, IlvDuration)
     */
    public static IlvTimeInterval trimInterval(Date startTime,
                                               IlvDuration duration, Date minTime, Date maxTime) {
        IlvTimeInterval interval = new IlvTimeInterval(startTime, duration);
        IlvTimeScrollUtil.trimInterval(interval, minTime, maxTime);
        return interval;
    }

    /**
     * Restricts the specified interval to the minTime/maxTime range set
     * for and in the scrollable.
     * if minTime or maxTime is not defined, the time range is unbounded.
     *
     * @see IlvTimeScrollSupport#setMinVisibleTime(Date)
     * @see IlvTimeScrollSupport#setMaxVisibleTime(Date)
     * @see #getMaxUnboundedTime()
     * @see #getMinUnboundedTime()
     * @see #trimInterval(Date, IlvDuration, Date, Date)
     * @see #trimInterval(IlvTimeScrollable, Date, IlvDuration)
     */
    public static void trimInterval(IlvTimeScrollable scrollable,
                                    IlvTimeInterval interval) {
        IlvTimeScrollUtil.trimInterval(interval,
                scrollable.getMinVisibleTime(), scrollable.getMaxVisibleTime());
    }

    /**
     * Restricts the interval defined by startTime and duration to
     * the minTime/maxTime range set for and in the scrollable.
     * if minTime or maxTime is not defined, the time range is unbounded.
     *
     * @see IlvTimeScrollSupport#setMinVisibleTime(Date)
     * @see IlvTimeScrollSupport#setMaxVisibleTime(Date)
     * @see #getMaxUnboundedTime()
     * @see #getMinUnboundedTime()
     * @see #trimInterval(Date, IlvDuration, Date, Date)
     * @see #trimInterval(IlvTimeScrollable, IlvTimeInterval)
     */
    public static IlvTimeInterval trimInterval(IlvTimeScrollable scrollable,
                                               Date startTime, IlvDuration duration) {
        return IlvTimeScrollUtil.trimInterval(startTime, duration,
                scrollable.getMinVisibleTime(), scrollable.getMaxVisibleTime());
    }
}
