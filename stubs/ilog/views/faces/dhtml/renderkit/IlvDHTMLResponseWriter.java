/*
 * Stand-in for the faces framework's DHTML response writer: writes HTML
 * elements and the scripts that create client-side proxies of components.
 * Built for a component, it writes through the response writer of the
 * FacesContext.
 */
package ilog.views.faces.dhtml.renderkit;

import java.io.IOException;
import java.io.Writer;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;

public class IlvDHTMLResponseWriter extends ResponseWriter {

    private final Writer out;
    private final UIComponent component;
    private final String contentType;
    private final String encoding;
    private boolean startTagOpen;

    /**
     * Creates a writer for a component, writing through the response writer
     * of the context.
     */
    public IlvDHTMLResponseWriter(FacesContext context, UIComponent component) {
        ResponseWriter writer = context.getResponseWriter();
        this.out = writer;
        this.component = component;
        this.contentType = writer.getContentType();
        this.encoding = writer.getCharacterEncoding();
    }

    /**
     * Creates a writer of HTML to a character stream.
     */
    public IlvDHTMLResponseWriter(Writer out, String contentType, String encoding) {
        this.out = out;
        this.component = null;
        this.contentType = contentType;
        this.encoding = encoding;
    }

    /**
     * Writes a script element that creates the client-side proxy of the
     * component: "var REF = new jsClass(params);". String parameters are
     * written as script strings, other parameters as script code.
     */
    public void writeJSProxyCreation(String jsClass, Object[] params)
            throws IOException {
        StringBuffer script = new StringBuffer("var ");
        script.append(IlvDHTMLUtil.getJSRef(component));
        script.append(" = new ").append(jsClass).append('(');
        for (int i = 0; i < params.length; i++) {
            if (i > 0) {
                script.append(", ");
            }
            if (params[i] instanceof String) {
                appendJSString(script, (String) params[i]);
            } else {
                script.append(params[i]);
            }
        }
        script.append(");");
        startElement("script", component);
        writeAttribute("type", "text/javascript", null);
        closeStartTag();
        out.write(script.toString());
        endElement("script");
    }

    private static void appendJSString(StringBuffer buffer, String text) {
        buffer.append('"');
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '"' || c == '\\') {
                buffer.append('\\').append(c);
            } else if (c == '\n') {
                buffer.append("\\n");
            } else if (c == '<' || c == '>' || c < 0x20) {
                String hex = Integer.toHexString(c);
                buffer.append("\\u");
                for (int k = hex.length(); k < 4; k++) {
                    buffer.append('0');
                }
                buffer.append(hex);
            } else {
                buffer.append(c);
            }
        }
        buffer.append('"');
    }

    private void closeStartTag() throws IOException {
        if (startTagOpen) {
            out.write('>');
            startTagOpen = false;
        }
    }

    private void writeEscaped(String text, boolean attribute) throws IOException {
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
            case '<':
                out.write("&lt;");
                break;
            case '>':
                out.write("&gt;");
                break;
            case '&':
                out.write("&amp;");
                break;
            case '"':
                out.write(attribute ? "&quot;" : "\"");
                break;
            default:
                out.write(c);
            }
        }
    }

    public String getContentType() {
        return contentType;
    }

    public String getCharacterEncoding() {
        return encoding;
    }

    public void flush() throws IOException {
        closeStartTag();
        out.flush();
    }

    public void startDocument() throws IOException {
    }

    public void endDocument() throws IOException {
        flush();
    }

    public void startElement(String name, UIComponent component) throws IOException {
        closeStartTag();
        out.write('<');
        out.write(name);
        startTagOpen = true;
    }

    public void endElement(String name) throws IOException {
        closeStartTag();
        out.write("</");
        out.write(name);
        out.write('>');
    }

    public void writeAttribute(String name, Object value, String property)
            throws IOException {
        if (!startTagOpen) {
            throw new IllegalStateException("No element is started");
        }
        out.write(' ');
        out.write(name);
        out.write("=\"");
        writeEscaped(String.valueOf(value), true);
        out.write('"');
    }

    public void writeURIAttribute(String name, Object value, String property)
            throws IOException {
        writeAttribute(name, value, property);
    }

    public void writeComment(Object comment) throws IOException {
        closeStartTag();
        out.write("<!--");
        out.write(String.valueOf(comment));
        out.write("-->");
    }

    public void writeText(Object text, String property) throws IOException {
        closeStartTag();
        writeEscaped(String.valueOf(text), false);
    }

    public void writeText(char[] text, int off, int len) throws IOException {
        writeText(new String(text, off, len), null);
    }

    public ResponseWriter cloneWithWriter(Writer writer) {
        return new IlvDHTMLResponseWriter(writer, contentType, encoding);
    }

    public void write(char[] cbuf, int off, int len) throws IOException {
        closeStartTag();
        out.write(cbuf, off, len);
    }

    public void close() throws IOException {
        closeStartTag();
        out.close();
    }
}
