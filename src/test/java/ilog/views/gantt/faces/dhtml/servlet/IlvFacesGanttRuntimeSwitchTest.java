/*
 * Checks that action requests switch the session chart at run time. facesStyleSheets applies a
 * style sheet URL, facesDataSourceId replaces the Gantt model with the bean of that name, and
 * facesProject loads a project file resolved against the directory given to WebFixture. Loading a
 * project sets the chart's project URL, its model and its style. A broken or unknown project and
 * an unknown data source leave the chart as it was, and an absolute URL given as facesProject
 * answers 500.
 */
package ilog.views.gantt.faces.dhtml.servlet;

import static org.junit.jupiter.api.Assertions.*;

import ilog.views.gantt.ChartFixture;
import ilog.views.gantt.IlvGanttChart;
import ilog.views.gantt.model.IlvDefaultGanttModel;

import java.awt.Color;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class IlvFacesGanttRuntimeSwitchTest {

    @Test
    void switchesStyleSheetsDataSourceAndProjectOfTheSessionChart(@TempDir Path dir) throws Exception {
        // Each style sheet sets a different background, so the test can tell which one is in
        // force.
        Path css = Files.writeString(dir.resolve("web.css"), "chart { background: #123456; }");
        Files.writeString(dir.resolve("project.css"), "chart { background: #654321; }");
        Files.writeString(dir.resolve("plan.xml"), "<schedule><activities>"
            + "<activity id=\"P\" name=\"Plan\" start=\"2024-03-04\" end=\"2024-03-08\"/>"
            + "</activities></schedule>");
        // The project names its style sheet and its XML data by file names in the same directory.
        Path project = Files.writeString(dir.resolve("plan.project"),
            "chartType=activity\nstyleSheets=project.css\ndataSource=xml\ndata=plan.xml\n");
        // An unsupported chart type, so loading this project fails.
        Files.writeString(dir.resolve("broken.project"), "chartType=pie\n");
        ChartFixture f = new ChartFixture();
        IlvGanttChart chart = new IlvGanttChart(f.model);
        IlvDefaultGanttModel other = new IlvDefaultGanttModel();
        try (WebFixture web = new WebFixture(Map.of("ILOGGanttChart" + WebFixture.ID, chart,
                                                    "otherPlan", other), null, dir)) {
            // The style sheet is passed as a file URI.
            web.text("request", "action", "facesStyleSheets", css.toUri().toString());
            assertEquals(new Color(0x123456), chart.getBackground());

            web.text("request", "action", "facesDataSourceId", "otherPlan");
            assertSame(other, chart.getGanttModel());

            web.text("request", "action", "facesProject", "plan.project");
            URL url = chart.getProject();
            // Both sides go through toRealPath, so a symbolic link in the temporary path does not
            // break the comparison.
            assertEquals(project.toRealPath(), Path.of(url.toURI()).toRealPath());
            assertEquals("Plan", chart.getGanttModel().getRootActivity().getName());
            assertEquals(new Color(0x654321), chart.getBackground());

            // What cannot be read or found is logged and leaves the chart as it was.
            web.text("request", "action", "facesProject", "broken.project",
                     "facesDataSourceId", "nothing");
            web.text("request", "action", "facesProject", "no/such/plan.project");
            // A URL of the client's choosing is refused.
            assertEquals(500, web.status("request", "action", "facesProject", project.toUri().toString()));
            // After the three failing requests, the project URL and the model are still those of
            // plan.project.
            assertEquals(url, chart.getProject());
            assertEquals("Plan", chart.getGanttModel().getRootActivity().getName());
        }
    }
}
