/*
 * Stand-in for the chart framework's data window: an x range and a y range of data values.
 * This is a stand-in, not the original class.
 */
package ilog.views.chart;

/**
 * A rectangle of data values: an x interval and a y interval. Two windows are equal when both
 * of their intervals are equal.
 */
public class IlvDataWindow {

    private IlvDataInterval xRange;
    private IlvDataInterval yRange;

    /**
     * Creates a window from copies of the given intervals.
     * @param xRange The x interval.
     * @param yRange The y interval.
     */
    public IlvDataWindow(IlvDataInterval xRange, IlvDataInterval yRange) {
        this.xRange = new IlvDataInterval(xRange);
        this.yRange = new IlvDataInterval(yRange);
    }

    /**
     * Returns a copy of the x interval.
     */
    public IlvDataInterval getXRange() {
        return new IlvDataInterval(xRange);
    }

    /**
     * Returns a copy of the y interval.
     */
    public IlvDataInterval getYRange() {
        return new IlvDataInterval(yRange);
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof IlvDataWindow)) {
            return false;
        }
        IlvDataWindow other = (IlvDataWindow) obj;
        return xRange.equals(other.xRange) && yRange.equals(other.yRange);
    }

    @Override
    public int hashCode() {
        return xRange.hashCode() * 31 + yRange.hashCode();
    }

    @Override
    public String toString() {
        return "x" + xRange + " y" + yRange; //$NON-NLS-1$ //$NON-NLS-2$
    }
}
