/*
 * Stand-in for the chart framework's data set: a named series of (x, y) points.
 * This is a stand-in, not the original interface.
 */
package ilog.views.chart.data;

import javax.swing.event.ChangeListener;

/**
 * A named series of points, ordered by index. A data set tells its change listeners when its
 * name or its points change.
 */
public interface IlvDataSet {

    /**
     * Returns the name of the data set, or <code>null</code>.
     */
    String getName();

    /**
     * Returns the number of points.
     */
    int getDataCount();

    /**
     * Returns the x value of the point at <code>index</code>.
     * @exception IndexOutOfBoundsException The index is not that of a point.
     */
    double getXData(int index);

    /**
     * Returns the y value of the point at <code>index</code>.
     * @exception IndexOutOfBoundsException The index is not that of a point.
     */
    double getYData(int index);

    /**
     * Returns the value of a property of the data set, or <code>null</code>.
     * @param key The property key.
     */
    Object getProperty(Object key);

    /**
     * Adds a listener told of each change of the data set.
     */
    void addChangeListener(ChangeListener listener);

    /**
     * Removes a listener added with {@link #addChangeListener}.
     */
    void removeChangeListener(ChangeListener listener);
}
