/*
 * Stand-in for the designer's palette model: the objects of a palette folder, found next
 * to the model's class. Each object is a style sheet of the folder (its name without
 * ".css" is its id); "<name>-deco.css" next to it holds its decoration rules and
 * "<name>.png" its icon.
 */
package ilog.views.builder.gui.palette;

import ilog.views.appframe.util.IlvResourceClassResolver;
import ilog.views.css.model.IlvRule;
import ilog.views.css.model.IlvRuleImpl;
import ilog.views.util.css.IlvCSSDOMImplementation;
import ilog.views.util.css.parser.Rule;
import ilog.views.util.styling.IlvStylingException;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public abstract class IlvPaletteModel {

    private final URL[] objects;

    /**
     * Creates the model of a palette folder.
     * @param folder The folder, relative to the package of the model's class.
     */
    protected IlvPaletteModel(String folder) {
        URL[] files = new IlvResourceClassResolver(getClass()).list(folder);
        List sheets = new ArrayList();
        for (int i = 0; i < files.length; i++) {
            String name = files[i].getPath();
            if (name.endsWith(".css") && !name.endsWith("-deco.css")) {
                sheets.add(files[i]);
            }
        }
        objects = (URL[]) sheets.toArray(new URL[sheets.size()]);
    }

    /** Returns the objects of the palette, in name order. */
    public Object[] getObjects() {
        return (Object[]) objects.clone();
    }

    /** Returns the id of an object: the name of its style sheet without ".css". */
    public String getObjectId(Object object) {
        String path = ((URL) object).getPath();
        return path.substring(path.lastIndexOf('/') + 1, path.length() - ".css".length());
    }

    /** Returns the style sheet of an object. */
    public URL getObjectStyleSheet(Object object) {
        return (URL) object;
    }

    /** Returns the icon of an object, or <code>null</code>. */
    public Icon getObjectIcon(Object object) {
        URL icon = sibling(object, ".png");
        return icon != null ? new ImageIcon(icon) : null;
    }

    /** Returns the rules of the decoration sheet of an object; none if it has none. */
    public IlvRule[] getDecorationRules(Object object) {
        URL sheet = sibling(object, "-deco.css");
        if (sheet == null) {
            return new IlvRule[0];
        }
        try {
            InputStream in = sheet.openStream();
            StringBuffer text = new StringBuffer();
            try {
                Reader r = new InputStreamReader(in, "UTF-8");
                char[] buf = new char[4096];
                for (int n; (n = r.read(buf)) > 0;) {
                    text.append(buf, 0, n);
                }
            } finally {
                in.close();
            }
            Rule[] rules = new IlvCSSDOMImplementation().parse(text.toString());
            IlvRule[] result = new IlvRule[rules.length];
            for (int i = 0; i < rules.length; i++) {
                result[i] = new IlvRuleImpl(rules[i]);
            }
            return result;
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read " + sheet, e);
        } catch (IlvStylingException e) {
            throw new IllegalStateException("Cannot parse " + sheet, e);
        }
    }

    private static URL sibling(Object object, String suffix) {
        String url = ((URL) object).toExternalForm();
        try {
            URL u = new URL(url.substring(0, url.length() - ".css".length()) + suffix);
            u.openStream().close();
            return u;
        } catch (IOException e) {
            return null;
        }
    }
}
