package ilog.views.gantt.graphic;

import static org.junit.jupiter.api.Assertions.*;

import ilog.views.IlvRect;
import ilog.views.gantt.ChartFixture;
import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvGanttChart;
import ilog.views.gantt.IlvScheduleChart;
import ilog.views.gantt.model.general.IlvGeneralReservation;

import org.junit.jupiter.api.Test;

class IlvActivityLayoutsTest {

    ChartFixture f = new ChartFixture();
    IlvActivity x = ChartFixture.activity("X", "X", 1, 2);
    IlvScheduleChart chart;
    IlvGanttSheet sheet;

    /** Bob's row holds Design (days 0-3), X (1-2, inside Design) and Build (3-8). */
    IlvScheduleChart bobWithOverlaps() {
        f.model.addActivity(x, f.root);
        f.model.addReservation(new IlvGeneralReservation(f.bob, f.design));
        f.model.addReservation(new IlvGeneralReservation(f.bob, x));
        chart = new IlvScheduleChart(f.model);
        sheet = chart.getGanttSheet();
        return chart;
    }

    IlvRect rect(IlvActivity a) {
        return sheet.getGanttRowByIdentifier(f.bob).getActivityGraphic(a).getDefinitionRect();
    }

    @Test
    void arrangeModesShareTheRowBetweenOverlappingGraphics() {
        bobWithOverlaps();
        sheet.setActivityLayout(IlvGanttSheet.SIMPLE_ACTIVITY_LAYOUT);
        IlvRect channel = rect(f.build);
        assertEquals(channel.height, rect(x).height, 0.01);
        assertEquals(channel.y, rect(x).y, 0.01);
        float half = channel.height / 2;

        // Tile: the row is cut into as many sub-rows as its worst overlap needs, for all graphics.
        sheet.setActivityLayout(IlvGanttSheet.TILE_ACTIVITY_LAYOUT);
        assertEquals(half, rect(f.build).height, 0.01);
        assertEquals(half, rect(f.design).height, 0.01);
        assertEquals(channel.y + half, rect(x).y, 0.01);

        // Pretty: only the overlapping Design and X share the height.
        sheet.setActivityLayout(IlvGanttSheet.PRETTY_ACTIVITY_LAYOUT);
        assertEquals(channel.height, rect(f.build).height, 0.01);
        assertEquals(half, rect(x).height, 0.01);
        assertEquals(channel.y, rect(f.design).y, 0.01);
        assertEquals(channel.y + half, rect(x).y, 0.01);

        // Cascade: each graphic of the overlapping group is half high, shifted down in turn.
        sheet.setActivityLayout(IlvGanttSheet.CASCADE_ACTIVITY_LAYOUT);
        assertEquals(half, rect(f.design).height, 0.01);
        assertEquals(channel.y + half, rect(x).y, 0.01);
        assertEquals(channel.height, rect(f.build).height, 0.01);
        assertThrows(IllegalArgumentException.class, () -> new IlvActivityLogisticLayout(7));

        // A Gantt chart keeps its layout.
        assertThrows(IllegalArgumentException.class,
                     () -> new IlvGanttChart(f.model).getGanttSheet()
                               .setActivityLayout(IlvGanttSheet.TILE_ACTIVITY_LAYOUT));
    }

    @Test
    void tileLayoutGrowsTheRowToOneSubRowPerOverlap() {
        bobWithOverlaps();
        IlvGanttRow bob = sheet.getGanttRowByIdentifier(f.bob);
        int before = bob.getHeight();
        sheet.setActivityLayout(new IlvActivityTileLayout(chart));
        // Design and Build, which only touch, share the first sub-row; X goes below.
        assertEquals(rect(f.design).y, rect(f.build).y, 0.01);
        assertTrue(rect(x).y >= rect(f.design).y + rect(f.design).height + 2 - 0.01);
        assertEquals(rect(f.design).height, rect(x).height, 0.01);
        assertTrue(bob.getHeight() > before);
        assertTrue(rect(x).y + rect(x).height <= bob.getBottom());
    }
}
