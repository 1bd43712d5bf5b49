/*
 * Stand-in for the framework's filter change event.
 */
package ilog.views.util.filter.event;

import java.util.EventObject;

public class FilterEvent extends EventObject {

    /**
     * Creates an event telling that the given filter has changed.
     */
    public FilterEvent(Object filter) {
        super(filter);
    }
}
