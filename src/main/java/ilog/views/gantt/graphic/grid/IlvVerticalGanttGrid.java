package ilog.views.gantt.graphic.grid;

import com.ibm.icu.util.ULocale;

import ilog.views.IlvPoint;
import ilog.views.IlvRect;
import ilog.views.IlvTransformer;
import ilog.views.gantt.IlvTimeInterval;
import ilog.views.gantt.IlvTimeScrollUtil;
import ilog.views.gantt.graphic.IlvTimeConverter;
import ilog.views.util.time.IlvTimeIncrementPolicy;
import ilog.views.util.time.IlvTimeIterator;
import ilog.views.util.time.IlvWrappedICUCalendar;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Line2D;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * A vertical Gantt grid.
 * 
 */
public class IlvVerticalGanttGrid extends IlvAbstractGanttGrid {

    /**
     * Cloned on every getGridShapes call, so iteration never changes the stored calendar.
     */
    private Calendar calendar = Calendar.getInstance();

    /**
     * Transient fields are rebuilt in readObject.
     */
    private transient IlvTimeIncrementPolicy timeIncrementPolicy = new IlvTimeIncrementPolicy.Day();
    /**
     * Sentinel that no real scale matches, so the first call always chooses a policy.
     */
    private transient double lastScale = Double.MIN_VALUE;


    /**
     * Creates a vertical Gantt grid with a light gray foreground.
     */
    public IlvVerticalGanttGrid() {
        setForeground(Color.lightGray);
    }


    @Override
    public void draw(Graphics graphics, IlvGanttGridContext p) {
        // Assumes a Graphics2D.
        Graphics2D g2 = (Graphics2D) graphics;

        g2.setPaint(getForeground());
        g2.setStroke(new BasicStroke());
        Shape[] lines = getGridShapes(graphics, false, p);
        for (int i = 0; i < lines.length; i++) {
            g2.draw(lines[i]);
        }
    }


    /**
     * Returns the vertical grid lines covering the clip bounds of the given graphics.
     */
    public Shape[] getGridShapes(Graphics g, boolean isPrinting, IlvGanttGridContext p) {
        final IlvTransformer transformer = p.getTransformer();
        // Lines run from top to bottom of the clip in device coordinates. Their x range comes from
        // the inverse-transformed clip.
        Rectangle c = g.getClipBounds();
        IlvRect r = getVisibleRect(g, transformer);
        IlvTimeConverter timeConverter = p.getTimeConverter();

        Calendar start = (Calendar) calendar.clone();
        start.setTime(timeConverter.getTime(r.x));
        Calendar end = (Calendar) calendar.clone();
        end.setTime(timeConverter.getTime(r.x + r.width));
        ArrayList list = new ArrayList();
        IlvPoint s = new IlvPoint(0, c.y);
        IlvPoint t = new IlvPoint(0, c.y + c.height);

        // One line per increment between the times at the left and right edges of the clip.
        IlvTimeIterator it = new IlvTimeIterator(timeIncrementPolicy, start, end);

        while (it.hasNext()) {
            // Maps each time back to a device x position.
            s.x = IlvTimeScrollUtil.getPosition((Date) it.next(), timeConverter, transformer);
            t.x = s.x;
            list.add(new Line2D.Float(s.x, s.y, t.x, t.y));
        }
        Shape[] lines = new Shape[list.size()];
        list.toArray(lines);
        return lines;
    }

    private IlvRect getVisibleRect(Graphics g, IlvTransformer transformer) {
        // The increment policy is refreshed here, before any line is computed.
        updateTimeIncrementPolicy(transformer);

        Rectangle r = g.getClipBounds();
        IlvRect ilvRect = new IlvRect(r.x, r.y, r.width, r.height);
        if (transformer != null) {
            // Converts the device clip into manager coordinates, which the time converter expects.
            transformer.inverse(ilvRect);
        }
        return ilvRect;
    }

