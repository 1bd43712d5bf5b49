/*
 * Stand-in for the chart framework's info-view interactor: it finds the data point under the
 * mouse and shows a small view with its information. This is a stand-in, not the original class.
 */
package ilog.views.chart.interactor;

import ilog.views.chart.IlvAxis;
import ilog.views.chart.IlvChart;
import ilog.views.chart.IlvChartInteractor;
import ilog.views.chart.IlvDisplayPoint;
import ilog.views.chart.data.IlvDataSet;
import ilog.views.chart.data.IlvDataSource;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;

import javax.swing.JToolTip;

/**
 * An interactor that follows the mouse over the chart area, finds the hovered point (see
 * {@link #setPickingMode}) and shows the text of {@link #getInfoText} in a tooltip-like view.
 */
public class IlvChartInfoViewInteractor extends IlvChartInteractor {

    /**
     * Picking mode: the hovered point is the point nearest to the mouse, within
     * {@link #PICKING_DISTANCE} pixels.
     */
    public static final int NEAREST_POINT_PICKING = 0;
    /**
     * Picking mode: the hovered point is the one whose item contains the mouse; the item of point
     * <code>i</code> spans from its x value to that of point <code>i + 1</code>, between the base
     * line (y = 0) and its y value. When items of several data sets contain the mouse, the last
     * painted one wins.
     */
    public static final int ITEM_PICKING = 1;
    /**
     * The largest distance, in pixels, at which the nearest point is picked; also the tolerance
     * around an item.
     */
    public static final int PICKING_DISTANCE = 6;

    private int pickingMode = NEAREST_POINT_PICKING;
    private IlvDisplayPoint highlightedPoint;
    private JToolTip infoView;

    /**
     * Creates an interactor picking the nearest point.
     */
    public IlvChartInfoViewInteractor() {
    }

    /**
     * Returns the picking mode.
     */
    public int getPickingMode() {
        return pickingMode;
    }

    /**
     * Sets the picking mode, {@link #NEAREST_POINT_PICKING} or {@link #ITEM_PICKING}.
     */
    public void setPickingMode(int mode) {
        if (mode != NEAREST_POINT_PICKING && mode != ITEM_PICKING) {
            throw new IllegalArgumentException("Invalid picking mode: " + mode); //$NON-NLS-1$
        }
        pickingMode = mode;
    }

    /**
     * Returns the hovered point, or <code>null</code>.
     */
    public IlvDisplayPoint getHighlightedPoint() {
        return highlightedPoint;
    }

    /**
     * Hides the info view before leaving the current chart.
     */
    @Override
    public void setChart(IlvChart chart) {
        highlight(null);
        super.setChart(chart);
    }

    /**
     * Returns the text shown for a point: the name of its data set and its values.
     * @param point The hovered point.
     */
    protected String getInfoText(IlvDisplayPoint point) {
        return point.getDataSet().getName() + ": " + point.getXData() + ", " + point.getYData(); //$NON-NLS-1$ //$NON-NLS-2$
    }

    /**
     * Returns the top left corner of the info view in the chart area: centered horizontally on
     * <code>defaultWidth</code> and ending at the height <code>defaultHeight</code>, both moved
     * as needed to keep the view inside the area.
     * @param prefSize The preferred size of the info view.
     * @param defaultWidth The x coordinate the view is centered on (by default the mouse x).
     * @param defaultHeight The y coordinate of the bottom of the view (by default the mouse y).
     */
    protected Point computePosition(Dimension prefSize, int defaultWidth, int defaultHeight) {
        IlvChart.Area area = getChart().getChartArea();
        int x = Math.max(0, Math.min(defaultWidth - prefSize.width / 2, area.getWidth() - prefSize.width));
        int y = Math.max(0, Math.min(defaultHeight - prefSize.height, area.getHeight() - prefSize.height));
        return new Point(x, y);
    }

    @Override
    protected void processMouseEvent(MouseEvent event) {
        if (getChart() == null) {
            return;
        }
        switch (event.getID()) {
        case MouseEvent.MOUSE_MOVED:
        case MouseEvent.MOUSE_DRAGGED:
        case MouseEvent.MOUSE_ENTERED:
            IlvDisplayPoint point = pickPoint(event.getX(), event.getY());
            highlight(point);
            if (point != null) {
                showInfoView(event.getX(), event.getY());
            }
            break;
        case MouseEvent.MOUSE_EXITED:
            highlight(null);
            break;
        default:
            break;
        }
    }

    /**
     * Returns the point of the chart found at (x, y) of the chart area with the picking mode, or
     * <code>null</code>.
     */
    protected IlvDisplayPoint pickPoint(int x, int y) {
        IlvChart chart = getChart();
        Rectangle2D plot = chart.getChartArea().getPlotRect();
        if (!plot.contains(x, y)) {
            return null;
        }
        IlvAxis xAxis = chart.getXAxis();
        IlvAxis yAxis = chart.getYAxis();
        IlvDataSource source = chart.getDataSource();
        IlvDisplayPoint best = null;
        double bestDistance = PICKING_DISTANCE;
        for (int i = source.getDataSetCount() - 1; i >= 0; i--) {
            IlvDataSet dataSet = source.getDataSet(i);
            for (int j = 0; j < dataSet.getDataCount(); j++) {
                double px = xAxis.toDisplay(dataSet.getXData(j), plot);
                double py = yAxis.toDisplay(dataSet.getYData(j), plot);
                if (pickingMode == ITEM_PICKING) {
                    if (j + 1 < dataSet.getDataCount()
                        && x >= px && x < xAxis.toDisplay(dataSet.getXData(j + 1), plot)) {
                        double base = yAxis.toDisplay(0, plot);
                        if (y >= Math.min(py, base) - PICKING_DISTANCE
                            && y <= Math.max(py, base) + PICKING_DISTANCE) {
                            return new IlvDisplayPoint(dataSet, j, px, py);
                        }
                    }
                } else {
                    double distance = Math.hypot(px - x, py - y);
                    if (distance <= bestDistance) {
                        bestDistance = distance;
                        best = new IlvDisplayPoint(dataSet, j, px, py);
                    }
                }
            }
        }
        return best;
    }

    private void highlight(IlvDisplayPoint point) {
        highlightedPoint = point;
        if (point == null && infoView != null) {
            infoView.getParent().remove(infoView);
            getChart().getChartArea().repaint();
            infoView = null;
        }
    }

    private void showInfoView(int mouseX, int mouseY) {
        IlvChart.Area area = getChart().getChartArea();
        if (infoView == null) {
            infoView = new JToolTip();
            area.add(infoView);
        }
        infoView.setTipText(getInfoText(highlightedPoint));
        Dimension size = infoView.getPreferredSize();
        infoView.setBounds(new Rectangle(computePosition(size, mouseX, mouseY), size));
        area.repaint();
    }
}
