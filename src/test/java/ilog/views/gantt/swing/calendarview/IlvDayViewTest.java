/*
 * Tests a single-day calendar view over a Gantt model. The first test fills a model around one day
 * and paints the view offscreen through recording renderers that wrap the default ones. It checks
 * which activities were drawn, in what order, with which end styles and in which hour-slot
 * rectangles, then checks pixels, tooltips and mouse selection. The second test covers the holiday
 * model and checks that views sharing a calendar model share the date. Times are built in UTC and
 * the view gets a UTC calendar, so hour positions do not depend on the machine's time zone.
 */
package ilog.views.gantt.swing.calendarview;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvGanttModel;
import ilog.views.gantt.IlvTimeInterval;
import ilog.views.gantt.model.IlvDefaultGanttModel;
import ilog.views.gantt.model.general.IlvGeneralActivity;

import java.awt.Color;
import java.awt.ComponentOrientation;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TimeZone;

import org.junit.jupiter.api.Test;

class IlvDayViewTest {

    private static final TimeZone UTC = TimeZone.getTimeZone("UTC");

    /** A time of 4 to 6 March 2024, UTC. */
    private static Date at(int day, int hour, int minute) {
        // Cleared so that seconds and milliseconds are zero and only the given fields set the
        // instant.
        Calendar c = new GregorianCalendar(UTC);
        c.clear();
        c.set(2024, Calendar.MARCH, day, hour, minute);
        return c.getTime();
    }

    private static IlvGeneralActivity activity(String name, Date start, Date end) {
        return new IlvGeneralActivity(name, name, new IlvTimeInterval(start, end));
    }

    /**
     * Draws with the default renderer and records where and with which end
     * styles each activity was drawn.
     */
    private static class Recorder implements IlvActivityCalendarRenderer {
        /**
         * The wrapped renderer, which does the actual drawing. It is kept accessible so a test can
         * configure it.
         */
        final IlvDefaultActivityCalendarRenderer renderer;
        /**
         * Keyed by activity name in first-draw order, which the order check relies on. Drawing a
         * name again replaces its record but keeps its position.
         */
        final Map<String, Object[]> drawn = new LinkedHashMap<>();

        Recorder(IlvDefaultActivityCalendarRenderer renderer) {
            this.renderer = renderer;
        }

        public void draw(Graphics g, IlvActivity activity, boolean isSelected, Rectangle bounds,
                         ComponentOrientation orientation, int startStyle, int endStyle) {
            // The bounds are copied, so the record stays the same if the caller changes the
            // rectangle afterwards.
            drawn.put(activity.getName(), new Object[] {new Rectangle(bounds), startStyle, endStyle});
            renderer.draw(g, activity, isSelected, bounds, orientation, startStyle, endStyle);
        }

        public String getToolTipText(IlvActivity activity, IlvGanttModel ganttModel, Calendar day,
                                     MouseEvent e) {
            return renderer.getToolTipText(activity, ganttModel, day, e);
        }

        Rectangle bounds(String name) {
            return (Rectangle) drawn.get(name)[0];
        }
    }

