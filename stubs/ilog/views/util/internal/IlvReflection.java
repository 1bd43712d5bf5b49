/*
 * Stand-in for the framework's reflection helpers: only the array-type lookup
 * that the bean, designer and web code call.
 */
package ilog.views.util.internal;

import java.lang.reflect.Array;

public final class IlvReflection {

    private IlvReflection() {
    }

    /**
     * Returns the class of one-dimensional arrays of the given component type,
     * e.g. <code>float[].class</code> for <code>float.class</code>.
     */
    public static Class arrayType(Class componentType) {
        return Array.newInstance(componentType, 0).getClass();
    }
}
