/*
 * Stand-in for the framework's styling exception: thrown when style sheets
 * cannot be read or parsed.
 */
package ilog.views.util.styling;

public class IlvStylingException extends Exception {

    /**
     * Creates an exception with a message.
     */
    public IlvStylingException(String message) {
        super(message);
    }

    /**
     * Creates an exception with a message and its cause.
     */
    public IlvStylingException(String message, Throwable cause) {
        super(message, cause);
    }
}
