/*
 * Stand-in for the framework's set of event listeners: each listener is held
 * once, in the order it was added.
 */
package ilog.views.util.event;

import java.util.LinkedHashSet;

public class IlvEventListenerSet extends IlvEventListenerList {

    public IlvEventListenerSet() {
        super(new LinkedHashSet());
    }
}
