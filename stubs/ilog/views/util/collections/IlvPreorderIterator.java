/*
 * Stand-in for the framework's preorder tree walk: a node, then the subtrees
 * of its children from left to right. Subclasses give the children.
 */
package ilog.views.util.collections;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.NoSuchElementException;

public abstract class IlvPreorderIterator implements Iterator {

    private final ArrayList stack = new ArrayList();
    private Object next;

    /**
     * Creates a walk of the tree below <code>root</code>; a null root walks
     * nothing.
     */
    public IlvPreorderIterator(Object root) {
        next = root;
    }

    /**
     * Returns the children of a node.
     */
    protected abstract Iterator getChildren(Object node);

    public boolean hasNext() {
        return next != null;
    }

    public Object next() {
        if (next == null) {
            throw new NoSuchElementException();
        }
        Object current = next;
        Iterator children = getChildren(current);
        if (children.hasNext()) {
            stack.add(children);
        }
        next = null;
        while (!stack.isEmpty()) {
            Iterator top = (Iterator) stack.get(stack.size() - 1);
            if (top.hasNext()) {
                next = top.next();
                break;
            }
            stack.remove(stack.size() - 1);
        }
        return current;
    }

    public void remove() {
        throw new UnsupportedOperationException();
    }
}
