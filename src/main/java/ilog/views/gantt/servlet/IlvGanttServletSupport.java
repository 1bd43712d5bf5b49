package ilog.views.gantt.servlet;

import ilog.views.gantt.IlvHierarchyChart;
import ilog.views.util.servlet.IlvServletSupport;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Servlet support that communicates with a Gantt or Schedule chart through
 * HTTP: it answers the browser with images of the chart and with its
 * capabilities, and performs on the chart the server actions the browser
 * names.
 * <p>
 * Subclasses give the chart of a request with
 * {@link #getChart(HttpServletRequest, IlvServletRequestParameters)}.
 * Actions are registered by name with
 * {@link #addServerAction(String, IlvServerAction)}; several actions can be
 * registered under one name, and are performed in the order they were
 * added.
 * <p>
 * The chart keeps its size; a chart that has none gets its preferred size.
 * Laying out and painting run on the Swing event thread.
 */
public abstract class IlvGanttServletSupport extends IlvServletSupport {

    private final Map actions = new HashMap();

    /**
     * Registers a server action under a name.
     * @param name The name the browser gives the action.
     * @param action The action.
     */
    public void addServerAction(String name, IlvServerAction action) {
        synchronized (actions) {
            List list = (List) actions.get(name);
            if (list == null) {
                list = new ArrayList();
                actions.put(name, list);
            }
            list.add(action);
        }
    }

    /**
     * Removes a server action registered under a name.
     * @param name The name of the action.
     * @param action The action.
     */
    public void removeServerAction(String name, IlvServerAction action) {
        synchronized (actions) {
            List list = (List) actions.get(name);
            if (list != null) {
                list.remove(action);
                if (list.isEmpty()) {
                    actions.remove(name);
                }
            }
        }
    }

    /**
     * Returns the chart the request is about.
     * @param request The request.
     * @param requestParameters The parameters of the request.
     * @exception ServletException if there is no such chart.
     */
    protected abstract IlvHierarchyChart getChart(HttpServletRequest request,
            IlvServletRequestParameters requestParameters)
        throws ServletException;

    /**
     * Returns the chart of the request, fetched once for the request.
     */
    protected Object getGraphicComponent(HttpServletRequest request)
        throws ServletException {
        return getChart(request, new IlvServletRequestParameters(this, request));
    }

    /**
     * Performs the actions registered under the name the request gives.
     * @exception ServletException if no action has that name, or if an
     *            action fails.
     */
    protected void performAction(HttpServletRequest request,
                                 HttpServletResponse response,
                                 Object component,
                                 String actionName,
                                 String[] parameters)
        throws IOException, ServletException {
        Object[] named;
        synchronized (actions) {
            List list = (List) actions.get(actionName);
            named = list == null ? null : list.toArray();
        }
        if (named == null) {
            throw new ServletException("Unknown server action " + actionName);
        }
        ServerActionEvent event =
            new ServerActionEvent(this, actionName, parameters, request,
                                  response, (IlvHierarchyChart) component);
        for (int i = 0; i < named.length; i++) {
            ((IlvServerAction) named[i]).actionPerformed(event);
        }
    }

    /**
     * Paints an area of the chart into an image.
     * @param area The area in chart coordinates, or null for the whole
     *             chart.
     * @exception ServletException if the area is empty.
     */
    protected BufferedImage generateImage(HttpServletRequest request,
                                          Object component,
                                          final Rectangle area)
        throws IOException, ServletException {
        final IlvHierarchyChart chart = (IlvHierarchyChart) component;
        layout(chart);
        final BufferedImage[] image = new BufferedImage[1];
        IlvServletUtil.invokeAndWait(new IlvServletRunnable() {
            public void run() throws ServletException {
                layoutTree(chart);
                Rectangle r = area != null ? area
                    : new Rectangle(0, 0, chart.getWidth(), chart.getHeight());
                if (r.width <= 0 || r.height <= 0) {
                    throw new ServletException("Empty image area " + r);
                }
                image[0] = new BufferedImage(r.width, r.height,
                                             BufferedImage.TYPE_INT_RGB);
                Graphics2D g = image[0].createGraphics();
                g.setColor(Color.white);
                g.fillRect(0, 0, r.width, r.height);
                g.translate(-r.x, -r.y);
                chart.paint(g);
                g.dispose();
            }
        });
        return image[0];
    }

    /**
     * Returns the capabilities of the chart: its width and height, the
     * divider location, the height of the header, the row height, the number
     * of visible rows and the vertical position, merged with
     * {@link #getAdditionalCapabilities(IlvHierarchyChart,
     * IlvServletRequestParameters)}.
     */
    protected Map getCapabilities(HttpServletRequest request, Object component)
        throws ServletException {
        final IlvHierarchyChart chart = (IlvHierarchyChart) component;
        final Map capabilities = new LinkedHashMap();
        try {
            layout(chart);
            IlvServletUtil.invokeAndWait(new IlvServletRunnable() {
                public void run() {
                    capabilities.put("width", new Integer(chart.getWidth()));
                    capabilities.put("height", new Integer(chart.getHeight()));
                    capabilities.put("dividerLocation",
                                     new Integer(chart.getDividerLocation()));
                    capabilities.put("headerHeight",
                                     new Integer(chart.getTimeScale().getHeight()));
                    capabilities.put("rowHeight", new Integer(chart.getRowHeight()));
                    capabilities.put("visibleRowCount",
                                     new Integer(chart.getVisibleRowCount()));
                    capabilities.put("verticalPosition",
                                     new Integer(chart.getVerticalPosition()));
                }
            });
        } catch (IOException e) {
            throw new ServletException(e);
        }
        Map additional = getAdditionalCapabilities(chart,
            new IlvServletRequestParameters(this, request));
        if (additional != null) {
            capabilities.putAll(additional);
        }
        return capabilities;
    }

    /**
     * Returns capabilities of the chart added to the default ones; none by
     * default. Subclasses override it to send more to the browser.
     */
    protected Map getAdditionalCapabilities(IlvHierarchyChart chart,
            IlvServletRequestParameters requestParameters)
        throws ServletException {
        return null;
    }

    /**
     * Gives the chart its preferred size if it has none, and lays it out on
     * the event thread. The layout is done twice, because the rows the time
     * scale shows, and so the height of the headers, follow its width.
     */
    protected void layout(final IlvHierarchyChart chart)
        throws IOException, ServletException {
        IlvServletUtil.invokeAndWait(new IlvServletRunnable() {
            public void run() {
                if (chart.getWidth() <= 0 || chart.getHeight() <= 0) {
                    chart.setSize(chart.getPreferredSize());
                }
                layoutTree(chart);
                layoutTree(chart);
            }
        });
    }

    private static void layoutTree(Component c) {
        c.doLayout();
        if (c instanceof Container) {
            Component[] children = ((Container) c).getComponents();
            for (int i = 0; i < children.length; i++) {
                layoutTree(children[i]);
            }
        }
    }
}
