package ilog.views.schedule;

import ilog.views.chart.IlvAxis;
import ilog.views.chart.IlvChart;
import ilog.views.chart.IlvChartInteractor;
import ilog.views.chart.IlvDataInterval;
import ilog.views.chart.IlvScale;
import ilog.views.chart.data.IlvDataSource;
import ilog.views.gantt.IlvDuration;
import ilog.views.gantt.IlvGanttModel;
import ilog.views.gantt.scale.IlvDayTimeScaleRow;
import ilog.views.gantt.scale.IlvHourTimeScaleRow;
import ilog.views.gantt.scale.IlvMonthTimeScaleRow;
import ilog.views.gantt.scale.IlvTimeScale;
import ilog.views.gantt.scale.IlvTimeScaleRow;
import ilog.views.gantt.scale.IlvTimeScaleVisibilityPolicy;
import ilog.views.gantt.scale.IlvVisibilityPredicate;
import ilog.views.gantt.scale.IlvVisibleTimeScaleRows;
import ilog.views.gantt.scale.IlvWeekTimeScaleRow;
import ilog.views.gantt.scale.IlvYearTimeScaleRow;
import ilog.views.schedule.internal.IlvInternalUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.border.Border;

/**
 * A Swing component that displays data over time, such as the load of the
 * resources of a Gantt model, in a chart whose x axis is a time axis drawn
 * with a Gantt {@link IlvTimeScale}. The component holds the chart, a header
 * above it, a footer below it and a legend beside it, and the Gantt model
 * whose data is displayed. Subclasses fill the data source of the chart, as
 * {@link IlvResourceDataChart} does.
 */
public class IlvScheduleDataChart extends JComponent {

    private final IlvChart chart;
    private final JPanel chartPanel;
    private IlvGanttModel ganttModel;
    private IlvTimeScale timeScale;
    private IlvScale yScale;
    private boolean yScaleVisible = true;
    private String yScaleTitle;
    private double yScaleTitleRotation;
    private JComponent header;
    private JComponent footer;
    private JComponent legend;
    private boolean legendVisible;
    private String legendPosition = BorderLayout.EAST;
    private int baseTextDirection;
    private boolean antiAliasingText;
    private boolean scalingFont;
    private Object dataRangePolicy;
    private Object xGrid;
    private Object yGrid;
    private boolean yGridVisible;
    private Object[] decorations;

    /**
     * Creates a data chart without Gantt model. The x axis shows the visible
     * interval of a new time scale.
     */
    public IlvScheduleDataChart() {
        chart = new IlvChart();
        IlvInternalUtil.setOwner(chart, this);
        chartPanel = new JPanel(new BorderLayout());
        chartPanel.add(chart, BorderLayout.CENTER);
        setLayout(new BorderLayout());
        add(chartPanel, BorderLayout.CENTER);
        yScale = chart.getYScale();
        setTimeScale(createTimeScale());
        setVisibleInterval(timeScale.getVisibleTime(), timeScale.getVisibleDuration());
    }

    /**
     * Creates the time scale drawn as the x scale: two rows among years,
     * months, weeks, days and hours, chosen from the width of the time units.
     */
    protected IlvTimeScale createTimeScale() {
        IlvTimeScaleVisibilityPolicy policy = new IlvTimeScaleVisibilityPolicy();
        IlvTimeScale scale = new IlvTimeScale(policy);
        IlvTimeScaleRow year = new IlvYearTimeScaleRow();
        IlvTimeScaleRow month = new IlvMonthTimeScaleRow();
        IlvTimeScaleRow week = new IlvWeekTimeScaleRow();
        IlvTimeScaleRow day = new IlvDayTimeScaleRow();
        IlvTimeScaleRow hour = new IlvHourTimeScaleRow();
        IlvTimeScaleRow[] rows = {year, month, week, day, hour};
        for (int i = 0; i < rows.length; i++) {
            scale.addRow(rows[i]);
        }
        policy.addVisibleTimeScaleRows(rowsIf(day, hour, Calendar.HOUR, 30));
        policy.addVisibleTimeScaleRows(rowsIf(week, day, Calendar.DATE, 30));
        policy.addVisibleTimeScaleRows(rowsIf(month, week, Calendar.WEEK_OF_YEAR, 30));
        policy.addVisibleTimeScaleRows(rowsIf(year, month, Calendar.MONTH, 30));
        policy.addVisibleTimeScaleRows(rowsIf(year, null, Calendar.YEAR, 0));
        return scale;
    }

