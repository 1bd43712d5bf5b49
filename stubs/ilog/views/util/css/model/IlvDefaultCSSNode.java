/*
 * Stand-in for the framework's plain CSS tree node: a type, an optional id,
 * classes and pseudo-classes, children, and a bean given directly or fetched
 * through a proxy at each access.
 */
package ilog.views.util.css.model;

import java.util.ArrayList;
import java.util.List;

public class IlvDefaultCSSNode implements IlvCSSNode {

    /**
     * Gives the bean of a node at each access.
     */
    public interface BeanProxy {
        /** Returns the current bean. */
        Object getBean();
    }

    private String type;
    private String id;
    private String cssClasses;
    private String[] pseudoClasses;
    Object bean;
    private BeanProxy proxy;
    private List children = new ArrayList();

    /**
     * Creates a node whose bean is given.
     */
    public IlvDefaultCSSNode(String type, Object bean) {
        this.type = type;
        this.bean = bean;
    }

    /**
     * Creates a node whose bean is fetched through a proxy.
     */
    public IlvDefaultCSSNode(String type, BeanProxy proxy) {
        this.type = type;
        this.proxy = proxy;
    }

    public String getType() {
        return type;
    }

    public String getID() {
        return id;
    }

    public void setID(String id) {
        this.id = id;
    }

    public String getCSSclasses() {
        return cssClasses;
    }

    /**
     * Sets the CSS classes, joined with spaces.
     */
    public void setCSSclasses(String cssClasses) {
        this.cssClasses = cssClasses;
    }

    public String[] getCSSPseudoClasses() {
        return pseudoClasses;
    }

    public void setCSSPseudoClasses(String[] pseudoClasses) {
        this.pseudoClasses = pseudoClasses;
    }

    /**
     * Returns the bean set last, else the one of the proxy.
     */
    public Object getBean() {
        return bean != null || proxy == null ? bean : proxy.getBean();
    }

    /**
     * Replaces the bean of the node (a bean made by a "class" declaration).
     */
    public void setBean(Object bean) {
        this.bean = bean;
    }

    /**
     * Adds a child node.
     */
    public void addChild(IlvCSSNode child) {
        children.add(child);
    }

    public IlvCSSNode[] getChildren() {
        return (IlvCSSNode[]) children.toArray(new IlvCSSNode[children.size()]);
    }
}
