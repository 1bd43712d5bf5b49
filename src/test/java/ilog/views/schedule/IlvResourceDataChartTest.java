/*
 * Checks that the resource data chart draws one load curve for each displayed resource of a Gantt
 * model, and that it follows a schedule chart it is synchronized with. Each test builds a fresh
 * ScheduleFixture and attaches the data chart either with syncGanttModel or with setGanttModel. It
 * then reads the displayed resources and the curve points back through the fixture helpers.
 * Synchronizing lets the schedule chart's selection and model drive the display, while
 * unsyncGanttModel or a hand-made display turns that off.
 */
package ilog.views.schedule;

import static org.junit.jupiter.api.Assertions.*;

import ilog.views.chart.IlvChart;
import ilog.views.chart.data.IlvDataSource;
import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvDuration;
import ilog.views.gantt.IlvGanttModel;
import ilog.views.gantt.IlvReservation;
import ilog.views.gantt.IlvScheduleChart;
import ilog.views.gantt.model.IlvDefaultGanttModel;
import ilog.views.gantt.model.general.IlvGeneralReservation;
import ilog.views.gantt.model.general.IlvGeneralResource;
import ilog.views.schedule.data.IlvDataValue;
import ilog.views.schedule.data.IlvReservationDataPolicy;

import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

class IlvResourceDataChartTest {

    @Test
    void showsTheLoadOfTheResourcesOfASynchronizedScheduleChart() {
        ScheduleFixture f = new ScheduleFixture();
        IlvScheduleChart schedule = new IlvScheduleChart(f.model);
        IlvResourceDataChart chart = new IlvResourceDataChart();
        chart.syncGanttModel(schedule);

        // All leaves by default, in hierarchy order; Ann's Design and Build overlap on days 2-3.
        assertSame(f.model, chart.getGanttModel());
        assertEquals(Arrays.asList(f.ann, f.bob, f.eve), ScheduleFixture.displayed(chart));
        IlvDataSource source = chart.getDataSource();
        assertEquals("Ann", source.getDataSet(0).getName());
        // Ann's reservations on Design (days 0-3) and Build (2-5) make a step curve: 1 from day 0,
        // 2 from day 2 where they overlap, 1 again from day 3, and 0 when Build ends on day 5.
        assertArrayEquals(new double[] {0, 1, 2, 2, 3, 1, 5, 0}, ScheduleFixture.points(source.getDataSet(0)), 1e-9);
        // Day -1 plus eight days reaches day 7, so the whole schedule falls inside the plot.
        chart.setVisibleInterval(ScheduleFixture.day(-1), new IlvDuration(8 * IlvDuration.ONE_DAY.getMillis()));
        ScheduleFixture.layout(chart, 600, 300);
        BufferedImage image = ScheduleFixture.paint(chart);
        // More than 50 pixels in the first data set's color shows that the curve is painted and
        // not only computed.
        assertTrue(ScheduleFixture.count(image, chart.getChartArea().getChart().getDataSetColor(0).getRGB()) > 50);

        // The selection of the schedule chart chooses the resources.
        chart.setResourceDisplayMode(IlvResourceDataChart.DISPLAY_SELECTED_SUBTREES);
        // Nothing is selected yet, so the subtree mode shows no resource.
        assertEquals(Collections.emptyList(), ScheduleFixture.displayed(chart));
        schedule.selectRow(f.team, true);
        // Selecting Team brings in Team itself and then its subtree, Ann and Bob, which makes Bob
        // data set index 2.
        assertEquals(Arrays.asList(f.team, f.ann, f.bob), ScheduleFixture.displayed(chart));
        // A reservation, an activity move and a rename reach the curves.
        f.model.addReservation(new IlvGeneralReservation(f.bob, f.design));
        // Bob's Design (days 0-3) and Test (4-6) do not overlap, so his curve drops to 0 at day 3
        // and rises again at day 4.
        assertArrayEquals(new double[] {0, 1, 3, 0, 4, 1, 6, 0}, ScheduleFixture.points(source.getDataSet(2)), 1e-9);
        f.test.setEndTime(ScheduleFixture.day(7));
        // Only the last point moves, from day 6 to day 7, and no call on the data chart is needed
        // for it.
        assertArrayEquals(new double[] {0, 1, 3, 0, 4, 1, 7, 0}, ScheduleFixture.points(source.getDataSet(2)), 1e-9);
        f.bob.setName("Robert");
        assertEquals("Robert", source.getDataSet(2).getName());

        // Once unsynchronized, the selection no longer changes the display.
        chart.unsyncGanttModel();
        // Unsynchronizing falls back to the disabled mode and keeps what is currently displayed.
        assertEquals(IlvResourceDataChart.AUTO_RESOURCE_DISPLAY_DISABLED, chart.getResourceDisplayMode());
        schedule.selectRow(f.eve, true);
        schedule.setGanttModel(new IlvDefaultGanttModel());
        assertSame(f.model, chart.getGanttModel());
        assertEquals(Arrays.asList(f.team, f.ann, f.bob), ScheduleFixture.displayed(chart));
    }

