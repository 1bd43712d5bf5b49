/*
 * Stand-in for the framework's CSS object factory: creates declarations and
 * rules, and parses style sheet texts into rules.
 */
package ilog.views.util.css;

import ilog.views.util.css.parser.Attribute;
import ilog.views.util.css.parser.Declaration;
import ilog.views.util.css.parser.Element;
import ilog.views.util.css.parser.Rule;
import ilog.views.util.styling.IlvStylingException;

import java.util.ArrayList;
import java.util.List;

/**
 * Parses style sheet text into Rule objects with a hand-written scanner whose cursor, the text and
 * pos fields, is shared instance state, so parse is synchronized. parse loops over rule blocks.
 * For each one, parseSelector builds a chain of Elements through parseElement and parseAttribute,
 * and attribute operators are matched by the longest prefix, so ">=" wins over ">". readUntil
 * collects declaration values, passing over quoted strings, parenthesised text and comments.
 * skipBlanks drops whitespace and comments. A selector list gives one rule per selector, and each
 * rule gets its own Declaration copies. error counts the newlines before pos to put a line number
 * in the message. createRule appends " {}" to the selector and rethrows parse errors as
 * IllegalArgumentException.
 */
public class IlvCSSDOMImplementation {

    /** The attribute operators, indexed by the comparator codes of Attribute. */
    private static final String[] OPERATORS =
        {"", "=", "~=", ">", ">=", "<", "<=", "==", "!=", "!~="};

    private String text;
    private int pos;

    /**
     * Creates an empty declaration.
     */
    public Declaration createDeclaration() {
        return new Declaration();
    }

    /**
     * Creates a rule without declarations from a selector text, e.g.
     * "Subobject#bar".
     * @throws IllegalArgumentException if the selector text is wrong.
     */
    public Rule createRule(String selector) {
        try {
            Rule[] r = parse(selector + " {}");
            return r[0];
        } catch (IlvStylingException e) {
            throw new IllegalArgumentException(e.getMessage());
        }
    }

    /**
     * Parses a style sheet: rules "selector, selector { property: value; }"
     * where a selector is a chain of simple selectors separated by spaces, and
     * comments. A selector list gives one rule per selector.
     */
    public synchronized Rule[] parse(String sheet) throws IlvStylingException {
        text = sheet;
        pos = 0;
        List rules = new ArrayList();
        skipBlanks();
        while (pos < text.length()) {
            List selectors = new ArrayList();
            selectors.add(parseSelector());
            while (peek() == ',') {
                pos++;
                skipBlanks();
                selectors.add(parseSelector());
            }
            expect('{');
            List decls = new ArrayList();
            skipBlanks();
            while (peek() != '}') {
                if (peek() == ';') {
                    pos++;
                    skipBlanks();
                    continue;
                }
                String property = readUntil(":;}").trim();
                if (property.length() == 0 || peek() != ':')
                    throw error("':' expected");
                pos++;
                String value = readUntil(";}").trim();
                decls.add(new Declaration(property.intern(), value));
                skipBlanks();
            }
            pos++;
            for (int i = 0; i < selectors.size(); i++) {
                Declaration[] d = new Declaration[decls.size()];
                for (int j = 0; j < d.length; j++) {
                    Declaration o = (Declaration) decls.get(j);
                    d[j] = new Declaration(o.getProperty(), o.getValue());
                }
                rules.add(new Rule((Element[]) selectors.get(i), d));
            }
            skipBlanks();
        }
        return (Rule[]) rules.toArray(new Rule[rules.size()]);
    }

    private Element[] parseSelector() throws IlvStylingException {
        List chain = new ArrayList();
        while (pos < text.length() && peek() != '{' && peek() != ',') {
            chain.add(parseElement());
            skipBlanks();
        }
        if (chain.isEmpty())
            throw error("selector expected");
        return (Element[]) chain.toArray(new Element[chain.size()]);
    }

