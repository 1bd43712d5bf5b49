/*
 * Stand-in for the framework's node of a CSS tree: an object that style
 * sheets match, with the bean its declarations customize.
 */
package ilog.views.util.css.model;

public interface IlvCSSNode {

    /** Returns the type matched by type selectors. */
    String getType();

    /** Returns the id matched by <code>#id</code>, or <code>null</code>. */
    String getID();

    /** Returns the CSS classes joined with spaces, or <code>null</code>. */
    String getCSSclasses();

    /** Returns the pseudo-classes, or <code>null</code>. */
    String[] getCSSPseudoClasses();

    /** Returns the child nodes, or <code>null</code>. */
    IlvCSSNode[] getChildren();

    /** Returns the bean that the declarations customize. */
    Object getBean();
}