    @Test
    void displayModesChooseTheResources() {
        ScheduleFixture f = new ScheduleFixture();
        IlvScheduleChart schedule = new IlvScheduleChart(f.model);
        IlvResourceDataChart chart = new IlvResourceDataChart();
        chart.syncGanttModel(schedule, IlvResourceDataChart.DISPLAY_SELECTED_LEAVES);
        schedule.selectRow(f.team, true);
        schedule.selectRow(f.eve, true);
        // In leaves mode, selecting Team and Eve gives the leaves under them: Ann and Bob from
        // Team, and Eve, who is a leaf herself.
        assertEquals(Arrays.asList(f.ann, f.bob, f.eve), ScheduleFixture.displayed(chart));
        chart.setResourceDisplayMode(IlvResourceDataChart.DISPLAY_SELECTED_RESOURCES);
        assertEquals(Arrays.asList(f.team, f.eve), ScheduleFixture.displayed(chart));
        chart.setResourceDisplayMode(IlvResourceDataChart.DISPLAY_ALL_RESOURCES);
        assertEquals(Arrays.asList(f.all, f.team, f.ann, f.bob, f.eve), ScheduleFixture.displayed(chart));
        // Disabled: the display is changed by hand only, still in hierarchy order.
        chart.clearAllDisplayedResources();
        chart.displayResource(f.eve, true);
        chart.displayResource(f.ann, true);
        schedule.selectRow(f.bob, true);
        // Eve was displayed before Ann, yet Ann comes first because the order follows the
        // hierarchy, and selecting Bob is ignored in the disabled mode.
        assertEquals(Arrays.asList(f.ann, f.eve), ScheduleFixture.displayed(chart));
        chart.displayResource(f.ann, false);
        assertFalse(chart.isDisplayed(f.ann));
    }

    @Test
    void selectionModesNeedASynchronizedChartAndModesMustBeValid() {
        ScheduleFixture f = new ScheduleFixture();
        IlvResourceDataChart chart = new IlvResourceDataChart();
        chart.setGanttModel(f.model);
        // With no schedule chart, the default all-leaves mode still applies, giving one data set
        // each for Ann, Bob and Eve.
        assertEquals(3, chart.getDataSource().getDataSetCount());
        assertThrows(IllegalArgumentException.class,
                     () -> chart.setResourceDisplayMode(IlvResourceDataChart.DISPLAY_SELECTED_RESOURCES));
        // A mode number outside the defined constants is rejected in the same way as a selection
        // mode on an unsynchronized chart.
        assertThrows(IllegalArgumentException.class, () -> chart.setResourceDisplayMode(5));
        assertThrows(IllegalArgumentException.class, () -> chart.syncGanttModel(null));
        // None of the rejected calls changed the mode.
        assertEquals(IlvResourceDataChart.DISPLAY_ALL_LEAVES, chart.getResourceDisplayMode());
        assertThrows(IllegalArgumentException.class,
                     () -> chart.displayResource(new IlvGeneralResource("X", "X"), true));
    }

    @Test
    void followsResourcesInsertedAndRemovedAndANewModel() {
        ScheduleFixture f = new ScheduleFixture();
        IlvScheduleChart schedule = new IlvScheduleChart(f.model);
        IlvResourceDataChart chart = new IlvResourceDataChart();
        chart.syncGanttModel(schedule, IlvResourceDataChart.DISPLAY_ALL_LEAVES);
        // Eve gets a child: she is no longer a leaf, her child is.
        IlvGeneralResource kid = new IlvGeneralResource("K", "Kid");
        f.model.addResource(kid, f.eve);
        // Adding Kid under Eve makes Eve a parent, so the leaves mode shows Kid in her place.
        assertEquals(Arrays.asList(f.ann, f.bob, kid), ScheduleFixture.displayed(chart));
        // Removing the child makes Eve a leaf again.
        f.model.removeResource(kid);
        assertEquals(Arrays.asList(f.ann, f.bob, f.eve), ScheduleFixture.displayed(chart));
        // A new model on the schedule chart reaches the data chart, which shows its leaves.
        ScheduleFixture other = new ScheduleFixture();
        schedule.setGanttModel(other.model);
        assertSame(other.model, chart.getGanttModel());
        assertEquals(Arrays.asList(other.ann, other.bob, other.eve), ScheduleFixture.displayed(chart));
    }

    @Test
    void aNewPolicyRecomputesTheDisplayedCurves() {
        ScheduleFixture f = new ScheduleFixture();
        IlvResourceDataChart chart = new IlvResourceDataChart();
        chart.setGanttModel(f.model);
        chart.clearAllDisplayedResources();
        chart.displayResource(f.eve, true);
        chart.displayResource(f.ann, true);
        // This policy puts 5 at each reserved activity's start and 0 at its end, so a curve is the
        // sum of these steps.
        chart.setReservationDataPolicy(new IlvReservationDataPolicy() {
            public List<IlvDataValue> computeValues(IlvGanttModel gantt, IlvReservation reservation) {
                IlvActivity a = reservation.getActivity();
                return Arrays.asList(new IlvDataValue(a.getStartTime(), 5), new IlvDataValue(a.getEndTime(), 0));
            }
        });
        assertEquals(IlvResourceDataChart.AUTO_RESOURCE_DISPLAY_DISABLED, chart.getResourceDisplayMode());
        assertEquals(Arrays.asList(f.ann, f.eve), ScheduleFixture.displayed(chart));
        // For Ann: 5 from Design's start on day 0, 10 once Build starts on day 2, 5 after Design
        // ends on day 3, and 0 when Build ends on day 5.
        assertArrayEquals(new double[] {0, 5, 2, 10, 3, 5, 5, 0}, ScheduleFixture.points(chart.getDataSource().getDataSet(0)), 1e-9);
        assertEquals(IlvChart.AREA, chart.getRenderer());
    }
}
