package ilog.views.gantt.scale;

import ilog.views.util.text.IlvDateFormatFactory;
import ilog.views.util.time.IlvTimeIncrementPolicy;
import ilog.views.util.time.IlvTimeIterator;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.text.Format;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

/**
 * A basic subclass of {@link IlvTimeScaleRow}.
 * <p>
 * This class handles font, tick color and layout for time scale rows.
 */
public abstract class IlvBasicTimeScaleRow extends IlvTimeScaleRow {
    private Color tickColor = null;
    private Color textColor = null;
    private Font textFont = null;
    private int textPosition = LEFT;
    private String formatString = "yyyy";
    private String additionalString = "... ";
    private Format dateFormat = null;
    /**
     * -1 disables the minimum-width filter; any other value hides labels of intervals not wider
     * than it.
     */
    private int intervalMinWidth = -1;
    private Locale locale;
    private TimeZone timeZone;
    private int height = -1;
    private boolean overlappingLabelAllowed;
    /**
     * Labels from the last paint, keyed by tick Date; set to null whenever the format, locale,
     * time zone or step changes, since the texts would then be stale.
     */
    private HashMap dateTextCache = null;
    private IlvTimeIncrementPolicy timeIncrementPolicy;

    public static final int LEFT = 1;
    public static final int RIGHT = 2;
    public static final int CENTER = 3;

    /**
     * Creates a new time scale row.
     */
    public IlvBasicTimeScaleRow() {
        // Runs from this constructor before any subclass constructor body, so an implementation of
        // createTimeIncrementPolicy must not rely on its own class's instance fields.
        timeIncrementPolicy = createTimeIncrementPolicy();
    }

    /**
     * Paints the row.
     * <p>
     * Painting is restricted to the provided <em>visibleRect</em>.
     */
    @Override
    protected void paint(Graphics g,
                         Rectangle visibleRect,
                         IlvTimeScale.PaintContext paintContext) {
        Date visibleTime = paintContext.getVisibleTime();
        Shape oldClip = g.getClip();
        // Intersects with the existing clip; the previous clip is put back at the end of paint.
        g.clipRect(visibleRect.x, visibleRect.y,
                   visibleRect.width, visibleRect.height);
        Font font = paintContext.getFont();
        g.setFont(font != null ? font : getTextFont());
        FontMetrics fontMetrics = g.getFontMetrics();

        // check scale locales
        Locale timeScaleLocale = timeScale.getLocale();
        TimeZone timeScaleTimezone = timeScale.getTimeZone();
        // On the first paint locale and timeZone are still null, so this branch always runs once
        // and the format is built from the time scale's settings.
        if (!timeScaleLocale.equals(locale) ||
            !timeScaleTimezone.equals(timeZone)) {
            locale = timeScaleLocale;
            timeZone = timeScaleTimezone;
            clearDateFormat();
        }
        if (dateFormat == null)
            createDateFormat();

        int baselineY = visibleRect.y + visibleRect.height;
        String firstText = null;
        Date firstDate = null;
        String lastText = null;
        Date lastDate = null;
        // Seeding the iterator with the previous paint's labels avoids reformatting dates that are
        // still visible.
        TimeIterator timeIterator = new TimeIterator(visibleTime, dateTextCache);
        Object o= timeIterator.next();
        firstDate = (Date) o;
        Point startLineCoord =
            new Point(visibleRect.x + paintContext.getLocation((Date) o),
                      baselineY);
        // Labels are drawn only when the row is strictly taller than one line of the font; ticks
        // are drawn regardless.
        boolean paintText = visibleRect.height > fontMetrics.getHeight();

        // Draw text for the first time if it fits in the area preceding the
        // first tick
        if (!firstDate.equals(visibleTime) && paintText) {
            String fullText = additionalString + computeDateText(visibleTime);
            int afterTickX = startLineCoord.x;
            int previousIntervalX = visibleRect.x;
            // 3 px matches the LEFT margin in paintText. Example: first tick 50 px from the left
            // edge leaves 47 px, and the text must be strictly narrower.
            int intervalWidth = afterTickX - previousIntervalX - 3;
            if (fontMetrics.stringWidth(fullText) < intervalWidth) {
                int oldTextPosition = getTextPosition();
                // Forced to LEFT so the partial label hugs the left edge; the caller's position is
                // restored afterwards.
                setTextPosition(LEFT);
                paintText(g, new Point(visibleRect.x, visibleRect.y), startLineCoord, fullText);
                setTextPosition(oldTextPosition);
            }
        }

        // Starts at the left edge so the loop body runs at least once.
        Point endLineCoord = new Point(visibleRect.x, visibleRect.y);
        while (endLineCoord.x < visibleRect.x + visibleRect.width) {
            paintTick(g, startLineCoord, visibleRect.height);

            // Must be read before next(), because getLabel uses the iterator's current tick; the
            // label belongs to the interval starting at the tick just drawn.
            lastText = timeIterator.getLabel();
            o = timeIterator.next();
            lastDate = (Date) o;

            endLineCoord.setLocation(startLineCoord.x, visibleRect.y);
            startLineCoord.setLocation(visibleRect.x +
                                       timeIterator.getLocation(paintContext),
                                       baselineY);

            // stop if was empty interval
            if (startLineCoord.x <= endLineCoord.x)
                break;

            if (paintText) {
                if (intervalMinWidth != -1) {
                    if (intervalMinWidth < startLineCoord.x - endLineCoord.x)
                        paintText(g, endLineCoord, startLineCoord, lastText);
                }
                else {
                    paintText(g, endLineCoord, startLineCoord, lastText);
                }
            }
        }
        // Only labels formatted or reused in this pass are kept, so dates scrolled out of view
        // drop out of the cache.
        dateTextCache = timeIterator.getTextCache();
        g.setClip(oldClip);
    }

