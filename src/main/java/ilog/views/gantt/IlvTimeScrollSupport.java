package ilog.views.gantt;

import ilog.views.gantt.graphic.IlvLinearTimeConverter;
import ilog.views.gantt.graphic.IlvTimeConverter;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.Date;

/**
 * This class is an implementation of an IlvTimeScrollController that maps
 * times to pixel positions in a view, using a time converter, a zoom factor
 * and an offset.
 * <br>
 * It provides methods related to location in view.
 */
public class IlvTimeScrollSupport extends IlvTimeScrollController {
    private IlvTimeConverter timeConverter = new IlvLinearTimeConverter();
    private double zoomFactor = 1.0;
    private double offset = 0.0;
    private boolean constantZoomFactorOnWidthChange = true;
    /**
     * zoomFactor and offset are lazy caches; these flags say whether they match the current time,
     * duration, width and start.
     */
    private transient boolean zoomFactorValid = false;
    private transient boolean offsetValid = false;
    private int viewStart = 0;
    private int viewWidth = 0;
    private transient boolean resizing = false;

    /**
     * Constructor with an owner. The owner is optional and can be null.
     */
    public IlvTimeScrollSupport(IlvTimeScrollable o) {
        setOwner(o);
    }

    /**
     * Constructor without an owner.
     */
    public IlvTimeScrollSupport() {
        this((IlvTimeScrollable) null);
    }

    /**
     * Constructor from another instance.
     */
    public IlvTimeScrollSupport(IlvTimeScrollSupport s) {
        // zoomFactor and offset are not copied; both flags start false, so the copy recomputes
        // them on first use.
        super(s);
        timeConverter = s.getTimeConverter();
        viewStart = s.getViewStart();
        viewWidth = s.getViewWidth();
        constantZoomFactorOnWidthChange = s
                .isConstantZoomFactorOnWidthChange();
    }

    @Override
    void applyVisibleTime(Date date) {
        // With a linear converter the pixel span of a fixed duration does not depend on its start,
        // so moving the time keeps the zoom factor.
        if (!getTimeConverter().isLinear())
            zoomFactorValid = false;
        offsetValid = false;
        super.applyVisibleTime(date);
    }

    @Override
    void applyVisibleDuration(IlvDuration duration) {
        // During a resize under the constant zoom factor policy, the duration was derived from the
        // current zoom factor, so that factor stays valid.
        if (!resizing || !isConstantZoomFactorOnWidthChange()) {
            zoomFactorValid = false;
        }
        offsetValid = false;
        super.applyVisibleDuration(duration);
    }

    @Override
    void applyVisibleInterval(Date date, IlvDuration duration,
            boolean useMinDuration, boolean useMaxDuration) {
        if (!resizing || !isConstantZoomFactorOnWidthChange()) {
            zoomFactorValid = false;
        }
        offsetValid = false;
        super.applyVisibleInterval(date, duration, useMinDuration,
                useMaxDuration);
    }

    /**
     * Returns the time converter currently in use.
     */
    public IlvTimeConverter getTimeConverter() {
        return timeConverter;
    }

    /**
     * Sets a new time converter.
     */
    public void setTimeConverter(IlvTimeConverter converter) {
        if (converter == null)
            throw new IllegalArgumentException(
                    "time converter cannot be null");
        IlvTimeConverter old = timeConverter;
        timeConverter = converter;
        zoomFactorValid = false;
        offsetValid = false;
        timeConverterChanged(old, converter);
    }

    protected void timeConverterChanged(IlvTimeConverter oldConverter,
            IlvTimeConverter newConverter) {
    }

    private void computeZoomFactor() {
        zoomFactor = IlvTimeScrollUtil.getX11(getTimeConverter(),
                getVisibleTime(), getVisibleDuration(), getViewWidth());
    }

    private void computeOffset() {
        offset = IlvTimeScrollUtil.getX0(getTimeConverter(), getVisibleTime(),
                getViewStart(), zoomFactor);
    }

    /**
     * The zoom factor must be computed first because computeOffset reads it.
     */
    private void ensureValid() {
        if (!zoomFactorValid) {
            computeZoomFactor();
            zoomFactorValid = true;
        }
        if (!offsetValid) {
            computeOffset();
            offsetValid = true;
        }
    }

    /**
     * Returns the view buffer start on screen.
     */
    public int getViewStart() {
        return viewStart;
    }

    /**
     * Sets the view buffer start on screen.
     */
    public void setViewStart(int start) {
        if (start == viewStart)
            return;
        viewStart = start;
        offsetValid = false;
    }

