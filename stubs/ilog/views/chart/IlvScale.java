/*
 * Stand-in for the chart framework's scale: the ticks and labels drawn along one axis of a
 * chart, next to its plot area. This is a stand-in, not the original class.
 */
package ilog.views.chart;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.geom.Rectangle2D;

/**
 * A scale drawn along the bottom (x axis) or left (y axis) edge of the plot area of a chart:
 * an axis line, major ticks at the steps of its {@link IlvStepsDefinition}, minor ticks halfway
 * between them, and the step labels.
 */
public class IlvScale {

    private static final int MAJOR_TICK = 4;
    private static final int MINOR_TICK = 2;
    private static final int GAP = 2;

    private IlvChart chart;
    private IlvAxis axis;
    private IlvStepsDefinition stepsDefinition;
    private boolean labelVisible = true;
    private boolean majorTickVisible = true;
    private boolean minorTickVisible = true;
    private final Rectangle2D bounds = new Rectangle2D.Double();

    /**
     * Creates a scale with numeric steps; it is shown once set on a chart with
     * {@link IlvChart#setXScale} or {@link IlvChart#setYScale}.
     */
    public IlvScale() {
        setStepsDefinition(new IlvStepsDefinition());
    }

    void attach(IlvChart chart, IlvAxis axis) {
        this.chart = chart;
        this.axis = axis;
    }

    /**
     * Returns the chart of the scale, or <code>null</code>.
     */
    public IlvChart getChart() {
        return chart;
    }

    /**
     * Returns the axis of the scale, or <code>null</code> when the scale is on no chart.
     */
    public IlvAxis getAxis() {
        return axis;
    }

    /**
     * Returns the steps definition.
     */
    public IlvStepsDefinition getStepsDefinition() {
        return stepsDefinition;
    }

    /**
     * Sets the steps definition that places the ticks and makes the labels.
     * @param definition A non-null steps definition.
     */
    public void setStepsDefinition(IlvStepsDefinition definition) {
        if (stepsDefinition != null) {
            stepsDefinition.setScale(null);
        }
        stepsDefinition = definition;
        definition.setScale(this);
        changed();
    }

    /**
     * Returns whether the step labels are drawn.
     */
    public boolean isLabelVisible() {
        return labelVisible;
    }

    /**
     * Sets whether the step labels are drawn.
     */
    public void setLabelVisible(boolean visible) {
        labelVisible = visible;
        changed();
    }

    /**
     * Returns whether the major ticks are drawn.
     */
    public boolean isMajorTickVisible() {
        return majorTickVisible;
    }

    /**
     * Sets whether the major ticks are drawn.
     */
    public void setMajorTickVisible(boolean visible) {
        majorTickVisible = visible;
        changed();
    }

    /**
     * Returns whether the minor ticks are drawn.
     */
    public boolean isMinorTickVisible() {
        return minorTickVisible;
    }

    /**
     * Sets whether the minor ticks are drawn.
     */
    public void setMinorTickVisible(boolean visible) {
        minorTickVisible = visible;
        changed();
    }

    /**
     * Returns the bounds of the scale in its chart area, as computed at the last layout.
     * @param result A rectangle to fill, or <code>null</code> to get a new one.
     */
    public Rectangle2D getBounds(Rectangle2D result) {
        if (result == null) {
            result = new Rectangle2D.Double();
        }
        synchronized (this) {
            result.setRect(bounds);
        }
        return result;
    }

    /**
     * Computes the bounds of the scale from the plot rectangle of the chart area: below the plot
     * area and as wide as it for the x axis, left of it and as high as it for the y axis; the
     * other size holds the ticks and labels.
     * @param result A rectangle to fill, or <code>null</code> to get a new one.
     * @return The bounds.
     */
    protected synchronized Rectangle2D computeBounds(Rectangle2D result) {
        if (result == null) {
            result = new Rectangle2D.Double();
        }
        Rectangle2D plot = chart.getChartArea().plotRect;
        FontMetrics fm = chart.getChartArea().getFontMetrics(chart.getChartArea().getFont());
        int size = 1 + (majorTickVisible ? MAJOR_TICK : minorTickVisible ? MINOR_TICK : 0);
        if (axis.isXAxis()) {
            if (labelVisible) {
                size += GAP + fm.getHeight();
            }
            result.setRect(plot.getX(), plot.getMaxY(), plot.getWidth(), size);
        } else {
            if (labelVisible) {
                int width = 0;
                double[] steps = computeSteps(plot);
                for (int i = 0; i < steps.length; i++) {
                    width = Math.max(width, fm.stringWidth(stepsDefinition.computeLabel(steps[i])));
                }
                size += GAP + width;
            }
            result.setRect(plot.getX() - size, plot.getY(), size, plot.getHeight());
        }
        return result;
    }

    void layout() {
        Rectangle2D r = computeBounds(null);
        synchronized (this) {
            bounds.setRect(r);
        }
    }

    private double[] computeSteps(Rectangle2D plot) {
        IlvDataInterval range = axis.getVisibleRange();
        double length = axis.isXAxis() ? plot.getWidth() : plot.getHeight();
        // Labels of the x axis need more room than the stacked ones of the y axis.
        double spacing = axis.isXAxis() ? 80 : 30;
        return stepsDefinition.computeSteps(range, range.getLength() * spacing / length);
    }

    /**
     * Draws the axis line, the ticks and the labels along the plot area.
     * @param g The graphics of the chart area.
     */
    public void draw(Graphics g) {
        Rectangle2D plot = chart.getChartArea().plotRect;
        FontMetrics fm = g.getFontMetrics();
        boolean x = axis.isXAxis();
        int edge = (int) (x ? plot.getMaxY() : plot.getX());
        g.setColor(chart.getForeground());
        if (x) {
            g.drawLine((int) plot.getX(), edge, (int) plot.getMaxX(), edge);
        } else {
            g.drawLine(edge, (int) plot.getY(), edge, (int) plot.getMaxY());
        }
        double[] steps = computeSteps(plot);
        for (int i = 0; i < steps.length; i++) {
            int c = (int) Math.round(axis.toDisplay(steps[i], plot));
            if (majorTickVisible) {
                drawTick(g, x, edge, c, MAJOR_TICK);
            }
            if (minorTickVisible && i + 1 < steps.length) {
                drawTick(g, x, edge, (int) Math.round(axis.toDisplay((steps[i] + steps[i + 1]) / 2, plot)), MINOR_TICK);
            }
            if (labelVisible) {
                String label = stepsDefinition.computeLabel(steps[i]);
                int offset = 1 + (majorTickVisible ? MAJOR_TICK : 0) + GAP;
                if (x) {
                    g.drawString(label, c - fm.stringWidth(label) / 2, edge + offset + fm.getAscent());
                } else {
                    g.drawString(label, edge - offset - fm.stringWidth(label), c + fm.getAscent() / 2);
                }
            }
        }
    }

    private static void drawTick(Graphics g, boolean x, int edge, int c, int length) {
        if (x) {
            g.drawLine(c, edge, c, edge + length);
        } else {
            g.drawLine(edge - length, c, edge, c);
        }
    }

    private void changed() {
        if (chart != null) {
            chart.getChartArea().repaint();
        }
    }
}
