/*
 * Stand-in for the framework's print page: an ordered list of printable
 * objects printed one after the other, over the document's template page.
 */
package ilog.views.util.print;

import java.awt.Graphics;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.util.ArrayList;
import java.util.List;

public class IlvPage implements Printable {

    private final List objects = new ArrayList();
    private IlvPrintableDocument document;

    /**
     * Creates an empty page.
     */
    public IlvPage() {
    }

    /**
     * Adds an object printed on this page, after those already added.
     */
    public void addPrintableObject(Printable object) {
        objects.add(object);
    }

    /**
     * Returns the number of printable objects of this page.
     */
    public int getPrintableCount() {
        return objects.size();
    }

    /**
     * Returns the printable object at the given index.
     */
    public Printable getPrintableObject(int index) {
        return (Printable) objects.get(index);
    }

    /**
     * Returns the document this page belongs to, or null.
     */
    public IlvPrintableDocument getDocument() {
        return document;
    }

    void setDocument(IlvPrintableDocument document) {
        this.document = document;
    }

    /**
     * Prints the document's template page, then the objects of this page.
     */
    public int print(Graphics g, PageFormat format, int pageIndex) throws PrinterException {
        IlvPage template = (document == null) ? null : document.getTemplatePage();
        if (template != null && template != this) {
            template.print(g, format, pageIndex);
        }
        for (int i = 0; i < objects.size(); i++) {
            getPrintableObject(i).print(g, format, pageIndex);
        }
        return PAGE_EXISTS;
    }
}
