/*
 * Stand-in for the framework's editable CSS rule: a parsed rule that the
 * engine matches itself, so editing it edits the styling.
 */
package ilog.views.css.model;

import ilog.views.util.css.parser.Declaration;
import ilog.views.util.css.parser.Element;
import ilog.views.util.css.parser.Rule;
import ilog.views.util.styling.IlvCSSDeclaration;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a deep copy of a parsed rule that is itself a Rule, so the copy can go back to the
 * engine, and then reads and edits that copy in place. The selector is the last element, and
 * declarations whose property starts with '_' are split off as metadata. Indexed properties such
 * as "children[2]" give the next free index, here 3.
 */
public class IlvRuleImpl extends Rule implements IlvRule {

    /**
     * Creates a deep copy of a rule.
     */
    public IlvRuleImpl(Rule rule) {
        super(copy(rule.getElements()), copy(rule.getDeclarations()));
    }

    private static Element[] copy(Element[] e) {
        Element[] r = new Element[e.length];
        for (int i = 0; i < e.length; i++)
            r[i] = (Element) e[i].copy();
        return r;
    }

    private static Declaration[] copy(Declaration[] d) {
        Declaration[] r = new Declaration[d.length];
        for (int i = 0; i < d.length; i++)
            r[i] = new Declaration(d[i].getProperty(), d[i].getValue());
        return r;
    }

    /**
     * Returns the rule that the engine matches: this one.
     */
    public Rule getRule() {
        return this;
    }

    public String getName() {
        return getSelectorText();
    }

    public IlvSelector getSelector() {
        Element[] e = getElements();
        return e[e.length - 1];
    }

    public void setSelector(IlvSelector selector) {
        Element[] e = getElements();
        e[e.length - 1] = (Element) selector;
    }

    public String getType() {
        return getSelector().getType();
    }

    public String[] getPseudoClasses() {
        return getSelector().getPseudoClasses();
    }

    public IlvCSSDeclaration[] getCSSDeclarations() {
        return select(false);
    }

    public IlvCSSDeclaration[] getMetadata() {
        return select(true);
    }

    private Declaration[] select(boolean meta) {
        List r = new ArrayList();
        Declaration[] d = getDeclarations();
        for (int i = 0; i < d.length; i++)
            if (d[i].getProperty().startsWith("_") == meta)
                r.add(d[i]);
        return (Declaration[]) r.toArray(new Declaration[r.size()]);
    }

    public void setDeclarations(IlvCSSDeclaration[] declarations) {
        List r = new ArrayList();
        r.addAll(java.util.Arrays.asList(select(true)));
        for (int i = 0; i < declarations.length; i++)
            r.add(new Declaration(declarations[i].getProperty(), declarations[i].getValue()));
        setDeclarationList((Declaration[]) r.toArray(new Declaration[r.size()]));
    }

    public void setDeclaration(String property, String value) {
        Declaration[] d = getDeclarations();
        for (int i = 0; i < d.length; i++) {
            if (d[i].getProperty().equals(property)) {
                d[i].setValue(value);
                return;
            }
        }
        Declaration[] r = new Declaration[d.length + 1];
        System.arraycopy(d, 0, r, 0, d.length);
        r[d.length] = new Declaration(property, value);
        setDeclarationList(r);
    }

    public Object getMetaDeclarationValue(String name) {
        Declaration[] d = select(true);
        for (int i = 0; i < d.length; i++)
            if (d[i].getProperty().equals(name))
                return d[i].getValue();
        return null;
    }

    public void setMetaDeclaration(String name, String value) {
        setDeclaration(name, value);
    }

    public int getFirstAvailableIndex() {
        int first = 0;
        Declaration[] d = getDeclarations();
        for (int i = 0; i < d.length; i++) {
            String p = d[i].getProperty();
            int open = p.indexOf('[');
            if (open > 0 && p.endsWith("]")) {
                try {
                    first = Math.max(first,
                                     Integer.parseInt(p.substring(open + 1, p.length() - 1)) + 1);
                } catch (NumberFormatException e) {
                    // not an index
                }
            }
        }
        return first;
    }

    public IlvRule copy() {
        return new IlvRuleImpl(this);
    }
}
