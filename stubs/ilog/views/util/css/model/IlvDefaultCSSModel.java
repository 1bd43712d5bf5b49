/*
 * Stand-in for the framework's CSS model over a tree of IlvCSSNode objects;
 * attribute selectors read the properties of the node beans.
 */
package ilog.views.util.css.model;

import java.beans.Introspector;
import java.beans.PropertyDescriptor;

public class IlvDefaultCSSModel extends IlvAbstractCSSModel {

    private IlvCSSNode root;

    /**
     * Creates a model.
     * @param root the root node, or <code>null</code> to set it later
     * @param bs records the property values that styling replaces
     */
    public IlvDefaultCSSModel(IlvCSSNode root, IlvBeanStateCache bs) {
        super(bs);
        this.root = root;
    }

    public Object getRoot() {
        return root;
    }

    /**
     * Sets the root node.
     */
    public void setRoot(IlvCSSNode root) {
        this.root = root;
    }

    public Object[] getChildrenAsArray(Object item) {
        return item instanceof IlvCSSNode ? ((IlvCSSNode) item).getChildren() : null;
    }

    public String getType(Object item) {
        return item instanceof IlvCSSNode ? ((IlvCSSNode) item).getType() : null;
    }

    public String getID(Object item) {
        return item instanceof IlvCSSNode ? ((IlvCSSNode) item).getID() : null;
    }

    public String getCSSclasses(Object item) {
        return item instanceof IlvCSSNode ? ((IlvCSSNode) item).getCSSclasses() : null;
    }

    public String[] getCSSPseudoClasses(Object item) {
        return item instanceof IlvCSSNode ? ((IlvCSSNode) item).getCSSPseudoClasses() : null;
    }

    public Object getBean(Object item) {
        return item instanceof IlvCSSNode ? ((IlvCSSNode) item).getBean() : null;
    }

    /**
     * Returns the value of a property of the node bean, or <code>null</code>.
     */
    public Object getValueAsObject(Object item, String name) {
        Object bean = getBean(item);
        if (bean == null)
            return null;
        try {
            PropertyDescriptor[] pds =
                Introspector.getBeanInfo(bean.getClass()).getPropertyDescriptors();
            for (int i = 0; i < pds.length; i++)
                if (pds[i].getName().equals(name) && pds[i].getReadMethod() != null)
                    return pds[i].getReadMethod().invoke(bean);
        } catch (Exception e) {
            // no readable value
        }
        return null;
    }

    /**
     * Also installs in the node a bean made by a "class" declaration.
     */
    protected Object customizeImpl(Object item, String[] pseudoClasses,
                                   boolean update, boolean forward) {
        Object result = super.customizeImpl(item, pseudoClasses, update, forward);
        if (result != null && item instanceof IlvDefaultCSSNode
            && result != ((IlvDefaultCSSNode) item).getBean()) {
            IlvDefaultCSSNode node = (IlvDefaultCSSNode) item;
            getBeanStateCache().saveState(node, "bean", node.bean);
            node.setBean(result);
        }
        return result;
    }
}
