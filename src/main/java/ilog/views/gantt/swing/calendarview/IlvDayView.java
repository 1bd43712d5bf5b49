package ilog.views.gantt.swing.calendarview;

import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvGanttModel;
import ilog.views.gantt.IlvTimeInterval;
import ilog.views.gantt.event.ActivitiesInsertedEvent;
import ilog.views.gantt.event.ActivitiesRemovedEvent;
import ilog.views.gantt.event.ActivityEvent;
import ilog.views.gantt.event.ActivityHierarchyListener;
import ilog.views.gantt.event.ActivityListener;
import ilog.views.gantt.event.ActivityMovedEvent;
import ilog.views.util.IlvLocaleUtil;
import ilog.views.util.time.IlvCalendarUtil;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Line2D;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.SpinnerDateModel;
import javax.swing.ToolTipManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A calendar view of one day of a Gantt model. The header shows the date.
 * Below it, a band holds one row for each holiday of the holiday model on that
 * day and for each activity that covers the whole day. The rest of the view
 * is a grid of 24 hour slots, with an hour scale on its leading side, where
 * the other activities of the day are drawn from their start hour to their
 * end hour; activities that overlap in time are placed in side by side
 * columns. Only leaf activities (activities without child activities) are
 * shown. Activities are drawn by the activity renderer, activities of zero
 * duration by the milestone renderer, holidays by the holiday renderer, each
 * with the styles of its ends within the day.
 * <p>
 * The displayed day is the date of the calendar model, a
 * <code>SpinnerDateModel</code> that several views can share. The view shows
 * the renderers' tooltips and, when mouse selection is enabled, selects the
 * activity that is clicked.
 */
public class IlvDayView extends JComponent
{
    private static final int HEADER_MARGIN = 4;
    private static final int DEFAULT_GRID_WIDTH = 200;

