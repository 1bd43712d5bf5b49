/*
 * Stand-in for the framework's collection helpers.
 */
package ilog.views.util.collections;

import java.util.Collections;
import java.util.Iterator;

public final class IlvCollections {

    private static final IlvUnaryPredicate FALSE = new IlvUnaryPredicate() {
        public boolean evaluate(Object o) {
            return false;
        }
    };

    private IlvCollections() {
    }

    /**
     * Returns an iterator over nothing.
     */
    public static Iterator emptyIterator() {
        return Collections.emptyList().iterator();
    }

    /**
     * Returns an iterator over one element.
     */
    public static Iterator oneElementIterator(Object o) {
        return Collections.singletonList(o).iterator();
    }

    /**
     * Returns the predicate that holds for nothing.
     */
    public static IlvUnaryPredicate falseUnaryPredicate() {
        return FALSE;
    }
}
