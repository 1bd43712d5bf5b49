/*
 * Stand-in for the framework's base CSS model: styles the objects of its
 * tree with the rules of its beans interpretation, and records in a bean
 * state cache what it replaced so that restore() puts it back.
 */
package ilog.views.util.css.model;

import ilog.views.util.css.IlvCSSModel;

import java.util.ArrayList;
import java.util.List;

public abstract class IlvAbstractCSSModel implements IlvCSSModel {

    private IlvBeanStateCache stateCache;
    private IlvBeansInterpretation beansInterpreter;
    /**
     * The ancestors of the object styled by customizeTree, root first.
     */
    private List walkPath = new ArrayList();

    /**
     * Creates a model.
     * @param bs records the property values that styling replaces
     */
    public IlvAbstractCSSModel(IlvBeanStateCache bs) {
        stateCache = bs != null ? bs : new IlvBeanStateCache();
    }

    /**
     * Returns the cache of the property values replaced by styling.
     */
    public IlvBeanStateCache getBeanStateCache() {
        return stateCache;
    }

    /**
     * Returns the interpretation that styles the objects of this model.
     */
    public IlvBeansInterpretation getBeansInterpreter() {
        return beansInterpreter;
    }

    /**
     * Sets the interpretation that styles the objects of this model.
     */
    public void setBeansInterpreter(IlvBeansInterpretation bi) {
        beansInterpreter = bi;
    }

    /**
     * Styles the whole tree.
     */
    public void customize() {
        beforeCustomizing();
        customizeTree(getRoot());
        afterCustomizing();
    }

    /**
     * Styles one object.
     */
    public void customize(Object item) {
        customizeImpl(item, getCSSPseudoClasses(item), true, false);
    }

    /**
     * Styles an object and its descendants.
     */
    public void customizeTree(Object item) {
        customizeImpl(item, getCSSPseudoClasses(item), true, true);
    }

    /**
     * Puts back what styling replaced.
     */
    public void restore() {
        restoreUnwatchedCustomizations();
    }

    /**
     * Called before the tree is styled.
     */
    protected void beforeCustomizing() {
    }

    /**
     * Called after the tree is styled.
     */
    protected void afterCustomizing() {
    }

    /**
     * Puts back the property values recorded in the bean state cache.
     */
    protected void restoreUnwatchedCustomizations() {
        stateCache.restore();
    }

    /**
     * Styles an object: a "class" declaration makes a new bean, otherwise the
     * declarations are set on the object's bean.
     * @param update whether the declarations are set on the existing bean
     *        (recording the values replaced)
     * @param forward whether the children are styled next
     * @return the new or styled bean, or <code>null</code>
     */
    protected Object customizeImpl(Object item, String[] pseudoClasses,
                                   boolean update, boolean forward) {
        IlvBeansInterpretation bi = getBeansInterpreter();
        if (bi == null)
            return null;
        Object[] path;
        if (walkPath.isEmpty()) {
            path = bi.getPath(this, getRoot(), item);
        } else {
            path = walkPath.toArray(new Object[walkPath.size() + 1]);
            path[path.length - 1] = item;
        }
        Object result = bi.customize(this, path, pseudoClasses, getBean(item), true, update,
                                     stateCache);
        if (forward) {
            Object[] children = getChildrenAsArray(item);
            List saved = walkPath;
            walkPath = new ArrayList(java.util.Arrays.asList(path));
            try {
                for (int i = 0; children != null && i < children.length; i++)
                    customizeImpl(children[i], getCSSPseudoClasses(children[i]), update, true);
            } finally {
                walkPath = saved;
            }
        }
        return result;
    }
}
