/*
 * Stand-in for the framework's filter change listener.
 */
package ilog.views.util.filter.event;

import java.util.EventListener;

public interface FilterListener extends EventListener {

    /**
     * Called when a filter has changed.
     */
    void filterChanged(FilterEvent event);
}
