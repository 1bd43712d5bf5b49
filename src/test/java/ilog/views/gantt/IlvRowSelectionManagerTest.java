/*
 * Checks that row selection in IlvGanttChart is shared by the tree, the table and the sheet,
 * whichever view starts it, and that a SelectionListener hears the change with the selected
 * activity as the event source. The first test selects through the tree, then simulates a mouse
 * click on a bar in the sheet. The second checks that collapsing a parent clears the selection of
 * rows it hides.
 */
package ilog.views.gantt;

import static org.junit.jupiter.api.Assertions.*;

import ilog.views.IlvRect;
import ilog.views.gantt.event.SelectionEvent;
import ilog.views.gantt.event.SelectionListener;
import ilog.views.gantt.graphic.IlvActivityGraphic;
import ilog.views.gantt.graphic.IlvGanttSheet;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class IlvRowSelectionManagerTest {

    @Test
    void selectionIsTheSameInTreeTableAndSheet() {
        ChartFixture f = new ChartFixture();
        IlvGanttChart chart = new IlvGanttChart(f.model);
        // A two-week window starting one day before the fixture's day 0, and a fixed layout, give
        // the bars real on-screen positions, which the simulated click needs.
        chart.setVisibleInterval(ChartFixture.day(-1), new IlvDuration(14 * IlvDuration.ONE_DAY.getMillis()));
        ChartFixture.layout(chart, 900, 300);
        // Final so that the anonymous listener can add to it; it records every event in the order
        // it fires.
        final List events = new ArrayList();
        chart.addSelectionListener(new SelectionListener() {
            public void selectionChanged(SelectionEvent e) {
                events.add(e);
            }
        });
        IlvGanttSheet sheet = chart.getGanttSheet();

        // Selecting a row of the tree selects the table row and the activity graphic.
        chart.getTree().setSelectionRow(1);
        assertTrue(chart.getTable().isRowSelected(1));
        assertTrue(sheet.getManager().isSelected(sheet.getActivityGraphic(f.design)));
        assertTrue(chart.isRowSelected(f.design));
        // Only the first event is checked, since one tree selection may fire more than one event.
        SelectionEvent first = (SelectionEvent) events.get(0);
        assertSame(f.design, first.getSource());
        assertTrue(first.isObjectSelected());

        // Clicking a bar of the sheet selects its row in the tree and the table.
        events.clear();
        IlvActivityGraphic build = sheet.getActivityGraphic(f.build);
        IlvRect r = build.getDefinitionRect(sheet.getTransformer());
        // Aims at the centre of Build's bar, computed from its definition rectangle under the
        // sheet's transformer, so the press lands on the graphic.
        int x = (int) (r.x + r.width / 2), y = (int) (r.y + r.height / 2);
        sheet.dispatchEvent(new MouseEvent(sheet, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK,
                                           x, y, 1, false, MouseEvent.BUTTON1));
        // A release follows the press to make a full click; the release carries no button-down
        // modifier.
        sheet.dispatchEvent(new MouseEvent(sheet, MouseEvent.MOUSE_RELEASED, 0, 0,
                                           x, y, 1, false, MouseEvent.BUTTON1));
        assertTrue(sheet.getManager().isSelected(build));
        assertFalse(sheet.getManager().isSelected(sheet.getActivityGraphic(f.design)));
        assertTrue(chart.getTree().isRowSelected(2));
        // Clicking replaces the selection rather than extending it, so Design's row 1 is no longer
        // selected.
        assertFalse(chart.getTree().isRowSelected(1));
        assertTrue(chart.getTable().isRowSelected(2));
        assertArrayEquals(new IlvActivity[] {f.build}, chart.getSelectedActivities());
        assertFalse(events.isEmpty());
        // The last event is the one checked, because deselecting Design may fire events before
        // Build's selection.
        assertSame(f.build, ((SelectionEvent) events.get(events.size() - 1)).getSource());
    }

    @Test
    void collapsingDeselectsTheHiddenRows() {
        ChartFixture f = new ChartFixture();
        IlvGanttChart chart = new IlvGanttChart(f.model);
        chart.selectRow(f.design, true);
        assertTrue(chart.isRowSelected(f.design));
        // Collapsing the root hides Design's row, so its selection must be dropped from the
        // chart's rows and from the sheet's manager.
        chart.collapseRow(f.root);
        assertFalse(chart.isRowSelected(f.design));
        assertFalse(java.util.Arrays.asList(chart.getSelectedRows()).contains(f.design));
        assertFalse(chart.getGanttSheet().getManager().isSelected(chart.getGanttSheet().getActivityGraphic(f.design)));
    }
}
