/*
 * Stand-in for the framework's filtering iterator: it returns the elements of
 * another iterator that a predicate accepts.
 */
package ilog.views.util.collections;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Reads one accepted element ahead: the constructor and each next call advance, so hasNext only
 * reads a flag.
 */
public class IlvSelectiveIterator implements Iterator {

    private final Iterator iterator;
    private final IlvUnaryPredicate predicate;
    private Object next;
    private boolean hasNext;

    public IlvSelectiveIterator(Iterator iterator, IlvUnaryPredicate predicate) {
        this.iterator = iterator;
        this.predicate = predicate;
        advance();
    }

    private void advance() {
        hasNext = false;
        while (iterator.hasNext()) {
            Object o = iterator.next();
            if (predicate.evaluate(o)) {
                next = o;
                hasNext = true;
                return;
            }
        }
        next = null;
    }

    public boolean hasNext() {
        return hasNext;
    }

    public Object next() {
        if (!hasNext) {
            throw new NoSuchElementException();
        }
        Object o = next;
        advance();
        return o;
    }

    public void remove() {
        throw new UnsupportedOperationException();
    }
}
