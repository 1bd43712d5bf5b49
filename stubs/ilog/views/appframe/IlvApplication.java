/*
 * Stand-in for the application framework's application: it holds the document templates
 * and documents (one of them active), the actions with the handlers that perform them, the
 * application listeners, the URL resolvers and string bundles of its plug-ins, named
 * properties and the main window.
 */
package ilog.views.appframe;

import ilog.views.appframe.docview.IlvAbstractFileDocument;
import ilog.views.appframe.docview.IlvDocumentTemplate;
import ilog.views.appframe.event.ActionHandler;
import ilog.views.appframe.event.ApplicationEvent;
import ilog.views.appframe.event.ApplicationListener;
import ilog.views.appframe.swing.IlvSwingMainWindow;
import ilog.views.appframe.util.IlvResourceClassResolver;

import java.awt.event.ActionEvent;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.Action;

public class IlvApplication {

    private final IlvSwingMainWindow mainWindow;
    private final Map templates = new LinkedHashMap();
    private final List documents = new ArrayList();
    private IlvAbstractFileDocument activeDocument;
    private final List actionHandlers = new ArrayList();
    private final Map actions = new LinkedHashMap();
    private final List listeners = new ArrayList();
    private final List resolvers = new ArrayList();
    private final List bundles = new ArrayList();
    private final Map properties = new HashMap();

    /** Creates an application with its main window. */
    public IlvApplication() {
        mainWindow = new IlvSwingMainWindow(this);
    }

    /** Returns the main window. */
    public IlvSwingMainWindow getMainWindow() {
        return mainWindow;
    }

    // ---------- documents

    /** Adds a document template. */
    public void addDocumentTemplate(IlvDocumentTemplate template) {
        templates.put(template.getName(), template);
    }

    /** Returns the document template of this name, or <code>null</code>. */
    public IlvDocumentTemplate getDocumentTemplate(String name) {
        return (IlvDocumentTemplate) templates.get(name);
    }

    /**
     * Makes a new document of the template from the data.
     * @param activate Whether the new document becomes the active one.
     * @return The document, or <code>null</code> if there is no template or the document
     *         refuses the data.
     */
    public IlvAbstractFileDocument newDocument(IlvDocumentTemplate template, boolean activate,
                                              Object data) {
        if (template == null) {
            return null;
        }
        IlvAbstractFileDocument document = template.createDocument();
        document.setApplication(this);
        if (!document.initializeDocument(data)) {
            return null;
        }
        documents.add(document);
        if (activate || activeDocument == null) {
            setActiveDocument(document);
        }
        return document;
    }

    /** Returns the open documents. */
    public IlvAbstractFileDocument[] getDocuments() {
        return (IlvAbstractFileDocument[])
            documents.toArray(new IlvAbstractFileDocument[documents.size()]);
    }

    /**
     * Returns the active document, or <code>null</code>.
     * @param inMainWindow Whether to look only in the main window; this application has
     *                     no other window, so the answer is the same.
     */
    public IlvAbstractFileDocument getActiveDocument(boolean inMainWindow) {
        return activeDocument;
    }

    /**
     * Makes an open document (or none) the active one: the main window's document views
     * show it, then listeners get a deactivation event for the former one and an
     * activation event for the new one.
     */
    public void setActiveDocument(IlvAbstractFileDocument document) {
        if (document == activeDocument
            || (document != null && !documents.contains(document))) {
            return;
        }
        IlvAbstractFileDocument old = activeDocument;
        activeDocument = document;
        mainWindow.showDocument(document);
        if (old != null) {
            fireApplicationEvent(new ApplicationEvent(this, ApplicationEvent.DOCUMENT_DEACTIVATED,
                                                      old));
        }
        if (document != null) {
            fireApplicationEvent(new ApplicationEvent(this, ApplicationEvent.DOCUMENT_ACTIVATED,
                                                      document));
        }
    }

    /**
     * Closes a document; the last opened one left becomes active if it was the active one.
     * @param force Whether to close a modified document too.
     * @return <code>false</code> if the document is not open, or is modified and not
     *         forced.
     */
    public boolean closeDocument(IlvAbstractFileDocument document, boolean force) {
        if (!documents.contains(document) || (document.isModified() && !force)) {
            return false;
        }
        if (document == activeDocument) {
            setActiveDocument(null);
        }
        documents.remove(document);
        if (activeDocument == null && !documents.isEmpty()) {
            setActiveDocument((IlvAbstractFileDocument) documents.get(documents.size() - 1));
        }
        return true;
    }

