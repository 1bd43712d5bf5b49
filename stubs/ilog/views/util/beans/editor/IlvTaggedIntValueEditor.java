/*
 * Stand-in for the framework's tagged int property editor: a tagged-value
 * editor whose values are ints (held as Integer objects).
 */
package ilog.views.util.beans.editor;

public abstract class IlvTaggedIntValueEditor extends IlvTaggedValueEditor {

    /**
     * Returns the int values, in the order of the tags.
     */
    protected abstract int[] createIntValues();

    /**
     * Returns the int values as Integer objects.
     */
    protected Object[] createValues() {
        int[] ints = createIntValues();
        Object[] values = new Object[ints.length];
        for (int i = 0; i < ints.length; i++) {
            values[i] = Integer.valueOf(ints[i]);
        }
        return values;
    }
}
