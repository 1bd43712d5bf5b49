/*
 * Stand-in for the faces framework's error of a property value sent by the
 * browser that could not be set: the value sent, the current value and a
 * severity code.
 */
package ilog.views.faces.dhtml.component;

import java.io.Serializable;

public class IlvFacesPropertyAccessorError implements Serializable {

    private final String clientValue;
    private final String serverValue;
    private final int severity;

    /**
     * Creates the error.
     * @param clientValue The value the browser sent.
     * @param serverValue The current value, as a string.
     * @param severity The error code given by the property accessor.
     */
    public IlvFacesPropertyAccessorError(String clientValue, String serverValue,
                                         int severity) {
        this.clientValue = clientValue;
        this.serverValue = serverValue;
        this.severity = severity;
    }

    /**
     * Returns the value the browser sent.
     */
    public String getClientValue() {
        return clientValue;
    }

    /**
     * Returns the current value, as a string.
     */
    public String getServerValue() {
        return serverValue;
    }

    /**
     * Returns the error code.
     */
    public int getSeverity() {
        return severity;
    }
}