    private void updateTimeIncrementPolicy(IlvTransformer transformer) {
        // Uses the x scale factor. A null transformer counts as scale 1, which gives daily lines.
        final double scale = (transformer != null) ? transformer.getx11() : 1;
        if (scale == lastScale) {
            // Nothing changed
            return;
        }
        // The thresholds are checked in descending order and the first match wins. For example, a
        // scale of 500 gives 5-minute lines, and a scale of 0.1 (between 1/30 and 1/7) gives
        // monthly lines.
        lastScale = scale;

        // The time increment policy
        if (lastScale >= 9600.0) {
            // grid lines every 15 seconds
            timeIncrementPolicy = new IlvTimeIncrementPolicy.Second();
            ((IlvTimeIncrementPolicy.Second) timeIncrementPolicy).setSecondStep(15);
        } else if (lastScale >= 2400.0) {
            // grid lines every minute
            timeIncrementPolicy = new IlvTimeIncrementPolicy.Minute();
        } else if (lastScale >= 480.0) {
            // grid lines every 5 minutes
            timeIncrementPolicy = new IlvTimeIncrementPolicy.Minute();
            ((IlvTimeIncrementPolicy.Minute) timeIncrementPolicy).setMinuteStep(5);
        } else if (lastScale >= 160.0) {
            // grid lines every 15 minutes
            timeIncrementPolicy = new IlvTimeIncrementPolicy.Minute();
            ((IlvTimeIncrementPolicy.Minute) timeIncrementPolicy).setMinuteStep(15);
        } else if (lastScale >= 40.0) {
            // grid lines every hour
            timeIncrementPolicy = new IlvTimeIncrementPolicy.Hour();
        } else if (lastScale >= 10.0) {
            // grid lines every 4 hours
            timeIncrementPolicy = new IlvTimeIncrementPolicy.Hour();
            ((IlvTimeIncrementPolicy.Hour) timeIncrementPolicy).setHourStep(4);
        } else if (lastScale >= 1.0) {
            // grid lines every day
            timeIncrementPolicy = new IlvTimeIncrementPolicy.Day();
        } else if (lastScale >= 1.0 / 7.0) {
            // grid lines every week
            timeIncrementPolicy = new IlvTimeIncrementPolicy.Week();
        } else if (lastScale >= 1.0 / 30.0) {
            // grid lines every month
            timeIncrementPolicy = new IlvTimeIncrementPolicy.Month();
        } else if (lastScale >= 1.0 / 360.0) {
            // grid lines every year
            timeIncrementPolicy = new IlvTimeIncrementPolicy.Year();
        } else if (lastScale >= 1.0 / 1800.0) {
            // grid lines every 5 years
            timeIncrementPolicy = new IlvTimeIncrementPolicy.Year();
            ((IlvTimeIncrementPolicy.Year) timeIncrementPolicy).setYearStep(5);
        } else if (lastScale >= 1.0 / 3600.0) {
            // grid lines every 10 years
            timeIncrementPolicy = new IlvTimeIncrementPolicy.Year();
            ((IlvTimeIncrementPolicy.Year) timeIncrementPolicy).setYearStep(10);
        } else if (lastScale >= 1.0 / 18000.0) {
            // grid lines every 50 years
            timeIncrementPolicy = new IlvTimeIncrementPolicy.Year();
            ((IlvTimeIncrementPolicy.Year) timeIncrementPolicy).setYearStep(50);
        } else {
            // grid lines every 100 years
            timeIncrementPolicy = new IlvTimeIncrementPolicy.Year();
            ((IlvTimeIncrementPolicy.Year) timeIncrementPolicy).setYearStep(100);
        }
    }

    /**
     * Returns the time interval covered by the clip of <code>g</code>.
     *
     * @param g The graphics being drawn.
     * @param context The grid context.
     * @return The interval from the time at the left edge of the clip to the
     *         time at its right edge.
     */
    protected IlvTimeInterval getDrawingInterval(Graphics g, IlvGanttGridContext context) {
        IlvRect r = getVisibleRect(g, context.getTransformer());
        IlvTimeConverter converter = context.getTimeConverter();
        return new IlvTimeInterval(converter.getTime(r.x), converter.getTime(r.x + r.width));
    }

    /**
     * Returns a calendar of the given locale set to <code>date</code>. With a
     * locale, the calendar wraps an ICU calendar of that locale (so that the
     * first day of the week follows the locale); otherwise it is a copy of
     * the calendar of this grid.
     *
     * @param locale The locale, or <code>null</code>.
     * @param date The date the calendar is set to.
     * @return The calendar.
     */
    protected Calendar getCalendar(ULocale locale, Date date) {
        Calendar result;
        if (locale != null) {
            com.ibm.icu.util.Calendar icu = com.ibm.icu.util.Calendar.getInstance(
                com.ibm.icu.util.TimeZone.getTimeZone(calendar.getTimeZone().getID()), locale);
            result = new IlvWrappedICUCalendar(icu);
        } else {
            result = (Calendar) calendar.clone();
        }
        result.setTime(date);
        return result;
    }

    /**
     * Sets the calendar used by this grid.
     * 
     * @param calendar
     *            The calendar used by the grid.
     */
    public void setCalendar(Calendar calendar) {
        // A null calendar makes the next getGridShapes throw NullPointerException at the clone.
        this.calendar = calendar;
    }

    /**
     * Returns the calendar used by this grid. The default value is the
     * calendar returned by {@link Calendar#getInstance()}.
     * 
     * @return The calendar used by this grid.
     */
    public Calendar getCalendar() {
        return calendar;
    }


    private void readObject(ObjectInputStream s)
        throws IOException, ClassNotFoundException {
        // Deserialization does not run initializers for transient fields, which would leave the
        // policy null and lastScale 0.
        s.defaultReadObject();
        // Restore the transient state
        timeIncrementPolicy = new IlvTimeIncrementPolicy.Day();
        lastScale = Double.MIN_VALUE;
    }
}
