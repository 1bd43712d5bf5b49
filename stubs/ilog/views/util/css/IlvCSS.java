/*
 * Stand-in for the framework's CSS engine: holds the style sheets and their
 * rules, and finds the rules that match an object of a CSS model, ordered by
 * the cascade (specificity, then sheet order).
 */
package ilog.views.util.css;

import ilog.views.util.css.parser.Attribute;
import ilog.views.util.css.parser.Element;
import ilog.views.util.css.parser.Rule;
import ilog.views.util.styling.IlvStylingException;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class IlvCSS {

    /**
     * Decides attribute selectors before the engine does.
     */
    public interface AttributeHandler {
        /**
         * Returns 1 if the attribute selector holds for the object, 0 if not,
         * -1 to let the engine decide.
         */
        int evaluateAttribute(IlvCSSModel model, Object item, Attribute attribute);
    }

    /**
     * The object of a path that stands for a sub-object declared by
     * <code>@+id</code>: its type is "Subobject", its id the declared one; its
     * classes, pseudo-classes and attributes are those of its owner.
     */
    protected static final class SubObject {
        final String id;
        final Object owner;

        public SubObject(String id, Object owner) {
            this.id = id;
            this.owner = owner;
        }
    }

    private String[] styleSheets;
    private Rule[] rules = new Rule[0];
    private int debugMask;
    private AttributeHandler attributeHandler;
    private PropertyChangeSupport support = new PropertyChangeSupport(this);

    // STYLE SHEETS

    /**
     * Sets the style sheets, each a CSS text or the URL (or file or class
     * path resource) of one, and parses them. <code>null</code> removes all
     * rules. Fires a "styleSheets" property change.
     * @throws IlvStylingException if a sheet cannot be read or parsed; the
     *         sheets in place are then kept.
     */
    public void setStyleSheets(String[] sheets) throws IlvStylingException {
        List all = new ArrayList();
        if (sheets != null) {
            IlvCSSDOMImplementation parser = new IlvCSSDOMImplementation();
            for (int i = 0; i < sheets.length; i++) {
                if (sheets[i] != null)
                    all.addAll(Arrays.asList(parser.parse(readSheet(sheets[i]))));
            }
        }
        String[] old = styleSheets;
        styleSheets = sheets == null ? null : (String[]) sheets.clone();
        setRules((Rule[]) all.toArray(new Rule[all.size()]));
        support.firePropertyChange("styleSheets", old, styleSheets);
    }

    /**
     * Sets the style sheet at an index (the sheets grow as needed), then
     * parses all sheets again.
     */
    public void setStyleSheets(int sheetIndex, String sheet) throws IlvStylingException {
        String[] sheets = styleSheets == null ? new String[0] : styleSheets;
        if (sheetIndex >= sheets.length) {
            String[] grown = new String[sheetIndex + 1];
            System.arraycopy(sheets, 0, grown, 0, sheets.length);
            sheets = grown;
        } else {
            sheets = (String[]) sheets.clone();
        }
        sheets[sheetIndex] = sheet;
        setStyleSheets(sheets);
    }

    /**
     * Returns a copy of the style sheets, or <code>null</code> when none is
     * set.
     */
    public String[] getStyleSheets() {
        return styleSheets == null ? null : (String[]) styleSheets.clone();
    }

    /**
     * Returns the style sheet at an index, or <code>null</code> when there is
     * none.
     */
    public String getStyleSheets(int sheetIndex) {
        if (styleSheets == null || sheetIndex < 0 || sheetIndex >= styleSheets.length)
            return null;
        return styleSheets[sheetIndex];
    }

    /**
     * Sets the debug mask; when it is not 0, declarations that cannot be
     * applied are reported even with logging off.
     */
    public void setStyleSheetDebugMask(int mask) {
        debugMask = mask;
    }

    public int getStyleSheetDebugMask() {
        return debugMask;
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        support.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        support.removePropertyChangeListener(listener);
    }

    private static String readSheet(String sheet) throws IlvStylingException {
        if (sheet.indexOf('{') >= 0 || sheet.trim().length() == 0)
            return sheet;
        URL url = null;
        try {
            url = new URL(sheet);
        } catch (java.net.MalformedURLException e) {
            try {
                File f = new File(sheet);
                if (f.exists())
                    url = f.toURI().toURL();
            } catch (java.net.MalformedURLException e2) {
                // handled below
            }
            if (url == null) {
                ClassLoader cl = Thread.currentThread().getContextClassLoader();
                url = (cl != null ? cl : IlvCSS.class.getClassLoader())
                    .getResource(sheet.startsWith("/") ? sheet.substring(1) : sheet);
            }
        }
        if (url == null)
            throw new IlvStylingException("Style sheet not found: " + sheet);
        try {
            InputStream in = url.openStream();
            try {
                Reader r = new InputStreamReader(in, "UTF-8");
                StringBuffer b = new StringBuffer();
                char[] buf = new char[4096];
                for (int n; (n = r.read(buf)) > 0;)
                    b.append(buf, 0, n);
                return b.toString();
            } finally {
                in.close();
            }
        } catch (java.io.IOException e) {
            throw new IlvStylingException("Cannot read style sheet " + sheet, e);
        }
    }

    // RULES

    /**
     * Returns the rules, in cascade order of equal specificity.
     */
    public Rule[] getRules() {
        return (Rule[]) rules.clone();
    }

    /**
     * Replaces the rules (the style sheet texts are kept).
     */
    public void setRules(Rule[] rules) {
        this.rules = rules == null ? new Rule[0] : (Rule[]) rules.clone();
        rulesChanged();
    }

    /**
     * Sets the handler that decides attribute selectors first, or
     * <code>null</code>.
     */
    public void setAttributeHandler(AttributeHandler handler) {
        attributeHandler = handler;
        rulesChanged();
    }

    /**
     * Called when what the rules match may have changed.
     */
    protected void rulesChanged() {
    }

    // MATCHING

    /**
     * Returns the value of an attribute of an object, as given by the model.
     */
    public Object computeAttributeNameValue(IlvCSSModel model, Object item, String name) {
        return model.getValueAsObject(item, name);
    }

    /**
     * Returns 1 if an attribute selector holds for an object, 0 if not, and
     * -1 to let the engine compare the attribute value itself.
     */
    public int evaluateAttributeSelector(IlvCSSModel model, Object item, Attribute selector) {
        return -1;
    }

    /**
     * Returns the objects from the root down to an object, found through
     * the model's children; just the object when the root does not lead to it.
     */
    public Object[] getPath(IlvCSSModel model, Object root, Object item) {
        List path = new ArrayList();
        if (root == null || !findPath(model, root, item, path)) {
            path.clear();
            path.add(item);
        }
        return path.toArray();
    }

    private static boolean findPath(IlvCSSModel model, Object node, Object item, List path) {
        path.add(node);
        if (node == item)
            return true;
        Object[] children = model.getChildrenAsArray(node);
        for (int i = 0; children != null && i < children.length; i++)
            if (findPath(model, children[i], item, path))
                return true;
        path.remove(path.size() - 1);
        return false;
    }

    /**
     * Returns the rules matching the last object of a path, in cascade order:
     * the ones that win come last.
     * @param pseudoClasses the pseudo-classes of the last object, or
     *        <code>null</code> for those the model gives
     */
    public List getMatchingRules(IlvCSSModel model, Object[] path, String[] pseudoClasses) {
        List result = new ArrayList();
        for (int i = 0; i < rules.length; i++)
            if (matches(rules[i], model, path, pseudoClasses))
                result.add(rules[i]);
        final List order = Arrays.asList(rules);
        Collections.sort(result, new Comparator() {
            public int compare(Object o1, Object o2) {
                int s = ((Rule) o1).getSpecificity() - ((Rule) o2).getSpecificity();
                return s != 0 ? s : order.indexOf(o1) - order.indexOf(o2);
            }
        });
        return result;
    }

    private boolean matches(Rule rule, IlvCSSModel model, Object[] path, String[] pcs) {
        Element[] chain = rule.getElements();
        int last = path.length - 1;
        if (chain.length == 0 || !matches(chain[chain.length - 1], model, path[last], pcs))
            return false;
        int p = last - 1;
        for (int e = chain.length - 2; e >= 0; e--) {
            while (p >= 0 && !matches(chain[e], model, path[p], null))
                p--;
            if (p < 0)
                return false;
            p--;
        }
        return true;
    }

    private boolean matches(Element e, IlvCSSModel model, Object node, String[] pcs) {
        Object item = node;
        String type;
        String id;
        if (node instanceof SubObject) {
            item = ((SubObject) node).owner;
            type = "Subobject";
            id = ((SubObject) node).id;
        } else {
            type = model.getType(node);
            id = model.getID(node);
        }
        if (e.getType() != null && !"*".equals(e.getType()) && !e.getType().equals(type))
            return false;
        if (e.getID() != null && !e.getID().equals(id))
            return false;
        String[] classes = e.getCSSclasses();
        if (classes.length > 0) {
            List own = words(model.getCSSclasses(item));
            for (int i = 0; i < classes.length; i++)
                if (!own.contains(classes[i]))
                    return false;
        }
        String[] pseudo = e.getPseudoClasses();
        if (pseudo.length > 0) {
            List own = Arrays.asList(pcs != null ? pcs : nonNull(model.getCSSPseudoClasses(item)));
            for (int i = 0; i < pseudo.length; i++)
                if (!own.contains(pseudo[i]))
                    return false;
        }
        Attribute[] atts = (Attribute[]) e.getAttributes();
        for (int i = 0; i < atts.length; i++)
            if (!holds(model, item, atts[i]))
                return false;
        return true;
    }

    private boolean holds(IlvCSSModel model, Object item, Attribute a) {
        int r = attributeHandler != null ? attributeHandler.evaluateAttribute(model, item, a) : -1;
        if (r < 0)
            r = evaluateAttributeSelector(model, item, a);
        if (r >= 0)
            return r == 1;
        Object v = computeAttributeNameValue(model, item, a.getAttributeName());
        if (v == null)
            return false;
        String s = a.getValue();
        String text = String.valueOf(v);
        Double x = toNumber(v);
        Double y = toNumber(s);
        int cmp = x != null && y != null ? x.compareTo(y) : text.compareTo(String.valueOf(s));
        switch (a.getComparator()) {
        case Attribute.EXISTS:
            return true;
        case Attribute.EQUALS:
        case Attribute.SAME:
            return cmp == 0;
        case Attribute.DIFFERENT:
            return cmp != 0;
        case Attribute.INCLUDES:
            return words(text).contains(s);
        case Attribute.EXCLUDES:
            return !words(text).contains(s);
        case Attribute.GREATER:
            return cmp > 0;
        case Attribute.GREATER_OR_EQUAL:
            return cmp >= 0;
        case Attribute.LESS:
            return cmp < 0;
        case Attribute.LESS_OR_EQUAL:
            return cmp <= 0;
        default:
            return false;
        }
    }

    /**
     * Returns a number, a date as its milliseconds, or a text that reads as a
     * number, as a Double; <code>null</code> otherwise.
     */
    protected static Double toNumber(Object v) {
        if (v instanceof Number)
            return new Double(((Number) v).doubleValue());
        if (v instanceof java.util.Date)
            return new Double(((java.util.Date) v).getTime());
        if (v instanceof String) {
            try {
                return Double.valueOf(((String) v).trim());
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return null;
    }

    private static List words(String s) {
        return s == null || s.trim().length() == 0
            ? Collections.EMPTY_LIST : Arrays.asList(s.trim().split("\\s+"));
    }

    private static String[] nonNull(String[] a) {
        return a == null ? new String[0] : a;
    }
}
