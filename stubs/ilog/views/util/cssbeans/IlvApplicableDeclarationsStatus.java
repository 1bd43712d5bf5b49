/*
 * Stand-in for the framework's state of one application of declarations: the
 * path of the styled object, its pseudo-classes, the cache that records the
 * replaced property values, and the sub-objects created so far.
 */
package ilog.views.util.cssbeans;

import ilog.views.util.css.model.IlvBeanStateCache;

import java.util.HashMap;
import java.util.Map;

public class IlvApplicableDeclarationsStatus {

    private Object[] path;
    private String[] pseudoClasses;
    private IlvBeanStateCache stateCache;
    private Map subObjects;

    /**
     * Creates the status of an application.
     * @param path the objects from the model root down to the styled object
     * @param pseudoClasses the pseudo-classes of the styled object, or
     *        <code>null</code> for those of its model
     * @param stateCache records the property values replaced, or
     *        <code>null</code>
     */
    public IlvApplicableDeclarationsStatus(Object[] path, String[] pseudoClasses,
                                           IlvBeanStateCache stateCache) {
        this(path, pseudoClasses, stateCache, new HashMap());
    }

    private IlvApplicableDeclarationsStatus(Object[] path, String[] pseudoClasses,
                                            IlvBeanStateCache stateCache, Map subObjects) {
        this.path = path;
        this.pseudoClasses = pseudoClasses;
        this.stateCache = stateCache;
        this.subObjects = subObjects;
    }

    public Object[] getPath() {
        return path;
    }

    public String[] getPseudoClasses() {
        return pseudoClasses;
    }

    public IlvBeanStateCache getBeanStateCache() {
        return stateCache;
    }

    /**
     * Returns the status of a sub-object of the styled object: its path ends
     * with the given node, it shares the created sub-objects and records no
     * state (the sub-object is new).
     */
    public IlvApplicableDeclarationsStatus createSubStatus(Object node) {
        Object[] p = new Object[path.length + 1];
        System.arraycopy(path, 0, p, 0, path.length);
        p[path.length] = node;
        return new IlvApplicableDeclarationsStatus(p, pseudoClasses, null, subObjects);
    }

    /**
     * Returns the sub-object created under an id, or <code>null</code>.
     */
    public Object getSubObject(String id) {
        return subObjects.get(id);
    }

    /**
     * Records the sub-object created under an id.
     */
    public void putSubObject(String id, Object bean) {
        subObjects.put(id, bean);
    }
}
