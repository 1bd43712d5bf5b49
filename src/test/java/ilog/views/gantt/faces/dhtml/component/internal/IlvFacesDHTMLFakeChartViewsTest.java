/*
 * Checks that the fake Gantt and schedule chart views keep the chart and id set on them, while
 * getProject, setStyleSheets, getValueBinding, getDataSource and getClientId each throw
 * IlvNotInJSFLifecycleException, since no JSF lifecycle runs during the test.
 */
package ilog.views.gantt.faces.dhtml.component.internal;

import static org.junit.jupiter.api.Assertions.*;

import ilog.views.faces.IlvNotInJSFLifecycleException;
import ilog.views.gantt.ChartFixture;
import ilog.views.gantt.IlvGanttChart;

import org.junit.jupiter.api.Test;

class IlvFacesDHTMLFakeChartViewsTest {

    @Test
    void fakeViewsHoldTheirChartButRefuseTheViewPropertiesOutsideTheLifecycle() {
        IlvGanttChart chart = new IlvGanttChart(new ChartFixture().model);
        IlvFacesDHTMLFakeGanttChartView gantt = new IlvFacesDHTMLFakeGanttChartView();
        gantt.setChart(chart);
        gantt.setId("view");
        assertSame(chart, gantt.getChart());
        assertEquals("view", gantt.getId());
        assertThrows(IlvNotInJSFLifecycleException.class, gantt::getProject);
        assertThrows(IlvNotInJSFLifecycleException.class, () -> gantt.setStyleSheets("a.css"));
        assertThrows(IlvNotInJSFLifecycleException.class, () -> gantt.getValueBinding("project"));

        // The schedule view is never given a chart or an id, yet it refuses its accessors in the
        // same way.
        IlvFacesDHTMLFakeScheduleChartView schedule = new IlvFacesDHTMLFakeScheduleChartView();
        assertThrows(IlvNotInJSFLifecycleException.class, schedule::getDataSource);
        assertThrows(IlvNotInJSFLifecycleException.class, () -> schedule.getClientId(null));
    }
}
