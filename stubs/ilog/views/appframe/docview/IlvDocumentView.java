/*
 * Stand-in for the application framework's document view: a view that shows a document.
 */
package ilog.views.appframe.docview;

public interface IlvDocumentView {

    /** Makes the view show the document. */
    void initializeView(IlvAbstractFileDocument document);
}
