/*
 * Checks the reservation cache of a Schedule chart. With caching on, the Gantt sheet holds
 * graphics only for reservations near the visible interval, and it adds or drops them as the view
 * scrolls or the model changes. Whether getReservationGraphic returns null is the test's sign of
 * what is loaded.
 */
package ilog.views.gantt;

import static org.junit.jupiter.api.Assertions.*;

import ilog.views.gantt.graphic.IlvGanttSheet;
import ilog.views.gantt.model.general.IlvGeneralActivity;
import ilog.views.gantt.model.general.IlvGeneralReservation;

import org.junit.jupiter.api.Test;

class IlvCacheManagerTest {

    @Test
    void loadsReservationsAroundTheVisibleWindow() {
        ChartFixture f = new ChartFixture();
        IlvGeneralActivity late = ChartFixture.activity("L", "Late", 60, 62);
        f.model.addActivity(late, f.root);
        IlvGeneralReservation lateWork = new IlvGeneralReservation(f.bob, late);
        // Review sits at day 8, just past the visible week of days 0 to 7 and inside the cached
        // margin. Late runs from day 60 to day 62, far outside it.
        IlvGeneralReservation early = new IlvGeneralReservation(f.bob, f.review);
        f.model.addReservation(early);
        f.model.addReservation(lateWork);

        // The visible interval and caching are set before setGanttModel, so the model is first
        // loaded with caching already on.
        IlvScheduleChart chart = new IlvScheduleChart();
        chart.setVisibleInterval(ChartFixture.day(0), IlvDuration.ONE_WEEK);
        chart.setReservationCachingEnabled(true);
        chart.setGanttModel(f.model);
        IlvGanttSheet sheet = chart.getGanttSheet();
        // Only the reservations within a week and a half around the visible week have graphics.
        assertNotNull(sheet.getReservationGraphic(early));
        assertNull(sheet.getReservationGraphic(lateWork));

        // Scrolling towards the late activity loads it.
        chart.setVisibleTime(ChartFixture.day(56));
        // From day 56 the visible week covers days 56 to 63, which includes Late.
        assertNotNull(sheet.getReservationGraphic(lateWork));

        // Without caching, every reservation is shown at once.
        chart.setReservationCachingEnabled(false);
        chart.setVisibleTime(ChartFixture.day(0));
        // Back at day 0, Late's reservation keeps its graphic because nothing is cached out any
        // more.
        assertNotNull(sheet.getReservationGraphic(lateWork));
    }

    @Test
    void cachedReservationsFollowTheModel() {
        ChartFixture f = new ChartFixture();
        IlvScheduleChart chart = new IlvScheduleChart();
        chart.setVisibleInterval(ChartFixture.day(0), IlvDuration.ONE_WEEK);
        chart.setReservationCachingEnabled(true);
        chart.setGanttModel(f.model);
        IlvGanttSheet sheet = chart.getGanttSheet();
        IlvGeneralReservation r = new IlvGeneralReservation(f.bob, f.design);
        f.model.addReservation(r);
        // A reservation added after loading gets a graphic at once, in Bob's row.
        assertSame(f.bob, sheet.getReservationGraphic(r).getGanttRow().getIdentifier());
        IlvResource carl = new ilog.views.gantt.model.general.IlvGeneralResource("R3", "Carl");
        // Carl is added to the model before the reservation moves to him, so he has a row to
        // receive it.
        f.model.addResource(carl, f.people);
        r.setResource(carl);
        assertSame(carl, sheet.getReservationGraphic(r).getGanttRow().getIdentifier());
        f.model.removeReservation(r);
        assertNull(sheet.getReservationGraphic(r));
        // An activity moved into the cached interval shows in its resource's row; moved out, it goes.
        IlvGeneralActivity late = ChartFixture.activity("L", "Late", 55, 56);
        f.model.addActivity(late, f.root);
        IlvGeneralReservation lateWork = new IlvGeneralReservation(carl, late);
        f.model.addReservation(lateWork);
        // Days 5 to 7 lie in the visible week, so the reservation gets a graphic in Carl's row;
        // moving it back to day 55 drops the graphic again.
        late.setTimeInterval(new IlvTimeInterval(ChartFixture.day(5), ChartFixture.day(7)));
        assertSame(carl, sheet.getReservationGraphic(lateWork).getGanttRow().getIdentifier());
        late.setTimeInterval(new IlvTimeInterval(ChartFixture.day(55), ChartFixture.day(56)));
        assertNull(sheet.getReservationGraphic(lateWork));
    }
}
