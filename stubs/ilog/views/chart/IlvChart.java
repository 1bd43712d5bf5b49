/*
 * Stand-in for the chart framework's chart component: a Swing component that holds a data source,
 * an x and a y axis with their scales, and interactors, and paints the data sets plainly as
 * stair areas or curves. This is a stand-in, not the original class.
 */
package ilog.views.chart;

import com.ibm.icu.util.ULocale;

import ilog.views.chart.data.IlvDataSet;
import ilog.views.chart.data.IlvDataSource;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.event.MouseEvent;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A chart: its {@link Area} paints the data sets of the data source in the plot rectangle,
 * through the visible ranges of the x and y axes, with the x scale below the plot and the y scale
 * on its left. Each data set is drawn in one of the default colors, as
 * {@link #AREA filled stairs}, {@link #STAIR stairs} or a {@link #POLYLINE polyline}.
 */
public class IlvChart extends JComponent {

    /**
     * Rendering type: each point's value holds until the next point, and the area under the
     * stairs is filled.
     */
    public static final int AREA = 0;
    /**
     * Rendering type: each point's value holds until the next point; only the line is drawn.
     */
    public static final int STAIR = 1;
    /**
     * Rendering type: straight lines join the points.
     */
    public static final int POLYLINE = 2;

    private static final Color[] DEFAULT_COLORS = {
        new Color(0x1f77b4), new Color(0xff7f0e), new Color(0x2ca02c), new Color(0xd62728),
        new Color(0x9467bd), new Color(0x8c564b), new Color(0xe377c2), new Color(0x7f7f7f)
    };

    private IlvDataSource dataSource;
    private final IlvAxis xAxis = new IlvAxis(this, true);
    private final IlvAxis yAxis = new IlvAxis(this, false);
    private IlvScale xScale;
    private IlvScale yScale;
    private final Area area;
    private final List interactors = new ArrayList();
    private ULocale ulocale;
    private Color[] defaultColors = DEFAULT_COLORS;
    private Color plotAreaBackground = Color.white;
    private int renderingType = AREA;
    private boolean antiAliasing;
    private final ChangeListener dataListener = new ChangeListener() {
        public void stateChanged(ChangeEvent e) {
            area.repaint();
        }
    };

    /**
     * Creates a chart with an empty data source and numeric x and y scales.
     */
    public IlvChart() {
        setLayout(new BorderLayout());
        Font font = UIManager.getFont("Label.font"); //$NON-NLS-1$
        setFont(font != null ? font : new Font("Dialog", Font.PLAIN, 12)); //$NON-NLS-1$
        Color background = UIManager.getColor("Panel.background"); //$NON-NLS-1$
        setBackground(background != null ? background : Color.lightGray);
        setForeground(Color.black);
        setOpaque(true);
        area = new Area();
        add(area, BorderLayout.CENTER);
        setDataSource(new IlvDataSource());
        setXScale(new IlvScale());
        setYScale(new IlvScale());
    }

    /**
     * Returns the data source whose data sets are displayed.
     */
    public IlvDataSource getDataSource() {
        return dataSource;
    }

    /**
     * Sets the data source whose data sets are displayed.
     * @param dataSource A non-null data source.
     */
    public void setDataSource(IlvDataSource dataSource) {
        if (this.dataSource != null) {
            this.dataSource.removeChangeListener(dataListener);
        }
        this.dataSource = dataSource;
        dataSource.addChangeListener(dataListener);
        area.repaint();
    }

    /**
     * Returns the x axis.
     */
    public IlvAxis getXAxis() {
        return xAxis;
    }

    /**
     * Returns the y axis.
     */
    public IlvAxis getYAxis() {
        return yAxis;
    }

    /**
     * Returns the scale of the x axis, or <code>null</code>.
     */
    public IlvScale getXScale() {
        return xScale;
    }

    /**
     * Sets the scale of the x axis; <code>null</code> shows none.
     */
    public void setXScale(IlvScale scale) {
        xScale = replaceScale(xScale, scale, xAxis);
    }

    /**
     * Returns the scale of the y axis, or <code>null</code>.
     */
    public IlvScale getYScale() {
        return yScale;
    }

    /**
     * Sets the scale of the y axis; <code>null</code> shows none.
     */
    public void setYScale(IlvScale scale) {
        yScale = replaceScale(yScale, scale, yAxis);
    }

    private IlvScale replaceScale(IlvScale oldScale, IlvScale scale, IlvAxis axis) {
        if (oldScale != null) {
            oldScale.attach(null, null);
        }
        if (scale != null) {
            scale.attach(this, axis);
        }
        area.repaint();
        return scale;
    }

    /**
     * Returns the area where the data and the scales are painted.
     */
    public Area getChartArea() {
        return area;
    }

    /**
     * Connects an interactor to this chart; it then receives the mouse events of the chart area.
     * An interactor connected to another chart leaves it.
     * @param interactor A non-null interactor.
     */
    public void addInteractor(IlvChartInteractor interactor) {
        if (interactor.getChart() == this) {
            return;
        }
        if (interactor.getChart() != null) {
            interactor.getChart().removeInteractor(interactor);
        }
        interactors.add(interactor);
        interactor.setChart(this);
    }

    /**
     * Disconnects an interactor from this chart.
     */
    public void removeInteractor(IlvChartInteractor interactor) {
        if (interactors.remove(interactor)) {
            interactor.setChart(null);
        }
    }

    /**
     * Returns the connected interactors, in the order they were added.
     */
    public IlvChartInteractor[] getInteractors() {
        return (IlvChartInteractor[]) interactors.toArray(new IlvChartInteractor[interactors.size()]);
    }

    /**
     * Replaces the connected interactors.
     * @param newInteractors The interactors to connect; <code>null</code> connects none.
     */
    public void setInteractors(IlvChartInteractor[] newInteractors) {
        IlvChartInteractor[] old = getInteractors();
        for (int i = 0; i < old.length; i++) {
            removeInteractor(old[i]);
        }
        for (int i = 0; newInteractors != null && i < newInteractors.length; i++) {
            addInteractor(newInteractors[i]);
        }
    }

    /**
     * Returns the locale of the chart: the one set with {@link #setULocale}, or else the
     * component's locale.
     */
    public ULocale getULocale() {
        return ulocale != null ? ulocale : ULocale.forLocale(getLocale());
    }

    /**
     * Sets the locale of the chart, used by the scale labels; <code>null</code> goes back to the
     * component's locale.
     */
    public void setULocale(ULocale locale) {
        ulocale = locale;
        area.repaint();
    }

    /**
     * Returns the colors given to the data sets, in turn.
     */
    public Color[] getDefaultColors() {
        return (Color[]) defaultColors.clone();
    }

    /**
     * Sets the colors given to the data sets, in turn; <code>null</code> or an empty array goes
     * back to the built-in colors.
     */
    public void setDefaultColors(Color[] colors) {
        Color[] old = defaultColors;
        defaultColors = colors == null || colors.length == 0 ? DEFAULT_COLORS : (Color[]) colors.clone();
        firePropertyChange("defaultColors", old, defaultColors); //$NON-NLS-1$
        area.repaint();
    }

    /**
     * Returns the color in which the data set at <code>index</code> is drawn.
     */
    public Color getDataSetColor(int index) {
        return defaultColors[index % defaultColors.length];
    }

    /**
     * Returns the background of the plot rectangle.
     */
    public Color getPlotAreaBackground() {
        return plotAreaBackground;
    }

    /**
     * Sets the background of the plot rectangle; <code>null</code> leaves it unpainted.
     */
    public void setPlotAreaBackground(Color color) {
        plotAreaBackground = color;
        area.repaint();
    }

    /**
     * Returns the rendering type, {@link #AREA}, {@link #STAIR} or {@link #POLYLINE}.
     */
    public int getRenderingType() {
        return renderingType;
    }

    /**
     * Sets the rendering type of the data sets.
     * @param type {@link #AREA}, {@link #STAIR} or {@link #POLYLINE}.
     */
    public void setRenderingType(int type) {
        if (type < AREA || type > POLYLINE) {
            throw new IllegalArgumentException("Invalid rendering type: " + type); //$NON-NLS-1$
        }
        renderingType = type;
        area.repaint();
    }

    /**
     * Returns whether the chart is painted with anti-aliasing.
     */
    public boolean isAntiAliasing() {
        return antiAliasing;
    }

    /**
     * Sets whether the chart is painted with anti-aliasing.
     */
    public void setAntiAliasing(boolean antiAliasing) {
        this.antiAliasing = antiAliasing;
        area.repaint();
    }

    /**
     * Paints the chart area in a rectangle of <code>g</code>, showing the given data window
     * instead of the visible ranges of the axes; used for printing. The chart itself is left as
     * it was.
     * @param g The graphics to paint into.
     * @param bounds The rectangle of <code>g</code> that the chart area fills.
     * @param window The data window to show.
     */
    public void paintChart(Graphics g, Rectangle bounds, IlvDataWindow window) {
        IlvDataInterval oldX = xAxis.visibleRange;
        IlvDataInterval oldY = yAxis.visibleRange;
        xAxis.visibleRange = window.getXRange();
        yAxis.visibleRange = window.getYRange();
        Graphics2D g2 = (Graphics2D) g.create(bounds.x, bounds.y, bounds.width, bounds.height);
        try {
            area.paintContent(g2, bounds.width, bounds.height);
        } finally {
            g2.dispose();
            xAxis.visibleRange = oldX;
            yAxis.visibleRange = oldY;
            area.layoutChart(area.getWidth(), area.getHeight());
        }
    }

    /**
     * Returns the range of the x or y values of the data sets; the y range includes 0. Without
     * data, the range is [0, 1].
     */
    IlvDataInterval computeDataRange(boolean x) {
        double min = Double.POSITIVE_INFINITY;
        double max = Double.NEGATIVE_INFINITY;
        for (int i = 0; i < dataSource.getDataSetCount(); i++) {
            IlvDataSet dataSet = dataSource.getDataSet(i);
            for (int j = 0; j < dataSet.getDataCount(); j++) {
                double v = x ? dataSet.getXData(j) : dataSet.getYData(j);
                min = Math.min(min, v);
                max = Math.max(max, v);
            }
        }
        if (!x) {
            min = Math.min(min, 0);
            max = Math.max(max, 0);
        }
        if (min > max) {
            return new IlvDataInterval(0, 1);
        }
        return new IlvDataInterval(min, max > min ? max : min + 1);
    }

    void axisChanged() {
        if (area != null) {
            area.repaint();
        }
    }

    /**
     * The part of the chart where the plot rectangle, the data sets and the scales are painted,
     * and whose mouse events go to the interactors of the chart.
     */
    public class Area extends JComponent {

        Rectangle2D plotRect = new Rectangle2D.Double();

        Area() {
            setPreferredSize(new Dimension(400, 200));
            setLayout(null);
            enableEvents(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK);
        }

        /**
         * Returns the chart of this area.
         */
        public IlvChart getChart() {
            return IlvChart.this;
        }

        /**
         * Returns the rectangle, in this area, where the data sets are drawn.
         */
        public Rectangle2D getPlotRect() {
            layoutChart(getWidth(), getHeight());
            return (Rectangle2D) plotRect.clone();
        }

        /**
         * Places the plot rectangle in an area of the given size, leaving room for the scales.
         */
        void layoutChart(int width, int height) {
            Insets in = getInsets();
            FontMetrics fm = getFontMetrics(getFont());
            double left = in.left + 4;
            double top = in.top + fm.getHeight() / 2 + 2;
            double right = width - in.right - (xScale != null && xScale.isLabelVisible() ? 30 : 8);
            double bottom = height - in.bottom - 2;
            plotRect.setRect(left, top, Math.max(0, right - left), Math.max(0, bottom - top));
            // The y scale's width depends on its labels, hence on the plot height: two passes.
            for (int pass = 0; pass < 2; pass++) {
                double yw = yScale != null ? yScale.computeBounds(null).getWidth() : 0;
                double xh = xScale != null ? xScale.computeBounds(null).getHeight() : 0;
                plotRect.setRect(left + yw, top, Math.max(0, right - left - yw), Math.max(0, bottom - top - xh));
            }
            if (xScale != null) {
                xScale.layout();
            }
            if (yScale != null) {
                yScale.layout();
            }
        }

        @Override
        protected void paintComponent(Graphics g) {
            Graphics2D g2 = (Graphics2D) g.create();
            try {
                paintContent(g2, getWidth(), getHeight());
            } finally {
                g2.dispose();
            }
        }

        void paintContent(Graphics2D g, int width, int height) {
            layoutChart(width, height);
            g.setFont(getFont());
            if (antiAliasing) {
                g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            }
            if (IlvChart.this.isOpaque()) {
                g.setColor(IlvChart.this.getBackground());
                g.fillRect(0, 0, width, height);
            }
            if (plotAreaBackground != null) {
                g.setColor(plotAreaBackground);
                g.fill(plotRect);
            }
            Shape clip = g.getClip();
            g.clip(plotRect);
            for (int i = 0; i < dataSource.getDataSetCount(); i++) {
                paintDataSet(g, dataSource.getDataSet(i), getDataSetColor(i));
            }
            g.setClip(clip);
            g.setColor(Color.gray);
            g.draw(plotRect);
            if (xScale != null) {
                xScale.draw(g);
            }
            if (yScale != null) {
                yScale.draw(g);
            }
        }

        private void paintDataSet(Graphics2D g, IlvDataSet dataSet, Color color) {
            int n = dataSet.getDataCount();
            if (n == 0) {
                return;
            }
            Path2D line = new Path2D.Double();
            double px = xAxis.toDisplay(dataSet.getXData(0), plotRect);
            double py = yAxis.toDisplay(dataSet.getYData(0), plotRect);
            line.moveTo(px, py);
            for (int i = 1; i < n; i++) {
                double x = xAxis.toDisplay(dataSet.getXData(i), plotRect);
                double y = yAxis.toDisplay(dataSet.getYData(i), plotRect);
                if (renderingType != POLYLINE) {
                    line.lineTo(x, py);
                }
                line.lineTo(x, y);
                px = x;
                py = y;
            }
            if (renderingType == AREA) {
                double base = yAxis.toDisplay(0, plotRect);
                Path2D fill = new Path2D.Double();
                fill.moveTo(xAxis.toDisplay(dataSet.getXData(0), plotRect), base);
                fill.append(line, true);
                fill.lineTo(px, base);
                fill.closePath();
                g.setColor(new Color(color.getRed(), color.getGreen(), color.getBlue(), 96));
                g.fill(fill);
            }
            g.setColor(color);
            g.draw(line);
        }

        @Override
        protected void processMouseEvent(MouseEvent e) {
            super.processMouseEvent(e);
            dispatch(e);
        }

        @Override
        protected void processMouseMotionEvent(MouseEvent e) {
            super.processMouseMotionEvent(e);
            dispatch(e);
        }

        private void dispatch(MouseEvent e) {
            IlvChartInteractor[] list = getInteractors();
            for (int i = 0; i < list.length; i++) {
                list[i].processMouseEvent(e);
            }
        }
    }
}
