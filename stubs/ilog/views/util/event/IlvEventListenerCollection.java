/*
 * Stand-in for the framework's collection of event listeners.
 */
package ilog.views.util.event;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.EventListener;
import java.util.Iterator;

public interface IlvEventListenerCollection {

    /**
     * Adds a listener.
     */
    void addListener(EventListener listener);

    /**
     * Removes a listener.
     */
    void removeListener(EventListener listener);

    /**
     * Returns an iterator over a snapshot of the listeners, so that a
     * listener may be added or removed while they are told.
     */
    Iterator getListeners();

    /**
     * Writes each serializable listener to a stream, after the given key.
     */
    void save(ObjectOutputStream out, String key) throws IOException;
}
