/*
 * Stand-in for the framework's conversion registry: converts a value into a
 * type with the converters registered for it, or with the built-in
 * conversions to String and between numbers.
 */
package ilog.views.util.convert;

import java.beans.PropertyEditor;
import java.util.ArrayList;
import java.util.List;

public final class IlvConvert {

    private static final List converters = new ArrayList();

    private IlvConvert() {
    }

    /**
     * Registers a converter. A converter registered later takes precedence
     * over an earlier one for the same types.
     */
    public static void addConverter(IlvConverter converter) {
        synchronized (converters) {
            converters.add(converter);
        }
    }

    /**
     * Registers a property editor as the converter between a type and its
     * text: the editor's <code>setAsText</code> turns a string into the type,
     * and its <code>getAsText</code> turns a value of the type into a string.
     */
    public static void addConverter(final PropertyEditor editor, final Class type) {
        addConverter(new IlvConverter() {
            public Class[] fromTypes() {
                return new Class[] {String.class, type};
            }

            public Class[] toTypes() {
                return new Class[] {type, String.class};
            }

            public Object convert(Object value, Class toType) throws IlvConvertException {
                synchronized (editor) {
                    try {
                        if (toType == String.class) {
                            editor.setValue(value);
                            return editor.getAsText();
                        }
                        editor.setAsText((String) value);
                        return editor.getValue();
                    } catch (IllegalArgumentException e) {
                        throw new IlvConvertException("Cannot convert \"" + value + "\" to "
                                                      + toType.getName());
                    }
                }
            }
        });
    }

    /**
     * Converts a value into the given type. A <code>null</code> value, or a
     * value that already is of the type, is returned as is. Otherwise the
     * registered converters are tried, then the built-in conversions: any
     * value to <code>String</code>, numbers and numeric strings to
     * <code>Float</code>, <code>Double</code>, <code>Integer</code> and
     * <code>Long</code>, and strings to <code>Boolean</code>.
     * @throws IlvConvertException if no conversion applies or it fails.
     */
    public static Object convert(Object value, Class toType) throws IlvConvertException {
        if (value == null || toType.isInstance(value)) {
            return value;
        }
        IlvConverter converter = findConverter(value, toType);
        if (converter != null) {
            return converter.convert(value, toType);
        }
        if (toType == String.class) {
            return value.toString();
        }
        if (toType == Boolean.class && value instanceof String) {
            return Boolean.valueOf(((String) value).trim());
        }
        if (Number.class.isAssignableFrom(toType)
            && (value instanceof Number || value instanceof String)) {
            try {
                Number n = value instanceof Number
                    ? (Number) value : Double.valueOf(((String) value).trim());
                if (toType == Float.class) {
                    return new Float(n.floatValue());
                } else if (toType == Double.class) {
                    return new Double(n.doubleValue());
                } else if (toType == Integer.class) {
                    return new Integer(n.intValue());
                } else if (toType == Long.class) {
                    return new Long(n.longValue());
                }
            } catch (NumberFormatException e) {
                throw new IlvConvertException("Cannot convert \"" + value + "\" to " + toType.getName());
            }
        }
        throw new IlvConvertException("Cannot convert " + value.getClass().getName()
                                      + " to " + toType.getName());
    }

    private static IlvConverter findConverter(Object value, Class toType) {
        synchronized (converters) {
            for (int i = converters.size() - 1; i >= 0; i--) {
                IlvConverter c = (IlvConverter) converters.get(i);
                if (accepts(c.fromTypes(), value) && produces(c.toTypes(), toType)) {
                    return c;
                }
            }
        }
        return null;
    }

    private static boolean accepts(Class[] types, Object value) {
        for (int i = 0; i < types.length; i++) {
            if (types[i].isInstance(value)) {
                return true;
            }
        }
        return false;
    }

    private static boolean produces(Class[] types, Class toType) {
        for (int i = 0; i < types.length; i++) {
            if (types[i] == toType) {
                return true;
            }
        }
        return false;
    }
}
