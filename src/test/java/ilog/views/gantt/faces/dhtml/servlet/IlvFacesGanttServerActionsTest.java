/*
 * Tests the server actions of the Gantt servlet support: row expand and collapse, row selection,
 * header column resizing, and jsfAction, which calls a bean method bound by EL with the chart and
 * the remaining parameters. The second test sends facesServletAction to a Gantt chart and a
 * schedule chart, each stored in the session under its component id. It checks that the node at
 * the clicked y reaches a bound listener method and each listener of a bound array as a
 * ValueChangeEvent. That event's component is an IlvFacesNodeSelectInteractor over a fake view of
 * the chart. rowY is also used by the popup test.
 */
package ilog.views.gantt.faces.dhtml.servlet;

import static org.junit.jupiter.api.Assertions.*;

import ilog.views.IlvPoint;
import ilog.views.gantt.ChartFixture;
import ilog.views.gantt.IlvGanttChart;
import ilog.views.gantt.IlvHierarchyChart;
import ilog.views.gantt.IlvHierarchyNode;
import ilog.views.gantt.IlvScheduleChart;
import ilog.views.gantt.faces.dhtml.component.internal.IlvFacesDHTMLFakeGanttChartView;
import ilog.views.gantt.faces.dhtml.component.internal.IlvFacesDHTMLFakeScheduleChartView;
import ilog.views.gantt.faces.dhtml.interactor.IlvFacesNodeSelectInteractor;
import ilog.views.gantt.graphic.IlvGanttRow;
import ilog.views.gantt.graphic.IlvGanttSheet;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.faces.event.ValueChangeEvent;
import javax.faces.event.ValueChangeListener;

import org.junit.jupiter.api.Test;

class IlvFacesGanttServerActionsTest {

    /** A session bean with the methods the pages bind to the chart actions. */
    public static class Recorder {
        public final List<ValueChangeEvent> events = new ArrayList<>();
        public final List<Object> actions = new ArrayList<>();

        /**
         * Bound as a value change listener method; each call appends the event to events.
         */
        public void select(ValueChangeEvent event) {
            events.add(event);
        }

        /**
         * Returns one listener that appends to the same list, so a request that binds both select
         * and listeners records one event twice.
         */
        public ValueChangeListener[] getListeners() {
            return new ValueChangeListener[] {events::add};
        }

        /**
         * Target of jsfAction: records the chart, then the string parameters as a list.
         */
        public void act(IlvHierarchyChart chart, String[] parameters) {
            actions.add(chart);
            actions.add(List.of(parameters));
        }
    }

    /** Returns the y coordinate of the middle of the row of a node in the sheet. */
    static int rowY(IlvHierarchyChart chart, Object node) {
        IlvGanttSheet sheet = chart.getGanttSheet();
        IlvGanttRow row = sheet.getGanttRowByIdentifier((IlvHierarchyNode) node);
        // The middle of the row in sheet coordinates, with x at 0; for example, a row with top 40
        // and height 20 gives y 50 before the transform.
        IlvPoint p = new IlvPoint(0, row.getTop() + row.getHeight() / 2f);
        // Maps the point in place through the sheet's transformer.
        sheet.getTransformer().apply(p);
        // Truncated to whole pixels.
        return (int) p.y;
    }

