/*
 * Stand-in for the web framework's selection support: answers the browser
 * with the properties of the selected object, and applies the property
 * values the browser sends for it, answering those refused.
 *
 * The browser sends new property values as request parameters named
 * "property.NAME".
 */
package ilog.views.util.servlet;

import ilog.views.util.servlet.internal.IlvServletUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public abstract class IlvSelectionSupport {

    /** Prefix of the request parameters holding new property values. */
    public static final String PROPERTY_PARAMETER_PREFIX = "property.";

    private final IlvServletSupport support;

    /**
     * Creates the selection support of a servlet support.
     */
    public IlvSelectionSupport(IlvServletSupport support) {
        this.support = support;
    }

    /**
     * Returns the servlet support.
     */
    public IlvServletSupport getSupport() {
        return support;
    }

    /**
     * Returns the maps of properties of the selected object sent to the
     * browser; subclasses add their maps to the list. Empty by default.
     */
    protected List getAdditionalProperties(IlvSelectionResponse response,
                                           Object object) {
        return new ArrayList();
    }

    /**
     * Applies the property values sent by the browser, given as the first
     * map of the list.
     * @return The maps of refused properties, or null if none. Nothing is
     * applied by default.
     */
    protected List setAdditionalProperties(IlvSelectionResponse response,
                                           Object object,
                                           List properties) {
        return null;
    }

    /**
     * Answers the browser with the selected object: {"selected": true or
     * false, "properties": the merged property maps}.
     */
    public void writeSelection(IlvSelectionResponse response, Object object)
            throws IOException {
        Map properties = new LinkedHashMap();
        if (object != null) {
            mergeInto(properties, getAdditionalProperties(response, object));
        }
        Map answer = new LinkedHashMap();
        answer.put("selected", Boolean.valueOf(object != null));
        answer.put("properties", properties);
        IlvServletUtil.writeJSON(answer, response.getHttpResponse());
    }

    /**
     * Applies to the selected object the property values of the request and
     * answers {"errors": the merged maps of refused properties}.
     */
    public void updateProperties(IlvSelectionResponse response, Object object)
            throws IOException {
        Map values = new HashMap();
        Enumeration names = response.getHttpRequest().getParameterNames();
        while (names.hasMoreElements()) {
            String name = (String) names.nextElement();
            if (name.startsWith(PROPERTY_PARAMETER_PREFIX)) {
                values.put(name.substring(PROPERTY_PARAMETER_PREFIX.length()),
                           response.getHttpRequest().getParameter(name));
            }
        }
        Map errors = new LinkedHashMap();
        if (object != null && !values.isEmpty()) {
            List properties = new ArrayList();
            properties.add(values);
            mergeInto(errors, setAdditionalProperties(response, object, properties));
        }
        Map answer = new LinkedHashMap();
        answer.put("errors", errors);
        IlvServletUtil.writeJSON(answer, response.getHttpResponse());
    }

    private static void mergeInto(Map target, List maps) {
        if (maps == null) {
            return;
        }
        for (int i = 0; i < maps.size(); i++) {
            if (maps.get(i) != null) {
                target.putAll((Map) maps.get(i));
            }
        }
    }

    /**
     * The request and response of a selection exchange, with named
     * properties the selection code passes along (such as the chart).
     */
    public static class IlvSelectionResponse {

        private final HttpServletRequest request;
        private final HttpServletResponse response;
        private final Map properties = new HashMap();

        /**
         * Creates the exchange.
         */
        public IlvSelectionResponse(HttpServletRequest request,
                                    HttpServletResponse response) {
            this.request = request;
            this.response = response;
        }

        /**
         * Returns the HTTP request.
         */
        public HttpServletRequest getHttpRequest() {
            return request;
        }

        /**
         * Returns the HTTP response.
         */
        public HttpServletResponse getHttpResponse() {
            return response;
        }

        /**
         * Returns a named property, or null.
         */
        public Object getProperty(String name) {
            return properties.get(name);
        }

        /**
         * Sets a named property.
         */
        public void setProperty(String name, Object value) {
            properties.put(name, value);
        }
    }
}
