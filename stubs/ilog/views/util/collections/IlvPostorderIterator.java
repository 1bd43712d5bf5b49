/*
 * Stand-in for the framework's postorder tree walk: the subtrees of a node's
 * children from left to right, then the node. Subclasses give the children
 * and call init with the root.
 */
package ilog.views.util.collections;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.NoSuchElementException;

public abstract class IlvPostorderIterator implements Iterator {

    private final ArrayList nodes = new ArrayList();
    private final ArrayList children = new ArrayList();

    /**
     * Starts the walk at <code>root</code>.
     */
    protected void init(Object root) {
        nodes.clear();
        children.clear();
        if (root != null) {
            push(root);
        }
    }

    private void push(Object node) {
        nodes.add(node);
        children.add(getChildren(node));
    }

    /**
     * Returns the children of a node.
     */
    protected abstract Iterator getChildren(Object node);

    public boolean hasNext() {
        return !nodes.isEmpty();
    }

    public Object next() {
        if (nodes.isEmpty()) {
            throw new NoSuchElementException();
        }
        while (true) {
            Iterator top = (Iterator) children.get(children.size() - 1);
            if (!top.hasNext()) {
                children.remove(children.size() - 1);
                return nodes.remove(nodes.size() - 1);
            }
            push(top.next());
        }
    }

    public void remove() {
        throw new UnsupportedOperationException();
    }
}
