/*
 * Checks IlvScheduleChart, whose sheet rows are keyed by resource: each fixture resource gets a
 * row, and each reservation gets a graphic in the row of its resource. Reservations added later
 * get graphics as soon as they are added. Further tests check that a row height and a resource
 * rename reach the tree and the table, and that reservations overlapping in time split their row's
 * height.
 */
package ilog.views.gantt;

import static org.junit.jupiter.api.Assertions.*;

import ilog.views.IlvRect;
import ilog.views.gantt.graphic.IlvActivityGraphic;
import ilog.views.gantt.graphic.IlvGanttRow;
import ilog.views.gantt.graphic.IlvGanttSheet;
import ilog.views.gantt.graphic.IlvReservationGraphic;
import ilog.views.gantt.model.general.IlvGeneralReservation;

import java.util.Iterator;

import org.junit.jupiter.api.Test;

class IlvScheduleChartTest {

    @Test
    void showsOneRowPerResourceAndOneGraphicPerReservation() {
        ChartFixture f = new ChartFixture();
        IlvScheduleChart chart = new IlvScheduleChart(f.model);
        chart.setVisibleInterval(ChartFixture.day(-1), new IlvDuration(14 * IlvDuration.ONE_DAY.getMillis()));
        ChartFixture.layout(chart, 900, 300);
        ChartFixture.paint(chart);

        IlvGanttSheet sheet = chart.getGanttSheet();
        // The fixture's resources give three visible rows here.
        assertEquals(3, sheet.getVisibleGanttRowCount());
        IlvGanttRow annRow = sheet.getGanttRowByIdentifier(f.ann);
        assertEquals(2, annRow.getActivityGraphicCount());
        for (Iterator it = f.model.reservationIterator(); it.hasNext();) {
            IlvReservationGraphic g = sheet.getReservationGraphic((IlvReservation) it.next());
            assertNotNull(g);
            // Each reservation's graphic must sit in the row whose identifier is that
            // reservation's own resource object.
            assertSame(g.getReservation().getResource(), g.getGanttRow().getIdentifier());
        }
        // A reservation added to the model gets a graphic in its resource's row.
        IlvGeneralReservation added = new IlvGeneralReservation(f.bob, f.design);
        f.model.addReservation(added);
        assertEquals(2, sheet.getGanttRowByIdentifier(f.bob).getActivityGraphicCount());
        assertNotNull(sheet.getReservationGraphic(added));
    }

    @Test
    void treeRowsFollowTheirHeightsAndNames() {
        ChartFixture f = new ChartFixture();
        IlvScheduleChart chart = new IlvScheduleChart(f.model);
        // Row 1 of the tree is Ann's; the next row must start where the table's row 2 starts, so
        // tree and table heights stay aligned.
        chart.setRowHeight(f.ann, 70);
        assertEquals(70, chart.getTree().getRowBounds(1).height);
        // Checked against the table so that a taller tree row also moves every row below it in
        // both views.
        assertEquals(chart.getTable().getCellRect(2, 0, true).y, chart.getTree().getRowBounds(2).y);
        int width = chart.getTree().getRowBounds(2).width;
        f.bob.setName("Bob the builder");
        assertTrue(chart.getTree().getRowBounds(2).width > width);
    }

    @Test
    void overlappingReservationsShareTheRowHeight() {
        ChartFixture f = new ChartFixture();
        IlvScheduleChart chart = new IlvScheduleChart(f.model);
        // Design and the new activity X both go to Bob, next to his Build reservation.
        f.model.addReservation(new IlvGeneralReservation(f.bob, f.design));
        IlvActivity x4 = ChartFixture.activity("X", "X", 1, 2);
        f.model.addActivity(x4, f.root);
        f.model.addReservation(new IlvGeneralReservation(f.bob, x4));
        IlvGanttRow bobRow = chart.getGanttSheet().getGanttRowByIdentifier(f.bob);
        IlvActivityGraphic[] graphics = bobRow.getActivityGraphics();
        IlvRect design = null, x = null, build = null;
        for (int i = 0; i < graphics.length; i++) {
            String id = graphics[i].getActivity().getID();
            // Picks the rectangles by activity ID: A1 is Design and A2 is Build.
            if (id.equals("A1")) design = graphics[i].getDefinitionRect();
            if (id.equals("X")) x = graphics[i].getDefinitionRect();
            if (id.equals("A2")) build = graphics[i].getDefinitionRect();
        }
        // Design and X overlap in time: each takes half of the row; Build, alone, takes it all.
        assertEquals(design.height, x.height, 0.01);
        assertNotEquals(design.y, x.y, 0.01);
        // Build has no overlap, so it gets the whole usable height, twice the half given to each
        // of the two overlapping bars.
        assertEquals(2 * design.height, build.height, 0.01);
        assertTrue(build.y >= bobRow.getTop() && build.y + build.height <= bobRow.getBottom());
    }
}
