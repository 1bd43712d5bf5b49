/*
 * Stand-in for the chart framework's display point: a point of a data set together with the
 * place where the chart shows it. This is a stand-in, not the original class.
 */
package ilog.views.chart;

import ilog.views.chart.data.IlvDataSet;

/**
 * The point at an index of a data set, and its display coordinates in the chart area.
 */
public class IlvDisplayPoint {

    private final IlvDataSet dataSet;
    private final int index;
    private final double xCoord;
    private final double yCoord;

    /**
     * Creates a display point.
     * @param dataSet The data set of the point.
     * @param index The index of the point in the data set.
     * @param xCoord The x display coordinate of the point.
     * @param yCoord The y display coordinate of the point.
     */
    public IlvDisplayPoint(IlvDataSet dataSet, int index, double xCoord, double yCoord) {
        this.dataSet = dataSet;
        this.index = index;
        this.xCoord = xCoord;
        this.yCoord = yCoord;
    }

    /**
     * Returns the data set of the point.
     */
    public IlvDataSet getDataSet() {
        return dataSet;
    }

    /**
     * Returns the index of the point in its data set.
     */
    public int getIndex() {
        return index;
    }

    /**
     * Returns the x value of the point.
     */
    public double getXData() {
        return dataSet.getXData(index);
    }

    /**
     * Returns the y value of the point.
     */
    public double getYData() {
        return dataSet.getYData(index);
    }

    /**
     * Returns the x display coordinate of the point.
     */
    public double getXCoord() {
        return xCoord;
    }

    /**
     * Returns the y display coordinate of the point.
     */
    public double getYCoord() {
        return yCoord;
    }
}
