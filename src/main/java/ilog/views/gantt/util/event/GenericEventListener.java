package ilog.views.gantt.util.event;

import java.util.EventListener;
import java.util.EventObject;

/**
 * A listener that receives events of any kind through one method.
 */
public interface GenericEventListener extends EventListener {

    /**
     * Receives an event.
     */
    void inform(EventObject event);
}
