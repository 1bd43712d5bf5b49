/*
 * Drives IlvFacesGanttSelectionManagerRenderer through a servlet request. The Page servlet builds
 * a FacesContext for the request, registers a UIOutput on a Gantt chart view under the facet name
 * the request gives, renders it, and appends the property accessor found in the session. The test
 * checks the script include and the proxy construction for the sheet and table facets. It checks
 * that the accessor lands in session scope under selection__propertyAccessor, and that an unknown
 * facet name ends the body with the renderer's FacesException message.
 */
package ilog.views.gantt.faces.dhtml.renderkit;

import static org.junit.jupiter.api.Assertions.*;

import ilog.views.faces.dhtml.renderkit.IlvDHTMLResponseWriter;
import ilog.views.faces.internalutil.IlvFacesContextFactory;
import ilog.views.gantt.faces.dhtml.component.IlvFacesDHTMLGanttChartView;
import ilog.views.gantt.faces.dhtml.component.IlvFacesGanttPropertyAccessor;
import ilog.views.gantt.faces.dhtml.servlet.WebFixture;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import javax.faces.FacesException;
import javax.faces.component.UIOutput;
import javax.faces.context.FacesContext;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.jupiter.api.Test;

class IlvFacesGanttSelectionManagerRendererTest {

    /** Renders a selection manager, the facet the request names of a Gantt chart view. */
    static class Page extends HttpServlet {
        protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException {
            FacesContext context = IlvFacesContextFactory.getFacesContext(
                getServletContext(), req, resp, null, null, true);
            try {
                // The renderer writes through the context's response writer, so this writer must
                // be set before encodeBegin; it wraps the servlet writer, so the markup reaches
                // the response body.
                context.setResponseWriter(new IlvDHTMLResponseWriter(resp.getWriter(), "text/html", "UTF-8"));
                IlvFacesDHTMLGanttChartView view = new IlvFacesDHTMLGanttChartView();
                view.setId("chart");
                UIOutput manager = new UIOutput();
                manager.setId("selection");
                // The facet name picks the view the proxy is bound to: sheetSelectionManager gives
                // getSheetView() and tableSelectionManager gives getTableView().
                view.getFacets().put(req.getParameter("facet"), manager);
                manager.getAttributes().put("propertyAccessor", new IlvFacesGanttPropertyAccessor());
                new IlvFacesGanttSelectionManagerRenderer().encodeBegin(context, manager);
                // Flushing first keeps the rendered markup ahead of the session value printed
                // next.
                context.getResponseWriter().flush();
                // Prints the accessor the renderer stored in the session; the test matches its
                // class name followed by '@'.
                resp.getWriter().print(" " + req.getSession().getAttribute("selection__propertyAccessor"));
            } catch (FacesException e) {
                resp.getWriter().print(e.getMessage());
            } finally {
                // Runs on success and on failure alike, so the context is released after each
                // request.
                context.release();
            }
        }
    }

    /**
     * Sends one request to /test with the given facet and decodes the body as UTF-8.
     */
    private static String page(WebFixture web, String facet) throws Exception {
        return new String(web.send("/test", "facet", facet).body(), StandardCharsets.UTF_8);
    }

    @Test
    void writesTheSelectionManagerProxyOfTheSheetOrTableView() throws Exception {
        try (WebFixture web = new WebFixture(Map.of(), new Page())) {
            String sheet = page(web, "sheetSelectionManager");
            assertTrue(sheet.startsWith("<script type=\"text/javascript\" "
                + "src=\"/ilog/views/gantt/faces/dhtml/IlvGanttSelectionManagerProxy.js\"></script>"), sheet);
            assertTrue(sheet.contains("var selection = new IlvGanttSelectionManagerProxy("
                + "chart.getJViewsDHTMLObject().getSheetView(), "
                + "\"#{sessionScope.selection__propertyAccessor}\");</script>"), sheet);
            assertTrue(sheet.contains(" ilog.views.gantt.faces.dhtml.component.IlvFacesGanttPropertyAccessor@"), sheet);
            assertTrue(page(web, "tableSelectionManager").contains("(chart.getJViewsDHTMLObject().getTableView(), "));
            // The toolbar facet is refused; the body ends with the message right after
            // "</script>", so the renderer wrote a script before it threw.
            assertTrue(page(web, "toolbar").endsWith("</script>Unknown facet name \"toolbar\" for the tag selectionManager."
                + "Should be \"tableSelectionManager\" or \"sheetSelectionManager\""));
        }
    }
}
