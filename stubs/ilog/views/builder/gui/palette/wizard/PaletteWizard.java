/*
 * Stand-in for the designer's decoration wizard: a one-page wizard showing a palette and a
 * URL field (for image-like decorations), for a composite rule of a document. It gives
 * subclasses the choice, the document, the decoration ids and the first free child index;
 * subclasses make the decoration rules.
 */
package ilog.views.builder.gui.palette.wizard;

import ilog.views.applications.util.wizard.IlvWizardPage;
import ilog.views.applications.util.wizard.IlvWizardPanel;
import ilog.views.builder.docview.IlvBuilderDocument;
import ilog.views.builder.gui.IlvPaletteWizard;
import ilog.views.builder.gui.palette.IlvPaletteModel;
import ilog.views.builder.gui.palette.IlvPalettePanel;
import ilog.views.css.model.IlvRule;
import ilog.views.css.model.IlvRuleUtils;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public abstract class PaletteWizard extends IlvWizardPanel implements IlvPaletteWizard {

    private final IlvBuilderDocument document;
    private final IlvRule compositeRule;
    private final IlvPaletteModel paletteModel;
    private final IlvPalettePanel palettePanel;
    private final JTextField urlField = new JTextField();
    private int childIndex = -1;
    private String decorationId;

    /**
     * Creates the wizard.
     * @param parent The component whose window owns the dialog.
     * @param document The document.
     * @param parentRule The composite rule that receives the decoration.
     * @param paletteModel The palette of decorations.
     */
    public PaletteWizard(Component parent, IlvBuilderDocument document, IlvRule parentRule,
                         IlvPaletteModel paletteModel) {
        super("Add a decoration", null);
        setOwner(parent);
        this.document = document;
        this.compositeRule = parentRule;
        this.paletteModel = paletteModel;
        palettePanel = new IlvPalettePanel(paletteModel);
        IlvWizardPage page = new IlvWizardPage("PaletteWizardPage");
        page.setTitle(getTitle());
        page.add(palettePanel);
        JPanel row = new JPanel(new BorderLayout(4, 4));
        row.add(new JLabel("URL:"), BorderLayout.WEST);
        row.add(urlField, BorderLayout.CENTER);
        page.add(row);
        page.setFinishEnabled(palettePanel.getSelectedObjects().length > 0);
        setFirstPage(page);
    }

    /** Returns whether the wizard ended with Finish. */
    public boolean isOk() {
        return isFinished();
    }

    /** Returns the document. */
    public IlvBuilderDocument getDocument() {
        return document;
    }

    /** Returns the composite rule that receives the decoration. */
    public IlvRule getCompositeRule() {
        return compositeRule;
    }

    /** Returns the palette model. */
    public IlvPaletteModel getPaletteModel() {
        return paletteModel;
    }

    /** Returns the palette panel. */
    public IlvPalettePanel getPalettePanel() {
        return palettePanel;
    }

    /** Returns the chosen palette object, or <code>null</code>. */
    public Object getSelection() {
        Object[] s = palettePanel.getSelectedObjects();
        return s.length > 0 ? s[0] : null;
    }

    /** Returns the id of the chosen palette object, or <code>null</code>. */
    public String getDecorationName() {
        return getSelection() != null ? paletteModel.getObjectId(getSelection()) : null;
    }

    /** Returns the URL typed, or <code>null</code> if none. */
    public String getURL() {
        String url = urlField.getText().trim();
        return url.length() > 0 ? url : null;
    }

    /** Sets the URL of the decoration. */
    public void setURL(String url) {
        urlField.setText(url);
    }

    /** Sets the index the decoration takes among the composite rule's children. */
    public void setChildIndex(int index) {
        childIndex = index;
    }

    public int getChildIndex() {
        return childIndex;
    }

    /**
     * Returns the highest first free index of the indexed declarations of the composite
     * rule and its parent rules in the document, or -1 if there are none.
     */
    public int getFirstAvailableIndex() {
        if (document.getCSS() == null) {
            return -1;
        }
        IlvRule[] rules = document.getCSS().getParentRules(compositeRule, true);
        int result = -1;
        for (int i = 0; i < rules.length; i++) {
            result = Math.max(result, rules[i].getFirstAvailableIndex());
        }
        return result;
    }

    /** Sets the id of the new decoration. */
    public void setDecorationId(String id) {
        decorationId = id;
    }

    /** Returns the id of the new decoration. */
    public String getDecorationId() {
        return decorationId;
    }

    /**
     * Returns the id unchanged if no rule has it, else the id followed by the first of 1,
     * 2, ... that makes it unused.
     */
    protected String makeNewId(String id, IlvRule[] rules) {
        String result = id;
        for (int i = 1; IlvRuleUtils.getRulesFromId(rules, result).length > 0; i++) {
            result = id + i;
        }
        return result;
    }
}
