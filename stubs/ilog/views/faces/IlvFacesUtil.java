/*
 * Stand-in for the faces framework's utilities: session attributes read and
 * written through the current FacesContext, value binding expressions
 * recognized, errors logged.
 */
package ilog.views.faces;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;

public final class IlvFacesUtil {

    private IlvFacesUtil() {
    }

    /**
     * Returns an attribute of the session of the current FacesContext, or
     * null when there is no context, no session or no such attribute.
     */
    public static Object getSessionAttribute(String name) {
        FacesContext context = FacesContext.getCurrentInstance();
        if (context == null || context.getExternalContext().getSession(false) == null) {
            return null;
        }
        return context.getExternalContext().getSessionMap().get(name);
    }

    /**
     * Sets an attribute of the session of the current FacesContext.
     * @param name The attribute name.
     * @param value The value.
     * @param portletScope The portlet session scope; a servlet session has
     * one scope only.
     * @param create Whether a session is created when there is none; with no
     * session the attribute is not set.
     */
    public static void setSessionAttribute(String name, Object value,
                                           int portletScope, boolean create) {
        FacesContext context = FacesContext.getCurrentInstance();
        if (context == null) {
            throw new IlvNotInJSFLifecycleException();
        }
        ExternalContext external = context.getExternalContext();
        if (external.getSession(create) != null) {
            external.getSessionMap().put(name, value);
        }
    }

    /**
     * Returns whether a string is a value binding expression "#{...}".
     */
    public static boolean isValueBinding(String value) {
        return value != null && value.startsWith("#{") && value.endsWith("}");
    }

    /**
     * Logs an error.
     */
    public static void log(Throwable error) {
        Logger.getLogger("ilog.views.faces").log(Level.WARNING, error.getMessage(), error);
    }
}
