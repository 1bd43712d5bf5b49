/*
 * Stand-in for the framework's document flow (the content a document runs
 * over its pages). Only its type and its document are used by the project.
 */
package ilog.views.util.print;

public class IlvFlow {

    private final IlvPrintableDocument document;

    /**
     * Creates the flow of the given document.
     */
    public IlvFlow(IlvPrintableDocument document) {
        this.document = document;
    }

    /**
     * Returns the document of this flow.
     */
    public IlvPrintableDocument getDocument() {
        return document;
    }
}
