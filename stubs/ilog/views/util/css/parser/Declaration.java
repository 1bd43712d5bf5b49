/*
 * Stand-in for the framework's parsed CSS declaration "property: value".
 */
package ilog.views.util.css.parser;

import ilog.views.util.styling.IlvCSSDeclaration;

public class Declaration implements IlvCSSDeclaration {

    /**
     * The property as written, e.g. "background" or "children[2]".
     */
    public String _source;

    private String value;

    /**
     * Creates an empty declaration.
     */
    public Declaration() {
    }

    /**
     * Creates a declaration.
     */
    public Declaration(String property, String value) {
        this._source = property;
        this.value = value;
    }

    public String getProperty() {
        return _source;
    }

    public String getValue() {
        return value;
    }

    /**
     * Changes the value text.
     */
    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Returns "property: value".
     */
    public String toString() {
        return _source + ": " + value;
    }

    /**
     * Quotes a text that a style sheet could not hold bare.
     */
    static String quoteIfNeeded(String s) {
        if (s == null)
            return "\"\"";
        boolean plain = s.length() > 0;
        for (int i = 0; i < s.length() && plain; i++) {
            char c = s.charAt(i);
            plain = !(Character.isWhitespace(c) || "[](){};:,\"'".indexOf(c) >= 0);
        }
        return plain ? s : "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