    // ---------- actions

    /** Adds an action handler; the last added is asked first. */
    public void addActionHandler(ActionHandler handler) {
        actionHandlers.add(0, handler);
    }

    /** Removes an action handler. */
    public void removeActionHandler(ActionHandler handler) {
        actionHandlers.remove(handler);
    }

    /** Returns the action of this command, made on first request; it sends the command. */
    public Action getAction(final String command) {
        Action action = (Action) actions.get(command);
        if (action == null) {
            action = new AbstractAction(command) {
                public void actionPerformed(ActionEvent e) {
                    sendActionEvent(command);
                }
            };
            action.putValue(Action.ACTION_COMMAND_KEY, command);
            actions.put(command, action);
            updateAction(action);
        }
        return action;
    }

    /** Updates the state of every action: see {@link #getAction}. */
    public void updateActions() {
        for (Iterator it = actions.values().iterator(); it.hasNext();) {
            updateAction((Action) it.next());
        }
    }

    // An action is enabled when a handler processes it; that handler may then set its state.
    private void updateAction(Action action) {
        ActionHandler handler = getHandler((String) action.getValue(Action.ACTION_COMMAND_KEY));
        action.setEnabled(handler != null);
        if (handler != null) {
            handler.updateAction(action);
        }
    }

    private ActionHandler getHandler(String command) {
        for (Iterator it = actionHandlers.iterator(); it.hasNext();) {
            ActionHandler handler = (ActionHandler) it.next();
            if (handler.isProcessingAction(command)) {
                return handler;
            }
        }
        return null;
    }

    /**
     * Has the handler that processes this command perform it, before returning.
     * @return <code>false</code> if no handler processes it.
     */
    public boolean sendActionEvent(String command) {
        ActionHandler handler = getHandler(command);
        if (handler == null) {
            return false;
        }
        handler.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, command));
        return true;
    }

    // ---------- listeners

    /** Adds an application listener. */
    public void addApplicationListener(ApplicationListener listener) {
        listeners.add(listener);
    }

    /** Removes an application listener. */
    public void removeApplicationListener(ApplicationListener listener) {
        listeners.remove(listener);
    }

    /** Sends an event to the application listeners. */
    public void fireApplicationEvent(ApplicationEvent event) {
        Object[] l = listeners.toArray();
        for (int i = 0; i < l.length; i++) {
            ((ApplicationListener) l[i]).applicationEventReceived(event);
        }
    }

    // ---------- resources

    /** Adds a URL resolver; the last added is asked first. */
    public void addURLResolver(IlvResourceClassResolver resolver) {
        resolvers.add(0, resolver);
    }

    /** Returns the URL of the resource at this relative path, or <code>null</code>. */
    public URL getURL(String path) {
        for (Iterator it = resolvers.iterator(); it.hasNext();) {
            URL url = ((IlvResourceClassResolver) it.next()).resolve(path);
            if (url != null) {
                return url;
            }
        }
        return null;
    }

    /** Returns the URLs of the files in the resource folders at this relative path. */
    public URL[] listURLs(String folder) {
        List result = new ArrayList();
        for (Iterator it = resolvers.iterator(); it.hasNext();) {
            URL[] urls = ((IlvResourceClassResolver) it.next()).list(folder);
            for (int i = 0; i < urls.length; i++) {
                result.add(urls[i]);
            }
        }
        return (URL[]) result.toArray(new URL[result.size()]);
    }

    /** Adds a bundle of application strings; the last added is asked first. */
    public void addResourceBundle(ResourceBundle bundle) {
        bundles.add(0, bundle);
    }

    /** Returns the application string of this key, or the key itself if none has it. */
    public String getString(String key) {
        for (Iterator it = bundles.iterator(); it.hasNext();) {
            try {
                return ((ResourceBundle) it.next()).getString(key);
            } catch (MissingResourceException e) {
                // not in this bundle
            }
        }
        return key;
    }

    /** Sets a named property of the application. */
    public void setProperty(String key, Object value) {
        properties.put(key, value);
    }

    /** Returns a named property of the application, or <code>null</code>. */
    public Object getProperty(String key) {
        return properties.get(key);
    }
}
