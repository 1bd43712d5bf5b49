/*
 * Tests the default mouse interactor of a time scale by sending button-1 events straight to the
 * scale and reading back its visible time and duration. Each test starts from a scale showing ten
 * days on 1000 pixels, so one day spans 100 pixels. x() turns a day offset into a pixel, and
 * mouse() builds and dispatches one event. The tests cover a two-click band zoom, a double-click
 * zoom to one row unit (also with integer zoom or zoom turned off), and a drag that pans.
 */
package ilog.views.gantt.scale;

import static org.junit.jupiter.api.Assertions.*;

import ilog.views.gantt.ChartFixture;
import ilog.views.gantt.IlvDuration;

import java.awt.Graphics;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class IlvDefaultScaleMouseInteractorTest {

    /**
     * Milliseconds in one day. One pixel is DAY / 100 here (ten days on 1000 pixels), so the DAY /
     * 50 tolerances below allow two pixels of rounding.
     */
    static final long DAY = IlvDuration.ONE_DAY.getMillis();

    IlvTimeScale scale;

    @BeforeEach
    void showScale() {
        final BufferedImage image = new BufferedImage(1000, 40, BufferedImage.TYPE_INT_RGB);
        // The selection band is drawn straight on the component, as on a shown window.
        scale = new IlvTimeScale() {
            public Graphics getGraphics() {
                return image.createGraphics();
            }
        };
        // Rows run from top to bottom: weeks, then days. The tests send events at y 30 of the
        // 40-pixel height and expect them to land in the day row.
        scale.setRow(new IlvTimeScaleRow[] {new IlvWeekTimeScaleRow(), new IlvDayTimeScaleRow()});
        scale.setVisibleInterval(ChartFixture.day(0), new IlvDuration(10 * DAY));
        // Sizes and lays out the scale so that getLocation maps the visible days onto the
        // 1000-pixel width.
        ChartFixture.layout(scale, 1000, 40);
    }

    void mouse(int id, int mods, int x, int y, int clicks) {
        // The event carries the given modifiers and click count, button 1 and no popup trigger.
        // dispatchEvent passes it to the scale's own listeners, so the interactor handles it like
        // user input.
        scale.dispatchEvent(new MouseEvent(scale, id, 0, mods, x, y, clicks, false, MouseEvent.BUTTON1));
    }

    int x(int day) {
        return scale.getLocation(ChartFixture.day(day));
    }

    @Test
    void twoClicksZoomToTheBandBetweenThem() {
        // The first click at day 6 anchors the band. The pointer then moves to day 4, and the
        // second press at day 2 closes the band from day 2 to day 6, which is four days long.
        mouse(MouseEvent.MOUSE_PRESSED, InputEvent.BUTTON1_DOWN_MASK, x(6), 30, 1);
        mouse(MouseEvent.MOUSE_RELEASED, 0, x(6), 30, 1);
        mouse(MouseEvent.MOUSE_MOVED, 0, x(4), 30, 0);
        mouse(MouseEvent.MOUSE_PRESSED, InputEvent.BUTTON1_DOWN_MASK, x(2), 30, 1);
        assertEquals(ChartFixture.day(2).getTime(), scale.getVisibleTime().getTime(), DAY / 50);
        assertEquals(4 * DAY, scale.getVisibleDuration().getMillis(), DAY / 50);
    }

    @Test
    void aDoubleClickZoomsToOneUnitOfTheRowUnderThePointer() {
        // The midpoint of the cells of days 3 and 4 puts the pointer halfway through day 3, clear
        // of either border.
        int noonOfDay3 = (x(3) + x(4)) / 2;
        mouse(MouseEvent.MOUSE_PRESSED, InputEvent.BUTTON1_DOWN_MASK, noonOfDay3, 30, 1);
        mouse(MouseEvent.MOUSE_RELEASED, 0, noonOfDay3, 30, 1);
        mouse(MouseEvent.MOUSE_PRESSED, InputEvent.BUTTON1_DOWN_MASK, noonOfDay3, 30, 2);
        // Snapping to one row unit gives exact values, so these checks need no tolerance.
        assertEquals(ChartFixture.day(3), scale.getVisibleTime());
        assertEquals(DAY, scale.getVisibleDuration().getMillis());

        // With integer zoom turned off, a double click changes nothing.
        scale.setIntegerZoomAllowed(false);
        ChartFixture.layout(scale, 1000, 40);
        // After the zoom above, x 10 lies inside day 3. The duration staying at one day shows that
        // the double click did not zoom.
        mouse(MouseEvent.MOUSE_PRESSED, InputEvent.BUTTON1_DOWN_MASK, 10, 30, 1);
        mouse(MouseEvent.MOUSE_RELEASED, 0, 10, 30, 1);
        mouse(MouseEvent.MOUSE_PRESSED, InputEvent.BUTTON1_DOWN_MASK, 10, 30, 2);
        assertEquals(DAY, scale.getVisibleDuration().getMillis());
    }

    @Test
    void withZoomOffADoubleClickStillZoomsAtThePointer() {
        scale.setZoomAllowed(false);
        int noonOfDay3 = (x(3) + x(4)) / 2;
        mouse(MouseEvent.MOUSE_PRESSED, InputEvent.BUTTON1_DOWN_MASK, noonOfDay3, 30, 1);
        mouse(MouseEvent.MOUSE_RELEASED, 0, noonOfDay3, 30, 1);
        mouse(MouseEvent.MOUSE_PRESSED, InputEvent.BUTTON1_DOWN_MASK, noonOfDay3, 30, 2);
        // Only the start is checked: the double click still brings day 3 to the left edge.
        assertEquals(ChartFixture.day(3), scale.getVisibleTime());
    }

    @Test
    void aDragPansTheVisibleTime() {
        // Day 5 to day 3 is 200 pixels to the left. The drag event at the midpoint exercises the
        // pan in more than one step.
        int from = x(5), to = x(3);
        mouse(MouseEvent.MOUSE_PRESSED, InputEvent.BUTTON1_DOWN_MASK, from, 30, 1);
        mouse(MouseEvent.MOUSE_DRAGGED, InputEvent.BUTTON1_DOWN_MASK, (from + to) / 2, 30, 0);
        mouse(MouseEvent.MOUSE_DRAGGED, InputEvent.BUTTON1_DOWN_MASK, to, 30, 0);
        mouse(MouseEvent.MOUSE_RELEASED, 0, to, 30, 1);
        // Dragged two days to the left: two days later come into view.
        assertEquals(ChartFixture.day(2).getTime(), scale.getVisibleTime().getTime(), DAY / 50);
        // A pan moves the interval without changing its length, so the duration stays exactly ten
        // days.
        assertEquals(10 * DAY, scale.getVisibleDuration().getMillis());
    }
}
