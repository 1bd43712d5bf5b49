/*
 * Stand-in for the application framework's document template: a named kind of document
 * that makes documents of its class.
 */
package ilog.views.appframe.docview;

public class IlvDocumentTemplate {

    private final String name;
    private final Class documentClass;

    /**
     * Creates a template.
     * @param name The template name.
     * @param documentClass A subclass of IlvAbstractFileDocument with a constructor without
     *                      arguments.
     */
    public IlvDocumentTemplate(String name, Class documentClass) {
        this.name = name;
        this.documentClass = documentClass;
    }

    /** Returns the template name. */
    public String getName() {
        return name;
    }

    /** Makes a new, empty document of this template. */
    public IlvAbstractFileDocument createDocument() {
        try {
            IlvAbstractFileDocument document =
                (IlvAbstractFileDocument) documentClass.getConstructor().newInstance();
            document.setDocumentTemplate(this);
            return document;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create a " + name + " document", e);
        }
    }
}
