/*
 * Stand-in for the chart framework's property editor of a text component such as a chart header
 * or footer. This is a stand-in, not the original class.
 */
package ilog.views.chart.beans.editor;

import java.beans.PropertyEditorSupport;

import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.text.JTextComponent;

/**
 * Edits a component showing a text (a label or a text component) through its text: an empty
 * text means no component, another text gives a centered label.
 */
public class IlvTextComponentEditor extends PropertyEditorSupport {

    /**
     * Creates the editor.
     */
    public IlvTextComponentEditor() {
    }

    @Override
    public String getAsText() {
        Object value = getValue();
        if (value instanceof JLabel) {
            return ((JLabel) value).getText();
        }
        if (value instanceof JTextComponent) {
            return ((JTextComponent) value).getText();
        }
        return value == null ? "" : null; //$NON-NLS-1$
    }

    @Override
    public void setAsText(String text) {
        setValue(text == null || text.length() == 0 ? null : new JLabel(text, SwingConstants.CENTER));
    }

    @Override
    public String getJavaInitializationString() {
        String text = getAsText();
        if (text == null || text.length() == 0) {
            return "null"; //$NON-NLS-1$
        }
        StringBuffer sb = new StringBuffer("new javax.swing.JLabel(\""); //$NON-NLS-1$
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '"' || c == '\\') {
                sb.append('\\');
            }
            sb.append(c);
        }
        return sb.append("\", javax.swing.SwingConstants.CENTER)").toString(); //$NON-NLS-1$
    }
}