    /**
     * Returns the rows shown when one unit of the calendar field is at least
     * <code>minWidth</code> pixels wide.
     */
    private static IlvVisibleTimeScaleRows rowsIf(IlvTimeScaleRow top, IlvTimeScaleRow bottom,
                                                  final int field, final int minWidth) {
        IlvVisibleTimeScaleRows set = new IlvVisibleTimeScaleRows(new IlvVisibilityPredicate() {
            public boolean evaluate(Graphics g, IlvTimeScale.PaintContext pc) {
                return pc.getSizeOf(field) >= minWidth;
            }
        });
        set.addRow(top);
        if (bottom != null) {
            set.addRow(bottom);
        }
        return set;
    }

    // ---- chart

    /**
     * Returns the area of the chart where the data and the scales are drawn.
     */
    public IlvChart.Area getChartArea() {
        return chart.getChartArea();
    }

    /**
     * Returns the data source whose data sets are displayed.
     */
    public IlvDataSource getDataSource() {
        return chart.getDataSource();
    }

    /**
     * Returns the time axis.
     */
    public IlvAxis getXAxis() {
        return chart.getXAxis();
    }

    /**
     * Returns the axis of the data values.
     */
    public IlvAxis getYAxis() {
        return chart.getYAxis();
    }

    // ---- Gantt model

    /**
     * Returns the Gantt model whose data is displayed, or <code>null</code>.
     */
    public IlvGanttModel getGanttModel() {
        return ganttModel;
    }

    /**
     * Sets the Gantt model whose data is displayed, and fires the
     * <code>ganttModel</code> property change.
     * @param model The new model, or <code>null</code>.
     */
    public void setGanttModel(IlvGanttModel model) {
        IlvGanttModel old = ganttModel;
        if (old == model) {
            return;
        }
        ganttModel = model;
        ganttModelChanged(old, model);
        firePropertyChange("ganttModel", old, model);
    }

    /**
     * Called when the Gantt model has been replaced, before the property
     * change is fired; subclasses update their data here.
     * @param oldModel The previous model, or <code>null</code>.
     * @param newModel The new model, or <code>null</code>.
     */
    void ganttModelChanged(IlvGanttModel oldModel, IlvGanttModel newModel) {
    }

    // ---- time axis

    /**
     * Returns the time scale drawn as the scale of the time axis.
     */
    public IlvTimeScale getTimeScale() {
        return timeScale;
    }

    /**
     * Sets the time scale drawn as the scale of the time axis; it shows the
     * visible interval of the axis.
     * @param scale A non-null time scale.
     */
    public void setTimeScale(IlvTimeScale scale) {
        IlvTimeScale old = timeScale;
        timeScale = scale;
        chart.setXScale(new IlvTimeScaleWrapper(scale));
        firePropertyChange("timeScale", old, scale);
    }

    /**
     * Returns the start of the displayed time interval.
     */
    public Date getVisibleTime() {
        return new Date((long) getXAxis().getVisibleRange().getMin());
    }

    /**
     * Scrolls the time axis so that it starts at the given time, keeping the
     * visible duration.
     */
    public void setVisibleTime(Date time) {
        setVisibleInterval(time, getVisibleDuration());
    }

    /**
     * Returns the length of the displayed time interval.
     */
    public IlvDuration getVisibleDuration() {
        return new IlvDuration((long) getXAxis().getVisibleRange().getLength());
    }

    /**
     * Zooms the time axis to show the given duration from the visible time.
     */
    public void setVisibleDuration(IlvDuration duration) {
        setVisibleInterval(getVisibleTime(), duration);
    }

    /**
     * Sets the displayed time interval.
     * @param time The start of the interval.
     * @param duration The length of the interval.
     */
    public void setVisibleInterval(Date time, IlvDuration duration) {
        long start = time.getTime();
        getXAxis().setVisibleRange(new IlvDataInterval(start, start + duration.getMillis()));
    }

    // ---- y axis

    /**
     * Returns the scale of the y axis.
     */
    public IlvScale getYScale() {
        return yScale;
    }

