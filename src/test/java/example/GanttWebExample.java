package example;

import ilog.views.gantt.IlvDuration;
import ilog.views.gantt.IlvGanttChart;
import ilog.views.gantt.faces.dhtml.servlet.IlvFacesGanttServlet;

import java.io.IOException;
import java.net.InetSocketAddress;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;

import com.sun.faces.config.ConfigureListener;

/**
 * A small web page showing a Gantt chart served by the Gantt servlet, in an
 * embedded Jetty (http://localhost:8080/ by default, or the port given).
 * The page keeps a chart in the session, as a Faces chart view would, shows
 * its image, and links to a few server actions.
 */
public class GanttWebExample {

    static final String PAGE = "<html><body><h3>House</h3>"
        + "<p><a href='?'>Refresh</a> | "
        + "<a href='?action=rowExpandCollapse&amp;param=0'>Expand/collapse the project</a> | "
        + "<a href='?action=rowSelect&amp;param=2'>Select the walls</a> | "
        + "<a href='?action=resizeHeader&amp;param=0&amp;param=200'>Widen the first column</a></p>"
        + "<img src='gantt?facesComponentId=house&amp;t=%d'/></body></html>";

    /** The page: puts a chart in the session, has the action of a link performed, shows the image. */
    public static class Page extends HttpServlet {
        protected void doGet(HttpServletRequest request, HttpServletResponse response)
            throws IOException, ServletException {
            HttpSession session = request.getSession(true);
            if (session.getAttribute("ILOGGanttCharthouse") == null) {
                IlvGanttChart chart = new IlvGanttChart(GanttExample.createModel());
                chart.setVisibleInterval(GanttExample.day(-1),
                                         new IlvDuration(27 * IlvDuration.ONE_DAY.getMillis()));
                chart.setSize(1000, 320);
                session.setAttribute("ILOGGanttCharthouse", chart);
            }
            if (request.getParameter("action") != null) {
                // The Gantt servlet performs the action, as when the browser script asks it.
                request.getRequestDispatcher("/gantt?facesComponentId=house&request=action")
                    .include(request, response);
            }
            response.setContentType("text/html");
            response.getWriter().printf(PAGE, System.currentTimeMillis());
        }
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Server server = new Server(new InetSocketAddress("127.0.0.1", port));
        ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS);
        context.setContextPath("/");
        context.setInitParameter("com.sun.faces.forceLoadConfiguration", "true");
        context.addEventListener(new ConfigureListener());
        context.addServlet(IlvFacesGanttServlet.class, "/gantt");
        context.addServlet(new ServletHolder(new Page()), "/");
        server.setHandler(context);
        server.start();
        System.out.println("Gantt web example at http://localhost:" + port + "/");
        server.join();
    }
}
