/*
 * Stand-in for the web framework's servlet support base: reads the request
 * type, performs the server action the request names on the graphic
 * component, and answers with an image of the requested area, with the
 * component's capabilities as JSON, or with a popup menu. Subclasses give the
 * component, the actions, the image and the capabilities.
 *
 * Request parameters: request=image|capabilities|action|popupmenurequested
 * (image when absent); action=NAME with its parameters as repeated
 * param=VALUE; x, y, width, height for the image area; format=png|jpeg.
 */
package ilog.views.util.servlet;

import ilog.views.util.servlet.internal.IlvServletUtil;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public abstract class IlvServletSupport {

    /** Request parameter naming the request type. */
    public static final String REQUEST_PARAMETER = "request";
    /** Request type answered with an image. */
    public static final String IMAGE_REQUEST = "image";
    /** Request type answered with the capabilities. */
    public static final String CAPABILITIES_REQUEST = "capabilities";
    /** Request type that only performs the named action. */
    public static final String ACTION_REQUEST = "action";
    /** Request type answered with a popup menu. */
    public static final String POPUP_MENU_REQUEST = "popupmenurequested";
    /** Request parameter naming the server action. */
    public static final String ACTION_PARAMETER = "action";
    /** Repeated request parameter holding the server action parameters. */
    public static final String ACTION_PARAMETERS = "param";
    /** Request parameter naming the image format. */
    public static final String FORMAT_PARAMETER = "format";

    private boolean popupEnabled;
    private boolean selectionEnabled;
    private IlvPopupMenuServletSupport popupMenuSupport;
    private IlvSelectionSupport selectionSupport;

    /**
     * Handles a request of the browser.
     * @return false if the request type is not one this support handles.
     */
    public boolean handleRequest(HttpServletRequest request,
                                 HttpServletResponse response)
            throws IOException, ServletException {
        String type = request.getParameter(REQUEST_PARAMETER);
        if (type == null) {
            type = IMAGE_REQUEST;
        }
        boolean popup = POPUP_MENU_REQUEST.equals(type);
        if (popup ? !isPopupEnabled()
                : !IMAGE_REQUEST.equals(type) && !CAPABILITIES_REQUEST.equals(type)
                  && !ACTION_REQUEST.equals(type)) {
            return false;
        }
        BufferedImage image = null;
        Map capabilities = null;
        synchronized (getLock(request)) {
            Object component = getGraphicComponent(request);
            if (popup) {
                getPopupMenuSupport().handlePopupMenuRequest(request, response, component);
                return true;
            }
            String action = getActionName(request);
            if (action != null) {
                performAction(request, response, component, action,
                              getActionParameters(request));
            }
            if (IMAGE_REQUEST.equals(type)) {
                image = generateImage(request, component, getImageArea(request));
            } else if (CAPABILITIES_REQUEST.equals(type)) {
                capabilities = getCapabilities(request, component);
            }
        }
        if (image != null) {
            writeImage(image, request, response);
        } else if (capabilities != null) {
            IlvServletUtil.writeJSON(capabilities, response);
        }
        return true;
    }

    /**
     * Returns the object on which requests are serialized.
     */
    protected Object getLock(HttpServletRequest request) {
        return this;
    }

    /**
     * Returns the graphic component the request is about.
     */
    protected abstract Object getGraphicComponent(HttpServletRequest request)
            throws ServletException;

    /**
     * Performs the server action the request names.
     */
    protected abstract void performAction(HttpServletRequest request,
                                          HttpServletResponse response,
                                          Object component,
                                          String actionName,
                                          String[] parameters)
            throws IOException, ServletException;

    /**
     * Paints the given area of the component into an image.
     * @param area The requested area, or null for the whole component.
     */
    protected abstract BufferedImage generateImage(HttpServletRequest request,
                                                   Object component,
                                                   Rectangle area)
            throws IOException, ServletException;

    /**
     * Returns the capabilities of the component sent to the browser.
     */
    protected abstract Map getCapabilities(HttpServletRequest request,
                                           Object component)
            throws ServletException;

    /**
     * Returns the server action the request names, or null.
     */
    public String getActionName(HttpServletRequest request) {
        String name = request.getParameter(ACTION_PARAMETER);
        return name == null || name.length() == 0 ? null : name;
    }

    /**
     * Returns the parameters of the server action, in the request order.
     */
    public String[] getActionParameters(HttpServletRequest request) {
        String[] parameters = request.getParameterValues(ACTION_PARAMETERS);
        return parameters == null ? new String[0] : parameters;
    }

    /**
     * Returns the image area the request names (x and y default to 0), or
     * null when it gives no width or no height.
     */
    public Rectangle getImageArea(HttpServletRequest request)
            throws ServletException {
        if (request.getParameter("width") == null
            || request.getParameter("height") == null) {
            return null;
        }
        return new Rectangle(getInt(request, "x", 0), getInt(request, "y", 0),
                             getInt(request, "width", 0),
                             getInt(request, "height", 0));
    }

    private static int getInt(HttpServletRequest request, String name, int def)
            throws ServletException {
        String value = request.getParameter(name);
        if (value == null) {
            return def;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            throw new ServletException("Parameter " + name + " is not an integer: " + value);
        }
    }

    /**
     * Writes an image to the response, in the requested format (PNG by
     * default).
     */
    protected void writeImage(BufferedImage image, HttpServletRequest request,
                              HttpServletResponse response)
            throws IOException, ServletException {
        String format = request.getParameter(FORMAT_PARAMETER);
        if (format == null) {
            format = "png";
        }
        format = format.toLowerCase();
        if ("jpg".equals(format)) {
            format = "jpeg";
        }
        if ("jpeg".equals(format) && image.getColorModel().hasAlpha()) {
            BufferedImage rgb = new BufferedImage(image.getWidth(), image.getHeight(),
                                                  BufferedImage.TYPE_INT_RGB);
            rgb.createGraphics().drawImage(image, 0, 0, java.awt.Color.white, null);
            image = rgb;
        }
        if (!ImageIO.getImageWritersByFormatName(format).hasNext()) {
            throw new ServletException("Unknown image format " + format);
        }
        response.setContentType("image/" + format);
        response.setHeader("Cache-Control", "no-cache");
        OutputStream out = response.getOutputStream();
        ImageIO.write(image, format, out);
        out.flush();
    }

    /**
     * Enables or disables popup menus; enabling creates the popup menu
     * support.
     */
    public void setPopupEnabled(boolean enabled) {
        popupEnabled = enabled;
        if (enabled && popupMenuSupport == null) {
            popupMenuSupport = createPopupMenuSupport();
        }
    }

    /**
     * Returns whether popup menus are enabled.
     */
    public boolean isPopupEnabled() {
        return popupEnabled && popupMenuSupport != null;
    }

    /**
     * Enables or disables the selection; enabling creates the selection
     * support.
     */
    public void setSelectionEnabled(boolean enabled) {
        selectionEnabled = enabled;
        if (enabled && selectionSupport == null) {
            selectionSupport = createSelectionSupport();
        }
    }

    /**
     * Returns whether the selection is enabled.
     */
    public boolean isSelectionEnabled() {
        return selectionEnabled && selectionSupport != null;
    }

    /**
     * Creates the popup menu support; none by default.
     */
    protected IlvPopupMenuServletSupport createPopupMenuSupport() {
        return null;
    }

    /**
     * Creates the selection support; none by default.
     */
    protected IlvSelectionSupport createSelectionSupport() {
        return null;
    }

    /**
     * Returns the popup menu support, or null before popups were enabled.
     */
    public IlvPopupMenuServletSupport getPopupMenuSupport() {
        return popupMenuSupport;
    }

    /**
     * Returns the selection support, or null before the selection was
     * enabled.
     */
    public IlvSelectionSupport getSelectionSupport() {
        return selectionSupport;
    }
}
