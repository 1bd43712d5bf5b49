/*
 * Stand-in for the framework's view of one CSS declaration
 * ("property: value").
 */
package ilog.views.util.styling;

public interface IlvCSSDeclaration {

    /**
     * Returns the property name as written in the style sheet.
     */
    String getProperty();

    /**
     * Returns the value text as written in the style sheet.
     */
    String getValue();
}
