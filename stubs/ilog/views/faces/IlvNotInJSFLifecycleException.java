/*
 * Stand-in for the faces framework's exception thrown by a component used
 * outside of the JSF lifecycle.
 */
package ilog.views.faces;

import javax.faces.FacesException;

public class IlvNotInJSFLifecycleException extends FacesException {

    /**
     * Creates the exception.
     */
    public IlvNotInJSFLifecycleException() {
        super("This component cannot be used outside of the JSF lifecycle");
    }
}
