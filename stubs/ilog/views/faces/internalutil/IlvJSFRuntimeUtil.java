/*
 * Stand-in for the faces framework's detection of the JSF implementation in
 * use, told by the class of the current FacesContext.
 */
package ilog.views.faces.internalutil;

import javax.faces.context.FacesContext;

public final class IlvJSFRuntimeUtil {

    /** Another implementation, or none. */
    public static final int OTHER = 0;
    /** Apache MyFaces. */
    public static final int MYFACES = 1;
    /** The reference implementation. */
    public static final int REFERENCE = 2;

    private IlvJSFRuntimeUtil() {
    }

    /**
     * Returns the JSF implementation of the current FacesContext.
     */
    public static int getRuntime() {
        FacesContext context = FacesContext.getCurrentInstance();
        String name = context == null ? "" : context.getClass().getName();
        if (name.startsWith("org.apache.myfaces.")) {
            return MYFACES;
        } else if (name.startsWith("com.sun.faces.")) {
            return REFERENCE;
        }
        return OTHER;
    }
}
