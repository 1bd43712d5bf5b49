/*
 * Stand-in for the framework's filter base class: keeps the filter listeners
 * and tells them when the subclass reports a change.
 */
package ilog.views.util.filter;

import ilog.views.util.event.IlvEventListenerList;
import ilog.views.util.filter.event.FilterEvent;
import ilog.views.util.filter.event.FilterListener;

import java.util.Iterator;

public abstract class IlvAbstractFilter implements IlvFilter {

    private final IlvEventListenerList listeners = new IlvEventListenerList();

    /**
     * {@inheritDoc}
     */
    public void addFilterListener(FilterListener listener) {
        listeners.addListener(listener);
    }

    /**
     * {@inheritDoc}
     */
    public void removeFilterListener(FilterListener listener) {
        listeners.removeListener(listener);
    }

    /**
     * Tells the listeners that this filter has changed; a subclass calls it
     * when its criteria change.
     */
    protected void fireFilterChanged() {
        FilterEvent event = new FilterEvent(this);
        for (Iterator i = listeners.getListeners(); i.hasNext(); ) {
            ((FilterListener) i.next()).filterChanged(event);
        }
    }
}
