/*
 * Stand-in for the framework's ordered list of event listeners; a listener
 * added twice is told twice.
 */
package ilog.views.util.event;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EventListener;
import java.util.Iterator;

public class IlvEventListenerList implements IlvEventListenerCollection, Serializable {

    private final Collection listeners;

    public IlvEventListenerList() {
        this(new ArrayList());
    }

    IlvEventListenerList(Collection listeners) {
        this.listeners = listeners;
    }

    public synchronized void addListener(EventListener listener) {
        listeners.add(listener);
    }

    public synchronized void removeListener(EventListener listener) {
        listeners.remove(listener);
    }

    public synchronized Iterator getListeners() {
        return new ArrayList(listeners).iterator();
    }

    public void save(ObjectOutputStream out, String key) throws IOException {
        for (Iterator i = getListeners(); i.hasNext(); ) {
            Object listener = i.next();
            if (listener instanceof Serializable) {
                out.writeObject(key);
                out.writeObject(listener);
            }
        }
    }
}