    @Override
    protected void paintRow(Graphics g, Rectangle visibleRect) {
        paint(g, visibleRect, timeScale.getPaintContext());
    }

    protected void paintTick(Graphics g,
                             Point bottom,
                             int tickHeight) {
        g.setColor(getTickColor());
        g.drawLine(bottom.x, bottom.y, bottom.x, bottom.y - tickHeight);
    }

    /**
     * startCoord is the top-left of the cell and endCoord the bottom-right, with x at the next
     * tick and y at the baseline of the row.
     */
    protected void paintText(Graphics g,
                             Point startCoord,
                             Point endCoord,
                             String text) {
        FontMetrics fm = g.getFontMetrics();
        int textLayoutWidth = 0;
        // Spare vertical space is split evenly. Example: cell 20 px high, font 14 px, descent 3
        // gives a baseline 3 + 3 = 6 px above the bottom.
        int totalVSpaceForText = endCoord.y - startCoord.y - fm.getHeight();
        g.setColor(getTextColor());
        int layoutWidth = 0;
        switch(textPosition) {
        case LEFT:
            layoutWidth = 3;
            break;
        case RIGHT:
            textLayoutWidth = fm.stringWidth(text);
            layoutWidth =
                (endCoord.x - startCoord.x) - 3 - textLayoutWidth;
            break;
        case CENTER:
            textLayoutWidth = fm.stringWidth(text);
            // Example: a 60 px interval and 20 px of text give a 20 px offset.
            layoutWidth =
                ((endCoord.x - startCoord.x) - textLayoutWidth) / 2;
            break;
        default:
            // With assertions disabled, an unknown position leaves the text flush against the left
            // tick.
            assert false;
        }
        // LEFT did not measure the text, so it is measured here; margins are ignored, and text
        // exactly as wide as the interval is still drawn.
        if (!isOverlappingLabelAllowed()) {
            if (textLayoutWidth == 0)
                textLayoutWidth = fm.stringWidth(text);
            if (textLayoutWidth > endCoord.x - startCoord.x)
                return;
        }

        g.drawString(text, startCoord.x + layoutWidth,
                     endCoord.y - fm.getDescent() - totalVSpaceForText/2);
    }

    Calendar getCalendar() {
        return timeScale.getCalendar();
    }

