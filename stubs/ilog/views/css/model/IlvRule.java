/*
 * Stand-in for the framework's editable view of a CSS rule. Declarations
 * whose property starts with '_' are metadata (e.g. "_rule_name"), not
 * styling.
 */
package ilog.views.css.model;

import ilog.views.util.styling.IlvCSSDeclaration;

public interface IlvRule {

    /** Returns the selector text, e.g. "activity:parent". */
    String getName();

    /** Returns the simple selector of the styled object. */
    IlvSelector getSelector();

    /** Replaces the simple selector of the styled object. */
    void setSelector(IlvSelector selector);

    /** Returns the type of the selector. */
    String getType();

    /** Returns the pseudo-classes of the selector. */
    String[] getPseudoClasses();

    /** Returns the styling declarations. */
    IlvCSSDeclaration[] getCSSDeclarations();

    /** Replaces the styling declarations (the metadata are kept). */
    void setDeclarations(IlvCSSDeclaration[] declarations);

    /** Sets the value of a declaration, adding it if needed. */
    void setDeclaration(String property, String value);

    /** Returns the metadata declarations. */
    IlvCSSDeclaration[] getMetadata();

    /** Returns the value of a metadata declaration, or <code>null</code>. */
    Object getMetaDeclarationValue(String name);

    /** Sets a metadata declaration. */
    void setMetaDeclaration(String name, String value);

    /**
     * Returns the first index not used by the indexed declarations
     * ("children[2]") of the rule.
     */
    int getFirstAvailableIndex();

    /** Returns a deep copy. */
    IlvRule copy();
}
