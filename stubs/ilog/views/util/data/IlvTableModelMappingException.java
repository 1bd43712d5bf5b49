/*
 * Stand-in for the framework's table-model mapping failure: a property that
 * is not mapped to a column.
 */
package ilog.views.util.data;

public class IlvTableModelMappingException extends Exception {

    private final String propertyName;

    /**
     * Creates an exception for the property that could not be mapped.
     */
    public IlvTableModelMappingException(String message, String propertyName) {
        super(message);
        this.propertyName = propertyName;
    }

    /**
     * Returns the name of the property that could not be mapped.
     */
    public String getPropertyName() {
        return propertyName;
    }
}
