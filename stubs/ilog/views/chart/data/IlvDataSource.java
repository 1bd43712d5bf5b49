/*
 * Stand-in for the chart framework's data source: the ordered list of data sets a chart shows.
 * This is a stand-in, not the original class.
 */
package ilog.views.chart.data;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;

/**
 * An ordered list of data sets. The source tells its change listeners when a data set is added,
 * removed or replaced, and when one of its data sets changes.
 */
public class IlvDataSource {

    private final List dataSets = new ArrayList();
    private final EventListenerList listeners = new EventListenerList();
    private final ChangeListener dataSetListener = new ChangeListener() {
        public void stateChanged(ChangeEvent e) {
            fireChange(e.getSource());
        }
    };

    /**
     * Creates an empty data source.
     */
    public IlvDataSource() {
    }

    /**
     * Returns the number of data sets.
     */
    public int getDataSetCount() {
        return dataSets.size();
    }

    /**
     * Returns the data set at <code>index</code>.
     * @exception IndexOutOfBoundsException The index is not that of a data set.
     */
    public IlvDataSet getDataSet(int index) {
        return (IlvDataSet) dataSets.get(index);
    }

    /**
     * Returns the index of the data set, or -1.
     */
    public int indexOf(IlvDataSet dataSet) {
        return dataSets.indexOf(dataSet);
    }

    /**
     * Appends a data set.
     */
    public void addDataSet(IlvDataSet dataSet) {
        addDataSet(dataSets.size(), dataSet);
    }

    /**
     * Inserts a data set before the one at <code>index</code>; the later data sets shift by one.
     * @param index The index, from 0 to {@link #getDataSetCount()}.
     * @param dataSet A non-null data set.
     */
    public void addDataSet(int index, IlvDataSet dataSet) {
        if (dataSet == null) {
            throw new IllegalArgumentException("Data set cannot be null"); //$NON-NLS-1$
        }
        dataSets.add(index, dataSet);
        dataSet.addChangeListener(dataSetListener);
        fireChange(this);
    }

    /**
     * Replaces the data set at <code>index</code>. A <code>null</code> data set removes the one at
     * <code>index</code>, and the later data sets shift down by one.
     * @param index The index of an existing data set.
     * @param dataSet The new data set, or <code>null</code>.
     */
    public void setDataSet(int index, IlvDataSet dataSet) {
        IlvDataSet old = (IlvDataSet) dataSets.get(index);
        if (old == dataSet) {
            return;
        }
        old.removeChangeListener(dataSetListener);
        if (dataSet == null) {
            dataSets.remove(index);
        } else {
            dataSets.set(index, dataSet);
            dataSet.addChangeListener(dataSetListener);
        }
        fireChange(this);
    }

    /**
     * Adds a listener told of each change of the source or of one of its data sets; the source
     * of the event is the data set that changed, or the data source.
     */
    public void addChangeListener(ChangeListener listener) {
        listeners.add(ChangeListener.class, listener);
    }

    /**
     * Removes a listener added with {@link #addChangeListener}.
     */
    public void removeChangeListener(ChangeListener listener) {
        listeners.remove(ChangeListener.class, listener);
    }

    private void fireChange(Object source) {
        ChangeListener[] list = listeners.getListeners(ChangeListener.class);
        ChangeEvent event = new ChangeEvent(source);
        for (int i = 0; i < list.length; i++) {
            list[i].stateChanged(event);
        }
    }
}
