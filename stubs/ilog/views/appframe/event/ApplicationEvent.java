/*
 * Stand-in for the application framework's application event: a document became the
 * active one, or stopped being it.
 */
package ilog.views.appframe.event;

import ilog.views.appframe.IlvApplication;
import ilog.views.appframe.docview.IlvAbstractFileDocument;

import java.util.EventObject;

public class ApplicationEvent extends EventObject {

    /** A document became the active document. */
    public static final int DOCUMENT_ACTIVATED = 106;
    /** The active document stopped being active (another was activated, or it closed). */
    public static final int DOCUMENT_DEACTIVATED = 107;

    private final int id;
    private final IlvAbstractFileDocument document;

    /** Creates an event of the application about a document. */
    public ApplicationEvent(IlvApplication application, int id,
                            IlvAbstractFileDocument document) {
        super(application);
        this.id = id;
        this.document = document;
    }

    /** Returns the kind of event. */
    public int getID() {
        return id;
    }

    /** Returns the application. */
    public IlvApplication getApplication() {
        return (IlvApplication) getSource();
    }

    /** Returns the document of the event. */
    public IlvAbstractFileDocument getDocument() {
        return document;
    }

    /** Returns the name of the document's template, or <code>null</code>. */
    public String getDocumentTemplateName() {
        return document != null && document.getDocumentTemplate() != null
            ? document.getDocumentTemplate().getName() : null;
    }
}