    /**
     * Sets the scale of the y axis; it is shown if the y scale is visible.
     */
    public void setYScale(IlvScale scale) {
        yScale = scale;
        chart.setYScale(yScaleVisible ? scale : null);
    }

    /**
     * Returns whether the y scale is shown.
     */
    public boolean isYScaleVisible() {
        return yScaleVisible;
    }

    /**
     * Shows or hides the y scale.
     */
    public void setYScaleVisible(boolean visible) {
        yScaleVisible = visible;
        chart.setYScale(visible ? yScale : null);
    }

    /**
     * Returns the title of the y scale, or <code>null</code>.
     */
    public String getYScaleTitle() {
        return yScaleTitle;
    }

    /**
     * Sets the title of the y scale.
     */
    public void setYScaleTitle(String title) {
        yScaleTitle = title;
    }

    /**
     * Returns the rotation, in degrees, of the title of the y scale.
     */
    public double getYScaleTitleRotation() {
        return yScaleTitleRotation;
    }

    /**
     * Sets the rotation, in degrees, of the title of the y scale.
     */
    public void setYScaleTitleRotation(double rotation) {
        yScaleTitleRotation = rotation;
    }

    /**
     * Returns whether the y axis is reversed (values grow downward).
     */
    public boolean isYAxisReversed() {
        return getYAxis().isReversed();
    }

    /**
     * Sets whether the y axis is reversed.
     */
    public void setYAxisReversed(boolean reversed) {
        getYAxis().setReversed(reversed);
    }

    /**
     * Returns the policy of the data range of the y axis, or <code>null</code>
     * when the range follows the data.
     */
    public Object getDataRangePolicy() {
        return dataRangePolicy;
    }

    /**
     * Sets the policy of the data range of the y axis.
     */
    public void setDataRangePolicy(Object policy) {
        dataRangePolicy = policy;
    }

    // ---- grids and decorations

    /**
     * Returns the grid of the x axis, or <code>null</code>.
     */
    public Object getXGrid() {
        return xGrid;
    }

    /**
     * Sets the grid of the x axis.
     */
    public void setXGrid(Object grid) {
        xGrid = grid;
    }

    /**
     * Returns the grid of the y axis, or <code>null</code>.
     */
    public Object getYGrid() {
        return yGrid;
    }

    /**
     * Sets the grid of the y axis.
     */
    public void setYGrid(Object grid) {
        yGrid = grid;
    }

    /**
     * Returns whether the grid of the y axis is shown.
     */
    public boolean isYGridVisible() {
        return yGridVisible;
    }

    /**
     * Shows or hides the grid of the y axis.
     */
    public void setYGridVisible(boolean visible) {
        yGridVisible = visible;
    }

    /**
     * Returns the decorations of the chart, or <code>null</code>.
     */
    public Object[] getDecorations() {
        return decorations;
    }

    /**
     * Sets the decorations of the chart.
     */
    public void setDecorations(Object[] decorations) {
        this.decorations = decorations;
    }

    // ---- header, footer and legend

    /**
     * Returns the component shown above the chart, or <code>null</code>.
     */
    public JComponent getHeader() {
        return header;
    }

    /**
     * Sets the component shown above the chart.
     * @param header A component, or <code>null</code> for none.
     */
    public void setHeader(JComponent header) {
        this.header = replace(this.header, header, this, BorderLayout.NORTH);
    }

    /**
     * Returns the component shown below the chart, or <code>null</code>.
     */
    public JComponent getFooter() {
        return footer;
    }

    /**
     * Sets the component shown below the chart.
     * @param footer A component, or <code>null</code> for none.
     */
    public void setFooter(JComponent footer) {
        this.footer = replace(this.footer, footer, this, BorderLayout.SOUTH);
    }

    /**
     * Returns the legend component, or <code>null</code>.
     */
    public JComponent getLegend() {
        return legend;
    }

    /**
     * Sets the legend component, shown beside the chart at the legend
     * position while the legend is visible.
     */
    public void setLegend(JComponent legend) {
        this.legend = replace(this.legend, legend, chartPanel, legendPosition);
        if (legend != null) {
            legend.setVisible(legendVisible);
        }
    }

    /**
     * Returns whether the legend is shown.
     */
    public boolean isLegendVisible() {
        return legendVisible;
    }

