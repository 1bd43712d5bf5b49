/*
 * Stand-in for the framework's base text direction editor: the int base text
 * direction of a component (inherited, left to right, right to left or taken
 * from the text).
 */
package ilog.views.util.beans.editor;

public class IlvBaseTextDirectionEditor extends IlvTaggedIntValueEditor {

    protected String[] createTags() {
        return new String[] {"Inherited", "Left to right", "Right to left", "Contextual"};
    }

    protected String[] createStringValues() {
        return new String[] {"0", "1", "2", "3"};
    }

    protected int[] createIntValues() {
        return new int[] {0, 1, 2, 3};
    }
}
