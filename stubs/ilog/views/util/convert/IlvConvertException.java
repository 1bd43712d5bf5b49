/*
 * Stand-in for the framework's conversion failure.
 */
package ilog.views.util.convert;

public class IlvConvertException extends Exception {

    /**
     * Creates an exception with a detail message.
     */
    public IlvConvertException(String message) {
        super(message);
    }
}
