/*
 * Stand-in for the chart framework's data interval: a closed range [min, max] of data values.
 * This is a stand-in, not the original class.
 */
package ilog.views.chart;

/**
 * A range of data values, from <code>min</code> to <code>max</code>. Two intervals are equal when
 * their bounds are equal.
 */
public class IlvDataInterval {

    private double min;
    private double max;

    /**
     * Creates the interval [min, max].
     * @param min The lower bound.
     * @param max The upper bound.
     */
    public IlvDataInterval(double min, double max) {
        this.min = min;
        this.max = max;
    }

    /**
     * Creates a copy of the given interval.
     * @param interval The interval to copy.
     */
    public IlvDataInterval(IlvDataInterval interval) {
        this(interval.min, interval.max);
    }

    /**
     * Returns the lower bound.
     */
    public double getMin() {
        return min;
    }

    /**
     * Returns the upper bound.
     */
    public double getMax() {
        return max;
    }

    /**
     * Returns <code>max - min</code>.
     */
    public double getLength() {
        return max - min;
    }

    /**
     * Tests whether the value lies in the interval, bounds included.
     * @param value The value to test.
     */
    public boolean isInside(double value) {
        return value >= min && value <= max;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof IlvDataInterval)) {
            return false;
        }
        IlvDataInterval other = (IlvDataInterval) obj;
        return Double.compare(min, other.min) == 0 && Double.compare(max, other.max) == 0;
    }

    @Override
    public int hashCode() {
        long bits = Double.doubleToLongBits(min) * 31 + Double.doubleToLongBits(max);
        return (int) (bits ^ (bits >>> 32));
    }

    @Override
    public String toString() {
        return "[" + min + ", " + max + "]"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    }
}
