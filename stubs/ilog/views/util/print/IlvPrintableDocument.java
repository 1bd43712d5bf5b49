/*
 * Stand-in for the framework's printable document: a named document that
 * makes its pages (createPages), keeps them until a property that shapes them
 * changes, and prints them through java.awt.print as a Pageable. It tells
 * property-change listeners of "pageFormat", "pageOrder", "header" and
 * "footer"; a header or footer is a line of text printed above or below the
 * page content, and takes its height off the imageable bounds.
 */
package ilog.views.util.print;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

public abstract class IlvPrintableDocument implements Pageable {

    /**
     * Height in points of the header or footer line.
     */
    private static final double TEXT_HEIGHT = 14;

    private final PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);
    private final String name;
    private PageFormat pageFormat;
    private int pageOrder;
    private String header;
    private String footer;
    private IlvPage templatePage;
    private IlvFlow flow;
    private IlvPage[] pages;

    /**
     * Creates a document.
     *
     * @param name the document name.
     * @param pageFormat the format of its pages.
     */
    public IlvPrintableDocument(String name, PageFormat pageFormat) {
        this.name = name;
        this.pageFormat = pageFormat;
    }

    /**
     * Returns the document name.
     */
    public String getName() {
        return name;
    }

    /**
     * Returns the format of the pages.
     */
    public PageFormat getPageFormat() {
        return pageFormat;
    }

    /**
     * Changes the format of the pages; fires "pageFormat".
     */
    public void setPageFormat(PageFormat pageFormat) {
        PageFormat old = this.pageFormat;
        this.pageFormat = pageFormat;
        firePropertyChange("pageFormat", old, pageFormat);
    }

    /**
     * Returns the page order; its meaning is left to the subclass that makes
     * the pages.
     */
    public int getPageOrder() {
        return pageOrder;
    }

    /**
     * Changes the page order; fires "pageOrder".
     */
    public void setPageOrder(int pageOrder) {
        int old = this.pageOrder;
        this.pageOrder = pageOrder;
        firePropertyChange("pageOrder", Integer.valueOf(old), Integer.valueOf(pageOrder));
    }

    /**
     * Returns the text printed above the content of every page, or null.
     */
    public String getHeader() {
        return header;
    }

    /**
     * Changes the text printed above the content of every page; fires "header".
     */
    public void setHeader(String header) {
        String old = this.header;
        this.header = header;
        firePropertyChange("header", old, header);
    }

    /**
     * Returns the text printed below the content of every page, or null.
     */
    public String getFooter() {
        return footer;
    }

    /**
     * Changes the text printed below the content of every page; fires "footer".
     */
    public void setFooter(String footer) {
        String old = this.footer;
        this.footer = footer;
        firePropertyChange("footer", old, footer);
    }

    /**
     * Returns the page that pages print under their own content, or null.
     */
    public IlvPage getTemplatePage() {
        return templatePage;
    }

    /**
     * Changes the page that pages print under their own content.
     */
    public void setTemplatePage(IlvPage templatePage) {
        this.templatePage = templatePage;
        if (templatePage != null) {
            templatePage.setDocument(this);
        }
    }

    /**
     * Returns the flow of this document.
     */
    public IlvFlow getFlow() {
        if (flow == null) {
            flow = new IlvFlow(this);
        }
        return flow;
    }

    /**
     * Returns the area of a page left for the content, in points: the
     * imageable area of the page format less the header and footer lines.
     */
    public IlvUnit.Rectangle getImageableBounds() {
        double top = (header != null) ? TEXT_HEIGHT : 0;
        double bottom = (footer != null) ? TEXT_HEIGHT : 0;
        return new IlvUnit.Rectangle(pageFormat.getImageableX(),
                                     pageFormat.getImageableY() + top,
                                     pageFormat.getImageableWidth(),
                                     pageFormat.getImageableHeight() - top - bottom,
                                     IlvUnit.POINTS);
    }

    /**
     * Makes the pages of this document.
     */
    protected abstract IlvPage[] createPages();

    /**
     * Returns the pages, made on the first call after they were invalidated.
     */
    public IlvPage[] getPages() {
        if (pages == null) {
            pages = createPages();
            for (int i = 0; i < pages.length; i++) {
                pages[i].setDocument(this);
            }
        }
        return pages;
    }

    /**
     * Returns the page at the given index.
     */
    public IlvPage getPage(int index) {
        return getPages()[index];
    }

    /**
     * Drops the pages; the next request makes them again.
     */
    public void invalidatePages() {
        pages = null;
    }

    public int getNumberOfPages() {
        return getPages().length;
    }

    public PageFormat getPageFormat(int pageIndex) {
        getPage(pageIndex);
        return pageFormat;
    }

    /**
     * Returns the printable of a page: its header, footer and content.
     */
    public Printable getPrintable(final int pageIndex) {
        final IlvPage page = getPage(pageIndex);
        return new Printable() {
            public int print(Graphics g, PageFormat format, int index) throws PrinterException {
                printText(g, format);
                return page.print(g, format, pageIndex);
            }
        };
    }

    private void printText(Graphics g, PageFormat format) {
        if (header == null && footer == null) {
            return;
        }
        Graphics tg = g.create();
        try {
            tg.setFont(new Font("SansSerif", Font.PLAIN, 10));
            FontMetrics fm = tg.getFontMetrics();
            int x = (int) format.getImageableX();
            if (header != null) {
                tg.drawString(header, x, (int) format.getImageableY() + fm.getAscent());
            }
            if (footer != null) {
                tg.drawString(footer, x, (int) (format.getImageableY()
                                                 + format.getImageableHeight())
                                         - fm.getDescent());
            }
        } finally {
            tg.dispose();
        }
    }

    /**
     * Adds a listener told of the changes of the document's properties.
     */
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        changeSupport.addPropertyChangeListener(listener);
    }

    /**
     * Removes a property-change listener.
     */
    public void removePropertyChangeListener(PropertyChangeListener listener) {
        changeSupport.removePropertyChangeListener(listener);
    }

    /**
     * Tells the listeners that a property changed, unless old and new values
     * are equal.
     */
    protected void firePropertyChange(String property, Object oldValue, Object newValue) {
        changeSupport.firePropertyChange(property, oldValue, newValue);
    }
}