    private Element parseElement() throws IlvStylingException {
        Element e = new Element();
        List classes = new ArrayList();
        List pseudo = new ArrayList();
        List atts = new ArrayList();
        if (peek() == '*') {
            pos++;
        } else if (isNameChar(peek())) {
            e.setType(readName());
        }
        while (pos < text.length()) {
            char c = text.charAt(pos);
            if (c == '#') {
                pos++;
                e.setID(readName());
            } else if (c == '.') {
                pos++;
                classes.add(readName());
            } else if (c == ':') {
                pos++;
                pseudo.add(readName());
            } else if (c == '[') {
                pos++;
                atts.add(parseAttribute());
            } else {
                break;
            }
        }
        if (pos < text.length() && !Character.isWhitespace(peek())
            && "{,".indexOf(peek()) < 0)
            throw error("unexpected '" + peek() + "' in selector");
        e.setCSSclasses((String[]) classes.toArray(new String[classes.size()]));
        e.setPseudoClasses((String[]) pseudo.toArray(new String[pseudo.size()]));
        e.setAttributes((Attribute[]) atts.toArray(new Attribute[atts.size()]));
        return e;
    }

    private Attribute parseAttribute() throws IlvStylingException {
        skipBlanks();
        String name = readName();
        skipBlanks();
        if (peek() == ']') {
            pos++;
            return new Attribute(name, Attribute.EXISTS, null);
        }
        int op = -1;
        for (int k = 1; k < OPERATORS.length; k++)
            if (text.startsWith(OPERATORS[k], pos)
                && (op < 0 || OPERATORS[k].length() > OPERATORS[op].length()))
                op = k;
        if (op < 0)
            throw error("attribute operator expected");
        pos += OPERATORS[op].length();
        skipBlanks();
        String value;
        if (peek() == '"' || peek() == '\'') {
            value = readQuoted();
        } else {
            value = readUntil("]").trim();
        }
        skipBlanks();
        expect(']');
        return new Attribute(name, op, value);
    }

    private String readQuoted() throws IlvStylingException {
        char q = text.charAt(pos++);
        StringBuffer b = new StringBuffer();
        while (pos < text.length() && text.charAt(pos) != q) {
            char c = text.charAt(pos++);
            if (c == '\\' && pos < text.length())
                c = text.charAt(pos++);
            b.append(c);
        }
        if (pos >= text.length())
            throw error("unterminated string");
        pos++;
        return b.toString();
    }

    /**
     * Reads up to one of the stop characters met outside quotes and
     * parentheses, dropping comments.
     */
    private String readUntil(String stops) throws IlvStylingException {
        StringBuffer b = new StringBuffer();
        int depth = 0;
        while (pos < text.length()) {
            char c = text.charAt(pos);
            if (depth == 0 && stops.indexOf(c) >= 0)
                return b.toString();
            if (c == '"' || c == '\'') {
                int start = pos;
                readQuoted();
                b.append(text, start, pos);
                continue;
            }
            if (text.startsWith("/*", pos)) {
                skipBlanks();
                b.append(' ');
                continue;
            }
            if (c == '(')
                depth++;
            else if (c == ')')
                depth--;
            b.append(c);
            pos++;
        }
        throw error("unexpected end of style sheet");
    }

    private String readName() throws IlvStylingException {
        int start = pos;
        while (pos < text.length() && isNameChar(text.charAt(pos)))
            pos++;
        if (start == pos)
            throw error("name expected");
        return text.substring(start, pos);
    }

    private static boolean isNameChar(char c) {
        return Character.isLetterOrDigit(c) || c == '-' || c == '_' || c == '$';
    }

    private char peek() {
        return pos < text.length() ? text.charAt(pos) : '\0';
    }

    private void expect(char c) throws IlvStylingException {
        skipBlanks();
        if (peek() != c)
            throw error("'" + c + "' expected");
        pos++;
    }

    private void skipBlanks() throws IlvStylingException {
        while (pos < text.length()) {
            if (Character.isWhitespace(text.charAt(pos))) {
                pos++;
            } else if (text.startsWith("/*", pos)) {
                int end = text.indexOf("*/", pos + 2);
                if (end < 0)
                    throw error("unterminated comment");
                pos = end + 2;
            } else {
                return;
            }
        }
    }

    private IlvStylingException error(String message) {
        int line = 1;
        for (int i = 0; i < pos && i < text.length(); i++)
            if (text.charAt(i) == '\n')
                line++;
        return new IlvStylingException("CSS line " + line + ": " + message);
    }
}
