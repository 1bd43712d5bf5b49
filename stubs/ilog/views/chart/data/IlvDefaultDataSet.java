/*
 * Stand-in for the chart framework's default data set, which keeps its points in arrays.
 * This is a stand-in, not the original class.
 */
package ilog.views.chart.data;

import java.util.HashMap;
import java.util.Map;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;

/**
 * A data set that holds a copy of the points it is given, and a map of properties.
 */
public class IlvDefaultDataSet implements IlvDataSet {

    private String name;
    private double[] xValues = new double[0];
    private double[] yValues = new double[0];
    private Map properties;
    private final EventListenerList listeners = new EventListenerList();

    /**
     * Creates an empty data set with the given name.
     * @param name The name of the data set, can be <code>null</code>.
     */
    public IlvDefaultDataSet(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    /**
     * Sets the name of the data set and tells the listeners when it changes.
     * @param name The new name, can be <code>null</code>.
     */
    public void setName(String name) {
        if (name == null ? this.name == null : name.equals(this.name)) {
            return;
        }
        this.name = name;
        fireChange();
    }

    /**
     * Replaces all the points of the data set by copies of the first <code>count</code> values
     * of the given arrays, and tells the listeners.
     * @param x The x values; can be <code>null</code> when <code>count</code> is 0.
     * @param y The y values; can be <code>null</code> when <code>count</code> is 0.
     * @param count The number of points.
     */
    public void setData(double[] x, double[] y, int count) {
        double[] nx = new double[count];
        double[] ny = new double[count];
        if (count > 0) {
            System.arraycopy(x, 0, nx, 0, count);
            System.arraycopy(y, 0, ny, 0, count);
        }
        synchronized (this) {
            xValues = nx;
            yValues = ny;
        }
        fireChange();
    }

    @Override
    public synchronized int getDataCount() {
        return xValues.length;
    }

    @Override
    public synchronized double getXData(int index) {
        return xValues[checkIndex(index)];
    }

    @Override
    public synchronized double getYData(int index) {
        return yValues[checkIndex(index)];
    }

    /**
     * Returns the value stored under <code>key</code> with {@link #putProperty}, or
     * <code>null</code>.
     */
    @Override
    public synchronized Object getProperty(Object key) {
        return properties == null ? null : properties.get(key);
    }

    /**
     * Stores a property value; a <code>null</code> value removes the property.
     * @param key The property key.
     * @param value The value.
     */
    public synchronized void putProperty(Object key, Object value) {
        if (properties == null) {
            properties = new HashMap();
        }
        if (value == null) {
            properties.remove(key);
        } else {
            properties.put(key, value);
        }
    }

    @Override
    public void addChangeListener(ChangeListener listener) {
        listeners.add(ChangeListener.class, listener);
    }

    @Override
    public void removeChangeListener(ChangeListener listener) {
        listeners.remove(ChangeListener.class, listener);
    }

    /**
     * Tells the listeners that the data set changed.
     */
    protected void fireChange() {
        ChangeListener[] list = listeners.getListeners(ChangeListener.class);
        ChangeEvent event = new ChangeEvent(this);
        for (int i = 0; i < list.length; i++) {
            list[i].stateChanged(event);
        }
    }

    private int checkIndex(int index) {
        if (index < 0 || index >= xValues.length) {
            throw new IndexOutOfBoundsException("Index: " + index + ", count: " + xValues.length); //$NON-NLS-1$ //$NON-NLS-2$
        }
        return index;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + name + ", " + getDataCount() + " points]"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    }
}
