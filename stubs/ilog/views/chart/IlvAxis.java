/*
 * Stand-in for the chart framework's axis: the data range and visible range of one chart
 * dimension, and the mapping of its values to the plot area. This is a stand-in, not the
 * original class.
 */
package ilog.views.chart;

import java.awt.geom.Rectangle2D;

/**
 * The x or y axis of an {@link IlvChart}. The data range is computed from the chart's data sets
 * unless one is set; the visible range, the part of the data shown in the plot area, is the data
 * range unless one is set.
 */
public class IlvAxis {

    private final IlvChart chart;
    private final boolean xAxis;
    IlvDataInterval dataRange;
    IlvDataInterval visibleRange;
    private boolean reversed;

    IlvAxis(IlvChart chart, boolean xAxis) {
        this.chart = chart;
        this.xAxis = xAxis;
    }

    /**
     * Returns the chart of the axis.
     */
    public IlvChart getChart() {
        return chart;
    }

    /**
     * Returns <code>true</code> for the x axis, <code>false</code> for the y axis.
     */
    public boolean isXAxis() {
        return xAxis;
    }

    /**
     * Returns the data range: the one set with {@link #setDataRange}, or else the range of the
     * values of the chart's data sets (for the y axis, it includes 0).
     */
    public IlvDataInterval getDataRange() {
        return dataRange != null ? new IlvDataInterval(dataRange) : chart.computeDataRange(xAxis);
    }

    /**
     * Sets the data range; <code>null</code> makes it follow the data again.
     * @param range The new data range, or <code>null</code>.
     */
    public void setDataRange(IlvDataInterval range) {
        dataRange = range == null ? null : new IlvDataInterval(range);
        chart.axisChanged();
    }

    /**
     * Returns <code>true</code> when the data range follows the data.
     */
    public boolean isAutoDataRange() {
        return dataRange == null;
    }

    /**
     * Returns the visible range: the one set with {@link #setVisibleRange}, or else the data
     * range.
     */
    public IlvDataInterval getVisibleRange() {
        return visibleRange != null ? new IlvDataInterval(visibleRange) : getDataRange();
    }

    /**
     * Sets the visible range; <code>null</code> makes it follow the data range again.
     * @param range The new visible range, or <code>null</code>.
     */
    public void setVisibleRange(IlvDataInterval range) {
        visibleRange = range == null ? null : new IlvDataInterval(range);
        chart.axisChanged();
    }

    /**
     * Returns whether the axis is reversed: values grow leftward on the x axis, downward on the
     * y axis.
     */
    public boolean isReversed() {
        return reversed;
    }

    /**
     * Sets whether the axis is reversed.
     */
    public void setReversed(boolean reversed) {
        this.reversed = reversed;
        chart.axisChanged();
    }

    /**
     * Returns the display coordinate of a value of this axis in the given plot rectangle.
     * @param value A data value.
     * @param plot The plot rectangle.
     */
    public double toDisplay(double value, Rectangle2D plot) {
        return toDisplay(value, getVisibleRange(), plot);
    }

    double toDisplay(double value, IlvDataInterval range, Rectangle2D plot) {
        double ratio = range.getLength() == 0 ? 0 : (value - range.getMin()) / range.getLength();
        // Screen y grows downward, so an unreversed y axis maps its minimum to the bottom edge.
        if (xAxis != reversed) {
            return xAxis ? plot.getX() + ratio * plot.getWidth() : plot.getY() + ratio * plot.getHeight();
        }
        return xAxis ? plot.getMaxX() - ratio * plot.getWidth() : plot.getMaxY() - ratio * plot.getHeight();
    }

    /**
     * Returns the data value shown at a display coordinate in the given plot rectangle.
     * @param coord An x coordinate for the x axis, a y coordinate for the y axis.
     * @param plot The plot rectangle.
     */
    public double toData(double coord, Rectangle2D plot) {
        IlvDataInterval range = getVisibleRange();
        double length = xAxis ? plot.getWidth() : plot.getHeight();
        double ratio;
        if (xAxis != reversed) {
            ratio = (coord - (xAxis ? plot.getX() : plot.getY())) / length;
        } else {
            ratio = ((xAxis ? plot.getMaxX() : plot.getMaxY()) - coord) / length;
        }
        return range.getMin() + ratio * range.getLength();
    }
}
