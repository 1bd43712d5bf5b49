/*
 * Stand-in for the framework's editable view of a simple CSS selector
 * (type, id, classes, pseudo-classes, attribute selectors).
 */
package ilog.views.css.model;

import ilog.views.util.styling.IlvCSSAttributeSelector;

public interface IlvSelector {

    /** Returns the type, or <code>null</code> for any type. */
    String getType();

    void setType(String type);

    /** Returns the id, or <code>null</code>. */
    String getID();

    void setID(String id);

    /** Returns the CSS classes (never <code>null</code>). */
    String[] getCSSclasses();

    /** Returns the pseudo-classes (never <code>null</code>). */
    String[] getPseudoClasses();

    void setPseudoClasses(String[] pseudoClasses);

    /** Returns the attribute selectors (never <code>null</code>). */
    IlvCSSAttributeSelector[] getAttributes();

    void setAttributes(IlvCSSAttributeSelector[] attributes);

    /** Returns a deep copy. */
    IlvSelector copy();
}
