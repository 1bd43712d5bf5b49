/*
 * Stand-in for the framework's filter interface: a predicate that tells
 * listeners when its result may have changed.
 */
package ilog.views.util.filter;

import ilog.views.util.collections.IlvUnaryPredicate;
import ilog.views.util.filter.event.FilterListener;

public interface IlvFilter extends IlvUnaryPredicate {

    /**
     * Adds a listener told when this filter changes.
     */
    void addFilterListener(FilterListener listener);

    /**
     * Removes a listener added with {@link #addFilterListener}.
     */
    void removeFilterListener(FilterListener listener);
}
