/*
 * Stand-in for the framework's parsed attribute selector "[name op value]".
 */
package ilog.views.util.css.parser;

import ilog.views.util.styling.IlvCSSAttributeSelector;

public class Attribute implements IlvCSSAttributeSelector {

    /** <code>[name]</code>: the attribute has a value. */
    public static final int EXISTS = 0;
    /** <code>[name=value]</code>: equal (as numbers when both are numbers). */
    public static final int EQUALS = 1;
    /** <code>[name~=value]</code>: the value is a word of the attribute. */
    public static final int INCLUDES = 2;
    /** <code>[name&gt;value]</code>. */
    public static final int GREATER = 3;
    /** <code>[name&gt;=value]</code>. */
    public static final int GREATER_OR_EQUAL = 4;
    /** <code>[name&lt;value]</code>. */
    public static final int LESS = 5;
    /** <code>[name&lt;=value]</code>. */
    public static final int LESS_OR_EQUAL = 6;
    /** <code>[name==value]</code>: equal. */
    public static final int SAME = 7;
    /** <code>[name!=value]</code>: not equal. */
    public static final int DIFFERENT = 8;
    /** <code>[name!~=value]</code>: the value is not a word of the attribute. */
    public static final int EXCLUDES = 9;

    /** The operators, indexed by comparator code. */
    static final String[] OPERATORS =
        {"", "=", "~=", ">", ">=", "<", "<=", "==", "!=", "!~="};

    private String name;
    private int comparator;
    private String value;

    /**
     * Creates an attribute selector.
     */
    public Attribute(String name, int comparator, String value) {
        this.name = name;
        this.comparator = comparator;
        this.value = value;
    }

    /**
     * Creates a copy of an attribute selector.
     */
    public Attribute(Attribute source) {
        this(source.name, source.comparator, source.value);
    }

    public String getAttributeName() {
        return name;
    }

    public int getComparator() {
        return comparator;
    }

    public String getValue() {
        return value;
    }

    /**
     * Changes the value compared with.
     */
    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Two attribute selectors are equal when name, comparator and value are.
     */
    public boolean equals(Object o) {
        if (!(o instanceof Attribute))
            return false;
        Attribute a = (Attribute) o;
        return name.equals(a.name) && comparator == a.comparator
            && (value == null ? a.value == null : value.equals(a.value));
    }

    public int hashCode() {
        return name.hashCode() * 31 + comparator;
    }

    /**
     * Returns the selector text, e.g. <code>[duration&gt;=3]</code>.
     */
    public String toString() {
        if (comparator == EXISTS)
            return "[" + name + "]";
        return "[" + name + OPERATORS[comparator] + Declaration.quoteIfNeeded(value) + "]";
    }
}
