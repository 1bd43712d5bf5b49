/*
 * Stand-in for the application framework's file document: it belongs to an application,
 * comes from a template, may have a path name and knows whether it was modified.
 */
package ilog.views.appframe.docview;

import ilog.views.appframe.IlvApplication;

public abstract class IlvAbstractFileDocument {

    private IlvApplication application;
    private IlvDocumentTemplate template;
    private String pathName;
    private boolean modified;

    /** Returns the application holding the document. */
    public IlvApplication getApplication() {
        return application;
    }

    /** Sets the application holding the document. */
    public void setApplication(IlvApplication application) {
        this.application = application;
    }

    /** Returns the template the document was made from. */
    public IlvDocumentTemplate getDocumentTemplate() {
        return template;
    }

    /** Sets the template the document was made from. */
    public void setDocumentTemplate(IlvDocumentTemplate template) {
        this.template = template;
    }

    /** Returns the file the document was read from or saved to, or <code>null</code>. */
    public String getPathName() {
        return pathName;
    }

    /** Sets the file of the document. */
    public void setPathName(String pathName) {
        this.pathName = pathName;
    }

    /** Returns whether the document has changes not saved. */
    public boolean isModified() {
        return modified;
    }

    /** Marks the document as changed or not. */
    public void setModified(boolean modified) {
        this.modified = modified;
    }

    /**
     * Fills a new document from the data it is created with.
     * @return <code>false</code> if the document cannot be made from the data; true here.
     */
    public boolean initializeDocument(Object data) {
        return true;
    }
}