    private SpinnerDateModel calendarModel;
    private Calendar calendar;
    private IlvGanttModel ganttModel;
    private IlvGanttModel holidayModel;
    private boolean mouseSelectionEnabled = true;
    private int hourHeight = 40;
    private int activityColumnSpacing = 4;
    private int activityRowHeight = 18;
    private int activityRowSpacing = 2;
    private Color hourGridBackground = Color.white;
    private Color hourScaleBackground = new Color(230, 230, 230);
    private Color hourScaleForeground = Color.black;
    private Paint hourGridPaint = Color.lightGray;
    private Stroke hourGridStroke = new BasicStroke();
    private Paint halfHourGridPaint = new Color(225, 225, 225);
    private Stroke halfHourGridStroke =
        new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10, new float[] {2, 2}, 0);
    private Font hourFont = new Font("Dialog", Font.PLAIN, 16);
    private Font minuteFont = new Font("Dialog", Font.PLAIN, 9);
    private Color hourTickColor = Color.gray;
    private int hourTickMargin = 4;
    private Font headerFont = new Font("Dialog", Font.BOLD, 12);
    private Color headerForeground = Color.black;
    private IlvActivityCalendarRenderer activityRenderer;
    private IlvActivityCalendarRenderer holidayRenderer;
    private IlvActivityCalendarRenderer milestoneRenderer;
    private IlvActivity selectedActivity;

    /**
     * Repaints the view when the displayed date or the models change.
     */
    private final ModelListener modelListener = new ModelListener();

    /**
     * Creates a day view with no Gantt model, showing the current day.
     */
    public IlvDayView() {
        this(null);
    }

    /**
     * Creates a day view of a Gantt model, showing the current day.
     * @param ganttModel the Gantt model whose activities are shown.
     */
    public IlvDayView(IlvGanttModel ganttModel) {
        calendar = Calendar.getInstance(IlvLocaleUtil.getCurrentLocale());
        activityRenderer = IlvDefaultActivityCalendarRenderer.createDefault();
        milestoneRenderer = IlvDefaultActivityCalendarRenderer.createGreenAndBlack();
        holidayRenderer = new IlvDefaultActivityCalendarRenderer(Color.lightGray, Color.gray);
        setCalendarModel(new SpinnerDateModel());
        setGanttModel(ganttModel);
        setOpaque(true);
        setBackground(Color.white);
        ToolTipManager.sharedInstance().registerComponent(this);
        addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                if (isMouseSelectionEnabled()) {
                    Placement placement = placementAt(e.getPoint());
                    selectedActivity = placement != null ? placement.activity : null;
                    repaint();
                }
            }
        });
    }

    /**
     * Returns the model of the displayed date.
     */
    public SpinnerDateModel getCalendarModel() {
        return calendarModel;
    }

    /**
     * Sets the model of the displayed date. The view follows its changes.
     */
    public void setCalendarModel(SpinnerDateModel calendarModel) {
        SpinnerDateModel old = this.calendarModel;
        if (old != null)
            old.removeChangeListener(modelListener);
        this.calendarModel = calendarModel;
        calendarModel.addChangeListener(modelListener);
        firePropertyChange("calendarModel", old, calendarModel);
        changed();
    }

    /**
     * Returns the calendar that gives the time zone and the day boundaries.
     */
    public Calendar getCalendar() {
        return calendar;
    }

    /**
     * Sets the calendar that gives the time zone and the day boundaries.
     */
    public void setCalendar(Calendar calendar) {
        this.calendar = calendar;
        changed();
    }

    /**
     * Returns the displayed date: the date of the calendar model.
     */
    public Date getDate() {
        return calendarModel.getDate();
    }

    /**
     * Sets the displayed date in the calendar model; the view shows the day
     * that contains it.
     */
    public void setDate(Date date) {
        calendarModel.setValue(date);
    }

    /**
     * Returns the Gantt model whose activities are shown.
     */
    public IlvGanttModel getGanttModel() {
        return ganttModel;
    }

    /**
     * Sets the Gantt model whose activities are shown.
     */
    public void setGanttModel(IlvGanttModel ganttModel) {
        IlvGanttModel old = this.ganttModel;
        listenTo(old, ganttModel);
        this.ganttModel = ganttModel;
        selectedActivity = null;
        firePropertyChange("ganttModel", old, ganttModel);
        changed();
    }

    /**
     * Returns the Gantt model whose activities are the holidays, or
     * <code>null</code>.
     */
    public IlvGanttModel getHolidayModel() {
        return holidayModel;
    }

    /**
     * Sets the Gantt model whose activities are the holidays; they are shown
     * in the band above the hour grid.
     */
    public void setHolidayModel(IlvGanttModel holidayModel) {
        IlvGanttModel old = this.holidayModel;
        listenTo(old, holidayModel);
        this.holidayModel = holidayModel;
        firePropertyChange("holidayModel", old, holidayModel);
        changed();
    }

    /**
     * Tells whether a mouse press selects the activity under the mouse.
     */
    public boolean isMouseSelectionEnabled() {
        return mouseSelectionEnabled;
    }

    /**
     * Sets whether a mouse press selects the activity under the mouse.
     */
    public void setMouseSelectionEnabled(boolean mouseSelectionEnabled) {
        this.mouseSelectionEnabled = mouseSelectionEnabled;
    }

    /**
     * Returns the activity selected with the mouse, or <code>null</code>.
     */
    public IlvActivity getSelectedActivity() {
        return selectedActivity;
    }

    /**
     * Returns the height of an hour slot in pixels.
     */
    public int getHourHeight() {
        return hourHeight;
    }

    /**
     * Sets the height of an hour slot in pixels.
     */
    public void setHourHeight(int hourHeight) {
        this.hourHeight = hourHeight;
        changed();
    }

    /**
     * Returns the space in pixels around the columns of the hour grid.
     */
    public int getActivityColumnSpacing() {
        return activityColumnSpacing;
    }

    /**
     * Sets the space in pixels around the columns of the hour grid.
     */
    public void setActivityColumnSpacing(int activityColumnSpacing) {
        this.activityColumnSpacing = activityColumnSpacing;
        changed();
    }

    /**
     * Returns the height in pixels of a row of the band above the hour grid,
     * also the height of a milestone.
     */
    public int getActivityRowHeight() {
        return activityRowHeight;
    }

    /**
     * Sets the height in pixels of a row of the band above the hour grid,
     * also the height of a milestone.
     */
    public void setActivityRowHeight(int activityRowHeight) {
        this.activityRowHeight = activityRowHeight;
        changed();
    }

    /**
     * Returns the space in pixels around the rows of the band.
     */
    public int getActivityRowSpacing() {
        return activityRowSpacing;
    }

    /**
     * Sets the space in pixels around the rows of the band.
     */
    public void setActivityRowSpacing(int activityRowSpacing) {
        this.activityRowSpacing = activityRowSpacing;
        changed();
    }

    /**
     * Returns the background of the hour grid.
     */
    public Color getHourGridBackground() {
        return hourGridBackground;
    }

    /**
     * Sets the background of the hour grid.
     */
    public void setHourGridBackground(Color hourGridBackground) {
        this.hourGridBackground = hourGridBackground;
        changed();
    }

    /**
     * Returns the background of the hour scale.
     */
    public Color getHourScaleBackground() {
        return hourScaleBackground;
    }

    /**
     * Sets the background of the hour scale.
     */
    public void setHourScaleBackground(Color hourScaleBackground) {
        this.hourScaleBackground = hourScaleBackground;
        changed();
    }

    /**
     * Returns the color of the hour scale's labels.
     */
    public Color getHourScaleForeground() {
        return hourScaleForeground;
    }

    /**
     * Sets the color of the hour scale's labels.
     */
    public void setHourScaleForeground(Color hourScaleForeground) {
        this.hourScaleForeground = hourScaleForeground;
        changed();
    }

    /**
     * Returns the paint of the hour lines of the grid.
     */
    public Paint getHourGridPaint() {
        return hourGridPaint;
    }

    /**
     * Sets the paint of the hour lines of the grid.
     */
    public void setHourGridPaint(Paint hourGridPaint) {
        this.hourGridPaint = hourGridPaint;
        changed();
    }

    /**
     * Returns the stroke of the hour lines of the grid.
     */
    public Stroke getHourGridStroke() {
        return hourGridStroke;
    }

    /**
     * Sets the stroke of the hour lines of the grid.
     */
    public void setHourGridStroke(Stroke hourGridStroke) {
        this.hourGridStroke = hourGridStroke;
        changed();
    }

    /**
     * Returns the paint of the half-hour lines of the grid.
     */
    public Paint getHalfHourGridPaint() {
        return halfHourGridPaint;
    }

    /**
     * Sets the paint of the half-hour lines of the grid.
     */
    public void setHalfHourGridPaint(Paint halfHourGridPaint) {
        this.halfHourGridPaint = halfHourGridPaint;
        changed();
    }

    /**
     * Returns the stroke of the half-hour lines of the grid.
     */
    public Stroke getHalfHourGridStroke() {
        return halfHourGridStroke;
    }

    /**
     * Sets the stroke of the half-hour lines of the grid.
     */
    public void setHalfHourGridStroke(Stroke halfHourGridStroke) {
        this.halfHourGridStroke = halfHourGridStroke;
        changed();
    }

    /**
     * Returns the font of the hours of the hour scale.
     */
    public Font getHourFont() {
        return hourFont;
    }

    /**
     * Sets the font of the hours of the hour scale.
     */
    public void setHourFont(Font hourFont) {
        this.hourFont = hourFont;
        changed();
    }

    /**
     * Returns the font of the minutes written beside each hour.
     */
    public Font getMinuteFont() {
        return minuteFont;
    }

    /**
     * Sets the font of the minutes written beside each hour.
     */
    public void setMinuteFont(Font minuteFont) {
        this.minuteFont = minuteFont;
        changed();
    }

    /**
     * Returns the color of the tick drawn at each hour of the hour scale.
     */
    public Color getHourTickColor() {
        return hourTickColor;
    }

    /**
     * Sets the color of the tick drawn at each hour of the hour scale.
     */
    public void setHourTickColor(Color hourTickColor) {
        this.hourTickColor = hourTickColor;
        changed();
    }

    /**
     * Returns the margin in pixels between the hour ticks and the sides of
     * the hour scale.
     */
    public int getHourTickMargin() {
        return hourTickMargin;
    }

    /**
     * Sets the margin in pixels between the hour ticks and the sides of the
     * hour scale.
     */
    public void setHourTickMargin(int hourTickMargin) {
        this.hourTickMargin = hourTickMargin;
        changed();
    }

    /**
     * Returns the font of the date in the header.
     */
    public Font getHeaderFont() {
        return headerFont;
    }

    /**
     * Sets the font of the date in the header.
     */
    public void setHeaderFont(Font headerFont) {
        this.headerFont = headerFont;
        changed();
    }

    /**
     * Returns the color of the date in the header.
     */
    public Color getHeaderForeground() {
        return headerForeground;
    }

    /**
     * Sets the color of the date in the header.
     */
    public void setHeaderForeground(Color headerForeground) {
        this.headerForeground = headerForeground;
        changed();
    }

    /**
     * Returns the renderer of the activities.
     */
    public IlvActivityCalendarRenderer getActivityRenderer() {
        return activityRenderer;
    }

    /**
     * Sets the renderer of the activities.
     */
    public void setActivityRenderer(IlvActivityCalendarRenderer activityRenderer) {
        this.activityRenderer = activityRenderer;
        changed();
    }

    /**
     * Returns the renderer of the holidays.
     */
    public IlvActivityCalendarRenderer getHolidayRenderer() {
        return holidayRenderer;
    }

    /**
     * Sets the renderer of the holidays.
     */
    public void setHolidayRenderer(IlvActivityCalendarRenderer holidayRenderer) {
        this.holidayRenderer = holidayRenderer;
        changed();
    }

    /**
     * Returns the renderer of the activities of zero duration.
     */
    public IlvActivityCalendarRenderer getMilestoneRenderer() {
        return milestoneRenderer;
    }

    /**
     * Sets the renderer of the activities of zero duration.
     */
    public void setMilestoneRenderer(IlvActivityCalendarRenderer milestoneRenderer) {
        this.milestoneRenderer = milestoneRenderer;
        changed();
    }

    /**
     * Returns the tooltip that the renderer gives for the activity under the
     * mouse, or <code>null</code>.
     */
    public String getToolTipText(MouseEvent e) {
        Placement placement = placementAt(e.getPoint());
        if (placement == null)
            return null;
        Calendar day = (Calendar) calendar.clone();
        day.setTime(getDate());
        IlvCalendarUtil.dayFloor(day);
        return placement.renderer.getToolTipText(placement.activity, placement.model, day, e);
    }

    /**
     * Returns the size that shows the header, the band and the whole day.
     */
    public Dimension getPreferredSize() {
        if (isPreferredSizeSet())
            return super.getPreferredSize();
        Layout layout = computeLayout();
        return new Dimension(layout.scaleWidth + DEFAULT_GRID_WIDTH,
                             layout.gridTop + IlvCalendarViewUtil.HOURS_PER_DAY * hourHeight + 1);
    }

    /**
     * Paints the header, the hour scale, the hour grid and the activities.
     */
    protected void paintComponent(Graphics g) {
        Graphics2D g2d = (Graphics2D) g.create();
        if (isOpaque()) {
            g2d.setColor(getBackground());
            g2d.fillRect(0, 0, getWidth(), getHeight());
        }
        Layout layout = computeLayout();
        int gridHeight = IlvCalendarViewUtil.HOURS_PER_DAY * hourHeight;

        // header: the date, centered
        Calendar day = (Calendar) calendar.clone();
        day.setTime(getDate());
        DateFormat format = DateFormat.getDateInstance(DateFormat.FULL, getLocale());
        format.setTimeZone(day.getTimeZone());
        String title = format.format(day.getTime());
        g2d.setFont(headerFont);
        g2d.setColor(headerForeground);
        FontMetrics fm = g2d.getFontMetrics();
        g2d.drawString(title, (getWidth() - fm.stringWidth(title)) / 2, HEADER_MARGIN + fm.getAscent());

        // hour scale: at each hour a tick, the hour and its minutes
        g2d.setColor(hourScaleBackground);
        g2d.fillRect(layout.scaleX, layout.gridTop, layout.scaleWidth, gridHeight);
        FontMetrics hourMetrics = g2d.getFontMetrics(hourFont);
        FontMetrics minuteMetrics = g2d.getFontMetrics(minuteFont);
        int minuteX = layout.scaleX + layout.scaleWidth - hourTickMargin - minuteMetrics.stringWidth("00");
        for (int hour = 0; hour < IlvCalendarViewUtil.HOURS_PER_DAY; hour++) {
            int y = layout.gridTop + hour * hourHeight;
            g2d.setColor(hourTickColor);
            g2d.drawLine(layout.scaleX + hourTickMargin, y,
                         layout.scaleX + layout.scaleWidth - hourTickMargin, y);
            String hourLabel = String.valueOf(hour);
            g2d.setColor(hourScaleForeground);
            g2d.setFont(hourFont);
            g2d.drawString(hourLabel, minuteX - 1 - hourMetrics.stringWidth(hourLabel),
                           y + 2 + hourMetrics.getAscent());
            g2d.setFont(minuteFont);
            g2d.drawString("00", minuteX, y + 2 + minuteMetrics.getAscent());
        }

        // hour grid: the background, then the half-hour and hour lines
        g2d.setColor(hourGridBackground);
        g2d.fillRect(layout.gridX, layout.gridTop, layout.gridWidth, gridHeight);
        for (int hour = 0; hour <= IlvCalendarViewUtil.HOURS_PER_DAY; hour++) {
            float y = layout.gridTop + hour * hourHeight;
            if (hour < IlvCalendarViewUtil.HOURS_PER_DAY) {
                g2d.setPaint(halfHourGridPaint);
                g2d.setStroke(halfHourGridStroke);
                g2d.draw(new Line2D.Float(layout.gridX, y + hourHeight / 2f,
                                          layout.gridX + layout.gridWidth, y + hourHeight / 2f));
            }
            g2d.setPaint(hourGridPaint);
            g2d.setStroke(hourGridStroke);
            g2d.draw(new Line2D.Float(layout.gridX, y, layout.gridX + layout.gridWidth, y));
        }

        ComponentOrientation orientation = getComponentOrientation();
        for (Iterator i = layout.placements.iterator(); i.hasNext(); ) {
            Placement placement = (Placement) i.next();
            placement.renderer.draw(g2d, placement.activity, placement.activity == selectedActivity,
                                    placement.bounds, orientation,
                                    placement.startStyle, placement.endStyle);
        }
        g2d.dispose();
    }

    /**
     * Repaints the view and updates its size after a change.
     */
    private void changed() {
        revalidate();
        repaint();
    }

    private void listenTo(IlvGanttModel oldModel, IlvGanttModel newModel) {
        if (oldModel != null) {
            oldModel.removeActivityListener(modelListener);
            oldModel.removeActivityHierarchyListener(modelListener);
        }
        if (newModel != null) {
            newModel.addActivityListener(modelListener);
            newModel.addActivityHierarchyListener(modelListener);
        }
    }

    /**
     * Returns the placement under a point, the last drawn one first, or
     * <code>null</code>.
     */
    private Placement placementAt(Point point) {
        List placements = computeLayout().placements;
        for (int i = placements.size() - 1; i >= 0; i--) {
            Placement placement = (Placement) placements.get(i);
            if (placement.bounds.contains(point))
                return placement;
        }
        return null;
    }

    /**
     * Places the holidays and activities of the displayed day.
     */
    private Layout computeLayout() {
        Layout layout = new Layout();
        boolean leftToRight = getComponentOrientation().isLeftToRight();
        layout.scaleWidth = 2 * hourTickMargin + 1 + getFontMetrics(hourFont).stringWidth("00")
            + getFontMetrics(minuteFont).stringWidth("00");
        int width = getWidth() > 0 ? getWidth() : layout.scaleWidth + DEFAULT_GRID_WIDTH;
        layout.gridWidth = Math.max(width - layout.scaleWidth, 0);
        layout.scaleX = leftToRight ? 0 : layout.gridWidth;
        layout.gridX = leftToRight ? layout.scaleWidth : 0;

        // the day, from its midnight to the last millisecond before the next one
        Calendar cal = (Calendar) calendar.clone();
        cal.setTime(getDate());
        IlvCalendarUtil.dayFloor(cal);
        Date dayStart = cal.getTime();
        cal.add(Calendar.DAY_OF_MONTH, 1);
        IlvTimeInterval day = IlvCalendarViewUtil.adjustInterval(new IlvTimeInterval(dayStart, cal.getTime()), cal);

        List bandRows = new ArrayList();
        List gridActivities = new ArrayList();
        collect(holidayModel, holidayRenderer, holidayRenderer, day, cal, bandRows, bandRows);
        collect(ganttModel, activityRenderer, milestoneRenderer, day, cal, bandRows, gridActivities);

        int y = 2 * HEADER_MARGIN + getFontMetrics(headerFont).getHeight();
        for (int i = 0; i < bandRows.size(); i++) {
            Placement placement = (Placement) bandRows.get(i);
            y += activityRowSpacing;
            placement.bounds = new Rectangle(layout.gridX + activityRowSpacing, y,
                                             layout.gridWidth - 2 * activityRowSpacing,
                                             activityRowHeight);
            y += activityRowHeight;
            layout.placements.add(placement);
        }
        layout.gridTop = y + (bandRows.isEmpty() ? 0 : activityRowSpacing);

        // columns: each activity goes in the first column free at its start
        Collections.sort(gridActivities, new Comparator() {
            public int compare(Object a, Object b) {
                return ((Placement) a).activity.getStartTime().compareTo(((Placement) b).activity.getStartTime());
            }
        });
        List columnEnds = new ArrayList();
        int[] columns = new int[gridActivities.size()];
        for (int i = 0; i < columns.length; i++) {
            Placement placement = (Placement) gridActivities.get(i);
            long start = placement.activity.getStartTime().getTime();
            long end = Math.max(IlvCalendarViewUtil.adjustedEndMillis(placement.activity, cal), start + 1);
            int column = 0;
            while (column < columnEnds.size() && ((Long) columnEnds.get(column)).longValue() > start)
                column++;
            if (column == columnEnds.size())
                columnEnds.add(null);
            columnEnds.set(column, Long.valueOf(end));
            columns[i] = column;
        }
        int columnCount = Math.max(columnEnds.size(), 1);
        int columnWidth = (layout.gridWidth - (columnCount + 1) * activityColumnSpacing) / columnCount;
        for (int i = 0; i < columns.length; i++) {
            Placement placement = (Placement) gridActivities.get(i);
            int offset = activityColumnSpacing + columns[i] * (columnWidth + activityColumnSpacing);
            int x = leftToRight ? layout.gridX + offset : layout.gridX + layout.gridWidth - offset - columnWidth;
            float startHour = 0;
            if (!placement.activity.getStartTime().before(day.getStart())) {
                cal.setTime(placement.activity.getStartTime());
                startHour = IlvCalendarViewUtil.fractionalHour(cal);
            }
            int top = layout.gridTop + Math.round(startHour * hourHeight);
            int height;
            if (placement.milestone) {
                height = activityRowHeight;
            } else {
                float endHour = IlvCalendarViewUtil.HOURS_PER_DAY;
                long end = IlvCalendarViewUtil.adjustedEndMillis(placement.activity, cal);
                if (end <= day.getEnd().getTime()) {
                    cal.setTimeInMillis(end);
                    endHour = IlvCalendarViewUtil.fractionalHour(cal);
                }
                height = layout.gridTop + Math.round(endHour * hourHeight) - top;
            }
            placement.bounds = new Rectangle(x, top, columnWidth, height);
            layout.placements.add(placement);
        }
        return layout;
    }

    /**
     * Adds the leaf activities of a model that lie in the day: those that
     * cover the whole day to the band rows, the others to the grid list, an
     * activity of zero duration with the milestone renderer.
     */
    private void collect(IlvGanttModel model, IlvActivityCalendarRenderer renderer,
                         IlvActivityCalendarRenderer milestoneRenderer,
                         IlvTimeInterval day, Calendar cal, List bandRows, List gridActivities) {
        if (model == null)
            return;
        for (Iterator i = model.activityPreorderIterator(); i.hasNext(); ) {
            IlvActivity activity = (IlvActivity) i.next();
            if (model.getChildActivityCount(activity) > 0)
                continue;
            Date start = activity.getStartTime();
            long end = IlvCalendarViewUtil.adjustedEndMillis(activity, cal);
            if (start.after(day.getEnd()) || end < day.getStart().getTime())
                continue;
            Placement placement = new Placement();
            placement.activity = activity;
            placement.model = model;
            placement.milestone = start.equals(activity.getEndTime());
            placement.renderer = placement.milestone ? milestoneRenderer : renderer;
            placement.startStyle = IlvCalendarViewUtil.startBoundaryStyle(activity, day, cal);
            placement.endStyle = IlvCalendarViewUtil.endBoundaryStyle(activity, day, cal);
            boolean wholeDay = !start.after(day.getStart()) && end >= day.getEnd().getTime();
            if (wholeDay)
                bandRows.add(placement);
            else
                gridActivities.add(placement);
        }
    }

    /**
     * The places of the view's parts, in pixels.
     */
    private static class Layout {
        int scaleX;
        int scaleWidth;
        int gridX;
        int gridWidth;
        int gridTop;
        List placements = new ArrayList();
    }

    /**
     * An activity placed in the view, with its renderer and the styles of
     * its ends.
     */
    private static class Placement {
        IlvActivity activity;
        IlvGanttModel model;
        IlvActivityCalendarRenderer renderer;
        boolean milestone;
        Rectangle bounds;
        int startStyle;
        int endStyle;
    }

    /**
     * Repaints the view when the date or a model changes.
     */
    private class ModelListener implements ChangeListener, ActivityListener, ActivityHierarchyListener {
        public void stateChanged(ChangeEvent e) {
            changed();
        }

        public void activityChanged(ActivityEvent e) {
            changed();
        }

        public void activitiesInserted(ActivitiesInsertedEvent e) {
            changed();
        }

        public void activitiesRemoved(ActivitiesRemovedEvent e) {
            changed();
        }

        public void activityMoved(ActivityMovedEvent e) {
            changed();
        }
    }
}
