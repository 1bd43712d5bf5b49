/*
 * Checks selection in a schedule chart. Clicks select a reservation bar, Shift-clicks add to the
 * selection, and a press on empty space clears it. Arrow keys bound to cycle accelerators walk
 * through the reservations row by row, wrap at both ends and scroll the chosen one into view. The
 * click and key helpers send synthetic events to the sheet; show, mouse, box and DAY come from the
 * move test.
 */
package ilog.views.gantt.graphic.interactor;

import static ilog.views.gantt.graphic.interactor.IlvActivityGraphicMoveInteractorTest.*;
import static org.junit.jupiter.api.Assertions.*;

import ilog.views.IlvManager;
import ilog.views.IlvRect;
import ilog.views.gantt.ChartFixture;
import ilog.views.gantt.IlvDuration;
import ilog.views.gantt.IlvScheduleChart;
import ilog.views.gantt.graphic.IlvActivityGraphic;
import ilog.views.gantt.graphic.IlvGanttSheet;

import java.awt.KeyboardFocusManager;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.KeyStroke;

import org.junit.jupiter.api.Test;

class IlvGanttSelectInteractorTest {

    /**
     * Press and release at the bar centre with no drag between them, so the select interactor sees
     * a click rather than a move.
     */
    static void click(IlvGanttSheet sheet, int mods, IlvActivityGraphic g) {
        IlvRect r = box(sheet, g);
        int x = (int) (r.x + r.width / 2), y = (int) (r.y + r.height / 2);
        mouse(sheet, MouseEvent.MOUSE_PRESSED, InputEvent.BUTTON1_DOWN_MASK | mods, x, y);
        mouse(sheet, MouseEvent.MOUSE_RELEASED, mods, x, y);
    }

    static void key(IlvGanttSheet sheet, int code) {
        // redispatchEvent delivers the key press to the sheet without the sheet needing focus, so
        // the accelerators of its manager get it.
        KeyboardFocusManager.getCurrentKeyboardFocusManager().redispatchEvent(
            sheet, new KeyEvent(sheet, KeyEvent.KEY_PRESSED, 0, 0, code, KeyEvent.CHAR_UNDEFINED));
    }

    @Test
    void clicksSelectReservationsAndShiftAddsToTheSelection() {
        ChartFixture f = new ChartFixture();
        IlvScheduleChart chart = new IlvScheduleChart(f.model);
        IlvGanttSheet sheet = show(chart);
        IlvManager manager = sheet.getManager();
        IlvActivityGraphic annBuild = sheet.getGanttRowByIdentifier(f.ann).getActivityGraphic(f.build);
        IlvActivityGraphic bobBuild = sheet.getGanttRowByIdentifier(f.bob).getActivityGraphic(f.build);

        click(sheet, 0, annBuild);
        assertTrue(manager.isSelected(annBuild));
        assertFalse(manager.isSelected(bobBuild));
        click(sheet, InputEvent.SHIFT_DOWN_MASK, bobBuild);
        assertTrue(manager.isSelected(annBuild));
        assertTrue(manager.isSelected(bobBuild));
        // The chart configuration reports the same two selected graphics as the manager.
        assertEquals(2, chart.getGanttConfiguration().getSelectedGraphics().length);
        // A press on an empty place clears the selection.
        mouse(sheet, MouseEvent.MOUSE_PRESSED, InputEvent.BUTTON1_DOWN_MASK, sheet.getWidth() - 2, sheet.getHeight() - 2);
        assertEquals(0, manager.getSelectedObjectsCount());
    }

    @Test
    void arrowKeysCycleThroughTheReservationsRowByRow() {
        ChartFixture f = new ChartFixture();
        IlvScheduleChart chart = new IlvScheduleChart(f.model);
        // Only three days are visible, from day -1 to day 2, so Build at day 3 starts outside the
        // view and selecting it must scroll.
        chart.setVisibleInterval(ChartFixture.day(-1), new IlvDuration(3 * DAY));
        ChartFixture.layout(chart, 900, 300);
        IlvGanttSheet sheet = chart.getGanttSheet();
        IlvManager manager = sheet.getManager();
        // Right cycles forward and Left backward; the boolean picks the direction.
        manager.addAccelerator(new IlvGanttCycleSelectAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0), false));
        manager.addAccelerator(new IlvGanttCycleSelectAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0), true));
        IlvActivityGraphic annDesign = sheet.getGanttRowByIdentifier(f.ann).getActivityGraphic(f.design);
        IlvActivityGraphic annBuild = sheet.getGanttRowByIdentifier(f.ann).getActivityGraphic(f.build);
        IlvActivityGraphic bobBuild = sheet.getGanttRowByIdentifier(f.bob).getActivityGraphic(f.build);

        // With nothing selected, the first Right picks the first reservation of the first row,
        // Ann's Design.
        key(sheet, KeyEvent.VK_RIGHT);
        assertTrue(manager.isSelected(annDesign));
        key(sheet, KeyEvent.VK_RIGHT);
        assertTrue(manager.isSelected(annBuild));
        assertFalse(manager.isSelected(annDesign));
        // The newly selected reservation was scrolled into view.
        assertEquals(ChartFixture.day(3).getTime(), chart.getVisibleTime().getTime(), DAY / 10);
        // Once Ann's row is done, the cycle moves on to Bob's row.
        key(sheet, KeyEvent.VK_RIGHT);
        assertTrue(manager.isSelected(bobBuild));
        key(sheet, KeyEvent.VK_RIGHT);
        // Past the last reservation the cycle wraps around to the first.
        assertTrue(manager.isSelected(annDesign));
        // Going backward from the first wraps around to the last, Bob's Build.
        key(sheet, KeyEvent.VK_LEFT);
        assertTrue(manager.isSelected(bobBuild));
        // Each step replaces the selection rather than adding to it.
        assertEquals(1, manager.getSelectedObjectsCount());
    }
}
