package ilog.views.gantt.faces.dhtml.servlet;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.CookieManager;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;

import com.sun.faces.config.ConfigureListener;

/**
 * An embedded Jetty with the JSF implementation and the Gantt servlet at
 * /gantt, and a browser with its session: the objects given are put in the
 * session first, as the JSF page of a chart view would.
 */
public final class WebFixture implements AutoCloseable {

    /** The id of the Faces component whose chart the requests ask for. */
    public static final String ID = "gantt1";

    static {
        // The errors the tests provoke are asserted through the status codes.
        System.setProperty("org.eclipse.jetty.LEVEL", "OFF");
    }

    private final Server server;
    private final HttpClient client;
    private final String base;

    /**
     * Starts the server with the objects to put in the session, and an
     * extra servlet at /test (may be null).
     */
    public WebFixture(Map<String, Object> session, HttpServlet test) throws Exception {
        this(session, test, null);
    }

    /**
     * Starts the server as above, with the folder that holds the resources
     * of the web application (may be null).
     */
    public WebFixture(Map<String, Object> session, HttpServlet test, Path resources) throws Exception {
        server = new Server(new InetSocketAddress("127.0.0.1", 0));
        ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS);
        context.setContextPath("/");
        if (resources != null) {
            context.setResourceBase(resources.toString());
        }
        context.setInitParameter("com.sun.faces.forceLoadConfiguration", "true");
        context.addEventListener(new ConfigureListener());
        context.addServlet(IlvFacesGanttServlet.class, "/gantt");
        final Map<String, Object> attributes = new HashMap<>(session);
        context.addServlet(new ServletHolder(new HttpServlet() {
            protected void doGet(HttpServletRequest req, HttpServletResponse resp) {
                attributes.forEach(req.getSession(true)::setAttribute);
            }
        }), "/setup");
        if (test != null) {
            context.addServlet(new ServletHolder(test), "/test");
        }
        server.setHandler(context);
        server.start();
        base = "http://127.0.0.1:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort();
        client = HttpClient.newBuilder().version(HttpClient.Version.HTTP_1_1)
            .cookieHandler(new CookieManager()).build();
        send("/setup");
    }

    public WebFixture(Map<String, Object> session) throws Exception {
        this(session, null);
    }

    /**
     * Sends a GET request for a path and a query of name=value pairs, the
     * values encoded here.
     */
    public HttpResponse<byte[]> send(String path, String... query) throws IOException, InterruptedException {
        StringBuilder uri = new StringBuilder(base).append(path);
        for (int i = 0; i + 1 < query.length; i += 2) {
            uri.append(i == 0 ? '?' : '&').append(query[i]).append('=')
               .append(URLEncoder.encode(query[i + 1], StandardCharsets.UTF_8));
        }
        return client.send(HttpRequest.newBuilder(URI.create(uri.toString())).build(),
                           HttpResponse.BodyHandlers.ofByteArray());
    }

    /**
     * Asks the Gantt servlet, for the chart of the component, and returns the
     * status.
     */
    public int status(String... query) throws Exception {
        return send("/gantt", withId(query)).statusCode();
    }

    /**
     * Asks the Gantt servlet, for the chart of the component, and returns the
     * text answered with status 200.
     */
    public String text(String... query) throws Exception {
        HttpResponse<byte[]> response = send("/gantt", withId(query));
        if (response.statusCode() != 200) {
            throw new AssertionError("Status " + response.statusCode() + ": "
                                     + new String(response.body(), StandardCharsets.UTF_8));
        }
        return new String(response.body(), StandardCharsets.UTF_8);
    }

    /**
     * Asks the Gantt servlet for an image of the chart of the component.
     */
    public BufferedImage image(String... query) throws Exception {
        HttpResponse<byte[]> response = send("/gantt", withId(query));
        if (response.statusCode() != 200) {
            throw new AssertionError("Status " + response.statusCode());
        }
        return ImageIO.read(new ByteArrayInputStream(response.body()));
    }

    private static String[] withId(String[] query) {
        if (java.util.Arrays.asList(query).contains("facesComponentId")) {
            return query;
        }
        String[] all = new String[query.length + 2];
        all[0] = "facesComponentId";
        all[1] = ID;
        System.arraycopy(query, 0, all, 2, query.length);
        return all;
    }

    public void close() throws Exception {
        server.stop();
    }
}
