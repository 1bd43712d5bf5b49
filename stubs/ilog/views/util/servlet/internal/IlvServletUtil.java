/*
 * Stand-in for the web framework's internal servlet helpers: reads request
 * parameters and writes answers to the browser as JSON text.
 */
package ilog.views.util.servlet.internal;

import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.IOException;
import java.io.PrintWriter;
import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public final class IlvServletUtil {

    private IlvServletUtil() {
    }

    /**
     * Returns the value of a request parameter.
     * @exception ServletException if the request has no such parameter.
     */
    public static String getStringParameter(HttpServletRequest request, String name)
            throws ServletException {
        String value = request.getParameter(name);
        if (value == null) {
            throw new ServletException("Missing request parameter " + name);
        }
        return value;
    }

    /**
     * Writes a value as JSON text to the response.
     */
    public static void writeJSON(Object value, HttpServletResponse response)
            throws IOException {
        response.setContentType("application/json;charset=UTF-8");
        response.setHeader("Cache-Control", "no-cache");
        PrintWriter out = response.getWriter();
        out.print(toJSON(value));
        out.flush();
    }

    /**
     * Returns the JSON text of a value: maps become objects, collections and
     * arrays become arrays, numbers and booleans stay literals, other beans
     * become objects of their readable properties, and the rest becomes
     * strings.
     */
    public static String toJSON(Object value) {
        StringBuffer buffer = new StringBuffer();
        appendJSON(buffer, value);
        return buffer.toString();
    }

    private static void appendJSON(StringBuffer buffer, Object value) {
        if (value == null) {
            buffer.append("null");
        } else if (value instanceof Number || value instanceof Boolean) {
            buffer.append(value);
        } else if (value instanceof Map) {
            buffer.append('{');
            Iterator entries = ((Map) value).entrySet().iterator();
            while (entries.hasNext()) {
                Map.Entry entry = (Map.Entry) entries.next();
                appendString(buffer, String.valueOf(entry.getKey()));
                buffer.append(':');
                appendJSON(buffer, entry.getValue());
                if (entries.hasNext()) {
                    buffer.append(',');
                }
            }
            buffer.append('}');
        } else if (value instanceof Collection) {
            appendJSON(buffer, ((Collection) value).toArray());
        } else if (value.getClass().isArray()) {
            buffer.append('[');
            int length = Array.getLength(value);
            for (int i = 0; i < length; i++) {
                if (i > 0) {
                    buffer.append(',');
                }
                appendJSON(buffer, Array.get(value, i));
            }
            buffer.append(']');
        } else if (value instanceof CharSequence || value instanceof Character
                   || value.getClass().getName().startsWith("java.")) {
            appendString(buffer, value.toString());
        } else {
            appendBean(buffer, value);
        }
    }

    private static void appendBean(StringBuffer buffer, Object bean) {
        PropertyDescriptor[] properties;
        try {
            BeanInfo info = Introspector.getBeanInfo(bean.getClass(), Object.class);
            properties = info.getPropertyDescriptors();
        } catch (Exception e) {
            appendString(buffer, bean.toString());
            return;
        }
        buffer.append('{');
        boolean first = true;
        for (int i = 0; i < properties.length; i++) {
            if (properties[i].getReadMethod() == null) {
                continue;
            }
            Object value;
            try {
                value = properties[i].getReadMethod().invoke(bean, new Object[0]);
            } catch (Exception e) {
                continue;
            }
            if (!first) {
                buffer.append(',');
            }
            first = false;
            appendString(buffer, properties[i].getName());
            buffer.append(':');
            appendJSON(buffer, value);
        }
        buffer.append('}');
    }

    private static void appendString(StringBuffer buffer, String text) {
        buffer.append('"');
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
            case '"':
                buffer.append("\\\"");
                break;
            case '\\':
                buffer.append("\\\\");
                break;
            case '\n':
                buffer.append("\\n");
                break;
            case '\r':
                buffer.append("\\r");
                break;
            case '\t':
                buffer.append("\\t");
                break;
            default:
                if (c < 0x20 || c == '<' || c == '>') {
                    String hex = Integer.toHexString(c);
                    buffer.append("\\u");
                    for (int k = hex.length(); k < 4; k++) {
                        buffer.append('0');
                    }
                    buffer.append(hex);
                } else {
                    buffer.append(c);
                }
            }
        }
        buffer.append('"');
    }
}