    /**
     * Shows or hides the legend.
     */
    public void setLegendVisible(boolean visible) {
        legendVisible = visible;
        if (legend != null) {
            legend.setVisible(visible);
            revalidate();
        }
    }

    /**
     * Returns the side of the chart where the legend is shown: North, South,
     * East or West.
     */
    public String getLegendPosition() {
        return legendPosition;
    }

    /**
     * Sets the side of the chart where the legend is shown.
     * @param position {@link BorderLayout#NORTH}, {@link BorderLayout#SOUTH},
     * {@link BorderLayout#EAST} or {@link BorderLayout#WEST}.
     */
    public void setLegendPosition(String position) {
        legendPosition = position;
        setLegend(legend);
    }

    private JComponent replace(JComponent old, JComponent c, JComponent parent, String position) {
        if (old != null) {
            parent.remove(old);
        }
        if (c != null) {
            parent.add(c, position);
        }
        revalidate();
        repaint();
        return c;
    }

    // ---- rendering

    /**
     * Returns how the data sets are drawn: {@link IlvChart#AREA},
     * {@link IlvChart#STAIR} or {@link IlvChart#POLYLINE}.
     */
    public int getRenderer() {
        return chart.getRenderingType();
    }

    /**
     * Sets how the data sets are drawn.
     * @param type {@link IlvChart#AREA}, {@link IlvChart#STAIR} or
     * {@link IlvChart#POLYLINE}.
     */
    public void setRenderer(int type) {
        chart.setRenderingType(type);
    }

    /**
     * Returns the colors given to the data sets, in turn.
     */
    public Color[] getDefaultColors() {
        return chart.getDefaultColors();
    }

    /**
     * Sets the colors given to the data sets, in turn, and fires the
     * <code>defaultColors</code> property change.
     */
    public void setDefaultColors(Color[] colors) {
        Color[] old = chart.getDefaultColors();
        chart.setDefaultColors(colors);
        firePropertyChange("defaultColors", old, chart.getDefaultColors());
    }

    /**
     * Returns the background of the plot area.
     */
    public Color getPlotAreaBackground() {
        return chart.getPlotAreaBackground();
    }

    /**
     * Sets the background of the plot area.
     */
    public void setPlotAreaBackground(Color color) {
        chart.setPlotAreaBackground(color);
    }

    /**
     * Returns the border of the chart area.
     */
    public Border getChartAreaBorder() {
        return getChartArea().getBorder();
    }

    /**
     * Sets the border of the chart area.
     */
    public void setChartAreaBorder(Border border) {
        getChartArea().setBorder(border);
    }

    /**
     * Returns whether the chart is drawn with anti-aliasing.
     */
    public boolean isAntiAliasing() {
        return chart.isAntiAliasing();
    }

    /**
     * Sets whether the chart is drawn with anti-aliasing.
     */
    public void setAntiAliasing(boolean antiAliasing) {
        chart.setAntiAliasing(antiAliasing);
    }

    /**
     * Returns whether the texts are drawn with anti-aliasing.
     */
    public boolean isAntiAliasingText() {
        return antiAliasingText;
    }

    /**
     * Sets whether the texts are drawn with anti-aliasing.
     */
    public void setAntiAliasingText(boolean antiAliasingText) {
        this.antiAliasingText = antiAliasingText;
    }

    /**
     * Returns whether the fonts are scaled with the size of the chart.
     */
    public boolean isScalingFont() {
        return scalingFont;
    }

    /**
     * Sets whether the fonts are scaled with the size of the chart.
     */
    public void setScalingFont(boolean scalingFont) {
        this.scalingFont = scalingFont;
    }

    /**
     * Returns the base direction of the texts.
     */
    public int getBaseTextDirection() {
        return baseTextDirection;
    }

    /**
     * Sets the base direction of the texts.
     */
    public void setBaseTextDirection(int direction) {
        baseTextDirection = direction;
    }

    // ---- interactors

    /**
     * Returns the interactors of the chart.
     */
    public IlvChartInteractor[] getInteractors() {
        return chart.getInteractors();
    }

    /**
     * Replaces the interactors of the chart.
     * @param interactors The interactors, or <code>null</code> for none.
     */
    public void setInteractors(IlvChartInteractor[] interactors) {
        chart.setInteractors(interactors);
    }
}