    /**
     * Returns the view width or 0 if it has not been yet defined.
     */
    public int getViewWidth() {
        return viewWidth;
    }

    /**
     * Indicates whether the zoom factor is kept when the view width changes,
     * or not. It is useful to know the policy when a view width changes, to
     * decide whether to consider the viewed time interval as the same or not.
     * <p>By default, returns <code>true</code>.
     *
     * @see #setViewWidth(int,boolean)
     */
    public boolean isConstantZoomFactorOnWidthChange() {
        return constantZoomFactorOnWidthChange;
    }

    /**
     * Specifies whether the zoom factor is kept when the view width changes,
     * or not.
     * <p> Default value is <code>true</code>.
     *
     * @see #setViewWidth(int,boolean)
     */
    public void setConstantZoomFactorOnWidthChange(boolean constantZoomFactor) {
        this.constantZoomFactorOnWidthChange = constantZoomFactor;
    }

    /**
     * Sets the new view width. If the zoom factor is constant when the width
     * changes (isConstantZoomFactorOnWidthChange() returns true), the zoom
     * factor is kept and the visible duration is adapted to the new width.
     * Otherwise the visible time interval is kept and the zoom factor is
     * recomputed.
     *
     * @param width              the new view width to use
     * @param constantZoomFactor not used; the policy is given by
     *                           {@link #isConstantZoomFactorOnWidthChange()}.
     * @see #isConstantZoomFactorOnWidthChange()
     */
    public void setViewWidth(int width, boolean constantZoomFactor) {
        if (width == viewWidth)
            return;
        // A non-positive width is stored as 0; getX11 then yields 1.
        if (width <= 0) {
            viewWidth = 0;
            // Ignore the parameter constantZoomFactor.
            if (!isConstantZoomFactorOnWidthChange()) {
                zoomFactorValid = false;
            }

            offsetValid = false;
        } else if (viewWidth > 0) {
            // Under the constant zoom factor policy the new duration is measured with the old
            // mapping: getTime(viewStart + width) runs before viewWidth changes, so it uses the
            // current zoom factor. At zoom factor Z the new duration covers width / Z converter
            // units, which keeps the scale.
            if (isConstantZoomFactorOnWidthChange()) {
                // keep the current visible time.
                Date visibleTime = getVisibleTime();
                // The new duration spans from the visible time to the time
                // at the new view end.
                IlvDuration newDuration = IlvTimeUtil.subtract(
                        getTime(getViewStart() + width), visibleTime);
                // restore the current or new view width.
                viewWidth = width;
                // if constraint then limit the time in maxDuration.
                if (getMaxVisibleTime() != null
                        && getMinVisibleTime() != null
                        && newDuration.compareTo(IlvTimeUtil.subtract(
                        getMaxVisibleTime(), getMinVisibleTime())) > 0) {
                    // In this case, the time interval will be limited and
                    // the
                    // zoom factor cannot be kept.
                    zoomFactorValid = false;
                }
                offsetValid = false;
                // The resizing flag makes the applyVisible* overrides keep the zoom factor valid
                // while the duration changes; it is cleared right after.
                resizing = true;
                applyVisibleTimeAndDuration(visibleTime, newDuration);
                resizing = false;
            } else {
                viewWidth = width;
                zoomFactorValid = false;
                offsetValid = false;
            }
        } else {
            // Going from no width to a positive one, a valid zoom factor is kept only under the
            // constant policy.
            viewWidth = width;
            if (!isConstantZoomFactorOnWidthChange())
                zoomFactorValid = false;
            offsetValid = false;
        }
    }

    /**
     * Sets the new view width.
     *
     * @see #setViewWidth(int, boolean)
     */
    public void setViewWidth(int width) {
        setViewWidth(width, false);
    }

    /**
     * Hook called before the view is painted.
     * Does nothing by default.
     */
    public void viewAboutToPaint() {
        // Does nothing.
    }

    /**
     * Returns the time converter zoom factor. This is a scale zoom factor that
     * fits the view; not a user zoom.
     */
    public double getZoomFactor() {
        ensureValid();
        return zoomFactor;
    }

    /**
     * Returns the offset.
     */
    public double getOffset() {
        ensureValid();
        return offset;
    }

    /**
     * Computes the time from a pixel position on the screen.
     *
     * @see #setViewWidth(int)
     * @see #getLocation(Date)
     * @see #getZoomFactor()
     */
    public Date getTime(int position) {
        ensureValid();
        return IlvTimeScrollUtil.getTime(position, getTimeConverter(), offset,
                zoomFactor);
    }

