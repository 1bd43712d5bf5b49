/*
 * Tests selection and editing through IlvFacesGanttPropertyAccessor. The selectObject and
 * moveSelection requests pick an object in the table or the sheet view. They answer with JSON of
 * its properties, as read by the accessor that the infoProviderMB binding names. imageModeAction
 * sets properties on the selected object and, for each property that failed, answers with the
 * client value, the value kept on the server and a severity. The second test calls setProperties
 * directly: a property the activity lacks is reported, and the others are still applied.
 */
package ilog.views.gantt.faces.dhtml.servlet;

import static org.junit.jupiter.api.Assertions.*;

import ilog.views.faces.dhtml.component.IlvFacesPropertyAccessorError;
import ilog.views.gantt.ChartFixture;
import ilog.views.gantt.IlvGanttChart;
import ilog.views.gantt.IlvHierarchyChart;
import ilog.views.gantt.IlvTimeInterval;
import ilog.views.gantt.faces.dhtml.component.IlvFacesGanttPropertyAccessor;
import ilog.views.gantt.graphic.IlvGanttSheet;
import ilog.views.gantt.model.IlvSimpleActivity;
import ilog.views.IlvRect;

import java.awt.Rectangle;
import java.util.Map;

import org.junit.jupiter.api.Test;

class IlvFacesGanttSelectionSupportTest {

    /** A session bean holding the property accessor of the page; ids are read-only. */
    public static class Holder {
        /**
         * Refuses every set of "id" before delegating, so an edit of id is reported rather than
         * applied.
         */
        private final IlvFacesGanttPropertyAccessor accessor = new IlvFacesGanttPropertyAccessor() {
            protected boolean acceptSetProperty(IlvHierarchyChart chart, Object object,
                                                String name, Object value) {
                return !"id".equals(name) && super.acceptSetProperty(chart, object, name, value);
            }
        };

        public IlvFacesGanttPropertyAccessor getAccessor() {
            return accessor;
        }
    }

    @Test
    void selectsMovesAndEditsTheSelectedObjectThroughThePropertyAccessor() throws Exception {
        ChartFixture f = new ChartFixture();
        IlvGanttChart chart = new IlvGanttChart(f.model);
        ChartFixture.layout(chart, 900, 300);
        // Row 2 of the table holds Build in the fixture model, as the selection assertion below
        // confirms.
        Rectangle build = chart.getTable().getCellRect(2, 0, true);
        try (WebFixture web = new WebFixture(Map.of("ILOGGanttChart" + WebFixture.ID, chart,
                                                    "selection__propertyAccessor", new Holder().getAccessor()))) {
            // as the selection manager's renderer writes it; JSF types a scoped attribute Object
            String accessor = "#{sessionScope.selection__propertyAccessor}";
            // The first param, 5, lies inside column 0, and the second is the vertical centre of
            // the Build row.
            String answer = web.text("request", "action", "action", "selectObject", "view", "table",
                                     "infoProviderMB", accessor,
                                     "param", "5", "param", "" + (int) build.getCenterY());
            assertArrayEquals(new Object[] {f.build}, chart.getSelectedRows());
            assertTrue(answer.startsWith("{\"selected\":true,"), answer);
            assertTrue(answer.contains("\"name\":\"Build\""), answer);
            // Times are answered as millisecond counts inside strings.
            assertTrue(answer.contains("\"startTime\":\"" + f.build.getStartTime().getTime() + "\""), answer);

            // A move of 1 goes from Build to the next row, the review activity, whose id is M.
            answer = web.text("request", "action", "action", "moveSelection", "view", "table",
                              "infoProviderMB", accessor, "param", "1");
            assertArrayEquals(new Object[] {f.review}, chart.getSelectedRows());
            assertTrue(answer.contains("\"id\":\"M\""), answer);

            long start = f.review.getStartTime().getTime();
            long end = f.review.getEndTime().getTime();
            answer = web.text("request", "action", "action", "imageModeAction", "view", "table",
                              "infoProviderMB", accessor, "property.name", "Sign-off",
                              "property.id", "X", "property.startTime", "soon", "property.endTime", "0");
            // Only the name is set: id is refused by the holder, 'soon' is not a time, and '0' is
            // refused as an end, so those three keep their server values.
            assertEquals("Sign-off", f.review.getName());
            assertEquals("M", f.review.getID());
            // Each refused property reports its client value, its server value and a severity: 1
            // for id, 2 for startTime and 3 for endTime.
            assertTrue(answer.contains("\"id\":{\"clientValue\":\"X\",\"serverValue\":\"M\",\"severity\":1}"), answer);
            assertTrue(answer.contains("\"startTime\":{\"clientValue\":\"soon\",\"serverValue\":\""
                                       + start + "\",\"severity\":2}"), answer);
            assertTrue(answer.contains("\"endTime\":{\"clientValue\":\"0\",\"serverValue\":\""
                                       + end + "\",\"severity\":3}"), answer);
            // A property that was set without error is left out of the answer.
            assertFalse(answer.contains("\"name\""), answer);

            IlvGanttSheet sheet = chart.getGanttSheet();
            // The centre of Design's bar, in the sheet's transformed coordinates, is the click
            // point for the sheet view.
            IlvRect bar = sheet.getActivityGraphic(f.design).getDefinitionRect(sheet.getTransformer());
            answer = web.text("request", "action", "action", "selectObject", "view", "sheet",
                              "infoProviderMB", accessor, "param", "" + (int) (bar.x + bar.width / 2),
                              "param", "" + (int) (bar.y + bar.height / 2));
            assertTrue(answer.contains("\"name\":\"Design\""), answer);
            assertTrue(chart.isGraphicSelected(sheet.getActivityGraphic(f.design)));

            // No part of the chart named: no answer; a point without coordinates fails.
            assertEquals("", web.text("request", "action", "action", "selectObject", "param", "1", "param", "1"));
            assertEquals(500, web.status("request", "action", "action", "selectObject", "view", "table"));
        }
    }

    @Test
    void aPropertyTheObjectDoesNotHaveIsReportedAndTheOthersAreSet() {
        IlvSimpleActivity plan = new IlvSimpleActivity("P", "Plan",
                                                       new IlvTimeInterval(ChartFixture.START, ChartFixture.day(2)));
        // The chart is null here; the unknown colour property comes back in the error map, keyed
        // by its name, while name is still applied.
        Map errors = new IlvFacesGanttPropertyAccessor().setProperties(null, plan,
                                                                       Map.of("name", "Build", "colour", "red"));
        assertEquals("Build", plan.getName());
        assertEquals(3, ((IlvFacesPropertyAccessorError) errors.get("colour")).getSeverity());
    }
}
