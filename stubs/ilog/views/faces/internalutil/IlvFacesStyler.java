/*
 * Stand-in for the faces framework's styler: gives a stylable bean the style
 * sheets a page names, as absolute URLs of the web application.
 */
package ilog.views.faces.internalutil;

import java.beans.Statement;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;

public class IlvFacesStyler {

    private final Object stylable;
    private final ServletContext servletContext;

    /**
     * Creates a styler.
     * @param stylable A bean with a setStyleSheets(String[]) method.
     * @param servletContext The context in which style sheet paths are
     * resolved.
     */
    public IlvFacesStyler(Object stylable, ServletContext servletContext) {
        this.stylable = stylable;
        this.servletContext = servletContext;
    }

    /**
     * Sets the style sheets of the bean.
     * @param styleSheets The comma-separated style sheet paths or URLs; a
     * path that names no resource is passed as it is.
     * @exception ServletException if the bean refuses the style sheets.
     */
    public void setStyleSheets(String styleSheets) throws ServletException {
        String[] names = styleSheets.split(",");
        List sheets = new ArrayList();
        for (int i = 0; i < names.length; i++) {
            String name = names[i].trim();
            if (name.length() == 0) {
                continue;
            }
            try {
                sheets.add(IlvResourceUtil.getAbsoluteURL(name, servletContext));
            } catch (MalformedURLException e) {
                sheets.add(name);
            }
        }
        Object[] args = {sheets.toArray(new String[sheets.size()])};
        try {
            new Statement(stylable, "setStyleSheets", args).execute();
        } catch (Exception e) {
            throw new ServletException(e);
        }
    }
}