    /**
     * Computes the pixel position on screen from the specified time.
     *
     * @see #setViewWidth(int)
     * @see #getTime(int)
     * @see #getZoomFactor()
     */
    public int getLocation(Date time) {
        ensureValid();
        return IlvTimeScrollUtil.getPosition(time, getTimeConverter(), offset,
                zoomFactor);
    }

    /**
     * Computes the visible time needed to scroll from referencePosition
     * to position. The viewer must be resized and updated properly before
     * using this method.
     */
    public Date computeVisibleTimeScroll(int position, int referencePosition) {
        if (position == referencePosition)
            return getVisibleTime();
        IlvTimeConverter tc = getTimeConverter();
        int viewStart = getViewStart();
        int diff = position - referencePosition;
        // With a linear converter a pixel shift is a constant time shift, so the time at viewStart
        // + diff is the answer directly.
        if (tc.isLinear()) {
            return getTime(viewStart + diff);
        } else {
            // position at which to place the visible time
            Date time = getTime(position);
            // duplicate time support to make incremental hunt
            IlvTimeScrollSupport clone = new IlvTimeScrollSupport(this);
            // unbind the min/max visible time for not affecting the computation
            clone.setMinVisibleTime(null);
            // Without min/max bounds, setVisibleTime on the copy is never clamped, so every
            // candidate really moves the mapping.
            clone.setMaxVisibleTime(null);
            // search for the best visible time to scroll to the position
            Date[] arrayTime = new Date[10];
            int[] arrayDiff = new int[10];
            int indexOfPositiveDiff = -1;
            int indexOfNegativeDiff = -1;
            int positiveDiff = Integer.MAX_VALUE;
            int negativeDiff = Integer.MIN_VALUE;
            arrayTime[0] = getVisibleTime();
            arrayDiff[0] = diff;
            Date newTime = clone.getTime(viewStart + diff);
            if (diff > 0) {
                positiveDiff = diff;
                indexOfPositiveDiff = 0;
            } else {
                negativeDiff = diff;
                indexOfNegativeDiff = 0;
            }
            boolean found = false;
            boolean rebound = false;
            int i = 0;
            while (!found && i < 9) {
                ++i;
                clone.setVisibleTime(newTime);
                // The pixel error of a candidate is where the target time lands under that visible
                // time, minus referencePosition; zero means an exact hit.
                diff = clone.getLocation(time) - referencePosition;
                int lastDiff = arrayDiff[i - 1];
                // A rebound is a sign change between two consecutive errors. Since the first error
                // is nonzero, a rebound means both a positive and a negative sample exist.
                rebound = rebound || lastDiff >= 0 != diff >= 0;
                arrayTime[i] = newTime;
                arrayDiff[i] = diff;
                if (diff > 0) {
                    if (diff < positiveDiff) {
                        positiveDiff = diff;
                        indexOfPositiveDiff = i;
                    }
                } else if (diff < 0) {
                    if (diff > negativeDiff) {
                        negativeDiff = diff;
                        indexOfNegativeDiff = i;
                    }
                }
                if (diff == 0) {
                    found = true;
                } else if (rebound) {
                    Date d1 = arrayTime[indexOfPositiveDiff];
                    Date d2 = arrayTime[indexOfNegativeDiff];
                    // After a rebound the search bisects between the closest positive and closest
                    // negative candidates.
                    long delta = (d1.getTime() + d2.getTime()) / 2;
                    newTime = new Date(delta);
                } else {
                    // Before any rebound, the copy's own mapping turns the remaining pixel error
                    // into the next candidate.
                    newTime = clone.getTime(viewStart + diff);
                }
            }
            if (!found) {
                if (rebound) {
                    // Without an exact hit, the rebound case returns the candidate with the
                    // smaller absolute error.
                    if (positiveDiff < Math.abs(negativeDiff)) {
                        newTime = arrayTime[indexOfPositiveDiff];
                    } else {
                        newTime = arrayTime[indexOfNegativeDiff];
                    }
                } else {
                    // The loop ran all 9 steps here, so the last slot is filled.
                    newTime = arrayTime[arrayTime.length - 1];
                }
            }
            return newTime;
        }
    }

    @Override
    boolean isResizing() {
        return super.isResizing() || resizing;
    }

    /**
     * After deserialization both caches are recomputed on first use, and no resize is in progress.
     */
    private void readObject(ObjectInputStream s)
            throws IOException, ClassNotFoundException {
        s.defaultReadObject();
        zoomFactorValid = false;
        offsetValid = false;
        resizing = false;
    }
}