    Calendar getCalendar(Date date) {
        return timeScale.getCalendar(date);
    }

    // Gets the date formatter of this row.
    public Format getDateFormat() {
        return dateFormat;
    }

    private void clearDateFormat() {
        dateFormat = null;
        invalidateDateTextCache();
    }

    /**
     * Uses the locale and time zone copied from the time scale during paint.
     */
    private void createDateFormat() {
        dateFormat =
            IlvDateFormatFactory.getInstance(formatString, locale, timeZone);
    }

    /**
     * Set the date format string for this row.
     * @param format The date format string
     * @see java.text.SimpleDateFormat
     */
    public void setFormatString(String format) {
        formatString = format;
        // Does not repaint; the new format takes effect on the next paint.
        clearDateFormat();
    }

    /**
     * Return the date format string for this row.
     */
    public String getFormatString() {
        return formatString;
    }

    /**
     * Subclasses call this after changing anything that alters label text, such as a step or a
     * display mode.
     */
    protected void invalidateDateTextCache() {
        dateTextCache = null;
    }

    /**
     * Formats the given time according to the current format string.
     * Return the string to be painted.
     */
    protected String computeDateText(Date time) {
        Format format = getDateFormat();
        return format.format(time);
    }

    /**
     * Sets the color used to paint the ticks. The default value is null
     * meaning that the time scale's foreground color will be used.
     */
    public void setTickColor(Color color) {
        tickColor = color;
    }

    /**
     * Gets the color used to paint the ticks.
     */
    public Color getTickColor() {
        // Null when no color is set and the row is not attached to a time scale.
        if (tickColor != null)
            return tickColor;
        if (timeScale != null)
            return timeScale.getForeground();
        return null;
    }

    /**
     * Sets the color used to paint the text. The default value is null meaning
     * that the time scale's foreground color will be used.
     */
    public void setTextColor(Color color) {
        textColor = color;

    }

    /**
     * Gets the color used to paint the text.
     */
    public Color getTextColor() {
        if (textColor != null)
            return textColor;
        if (timeScale != null)
            return timeScale.getForeground();
        return null;
    }

    /**
     * Sets the font of the row. The default value is null meaning that the time
     * scale's font will be used.
     */
    public void setTextFont(Font font) {
        textFont = font;
        // Preferred height depends on the font, so layout is redone as well as painting.
        if (timeScale != null && isVisible()) {
            timeScale.revalidate();
            timeScale.repaint();
        }
    }

    /**
     * Gets the font of the row.
     */
    public Font getTextFont() {
        if (textFont != null)
            return textFont;
        else if (timeScale != null)
            return timeScale.getFont();
        return null;
    }

    /**
     * Sets the text position in the cell. The default is
     * {@link #LEFT IlvBasicTimeScaleRow.LEFT}.
     *
     * @param position Must be one of {@link #LEFT IlvBasicTimeScaleRow.LEFT},
     * {@link #RIGHT IlvBasicTimeScaleRow.RIGHT} or
     * {@link #CENTER IlvBasicTimeScaleRow.CENTER}.
     */
    public void setTextPosition(int position) {
        textPosition = position;
    }

    /**
     * Gets the text position in the cell.
     */
    public int getTextPosition() {
        return textPosition;
    }

    public String getAdditionalString() {
        return additionalString;

    }

    public void setAdditionalString(String string) {
        additionalString = string;
    }

    /**
     * Sets the minimum width for an intervall (in pixel). If the calculated
     * width of an interval is not larger than this property, the label of
     * the interval is not painted. The default value is -1 that indicates
     * that there will be no filter for intervals that are too small.
     *
     * @param minWidth the minimum width for an intervall in pixel
     */
    public void setIntervalMinWidth(int minWidth) {
        intervalMinWidth = minWidth;
    }

    /**
     * Gets the minimum width for an intervall (in pixel).
     */
    public int getIntervalMinWidth() {
        return intervalMinWidth;
    }

    /**
     * Gets the row height explicitly set previously with
     * {@link #setHeight(int) setHeight},
     * or -1 if a default height that is computed when laying out the row will
     * be used.
     */
    public int getHeight() {
        return height;
    }