    private static BufferedImage paint(IlvDayView view) {
        // The view must be sized first, because a BufferedImage needs a positive width and height.
        BufferedImage image = new BufferedImage(view.getWidth(), view.getHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        view.paint(g);
        g.dispose();
        return image;
    }

    @Test
    void dayViewDrawsTheActivitiesOfTheDayInHourSlots() throws Exception {
        IlvDefaultGanttModel model = new IlvDefaultGanttModel();
        // The root spans days 3 to 7, but it is not a leaf, so it is never drawn.
        IlvGeneralActivity root = activity("Project", at(3, 0, 0), at(7, 0, 0));
        model.setRootActivity(root);
        model.addActivity(activity("Meeting", at(5, 9, 0), at(5, 11, 0)), root);
        // Starts the evening before and ends mid-morning, so within day 5 it has an open start and
        // an intra-day end.
        model.addActivity(activity("Night shift", at(4, 20, 0), at(5, 10, 30)), root);
        // Ends exactly at the next midnight, which the end-style check below expects to be closed.
        model.addActivity(activity("Afternoon", at(5, 14, 0), at(6, 0, 0)), root);
        // Covers all of day 5, so it goes into the whole-day band with both ends open.
        model.addActivity(activity("Trip", at(4, 12, 0), at(6, 12, 0)), root);
        // Zero length, so the milestone renderer draws it.
        model.addActivity(activity("Review", at(5, 16, 0), at(5, 16, 0)), root);
        // Lies wholly in day 6, so it is not drawn.
        model.addActivity(activity("Tomorrow", at(6, 10, 0), at(6, 11, 0)), root);

        IlvDayView view = new IlvDayView(model);
        view.setCalendar(new GregorianCalendar(UTC));
        view.setDate(at(5, 12, 0));
        Recorder activities = new Recorder(IlvDefaultActivityCalendarRenderer.createDefault());
        Recorder milestones = new Recorder(IlvDefaultActivityCalendarRenderer.createGreenAndBlack());
        // An 8-by-8 solid blue clock image, so that its pixels can be found in the painted image.
        BufferedImage clock = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        Graphics g = clock.getGraphics();
        g.setColor(Color.blue);
        g.fillRect(0, 0, 8, 8);
        activities.renderer.setClockImage(clock);
        view.setActivityRenderer(activities);
        view.setMilestoneRenderer(milestones);
        // Sized before painting so that paint() can make an image of the view's size.
        view.setSize(view.getPreferredSize());
        BufferedImage image = paint(view);

        // Only the leaves of the day: whole-day ones in the band first, then by start time.
        assertEquals("[Trip, Night shift, Meeting, Afternoon]", activities.drawn.keySet().toString());
        assertEquals("[Review]", milestones.drawn.keySet().toString());
        int open = IlvActivityCalendarRenderer.END_STYLE_OPEN;
        int closed = IlvActivityCalendarRenderer.END_STYLE_CLOSED;
        int intraDay = IlvActivityCalendarRenderer.END_STYLE_INTRA_DAY;
        assertEquals(open + "," + open, styles(activities, "Trip"));
        assertEquals(open + "," + intraDay, styles(activities, "Night shift"));
        assertEquals(intraDay + "," + intraDay, styles(activities, "Meeting"));
        // an end at the next midnight is closed
        assertEquals(intraDay + "," + closed, styles(activities, "Afternoon"));

        // Hour slots: the night shift from the top of the grid, the meeting from 9 to 11 beside
        // it, the afternoon back in the first column.
        Rectangle night = activities.bounds("Night shift");
        Rectangle meeting = activities.bounds("Meeting");
        int hour = view.getHourHeight();
        assertTrue(activities.bounds("Trip").getMaxY() < night.y);
        // The meeting overlaps the night shift from 9:00 to 10:30, so it gets a second column of
        // the same width. Its top is 9 hours below the grid top and its height is 2 hours.
        assertEquals(new Rectangle(meeting.x, night.y + 9 * hour, night.width, 2 * hour), meeting);
        assertTrue(meeting.x > night.getMaxX());
        // The night shift ends at 10:30, so by 14:00 the first column is free again.
        assertEquals(night.x, activities.bounds("Afternoon").x);
        assertEquals(night.y + 14 * hour, activities.bounds("Afternoon").y);
        assertEquals(night.y + 16 * hour, milestones.bounds("Review").y);

        // The open start has no side line, the intra-day end has one and the clock.
        int y = night.y + night.height / 2;
        // White at the left edge means there is no side line. Black at the right edge is the side
        // line of the intra-day end.
        assertEquals(Color.white.getRGB(), image.getRGB(night.x, y));
        assertEquals(Color.black.getRGB(), image.getRGB(night.x + night.width, y));
        // A point 5 pixels in from the top right corner falls inside the 8-pixel blue clock.
        assertEquals(Color.blue.getRGB(), image.getRGB(night.x + night.width - 5, night.y + 5));
        Color fill = new Color(image.getRGB((int) meeting.getCenterX(), (int) meeting.getCenterY()));
        assertTrue(fill.getRed() > fill.getGreen(), fill::toString);

        // tooltips and mouse selection
        int cx = (int) meeting.getCenterX();
        int cy = (int) meeting.getCenterY();
        assertEquals("Meeting", view.getToolTipText(mouse(view, MouseEvent.MOUSE_MOVED, cx, cy)));
        // Noon in the meeting's column is empty: the meeting ends at 11, and the afternoon starts
        // at 14 in the first column.
        assertNull(view.getToolTipText(mouse(view, MouseEvent.MOUSE_MOVED, cx, night.y + 12 * hour)));
        view.dispatchEvent(mouse(view, MouseEvent.MOUSE_PRESSED, cx, cy));
        assertEquals("Meeting", view.getSelectedActivity().getName());
        // Repainting after the press shows the selected fill at the meeting's center.
        assertEquals(new Color(250, 250, 210).getRGB(), paint(view).getRGB(cx, cy));
        view.setMouseSelectionEnabled(false);
        // With mouse selection off, a press on the night shift leaves the selection unchanged.
        view.dispatchEvent(mouse(view, MouseEvent.MOUSE_PRESSED, night.x + 5, y));
        assertEquals("Meeting", view.getSelectedActivity().getName());
    }

    @Test
    void holidaysAndTheDateComeFromTheirModels() {
        IlvDefaultGanttModel holidays = new IlvDefaultGanttModel();
        IlvGeneralActivity root = activity("Holidays", at(1, 0, 0), at(31, 0, 0));
        holidays.setRootActivity(root);
        holidays.addActivity(activity("Feast", at(6, 0, 0), at(7, 0, 0)), root);
        IlvDayView view = new IlvDayView();
        view.setCalendar(new GregorianCalendar(UTC));
        view.setHolidayModel(holidays);
        // Recording here shows whether any holiday was drawn at all.
        Recorder recorder = new Recorder(new IlvDefaultActivityCalendarRenderer(Color.green, Color.black));
        view.setHolidayRenderer(recorder);
        view.setDate(at(5, 12, 0));
        view.setSize(view.getPreferredSize());
        paint(view);
        // No holiday falls on day 5, so nothing is drawn.
        assertTrue(recorder.drawn.isEmpty());

        // A view sharing the calendar model follows its date.
        IlvDayView other = new IlvDayView();
        // Because the calendar model is shared, setting the date on other also changes the date of
        // view.
        other.setCalendarModel(view.getCalendarModel());
        other.setDate(at(6, 8, 0));
        assertEquals(at(6, 8, 0), view.getDate());
        paint(view);
        // The feast runs from midnight to midnight of day 6, so both ends are closed.
        assertEquals(IlvActivityCalendarRenderer.END_STYLE_CLOSED + "," + IlvActivityCalendarRenderer.END_STYLE_CLOSED,
                     styles(recorder, "Feast"));
        // The holiday ends one row spacing away from the right edge of the view.
        assertEquals(view.getWidth() - recorder.bounds("Feast").x - recorder.bounds("Feast").width,
                     view.getActivityRowSpacing());
    }

    private static String styles(Recorder recorder, String name) {
        // Joins the start and end styles as "start,end" so that one string comparison checks both.
        Object[] call = recorder.drawn.get(name);
        return call[1] + "," + call[2];
    }

    private static MouseEvent mouse(IlvDayView view, int id, int x, int y) {
        // No modifiers and one click. The view is both the source of the event and the target of
        // dispatchEvent.
        return new MouseEvent(view, id, 0, 0, x, y, 1, false, MouseEvent.BUTTON1);
    }
}
