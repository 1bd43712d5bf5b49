/*
 * Stand-in for the designer's selector editor: fields for the type (among the types of the
 * selector context), id, classes, pseudo-classes and attribute selectors of a rule; each
 * change makes the edited rule again (keeping the loaded rule's declarations) and tells
 * the listeners.
 */
package ilog.views.builder.docview.selector;

import ilog.views.css.model.IlvRule;
import ilog.views.css.model.IlvRuleUtils;
import ilog.views.css.model.IlvSelector;
import ilog.views.css.selector.IlvSelectorContext;
import ilog.views.util.css.IlvCSSDOMImplementation;
import ilog.views.util.styling.IlvCSSAttributeSelector;
import ilog.views.util.styling.IlvCSSDeclaration;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class IlvSwingSelectorEditor {

    /** Listener of the changes of the edited rule. */
    public interface RuleChangedListener {
        /** Called when the edited rule has changed. */
        void ruleChanged(IlvRule rule);
    }

    private static final String[][] labels = {
        { "SelectorEditor.Type", "Type" }, { "SelectorEditor.ID", "Id" },
        { "SelectorEditor.Classes", "Classes" },
        { "SelectorEditor.PseudoClasses", "Pseudo-classes" },
        { "SelectorEditor.Attributes", "Attributes" } };

    private final IlvCSSDOMImplementation dom = new IlvCSSDOMImplementation();
    private final JPanel component = new JPanel(new GridLayout(0, 2, 4, 4));
    private final JLabel[] labelComponents = new JLabel[labels.length];
    private final JComboBox typeBox = new JComboBox();
    private final JTextField idField = new JTextField();
    private final JTextField classesField = new JTextField();
    private final JTextField pseudoField = new JTextField();
    private final JTextField attributesField = new JTextField();
    private final List listeners = new ArrayList();
    private IlvRule loadedRule;
    private IlvRule editedRule;
    private boolean loading;

    /** Creates the editor; the type row is hidden until showTypeInformation. */
    public IlvSwingSelectorEditor() {
        typeBox.setEditable(true);
        JComponent[] fields = { typeBox, idField, classesField, pseudoField, attributesField };
        for (int i = 0; i < fields.length; i++) {
            labelComponents[i] = new JLabel(labels[i][1]);
            component.add(labelComponents[i]);
            component.add(fields[i]);
        }
        labelComponents[0].setVisible(false);
        typeBox.setVisible(false);
        typeBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                fieldChanged();
            }
        });
        DocumentListener l = new DocumentListener() {
            public void insertUpdate(DocumentEvent e) {
                fieldChanged();
            }
            public void removeUpdate(DocumentEvent e) {
                fieldChanged();
            }
            public void changedUpdate(DocumentEvent e) {
                fieldChanged();
            }
        };
        for (int i = 1; i < fields.length; i++) {
            ((JTextField) fields[i]).getDocument().addDocumentListener(l);
        }
    }

    /** Takes the labels from a bundle (keys "SelectorEditor.Type" and so on). */
    public void setApplicationResources(ResourceBundle bundle) {
        for (int i = 0; i < labels.length; i++) {
            try {
                labelComponents[i].setText(bundle.getString(labels[i][0]));
            } catch (MissingResourceException e) {
                labelComponents[i].setText(labels[i][1]);
            }
        }
    }

    /** Shows the type row. */
    public void showTypeInformation() {
        labelComponents[0].setVisible(true);
        typeBox.setVisible(true);
    }

    /** Returns the editor's component. */
    public JComponent getComponent() {
        return component;
    }

    /** Adds a listener of the changes of the edited rule. */
    public void addRuleChangedListener(RuleChangedListener listener) {
        listeners.add(listener);
    }

    /** Removes a listener. */
    public void removeRuleChangedListener(RuleChangedListener listener) {
        listeners.remove(listener);
    }

    /** Offers the types of the context in the type row. */
    public void setSelectorContext(IlvSelectorContext context) {
        loading = true;
        Object type = typeBox.getSelectedItem();
        typeBox.setModel(new DefaultComboBoxModel(context != null ? context.getAllowedTypes()
                                                  : new String[0]));
        typeBox.setSelectedItem(type);
        loading = false;
        if (context != null) {
            context.setSelectorEditor(true);
        }
    }

    /** Empties the fields; the edited rule is then a rule of any object. */
    public void emptyEditor() {
        loadedRule = null;
        setFields(null, "", "", "", "");
    }

    /**
     * Fills the fields from a rule's selector.
     * @param rule The rule, or <code>null</code> to empty the editor.
     * @param copy Whether the editor keeps a copy of the rule (else the rule itself) as
     *             the source of the edited rule's declarations.
     */
    public void loadEditableRule(IlvRule rule, boolean copy) {
        if (rule == null) {
            emptyEditor();
            return;
        }
        loadedRule = copy ? rule.copy() : rule;
        IlvSelector s = rule.getSelector();
        StringBuffer atts = new StringBuffer();
        IlvCSSAttributeSelector[] a = s.getAttributes();
        for (int i = 0; i < a.length; i++) {
            atts.append(a[i]);
        }
        setFields(s.getType(), s.getID() != null ? s.getID() : "", join(s.getCSSclasses()),
                  join(s.getPseudoClasses()), atts.toString());
    }

    /** Returns the edited rule, or <code>null</code> while the fields make no selector. */
    public IlvRule getEditedRule() {
        return editedRule;
    }

    private void setFields(String type, String id, String classes, String pseudo, String atts) {
        loading = true;
        typeBox.setSelectedItem(type);
        idField.setText(id);
        classesField.setText(classes);
        pseudoField.setText(pseudo);
        attributesField.setText(atts);
        loading = false;
        fieldChanged();
    }

    private static String join(String[] words) {
        StringBuffer b = new StringBuffer();
        for (int i = 0; i < words.length; i++) {
            b.append(i > 0 ? " " : "").append(words[i]);
        }
        return b.toString();
    }

    private static String prefixed(String prefix, String words) {
        StringBuffer b = new StringBuffer();
        String[] w = words.trim().split("[\\s,]+");
        for (int i = 0; i < w.length; i++) {
            if (w[i].length() > 0) {
                b.append(prefix).append(w[i]);
            }
        }
        return b.toString();
    }

    private void fieldChanged() {
        if (loading) {
            return;
        }
        Object type = typeBox.getSelectedItem();
        String text = (type == null || type.toString().trim().length() == 0 ? "*"
                       : type.toString().trim())
            + prefixed("#", idField.getText()) + prefixed(".", classesField.getText())
            + prefixed(":", pseudoField.getText()) + attributesField.getText().trim();
        IlvRule rule;
        try {
            rule = IlvRuleUtils.createRule(dom, text);
        } catch (IllegalArgumentException e) {
            return;
        }
        if (loadedRule != null) {
            IlvCSSDeclaration[] meta = loadedRule.getMetadata();
            for (int i = 0; i < meta.length; i++) {
                rule.setMetaDeclaration(meta[i].getProperty(), meta[i].getValue());
            }
            rule.setDeclarations(loadedRule.getCSSDeclarations());
        }
        editedRule = rule;
        Object[] l = listeners.toArray();
        for (int i = 0; i < l.length; i++) {
            ((RuleChangedListener) l[i]).ruleChanged(rule);
        }
    }
}