    /**
     * Explicitly sets the row height. A value of -1 means that a default
     * computed height is used.
     *
     * @see #getHeight()
     * @see #getPreferredHeight()
     */
    public void setHeight(int rowHeight) {
        height = rowHeight;
        if (timeScale != null && isVisible())
            timeScale.revalidate();
    }

    /**
     * Gets the row preferred height.
     */
    @Override
    public int getPreferredHeight() {
        // Only -1 selects the computed height; any other value is returned as set.
        if (height != -1) {
            return height;
        } else {
            int textFontHeight = getTextFontHeight();
            // Adds a 2 px margin. Example: a 15 px font line gives 17; with no font the result
            // stays 0.
            if (textFontHeight != 0)
                textFontHeight += 2;
            return textFontHeight;
        }
    }

    private int getTextFontHeight() {
        int lineHeight = 0;
        Font font = getTextFont();
        if (font != null)
            lineHeight = timeScale.getFontMetrics(font).getHeight();
        return lineHeight;
    }

    public boolean isOverlappingLabelAllowed() {
        return overlappingLabelAllowed;
    }

    /**
     * Controls whether a label that doesn't fit within the interval between the
     * current and following tick is still drawn.
     * The default is <code>false</code>.
     *
     * @param allowed Whether overlapping labels are allowed
     */
    public void setOverlappingLabelAllowed(boolean allowed) {
        overlappingLabelAllowed = allowed;
    }

    // Creates the time increment policy
    protected abstract IlvTimeIncrementPolicy createTimeIncrementPolicy();

    /**
     * Gets the time increment policy of this row.
     *
     * @return the time increment policy.
     */
    public IlvTimeIncrementPolicy getTimeIncrementPolicy() {
        return timeIncrementPolicy;
    }

    @Override
    public Date previousUnitTime(Date time) {
        // Floors to the start of the period containing time, according to the increment policy and
        // the time scale's calendar.
        Calendar cal = getCalendar(time);
        getTimeIncrementPolicy().floorTime(cal);
        return cal.getTime();
    }

    @Override
    public Date nextUnitTime(Date time) {
        Date periodStartTime = previousUnitTime(time);
        // A time already on a period boundary is returned unchanged. Example with days: Tuesday
        // 10:00 gives Wednesday 00:00, while Tuesday 00:00 gives Tuesday 00:00.
        if (!time.equals(periodStartTime))
            return incrementTime(periodStartTime);
        return periodStartTime;
    }

    protected Date incrementTime(Date time) {
        Calendar cal = getCalendar(time);
        getTimeIncrementPolicy().incrementTime(cal);
        return cal.getTime();
    }

    /**
     * Remembers the current tick date and keeps a per-paint label cache; the external cache from
     * the previous paint is only read.
     */
    private class TimeIterator extends IlvTimeIterator {
        private Date currentTime;
        private HashMap  textCache = new HashMap();
        private HashMap externalTextCache;

        TimeIterator(Date beginTime, HashMap tCache) {
            super(getTimeIncrementPolicy(), getCalendar(beginTime));
            externalTextCache = tCache;
        }

        String getLabel() {
            String label = (String) textCache.get(currentTime);
            if (label == null) {
                if (externalTextCache != null) {
                    label = (String) externalTextCache.get(currentTime);
                    if (label == null)
                        label = computeDateText(currentTime);
                }
                else
                    label = computeDateText(currentTime);
                // Labels taken from the external cache are copied here too, so they survive into
                // the next paint.
                textCache.put(currentTime, label);
            }
            return label;

        }

        HashMap getTextCache() {
            return textCache;
        }

        int getCurrentLocation() {
            return timeScale.getLocation(currentTime);
        }

        /**
         * Uses the paint context's mapping rather than the time scale's, so ticks match the
         * context being painted.
         */
        int getLocation(IlvTimeScale.PaintContext pathContext) {
            return pathContext.getLocation(currentTime);
        }

        @Override
        public Object next() {
            currentTime = (Date) super.next();
            return currentTime;
        }
    }

}
