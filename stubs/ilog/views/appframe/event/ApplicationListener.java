/*
 * Stand-in for the application framework's listener of application events.
 */
package ilog.views.appframe.event;

import java.util.EventListener;

public interface ApplicationListener extends EventListener {

    /** Called when the application sends an event. */
    void applicationEventReceived(ApplicationEvent event);
}
