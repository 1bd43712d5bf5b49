package ilog.views.gantt.swing.calendarview;

import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvGanttModel;

import java.awt.ComponentOrientation;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.Calendar;

/**
 * The interface that renderers must implement to display {@link IlvActivity}
 * objects in the calendar view's grid display.
 * 
 */

public interface IlvActivityCalendarRenderer
{

    /**
     * Specifies for {@link ilog.views.gantt.swing.calendarview.IlvActivityCalendarRenderer#draw(Graphics,IlvActivity,boolean,Rectangle,ComponentOrientation,int,int) draw()}
     * that an end boundary of an activity lies outside the displayed interval. 
     */
    public static final int END_STYLE_OPEN = 0;

    /**
     * Specifies for {@link ilog.views.gantt.swing.calendarview.IlvActivityCalendarRenderer#draw(Graphics,IlvActivity,boolean,Rectangle,ComponentOrientation,int,int) draw()}
     * that an end boundary of an activity lands on a day boundary. 
     */
    public static final int END_STYLE_CLOSED = 1;

    /**
     * Specifies for {@link ilog.views.gantt.swing.calendarview.IlvActivityCalendarRenderer#draw(Graphics,IlvActivity,boolean,Rectangle,ComponentOrientation,int,int) draw()}
     * that an end boundary of an activity falls within a day. 
     */
    public static final int END_STYLE_INTRA_DAY = 2;

    /**
     * Draws an activity in the bounds.
     * @param g the graphics.
     * @param activity the activity.
     * @param isSelected <code>true</code> if the activity is selected,
     * <code>false</code> otherwise.
     * @param bounds the bounding rectangle. The coordinate system is
     * transformed so that (0, 0) is located at the top-left corner
     * of the bounds to draw in.
     * @param orientation gives the orientation of the Gantt View's component
     * containing the activity.
     * @param startStyle should have one of the three values
     * {@link ilog.views.gantt.swing.calendarview.IlvActivityCalendarRenderer#END_STYLE_OPEN END_STYLE_OPEN},
     * {@link ilog.views.gantt.swing.calendarview.IlvActivityCalendarRenderer#END_STYLE_CLOSED END_STYLE_CLOSED},
     * or {@link ilog.views.gantt.swing.calendarview.IlvActivityCalendarRenderer#END_STYLE_INTRA_DAY END_STYLE_INTRA_DAY}.
     * @param endStyle should have one of the three values
     * {@link ilog.views.gantt.swing.calendarview.IlvActivityCalendarRenderer#END_STYLE_OPEN END_STYLE_OPEN},
     * {@link ilog.views.gantt.swing.calendarview.IlvActivityCalendarRenderer#END_STYLE_CLOSED END_STYLE_CLOSED},
     * or {@link ilog.views.gantt.swing.calendarview.IlvActivityCalendarRenderer#END_STYLE_INTRA_DAY END_STYLE_INTRA_DAY},
     * depending on whether or not the Start and End times of the activity lie on day boundaries
     * (midnight).
     */
    public void draw(Graphics g,
                     IlvActivity activity,
                     boolean isSelected,
                     Rectangle bounds,
                     ComponentOrientation orientation,
                     int startStyle,
                     int endStyle);

    /**
     * Returns the tooltip text to display when the mouse hovers over an activity interal.
     * @param activity the activity to get the text for.
     * @param ganttModel the Gantt model for the calendarview.
     * @param day the day where the activity is located.
     * @param e the mouse event.
     * @return a string representing the tooltip text.
     */
    public String getToolTipText(IlvActivity activity,
                                 IlvGanttModel ganttModel,
                                 Calendar day,
                                 MouseEvent e);

}
