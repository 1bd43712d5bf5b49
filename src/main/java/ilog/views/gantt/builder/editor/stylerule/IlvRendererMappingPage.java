package ilog.views.gantt.builder.editor.stylerule;

import ilog.views.applications.util.wizard.IlvWizardPanel;
import ilog.views.builder.docview.IlvBuilderDocument;
import ilog.views.builder.event.StyleChangeEvent;
import ilog.views.builder.util.IlvRuleSwingUtils;
import ilog.views.builder.wizard.IlvBuilderWizardPage;
import ilog.views.css.model.IlvRule;
import ilog.views.css.model.IlvRuleModelImpl;
import ilog.views.util.styling.IlvCSSDeclaration;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * The page of the style rule wizard that follows the condition page when the
 * rule already has its renderer class, itself or through the rules it
 * inherits from: it shows the properties of the renderer that the rule gives,
 * and their values can be edited. Finish writes the values changed into the
 * rule, which is added or changed.
 */
public class IlvRendererMappingPage extends IlvBuilderWizardPage {

    private IlvRuleWizard wizard;
    private DefaultTableModel declarations;
    private String[] shownValues;

    /**
     * Creates the page.
     */
    public IlvRendererMappingPage() {
        super("IlvRendererMappingPage");
    }

    /**
     * Creates the table of the declarations.
     */
    public void init() {
        setTitle(IlvWizardPanel.getMessage("IlvRendererMappingPage.Title"));
        wizard = (IlvRuleWizard) getWizard();
        declarations = new DefaultTableModel(new Object[] {
                IlvWizardPanel.getMessage("IlvRendererMappingPage.Property"),
                IlvWizardPanel.getMessage("IlvRendererMappingPage.Value") }, 0) {
            public boolean isCellEditable(int row, int column) {
                return column == 1;
            }
        };
        add(new JScrollPane(new JTable(declarations)));
        setFinishEnabled(true);
    }

    /**
     * Shows the properties the condition rule gives, itself or through the
     * rules of the style sheets it inherits from, with their values.
     */
    public void enterPage() {
        super.enterPage();
        IlvRule rule = wizard.getCondition();
        IlvRuleModelImpl css = wizard.getDocument().getCSS();
        IlvRule[] chain = css.getParentRules(rule, true);
        List properties = new ArrayList();
        for (int i = 0; i < chain.length; i++) {
            IlvCSSDeclaration[] d = chain[i].getCSSDeclarations();
            for (int j = 0; j < d.length; j++) {
                if (!properties.contains(d[j].getProperty())) {
                    properties.add(d[j].getProperty());
                }
            }
        }
        declarations.setRowCount(0);
        shownValues = new String[properties.size()];
        for (int i = 0; i < shownValues.length; i++) {
            shownValues[i] = css.getDeclarationValue(rule, (String) properties.get(i));
            declarations.addRow(new Object[] { properties.get(i), shownValues[i] });
        }
    }

    /**
     * On Finish, sets the values changed in the condition rule, then adds it to
     * the document, or changes the edited rule to it; the page is not left if
     * the user refuses a second rule of the same selector.
     */
    public boolean leavePage(int direction) {
        if (direction != IlvWizardPanel.FINISH) {
            return true;
        }
        IlvRule rule = wizard.getCondition();
        for (int i = 0; i < declarations.getRowCount(); i++) {
            Object value = declarations.getValueAt(i, 1);
            if (value != null && !value.equals(shownValues[i])) {
                rule.setDeclaration((String) declarations.getValueAt(i, 0), (String) value);
            }
        }
        IlvBuilderDocument document = wizard.getDocument();
        if (wizard.isCreationMode()) {
            if (!IlvRuleSwingUtils.manageRedundantRule(rule, document, this)) {
                return false;
            }
            wizard.addRule();
        } else {
            IlvRule edited = document.getSelectedEditableRule();
            wizard.changeRule();
            document.styleChange(new StyleChangeEvent.Add(this, edited,
                                                          rule.getCSSDeclarations(), null));
        }
        return true;
    }
}
