/*
 * Stand-in for the framework's view of one attribute selector
 * ("[name op value]").
 */
package ilog.views.util.styling;

public interface IlvCSSAttributeSelector {

    /**
     * Returns the name of the tested attribute.
     */
    String getAttributeName();

    /**
     * Returns the comparator code (see the constants of
     * <code>ilog.views.util.css.parser.Attribute</code>).
     */
    int getComparator();

    /**
     * Returns the value compared with, or <code>null</code> for a presence
     * test.
     */
    String getValue();
}
