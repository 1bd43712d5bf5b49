/*
 * Stand-in for the chart framework's growable list of (x, y) double points.
 * This is a stand-in, not the original class.
 */
package ilog.views.chart;

/**
 * A growable list of points stored as two parallel arrays of x and y values.
 */
public class IlvDoublePoints {

    private double[] xValues;
    private double[] yValues;
    private int size;

    /**
     * Creates an empty list able to hold <code>capacity</code> points before growing.
     * @param capacity The initial capacity.
     */
    public IlvDoublePoints(int capacity) {
        xValues = new double[Math.max(capacity, 0)];
        yValues = new double[xValues.length];
    }

    /**
     * Returns the number of points.
     */
    public int size() {
        return size;
    }

    /**
     * Returns the x value of the point at <code>index</code>.
     */
    public double getX(int index) {
        checkIndex(index);
        return xValues[index];
    }

    /**
     * Returns the y value of the point at <code>index</code>.
     */
    public double getY(int index) {
        checkIndex(index);
        return yValues[index];
    }

    /**
     * Sets the y value of the point at <code>index</code>.
     */
    public void setY(int index, double y) {
        checkIndex(index);
        yValues[index] = y;
    }

    /**
     * Returns the internal array of x values; only its first {@link #size()} entries are points.
     */
    public double[] getXValues() {
        return xValues;
    }

    /**
     * Returns the internal array of y values; only its first {@link #size()} entries are points.
     */
    public double[] getYValues() {
        return yValues;
    }

    /**
     * Appends a point.
     */
    public void add(double x, double y) {
        add(size, new double[] { x }, new double[] { y }, 1);
    }

    /**
     * Inserts <code>count</code> points before the point at <code>index</code>, shifting the later
     * points.
     * @param index The insertion index, from 0 to {@link #size()}.
     * @param x The x values of the inserted points.
     * @param y The y values of the inserted points.
     * @param count The number of points to insert.
     */
    public void add(int index, double[] x, double[] y, int count) {
        if (index < 0 || index > size) {
            throw new IndexOutOfBoundsException("Index: " + index + ", size: " + size); //$NON-NLS-1$ //$NON-NLS-2$
        }
        if (size + count > xValues.length) {
            int capacity = Math.max(size + count, xValues.length * 2 + 1);
            double[] nx = new double[capacity];
            double[] ny = new double[capacity];
            System.arraycopy(xValues, 0, nx, 0, size);
            System.arraycopy(yValues, 0, ny, 0, size);
            xValues = nx;
            yValues = ny;
        }
        System.arraycopy(xValues, index, xValues, index + count, size - index);
        System.arraycopy(yValues, index, yValues, index + count, size - index);
        System.arraycopy(x, 0, xValues, index, count);
        System.arraycopy(y, 0, yValues, index, count);
        size += count;
    }

    private void checkIndex(int index) {
        if (index < 0 || index >= size) {
            throw new IndexOutOfBoundsException("Index: " + index + ", size: " + size); //$NON-NLS-1$ //$NON-NLS-2$
        }
    }
}
