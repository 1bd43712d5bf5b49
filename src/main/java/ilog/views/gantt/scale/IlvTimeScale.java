package ilog.views.gantt.scale;

import ilog.views.gantt.IlvDuration;
import ilog.views.gantt.IlvTimeInterval;
import ilog.views.gantt.IlvTimeScrollSupport;
import ilog.views.gantt.IlvTimeScrollUtil;
import ilog.views.gantt.IlvTimeScrollable;
import ilog.views.gantt.event.TimeScrollListener;
import ilog.views.gantt.graphic.IlvTimeConverter;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.IllegalComponentStateException;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Shape;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.TimeZone;

import javax.swing.JComponent;
import javax.swing.LookAndFeel;
import javax.swing.OverlayLayout;

/**
 * A generic time scale component.
 * <P> <code>IlvTimeScale</code> is a scale component for a time axis. It
 * displays one or more time scale rows stacked vertically.
 * It is a <code>JComponent</code> with an
 * <code>OverlayLayout</code> layout manager.
 *
 * @see IlvDefaultScaleMouseInteractor
 */
public class IlvTimeScale
    extends JComponent
    implements IlvTimeScrollable
{

    /**
     * A paint context.
     * This context represents a time-to-screen mapping.
     */
    public class PaintContext
    {
        IlvTimeScale scale;
        IlvTimeScrollSupport scrollSupport;
        Calendar calendar;
        Font font;

        /**
         *  Creates a new paint context from the given parameters.
         * May be initialized with any values
         * and then passed to repaint the scale
         * with a different time to screen mapping.
         */
        public PaintContext(Date startTime,
                            IlvDuration duration,
                            double xOrigin, double xExtent,
                            Font font)
        {
            // The context is created from the enclosing scale, so it uses that scale's calendar
            // object and time converter.
            this.scale = IlvTimeScale.this;
            this.calendar = scale.getCalendar();
            IlvTimeConverter converter = scale.getTimeConverter();
            this.scrollSupport = new IlvTimeScrollSupport();
            scrollSupport.setTimeConverter(converter);
            scrollSupport.setVisibleInterval(startTime, duration);
            // view start is the negated position of the start time
            int pos = IlvTimeScrollUtil.getPosition(startTime,
                                                    converter,
                                                    xOrigin, xExtent);
            // The negated start position is used as the view start, so the start time lands at
            // pixel 0 of this context.
            scrollSupport.setViewStart(-pos);

            Date endTime = duration.add(startTime);
            int epos = IlvTimeScrollUtil.getPosition(endTime, converter,
                                                     xOrigin, xExtent);
            // The view width is the end time's pixel position itself, not the difference between
            // end and start positions.
            scrollSupport.setViewWidth(epos);
            this.font = font;
        }

        /**
         *  Creates a new paint context from the given parameters.
         * @param scale The time scale component that this paint context is
         * used by.
         * @param startTime Visible time start.
         * @param duration Visible duration.
         * @param viewStart Padding before visible time in pixels.
         * @param viewWidth Width of the view to be painted by this paint
         * context.
         * @param font Font to be used by paint methods of time scale rows.
         */
        public PaintContext(IlvTimeScale scale,
                            Date startTime,
                            IlvDuration duration,
                            int viewStart, int viewWidth,
                            Font font)
        {
            this.scale = scale;
            this.font = font;
            this.calendar = scale.getCalendar();
            this.scrollSupport = new IlvTimeScrollSupport();
            // paint context is a snapshot of the current time scale,
            // so the zoom factor is not kept on width change
            scrollSupport.setConstantZoomFactorOnWidthChange(false);
            scrollSupport.setTimeConverter(scale.getTimeConverter());
            scrollSupport.setVisibleInterval(startTime, duration);
            scrollSupport.setViewStart(viewStart);
            scrollSupport.setViewWidth(viewWidth);
        }

        /**
         * Creates a new paintcontext from the <code>paintContext</code>
         * parameter.
         * @param paintContext Paint context to copy attributes from.
         */
        public PaintContext(PaintContext paintContext)
        {
            this.scale = paintContext.scale;
            this.calendar = paintContext.calendar;
            this.scrollSupport = new IlvTimeScrollSupport(
                paintContext.scrollSupport);
            this.font = paintContext.font;
        }

        /**
         * Creates a paintcontext sharing the scroll support of the scale.
         */
        PaintContext( IlvTimeScale scale )
        {
            // This context shares the scale's own scroll support, so it always reflects the
            // scale's current mapping. Its font stays null.
            this.scale = scale;
            this.calendar = scale.getCalendar();
            this.scrollSupport = scale.scrollSupport;
        }

        /**
         * Returns the horizontal translation of this paint context.
         * @return Horizontal translation of this paint context.
         */
        public double getXTranslation()
        {
            // Translation and zoom factor are derived from the scroll support, so the setters
            // below cannot apply them and throw instead.
            return scrollSupport.getOffset();
        }

        /**
         * Not supported.
         * @param xTranslation The translation.
         */
        public void setXTranslation(double xTranslation)
        {
            throw new UnsupportedOperationException();
        }

        /**
         * Returns zoom factor.
         */
        public double getXZoomFactor()
        {
            return scrollSupport.getZoomFactor();
        }

        /**
         * Not supported.
         */
        public void setXZoomFactor(double factor)
        {
            throw new UnsupportedOperationException();
        }

        /**
         * Transforms the <code>x</code> value to corresponding screen location.
         * @param x Real value.
         */
        public double transform(double x)
        {
            // Maps x linearly. With zoom 2 and translation 10, transform(5) gives 20 and
            // inverseTransform(20) gives 5.
            return x * getXZoomFactor() + getXTranslation();
        }

        public double inverseTransform(double x)
        {
            // A zero zoom factor yields an infinite or NaN result here, because this is double
            // division.
            return (x - getXTranslation()) / getXZoomFactor();
        }

        /**
         * Returns start date.
         * @return Start date.
         */
        public Date getVisibleTime()
        {
            return scrollSupport.getVisibleTime();
        }

        /**
         * Sets time start.
         * @param startTime Time start.
         */
        public void setVisibleTime(Date startTime)
        {
            scrollSupport.setVisibleTime(startTime);
        }

        /**
         * Returns visible duration.
         * @return Visible duration.
         */
        public IlvDuration getVisibleDuration()
        {
            return scrollSupport.getVisibleDuration();
        }

        /**
         * Sets visible duration.
         * @param visibleDuration Visible duration.
         */
        public void setVisibleDuration(IlvDuration visibleDuration)
        {
            scrollSupport.setVisibleDuration(visibleDuration);
        }

        /**
         * Returns font used by paint methods of time scale rows.
         * @return Font used by paint methods of time scale rows.
         */
        public Font getFont()
        {
            return font;
        }

        /**
         * Sets font to be used by paint methods of time scale rows.
         * @param font Font to be used by paint methods of time scale rows.
         */
        public void setFont(Font font)
        {
            this.font = font;
        }

        /**
         * Returns the location in pixels on the scale for the given time.
         * @param time The time.
         * @return The location in pixels.
         */
        public int getLocation(Date time)
        {
            return scrollSupport.getLocation(time);
        }

        /**
         * Returns the time for the given location on the scale.
         * @param position The location in pixels.
         * @return The time.
         */
        public Date getTime(int position)
        {
            return scrollSupport.getTime(position);
        }

        /**
         * Computes a value suitable for visible time when scrolling
         * <code>scrollAmount</code> pixels in the given
         * <code>orientation</code>.
         * @param orientation The scroll orientation.
         * @param scrollAmount Desired amount to scroll in pixels.
         * @return The computed time.
         */
        public Date computeVisibleTimeScroll(int orientation, int scrollAmount)
        {
            return scrollSupport.computeVisibleTimeScroll(
                orientation, scrollAmount);
        }

        public int getSizeOf(int field)
        {
            // Each unit size is measured from a fixed reference date, so a month is always
            // February 1999 (28 days) and a year is 365 days. This call mutates the calendar
            // shared with the scale. Milliseconds are not reset, but both dates carry the same
            // value, so the difference is unaffected.
            calendar.set(1999, Calendar.FEBRUARY, 1, 0, 0, 0);
            Date startDate = calendar.getTime();
            calendar.add(field, 1);
            Date endDate = calendar.getTime();
            return getLocation(endDate) - getLocation(startDate);
        }

        public int getYearSize()
        {
            return getSizeOf(Calendar.YEAR);
        }

        public int getQuarterSize()
        {
            // Integer division of the reference year. For example, a 730-pixel year gives 182
            // pixels per quarter.
            return getSizeOf(Calendar.YEAR) / 4;
        }

        public int getMonthSize()
        {
            return getSizeOf(Calendar.MONTH);
        }

        public int getWeekSize()
        {
            return getSizeOf(Calendar.WEEK_OF_YEAR);
        }

        public int getDaySize()
        {
            return getSizeOf(Calendar.DATE);
        }

        public int getHourSize()
        {
            // HOUR is the 12-hour field, but adding 1 to it still advances the time by one hour.
            return getSizeOf(Calendar.HOUR);
        }

        public int getMinuteSize()
        {
            return getSizeOf(Calendar.MINUTE);
        }

        public IlvTimeScale getTimeScale()
        {
            return scale;
        }
    }

    /**
     * Scroll support of the scale itself. Every change only repaints when the component is valid,
     * so no painting is queued before layout.
     */
    class TimeScrollSupport extends IlvTimeScrollSupport
    {
        TimeScrollSupport(IlvTimeScrollable timeScrollable)
        {
            super(timeScrollable);
        }

        protected void startTimeChanged(Date oldValue, Date newValue)
        {
            if (IlvTimeScale.this.isValid()) {
                IlvTimeScale.this.repaint();
            }
        }

        protected void durationChanged(IlvDuration oldValue,
                                       IlvDuration newValue)
        {
            // forces visibility status to be recalculated before painting
            visibilityAdjusted = false;
            if (IlvTimeScale.this.isValid()) {
                IlvTimeScale.this.repaint();
            }
        }

        protected void timeIntervalChanged(Date oldStart,
                                           IlvDuration oldDuration,
                                           Date newStart,
                                           IlvDuration newDuration)
        {
            // forces visibility status to be recalculated before painting
            visibilityAdjusted = false;
            if (IlvTimeScale.this.isValid()) {
                IlvTimeScale.this.repaint();
            }
        }

        protected void timeConverterChanged(IlvTimeConverter oldValue,
                                            IlvTimeConverter newValue)
        {
            if (IlvTimeScale.this.isValid()) {
                IlvTimeScale.this.repaint();
            }
        }

        /**
         * These methods give the enclosing scale access to the protected fire methods.
         */
        void notifyVisibleTimeChanged(boolean isAdjusting)
        {
            fireVisibleTimeChanged(isAdjusting);
        }

        void notifyVisibleDurationChanged()
        {
            fireVisibleDurationChanged();
        }
    }

    private TimeScrollSupport scrollSupport;

    /**
     * Paint context used for painting the Time Scale.
     */
    private PaintContext paintContext;

    /**
     * The time zone used by this component.
     */
    private TimeZone timeZone = null;

    /**
     * The calendar used by this component.
     */
    private Calendar calendar = null;

    /**
     * The calendar returned by <code>getCalendar(Date)</code>.
     */
    private Calendar visibleCalendar = null;

    /**
     * A data structure containing all the rows for the time scale.
     */
    private ArrayList rows = new ArrayList();

    /**
     * The interactor for the  time scale.
     */
    private IlvDefaultScaleMouseInteractor mouseInteractor = null;

    /**
     * Whether the time scale displays the selection of the mouse interactor.
     */
    boolean selectionShown = false;

    private boolean integerZoomAllowed = true;

    private boolean zoomAllowed = true;

    private boolean translationAllowed = true;

    private boolean opaqueTranslation = true;

    /**
     * Constructs a <code>IlvTimeScale</code>.
     */
    public IlvTimeScale() {
        this(null);
    }

    /**
     * Constructs a <code>IlvTimeScale</code> with the specified visibility
     * policy.
     * @param policy The policy.
     */
    public IlvTimeScale(IlvTimeScaleVisibilityPolicy policy) {
        super();
        // The scroll support and calendar must exist before updateUI and any painting.
        this.scrollSupport = new TimeScrollSupport(this);
        setLayout(new OverlayLayout(this));
        computeCalendar();
        this.mouseInteractor = new IlvDefaultScaleMouseInteractor(this);
        // The policy is stored without calling adjustRows. The first paint applies it, because
        // visibilityAdjusted starts false.
        this.visibilityPolicy = policy;
        updateUI();
    }

    /**
     * Returns a paint context for this component, by default the context
     * uses the displayed values for translation and zoom factor.
     * @return The default paintcontext.
     */
    public PaintContext getPaintContext() {
        // Created lazily and reused. It is immutable and shares the scale's scroll support, so it
        // cannot scroll the scale.
        if (paintContext == null) {
            paintContext = new ImmutablePaintContext(this);
        }
        return paintContext;
    }

    /**
     * Creates a paint context with the given visible interval and canvas size.
     * @param startTime Visible time start.
     * @param duration Visible duration.
     * @param bounds Bounding rectangle of this component.
     */
    public PaintContext createPaintContext(Date startTime,
                                           IlvDuration duration,
                                           Rectangle bounds) {
        // The font is left null. bounds.x becomes the view start and bounds.width the view width.
        return new PaintContext(this, startTime, duration,
                                // Padding before visible time in pixels.
                                bounds.x,
                                // Width of the view in pixels.
                                bounds.width,
                                // Font to be used by paint methods of
                                // time scale rows.
                                null);
    }

    /**
     * The copy gets its own scroll support, so changing it does not move the scale.
     */
    PaintContext copyPaintContext()
    {
        // returns a copy of the current paint context
        return new PaintContext(getPaintContext());
    }

    public void updateUI()
    {
        super.updateUI();
        LookAndFeel.installColorsAndFont(this,
                                         "TableHeader.background",
                                         "TableHeader.foreground",
                                         "TableHeader.font");
    }

    /**
     * Only prepares the row. The caller must add it to the list when this returns true.
     * Placeholder rows stay hidden.
     */
    private boolean attachRow(IlvTimeScaleRow row)
    {
        if(!rows.contains(row)) {
            row.setTimeScale(this);
            if(!(row instanceof FakeInvisibleRow)) {
                row.setVisible(true);
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Requires the row to still be in the list, so it must run before the row is removed.
     */
    private boolean detachRow(IlvTimeScaleRow row)
    {
        if(rows.contains(row)) {
            row.setTimeScale(null);
            row.setVisible(false);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Adds a row to this <code>IlvTimeScale</code>.
     * @param row The row to be added.
     */
    public void addRow(IlvTimeScaleRow row) {
        if(attachRow(row))
            rows.add(row);
    }

    /**
     * Removes a row from this <code>IlvTimeScale</code>.
     * @param row The row to be removed.
     */
    public void removeRow(IlvTimeScaleRow row) {
        if(detachRow(row))
            rows.remove(row);
    }

    /**
     * Returns the row at index <code>index</code>.
     * @param index The index of the row.
     * @return The row.
     */
    public IlvTimeScaleRow getRow(int index) {
        return (IlvTimeScaleRow)rows.get(index);
    }

    /**
     * Sets the row at the specified index.
     * If current size of the row list is less than given index,
     * fake invisible rows are added up to given index.
     * @param index The index of the row (0 is the first).
     * @param row The new value of the row.
     */
    public void setRow(int index, IlvTimeScaleRow row)
    {
        // Pads with hidden placeholders. With 2 rows and index 4, this adds three rows at indices
        // 2 to 4, then replaces the one at 4.
        if(index >= getTotalRowSize()) {
            for(int i = getTotalRowSize(); i <= index; i++)
                addRow(new FakeInvisibleRow());
        }
        detachRow(getRow(index));
        attachRow(row);
        rows.set(index, row);
    }

    /**
     * Returns an array containing the time scale rows.
     * @return An array containing the time scale rows.
     */
    public IlvTimeScaleRow[] getRow()
    {
        // Returns a copy, so changing the array does not change the rows of the scale.
        final IlvTimeScaleRow[] scaleRows = new IlvTimeScaleRow[rows.size()];
        rows.toArray(scaleRows);
        return scaleRows;
    }

    /**
     * Returns the total number of rows in this time scale.
     * @return Number of rows, including hidden rows.
     */
    public int getTotalRowSize()
    {
        return rows.size();
    }

    /**
     * Sets the rows of the <code>IlvTimeScale</code>.
     * @param scaleRows An array containing the time scale rows.
     */
    public void setRow(IlvTimeScaleRow[] scaleRows)
    {
        // All rows are detached before clearing, because detachRow only acts on rows still in the
        // list.
        for(Iterator iter = rows.iterator(); iter.hasNext();) {
            detachRow((IlvTimeScaleRow)iter.next());
        }
        rows.clear();
        for (int i = 0; i < scaleRows.length; i++) {
            addRow(scaleRows[i]);
        }
    }

    /**
     * Returns the visible IlvTimeScaleRow which holds the coordinate
     * <code>y</code>.
     * @param y The vertical coordinate.
     * @return The time scale row located at the position <code>y</code>.
     */
    public IlvTimeScaleRow getTimeScaleRow(int y) {
        // Uses the same layout as paint. The space left over after the preferred heights is spread
        // evenly. For example, with a height of 60, no insets and two rows of 20, the bands end at
        // 30 and 60, so y = 35 hits the second row. With no visible rows, nothing is divided and
        // null is returned.
        Insets insets = getInsets();
        int timeScaleHeight = this.getHeight() - insets.bottom - insets.top;
        int visibleRowHeight = 0;
        if ((y < insets.top) || (y > insets.top + timeScaleHeight)) {
            return null;
        }
        int visibleRowSize = 0;
        // sum the preferred heights of the visible rows
        for(Iterator iter = rows.iterator(); iter.hasNext();) {
            IlvTimeScaleRow current = (IlvTimeScaleRow)iter.next();
            if (current.isVisible()) {
                visibleRowHeight += current.getPreferredHeight();
                ++visibleRowSize;
            }
        }
        int counter = 0;
        int currentHeight = insets.top;
        int nextHeight = 0;
        for (Iterator iter = rows.iterator(); iter.hasNext()
                 && (nextHeight < insets.top + timeScaleHeight);) {
            IlvTimeScaleRow current = (IlvTimeScaleRow)iter.next();
            if (current.isVisible()) {
                ++counter;
                currentHeight += current.getPreferredHeight();
                // Row bounds shrink when the preferred heights exceed the interior, because the
                // extra space is then negative.
                nextHeight = currentHeight + counter
                    * (timeScaleHeight - visibleRowHeight)
                    / visibleRowSize;
                if (y < nextHeight) {
                    return current;
                }
            }
        }
        return null;
    }

    /**
     * Returns the time at the horizontal coordinate <code>x</code> provided
     * in pixels.
     * @param x The horizontal coordinate of the pixel in question.
     * @return The Date at the horizontal coordinate <code>x</code>.
     */
    public Date getTime(int x)
    {
        return scrollSupport.getTime(x);
    }

    /**
     * Returns the location in pixel in the scale for a given date.
     * @param time The date in question.
     * @return The pixel location for the given date.
     */
    public int getLocation(Date time)
    {
        return scrollSupport.getLocation(time);
    }

    /**
     * Shows the row if it belongs to this scale and is hidden.
     * @param row The row to be shown.
     */
    public void showRow(IlvTimeScaleRow row)
    {
        if(rows.contains(row) && !row.isVisible())
            row.setVisible(true);
    }

    /**
     * Hides the row if it belongs to this scale and is visible.
     * @param row The row to be hidden.
     */
    public void hideRow(IlvTimeScaleRow row)
    {
        if(rows.contains(row) && row.isVisible())
            row.setVisible(false);
    }

    protected void paintComponent(Graphics g)
    {
        paintRows(g);
    }

    /**
     * Paints all the time scale rows.
     * @param graphics A graphics context.
     */
    protected void paintRows(Graphics graphics)
    {
        PaintContext paintContext = getPaintContext();

        // visual coordinates of the component
        Rectangle r = new Rectangle(0,0,getWidth(),getHeight());
        // updated visible rows
        adjustRowsVisibility(graphics, paintContext);
        // The visibility policy must run before painting, because it decides which rows are
        // visible and how they are laid out.
        paint(graphics, r, paintContext);
    }

    /**
     * Paints all the visible time scale rows.
     * @param graphics A graphics context.
     * @param bounds Bounds of the scale.
     * @param paintContext A PaintContext which contains information about
     * displayed area.
     */
    public void paint(Graphics graphics,
                      Rectangle bounds,
                      PaintContext paintContext)
    {
        Graphics g = graphics;

        // The background is only filled when the scale is opaque. Otherwise, whatever lies beneath
        // shows through.
        if (isOpaque()) {
            //Paint in this component's background.
            g.setColor(getBackground());
            g.fillRect(bounds.x, bounds.y,
                       bounds.width, bounds.height);
            g.setColor(getForeground());
        }

        Insets insets = getInsets();
        final int w = bounds.width - insets.left  - insets.right;
        final int h = bounds.height - insets.top - insets.bottom;
        int xOffset = bounds.x + insets.left;
        int yOffset = bounds.y + insets.top;
        Shape oldclip = g.getClip();
        // set clipping area to interior
        g.clipRect(xOffset, yOffset, w, h);

        // compute heights of all visible rows to shrink layout if necessary
        // and fit within available vertical interior's space
        int subRowsHeight = 0;
        // If no row is visible, the loop below never divides by this zero count.
        int subRowsCount = 0;
        for(Iterator iter = rows.iterator(); iter.hasNext();) {
            IlvTimeScaleRow current = (IlvTimeScaleRow)iter.next();
            if (current.isVisible()) {
                subRowsHeight += current.getPreferredHeight();
                subRowsCount++;
            }
        }
        // then, layout visible scale rows
        int y = yOffset;
        int n = 0;
        Rectangle subr = new Rectangle(xOffset, yOffset, w, 0);
        // Iteration stops once one row's band is at least as tall as the interior.
        for(Iterator iter = rows.iterator(); iter.hasNext()
            && subr.height < h;) {
            IlvTimeScaleRow current = (IlvTimeScaleRow)iter.next();
            if (current.isVisible()) {
                // there is a visible row
                n++;
                // add row preferred height to y
                y += current.getPreferredHeight();
                // then, add margin due to interior layout space equally
                // distributed between subrows
                int yMax = y + (n * (h - subRowsHeight) / subRowsCount);
                // height = (yMax - current yMin) of subrect
                subr.setBounds(xOffset, subr.y + subr.height, w,
                               yMax - subr.y - subr.height);
                // Rows outside the clip are skipped but still advance the layout.
                if(subr.intersects(g.getClipBounds())) {
                    current.paint(graphics, subr, paintContext);
                    // Rows may change the color, so the foreground is restored before the
                    // separator is drawn.
                    g.setColor(getForeground());
                    // the first row has no separator when a border is set
                    if(n != 1 || getBorder() == null) {
                        paintSeparator(g, xOffset, subr.y, w);
                    }
                }
            }
        }
        // paints last line if not outlined by border
        if(getBorder() == null) {
            // Drawn on the last pixel of the last band laid out.
            paintSeparator(g, xOffset, subr.y+ subr.height - 1, w);
        }
        // restore clipping
        g.setClip(oldclip);
        // paints possible selection
        if (selectionShown) {
            // XOR drawing against the background, done after the clip is restored so the selection
            // is not limited to the interior. The paint mode is reset afterwards.
            g.setColor(getBackground());
            g.setXORMode(getForeground());
            mouseInteractor.drawSelection(g);
            g.setPaintMode();
            g.setColor(getForeground());
        }
    }

    /**
     * The view start always follows the left inset. The view width is only updated when the width
     * actually changes, and it receives the interior width.
     */
    public void setBounds( int x, int y, int w, int h )
    {
        int oldW = getWidth();
        super.setBounds(x,y,w,h);
        Insets ins = getInsets();
        // view start use padding before which is left inset
        if(ins.left != scrollSupport.getViewStart()) {
            scrollSupport.setViewStart(ins.left);
        }
        if( w != oldW )
        {
            widthChanged( w - ins.left - ins.right  );
        }
    }

    protected void widthChanged( int w )
    {
        scrollSupport.setViewWidth(w, true);
    }

    /**
     * Sets whether only integer zooms are allowed.
     */
    public void setIntegerZoomAllowed(boolean isIntegerZoomAllowed)
    {
        integerZoomAllowed = isIntegerZoomAllowed;
    }

    public boolean isIntegerZoomAllowed()
    {
        return integerZoomAllowed;
    }

    /**
     * Set <code>isZoomAllowed</code> to <code>false</code> if you don't want
     * to allow zoom interactivity.
     */
    public void setZoomAllowed(boolean isZoomAllowed)
    {
        zoomAllowed = isZoomAllowed;
    }

    public boolean isZoomAllowed()
    {
        return zoomAllowed;
    }

    /**
     * Set <code>isTranslationAllowed</code> to <code>false</code> if you
     * don't want to allow translation interactivity.
     */
    public void setTranslationAllowed(boolean isTranslationAllowed)
    {
        this.translationAllowed = isTranslationAllowed;
    }

    public boolean isTranslationAllowed()
    {
        return translationAllowed;
    }

    /**
     * Sets whether translation interactivity is opaque.
     */
    public void setOpaqueTranslation(boolean opaqueTranslation)
    {
        this.opaqueTranslation = opaqueTranslation;
    }

    public boolean isOpaqueTranslation()
    {
        return opaqueTranslation;
    }

    public Dimension getPreferredSize()
    {
        int height = 0;
        for(Iterator iter = rows.iterator(); iter.hasNext();) {
            IlvTimeScaleRow current = (IlvTimeScaleRow)iter.next();
            if (current.isVisible()) {
                height += current.getPreferredHeight();
            }
        }
        // Falls back to 640 pixels when the component has no width yet. The height covers the
        // visible rows plus the vertical insets.
        return new Dimension(getWidth() != 0 ? getWidth(): 640,
        		height + getInsets().top + getInsets().bottom);
    }

    /**
     * This method is called by the paint method to paint the separator above the rows.
     * @param g The graphics context
     * @param x The x coordinate where the separator should be painted
     * @param y The y coordinate where the separator should be painted
     * @param w The width of the area in which the separator should be painted
     */
    public void paintSeparator(Graphics g, int x, int y, int w)
    {
        g.drawLine(x,y,x + w, y);
    }

    // IlvTimeScrollable methods

    /**
     * Returns the current time converter for this time scrollable.
     * @return The converter in use by this time scrollable.
     */
    public IlvTimeConverter getTimeConverter()
    {
        return scrollSupport.getTimeConverter();
    }

    /**
     * Sets the specified time converter to convert from dates to pixels in
     * this time scrollable.
     * @param converter The new IlvTimeConverter object.
     */
    public void setTimeConverter(IlvTimeConverter converter)
    {
        scrollSupport.setTimeConverter(converter);
    }

    /**
     * Returns the current visibility strategy for this time scale.
     * @return The visibility policy.
     */
    public IlvTimeScaleVisibilityPolicy getVisibilityPolicy()
    {
        return visibilityPolicy;
    }

    /**
     * Sets the current visiblity strategy for this time scale.
     * @param policy The visibility policy.
     */
    public void setVisibilityPolicy(IlvTimeScaleVisibilityPolicy policy)
    {
        this.visibilityPolicy = policy;
        // This applies the policy at once but does not set visibilityAdjusted, so the next paint
        // runs it again. getGraphics() is null while the component is not displayable.
        if(visibilityPolicy != null)
            visibilityPolicy.adjustRows(getGraphics(),
                                        getPaintContext());
    }

    private IlvTimeScaleVisibilityPolicy visibilityPolicy;

    public boolean isVisibilityAdjusted()
    {
        return visibilityAdjusted;
    }

    public void setVisibilityAdjusted(boolean value)
    {
        visibilityAdjusted = value;
    }

    /**
     * Transient, so after deserialization it is false and the policy runs on the next paint.
     */
    private transient boolean visibilityAdjusted = false;

    /**
     * Called each time the scale has to be repainted.
     * Adjusts the rows visibility.
     */
    protected void adjustRowsVisibility(Graphics g,
                                        PaintContext paintContext)
    {
        // The policy runs once and is then skipped until a duration or interval change, or
        // setVisibilityAdjusted(false), clears the flag.
        if(visibilityPolicy != null && !isVisibilityAdjusted()) {
            visibilityPolicy.adjustRows(g, paintContext);
            visibilityAdjusted = true;
        }
    }

    /**
     * Returns the calendar set as a property of this time scale.
     * @return The calendar used by this time scale.
     */
    public Calendar getCalendar()
    {
        return calendar;
    }

    /**
     * Returns the specified calendar loaded to take into account the
     * <code>date</code> parameter.
     * @param date Date to be contained by the resulting calendar.
     */
    public Calendar getCalendar(Date date)
    {
        // The same instance is reused on every call. Callers must not keep it across calls.
        visibleCalendar.setTime(date);
        return visibleCalendar;
    }

    /**
     * Sets the time zone used by this time scale.
     * If timeZone is null <code>TimeZone.getDefault()</code> will be used.
     * @param timeZone The time zone.
     */
    public void setTimeZone(TimeZone timeZone)
    {
        this.timeZone = timeZone;
        computeCalendar();
    }

    /**
     * Returns the time zone used by this time scale.
     * Returns <code>TimeZone.getDefault()</code> if no time zone was set.
     * @return The time zone used by this time scale.
     */
    public TimeZone getTimeZone()
    {
        return timeZone == null ? TimeZone.getDefault() : timeZone;
    }

    /**
     * Overrides <code>JComponent.setLocale</code>
     * to update the calendar.
     */
    public void setLocale(Locale locale) {
        super.setLocale(locale);
        computeCalendar();
    }

    /**
     * Computes the calendar used by this time scale.
     * It is based on the locale and timezone of this time scale.
     * This method must be called every time the timezone or the locale changes.
     */
    public void computeCalendar() {
        // getLocale() throws an IllegalComponentStateException
        // when the component has no locale yet
        try{
            // Every call replaces both calendars. It must be called after a time zone or locale
            // change.
            calendar = Calendar.getInstance(getTimeZone(), getLocale());
        }
        catch(IllegalComponentStateException e) {
            // Without a component locale, the JDK default locale is used.
            calendar = Calendar.getInstance(getTimeZone());
        }
        // A separate copy, so setting a date through getCalendar(Date) does not disturb the
        // calendar used for measurements.
        visibleCalendar = (Calendar)calendar.clone();
    }

    /**
     * Returns a boolean value indicating whether the zoom factor should remain
     * constant in case of width change.
     * @return <code>true</code> if the zoom factor remains constant.
     * @see #setConstantZoomFactorOnWidthChange
     */
    public boolean isConstantZoomFactorOnWidthChange()
    {
        return scrollSupport.isConstantZoomFactorOnWidthChange();
    }

    /**
     * Sets whether zoom factor should remain constant in case of view
     * width change.
     * @see #isConstantZoomFactorOnWidthChange()
     */
    public void setConstantZoomFactorOnWidthChange(boolean value)
    {
        scrollSupport.setConstantZoomFactorOnWidthChange(value);
    }

    /**
     * Returns the minimum visible time for this time scale.
     * @return The minimum visible time.
     */
    public Date getMinVisibleTime()
    {
        return scrollSupport.getMinVisibleTime();
    }

    /**
     * Sets the minimum visible time for this time scale.
     * @param minVisibleTime The minimum visible time.
     */
    public void setMinVisibleTime(Date minVisibleTime)
    {
        scrollSupport.setMinVisibleTime(minVisibleTime);
    }

    /**
     * Returns the maximum visible time for this time scale.
     * @return The maximum visible time.
     */
    public Date getMaxVisibleTime()
    {
        return scrollSupport.getMaxVisibleTime();
    }

    /**
     * Sets the maximum visible time for this time scale.
     * @param maxVisibleTime The maximum visible time.
     */
    public void setMaxVisibleTime(Date maxVisibleTime)
    {
        scrollSupport.setMaxVisibleTime(maxVisibleTime);
    }

    /**
     * Returns the time at the start of the contents that are currently visible.
     * @return The time at the start of the contents that are currently visible.
     */
    public Date getVisibleTime() {
        return scrollSupport.getVisibleTime();
    }

    /**
     * Sets the time at the start of the contents that should be visible.
     * @param visibleTime The start visible time.
     */
    public void setVisibleTime(Date visibleTime) {
        scrollSupport.setVisibleTime(visibleTime);
    }

    /**
     * Returns the duration of the contents that are currently visible.
     * @return The duration of the contents that are currently visible.
     */
    public IlvDuration getVisibleDuration()
    {
        return scrollSupport.getVisibleDuration();
    }

    /**
     * Sets the duration of the contents that should be visible.
     * @param visibleDuration The visible duration.
     */
    public void setVisibleDuration(IlvDuration visibleDuration)
    {
        scrollSupport.setVisibleDuration(visibleDuration);
    }

    /**
     * Returns the interval currently visible.
     * @return The visible interval.
     */
    public IlvTimeInterval getVisibleInterval()
    {
        return scrollSupport.getVisibleInterval();
    }

    /**
     * Sets the visible time interval.
     * @param startTime The new visible time start.
     * @param duration The new visible duration.
     */
    public void setVisibleInterval(Date startTime, IlvDuration duration)
    {
        scrollSupport.setVisibleInterval(startTime, duration);
    }

    /**
     * Adds an <code>TimeScrollListener</code> to receive scroll events for
     * this time scroller.
     * @see ilog.views.gantt.event.TimeScrollListener
     * @param listener An time scroll listener.
     */
    public void addTimeScrollListener(TimeScrollListener listener) {
        scrollSupport.addTimeScrollListener(listener);
    }

    /**
     * Removes an existing <code>TimeScrollListener</code> for this time
     * scroller.
     * @see ilog.views.gantt.event.TimeScrollListener
     * @param listener An time scroller listener.
     */
    public void removeTimeScrollListener(TimeScrollListener listener) {
        scrollSupport.removeTimeScrollListener(listener);
    }

    /**
     * Forwards to the scroll support so that its listeners receive the events.
     */
    protected void fireTimeScrollableValueChanged(boolean isAdjusting)
    {
        scrollSupport.notifyVisibleTimeChanged(isAdjusting);
    }

    protected void fireTimeScrollableVisibleDurationChanged()
    {
        scrollSupport.notifyVisibleDurationChanged();
    }

    /*
     * An invisible placeholder row used to fill gaps in the row list.
     */
    class FakeInvisibleRow extends IlvTimeScaleRow
    {
        /**
         * A placeholder with zero height that is never shown and paints nothing. It has no unit
         * times, so both methods return null.
         */
        public FakeInvisibleRow()
        {
            super();
            setVisible(false);
        }

        public Date previousUnitTime(Date current)
        {
            return null;
        }

        public Date nextUnitTime(Date current)
        {
            return null;
        }

        public int getPreferredHeight()
        {
            return 0;
        }

        protected void paint(Graphics g, Rectangle r, PaintContext paintContext)
        {
        }

        protected void paintRow(Graphics g, Rectangle rect) {}

    }

    /**
     * The setters that would change the scale's visible time or duration throw. Setting the font
     * is still allowed.
     */
    private class ImmutablePaintContext extends PaintContext {
        ImmutablePaintContext(IlvTimeScale scale)
        {
            super(scale);
        }
        
        public void setVisibleTime(Date startTime) {
            throw new UnsupportedOperationException();
        }
        
        public void setVisibleDuration(IlvDuration duration) {
            throw new UnsupportedOperationException();
        }
    }
}