    @Test
    void rowHeaderAndRedirectedActionsChangeTheChart() throws Exception {
        ChartFixture f = new ChartFixture();
        IlvGanttChart chart = new IlvGanttChart(f.model);
        Recorder recorder = new Recorder();
        try (WebFixture web = new WebFixture(Map.of("ILOGGanttChart" + WebFixture.ID, chart,
                                                    "recorder", recorder))) {
            // Row 0 is the root: collapsing it leaves one visible row, and a second request
            // expands it back to four.
            web.text("request", "action", "action", "rowExpandCollapse", "param", "0");
            assertEquals(1, chart.getVisibleRowCount());
            web.text("request", "action", "action", "rowExpandCollapse", "param", "0");
            assertEquals(4, chart.getVisibleRowCount());

            // Row 2 is Build.
            web.text("request", "action", "action", "rowSelect", "param", "2");
            assertArrayEquals(new Object[] {f.build}, chart.getSelectedRows());

            // The names column takes the width asked, and is painted that wide.
            web.text("request", "action", "action", "resizeHeader", "param", "0", "param", "160");
            // The image is rendered before the width is read, so the check covers the width after
            // painting.
            web.image();
            assertEquals(160, chart.getTable().getColumn(0).getWidth());

            // The binding resolves to Recorder.act, which receives the chart and the params that
            // follow the binding.
            web.text("request", "action", "action", "jsfAction",
                     "param", "#{recorder.act}", "param", "a", "param", "b");
            assertEquals(List.of(chart, List.of("a", "b")), recorder.actions);

            // A method that does not exist is logged; a row that does not exist fails.
            web.text("request", "action", "action", "jsfAction", "param", "#{recorder.missing}");
            assertEquals(2, recorder.actions.size());
            // Row 4 lies past the last of the four rows.
            assertEquals(500, web.status("request", "action", "action", "rowSelect", "param", "4"));
            // A width that is not a number fails.
            assertEquals(500, web.status("request", "action", "action", "resizeHeader", "param", "x"));
        }
    }

    @Test
    void selectActionSendsTheActivityOrResourceAtTheClickAsValueChange() throws Exception {
        ChartFixture f = new ChartFixture();
        IlvGanttChart gantt = new IlvGanttChart(f.model);
        IlvScheduleChart schedule = new IlvScheduleChart(f.model);
        ChartFixture.layout(gantt, 900, 300);
        ChartFixture.layout(schedule, 900, 300);
        Recorder recorder = new Recorder();
        try (WebFixture web = new WebFixture(Map.of("ILOGGanttChartgantt", gantt,
                                                    "ILOGGanttChartschedule", schedule,
                                                    "recorder", recorder))) {
            // facesComponentId picks the chart stored under "ILOGGanttChart" plus that id; the
            // params are Build's y, a listener method binding, the value none, and a binding to a
            // listener array.
            web.text("facesComponentId", "gantt", "request", "action", "action", "facesServletAction",
                     "param", "" + rowY(gantt, f.build), "param", "#{recorder.select}",
                     "param", "none", "param", "#{recorder.listeners}");
            // The single event reaches both the method and the array's listener, so the list holds
            // the same object twice.
            assertEquals(2, recorder.events.size());
            ValueChangeEvent event = recorder.events.get(0);
            assertSame(event, recorder.events.get(1));
            assertSame(f.build, event.getNewValue());
            IlvFacesNodeSelectInteractor interactor = (IlvFacesNodeSelectInteractor) event.getComponent();
            IlvFacesDHTMLFakeGanttChartView view = (IlvFacesDHTMLFakeGanttChartView) interactor.getView();
            assertSame(gantt, view.getChart());
            assertEquals("gantt", view.getId());

            // With none instead of a method binding and no array, no event is recorded.
            web.text("facesComponentId", "schedule", "request", "action", "action", "facesServletAction",
                     "param", "" + rowY(schedule, f.bob), "param", "none");
            assertEquals(2, recorder.events.size());
            web.text("facesComponentId", "schedule", "request", "action", "action", "facesServletAction",
                     "param", "" + rowY(schedule, f.bob), "param", "#{recorder.select}", "param", "none");
            // In the schedule chart, the row at that y yields bob.
            assertSame(f.bob, recorder.events.get(2).getNewValue());
            // Only plain bindings are evaluated.
            assertEquals(500, web.status("facesComponentId", "schedule", "request", "action", "action",
                                         "facesServletAction", "param", "" + rowY(schedule, f.bob), "param", "none",
                                         "param", "none", "param", "#{true ? recorder.listeners : null}"));
            // The refused request delivered nothing.
            assertEquals(3, recorder.events.size());
            // The event from the schedule chart carries a fake schedule view.
            assertTrue(((IlvFacesNodeSelectInteractor) recorder.events.get(2).getComponent()).getView()
                       instanceof IlvFacesDHTMLFakeScheduleChartView);
        }
    }
}
