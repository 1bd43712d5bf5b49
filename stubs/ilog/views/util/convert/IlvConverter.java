/*
 * Stand-in for the framework's converter interface: converts values of some
 * types into values of other types.
 */
package ilog.views.util.convert;

public interface IlvConverter {

    /**
     * Returns the types of the values this converter accepts.
     */
    Class[] fromTypes();

    /**
     * Returns the types this converter produces.
     */
    Class[] toTypes();

    /**
     * Converts a value into the given type, one of {@link #toTypes()}.
     * @throws IlvConvertException if the value cannot be converted.
     */
    Object convert(Object value, Class toType) throws IlvConvertException;
}
