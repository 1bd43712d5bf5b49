/*
 * Stand-in for the 2D graphics framework's object interactor: works on one
 * graphic (usually a selection). Shared instances are found by class name.
 */
package ilog.views;

import java.awt.AWTEvent;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public abstract class IlvObjectInteractor implements Serializable {

    private static final Map shared = new HashMap();

    /**
     * Returns the shared instance of the named interactor class, creating it
     * on the first call; null when the class cannot be made.
     */
    public static synchronized IlvObjectInteractor Get(String className) {
        IlvObjectInteractor interactor = (IlvObjectInteractor) shared.get(className);
        if (interactor == null) {
            try {
                interactor = (IlvObjectInteractor) Class.forName(className).newInstance();
                shared.put(className, interactor);
            } catch (Exception e) {
                return null;
            }
        }
        return interactor;
    }

    /**
     * Handles an event for the given graphic; returns whether it was used.
     */
    public abstract boolean processEvent(IlvGraphic graphic, AWTEvent event,
                                         IlvObjectInteractorContext context);
}
