/*
 * Stand-in for the framework's parsed CSS rule: a chain of simple selectors
 * (ancestors first, separated by spaces in the sheet) and its declarations.
 */
package ilog.views.util.css.parser;

public class Rule {

    private Element[] elements;
    private Declaration[] declarations;

    /**
     * Creates a rule.
     */
    public Rule(Element[] elements, Declaration[] declarations) {
        this.elements = elements;
        this.declarations = declarations == null ? new Declaration[0] : declarations;
    }

    /**
     * Returns the selector chain; the last element is the styled object. The
     * array is the rule's own, so changing an entry changes the rule.
     */
    public Element[] getElements() {
        return elements;
    }

    /**
     * Replaces the selector chain.
     */
    public void setElements(Element[] elements) {
        this.elements = elements;
    }

    /**
     * Returns the declarations, in sheet order.
     */
    public Declaration[] getDeclarations() {
        return declarations;
    }

    /**
     * Replaces the declarations.
     */
    public void setDeclarationList(Declaration[] declarations) {
        this.declarations = declarations;
    }

    /**
     * Returns the specificity of the rule for the cascade.
     */
    public int getSpecificity() {
        int s = 0;
        for (int i = 0; i < elements.length; i++)
            s += elements[i].getSpecificity();
        return s;
    }

    /**
     * Returns the selector text, e.g. "chart activity:leaf".
     */
    public String getSelectorText() {
        StringBuffer b = new StringBuffer();
        for (int i = 0; i < elements.length; i++) {
            if (i > 0)
                b.append(' ');
            b.append(elements[i]);
        }
        return b.toString();
    }

    /**
     * Returns the rule in style sheet syntax.
     */
    public String toString() {
        StringBuffer b = new StringBuffer(getSelectorText()).append(" {\n");
        for (int i = 0; i < declarations.length; i++)
            b.append("    ").append(declarations[i]).append(";\n");
        return b.append("}\n").toString();
    }
}
