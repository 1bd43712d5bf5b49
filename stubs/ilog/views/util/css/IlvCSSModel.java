/*
 * Stand-in for the framework's CSS model: the tree of objects that style
 * sheets are matched against.
 */
package ilog.views.util.css;

public interface IlvCSSModel {

    /**
     * Returns the root of the tree.
     */
    Object getRoot();

    /**
     * Returns the children of an object, or <code>null</code>.
     */
    Object[] getChildrenAsArray(Object item);

    /**
     * Returns the type of an object, matched by type selectors.
     */
    String getType(Object item);

    /**
     * Returns the id of an object, matched by <code>#id</code>.
     */
    String getID(Object item);

    /**
     * Returns the CSS classes of an object joined with spaces, or
     * <code>null</code>.
     */
    String getCSSclasses(Object item);

    /**
     * Returns the pseudo-classes of an object, or <code>null</code>.
     */
    String[] getCSSPseudoClasses(Object item);

    /**
     * Returns the value of an attribute of an object, as tested by attribute
     * selectors and read by <code>@name</code> references.
     */
    Object getValueAsObject(Object item, String name);

    /**
     * Returns the bean that the declarations of an object customize, or
     * <code>null</code> when they must create one.
     */
    Object getBean(Object item);
}
