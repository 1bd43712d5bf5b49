/*
 * Wizard page where the user edits the rule's condition (its selector) in one tab, while a second
 * tab shows the document's model view. On entry the selected editable rule is loaded into the
 * selector editor; each edit then re-evaluates which buttons are allowed and which page follows.
 * Next stores the edited rule as the wizard's condition; Finish also checks for redundant rules,
 * then adds or changes the rule through the wizard. A selector with no type or with type
 * "Subobject" disables both Next and Finish.
 */
package ilog.views.gantt.builder.editor.stylerule;

import ilog.views.appframe.docview.IlvDocumentView;
import ilog.views.applications.util.wizard.IlvWizardPage;
import ilog.views.applications.util.wizard.IlvWizardPanel;
import ilog.views.builder.docview.IlvBuilderDocument;
import ilog.views.builder.docview.selector.IlvSwingSelectorEditor;
import ilog.views.builder.util.IlvRuleSwingUtils;
import ilog.views.builder.wizard.IlvBuilderWizardPage;
import ilog.views.css.model.IlvRule;
import ilog.views.css.model.IlvSelector;
import ilog.views.css.selector.IlvSelectorContext;
import ilog.views.gantt.builder.docview.IlvTableView;
import ilog.views.util.swing.IlvSwingUtil;

import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Container;
import java.util.ResourceBundle;

import javax.swing.JTabbedPane;

/**
 * Page offering the definition of the rule condition in the style rule
 * definition wizard.
 */
public class IlvRuleConditionPage extends IlvBuilderWizardPage {
    /**
     * Resource bundle for the selector editor's texts; when it cannot be loaded, the editor is
     * built without it.
     */
    private static final String BUNDLE_NAME =
        "ilog.views.gantt.builder.editor.stylerule.condeditor";

    private IlvRuleWizard wizard;
    private IlvSwingSelectorEditor selectorEditor;

    /**
     * Creates a new <code>IlvRuleConditionPage</code>.
     */
    public IlvRuleConditionPage() {
        super("IlvRuleConditionPage");
    }

    /**
     * Initializes the page.
     */
    public void init() {
        setTitle(IlvWizardPanel.getMessage("IlvRuleConditionPage.Title"));

        wizard = ((IlvRuleWizard) getWizard());

        hidePreview(true);


        JTabbedPane theTabbedPane = new JTabbedPane();
        // An UNKNOWN orientation leaves the tabbed pane at its default.
        if (getComponentOrientation() != ComponentOrientation.UNKNOWN) {
            theTabbedPane.setComponentOrientation(getComponentOrientation());
        }
        add(theTabbedPane);

        try {
            // If the editor cannot be built, the error is printed and the model tab is still added
            // below.
            selectorEditor = createSelectorEditor();
            theTabbedPane.add(IlvWizardPanel.getMessage("IlvRuleConditionPage.Rule.Title"),
                               selectorEditor.getComponent());

            // Every edit re-runs the enabling rules: a missing or "Subobject" type blocks both
            // buttons, and anything else lets updateNextPage decide.
            selectorEditor.addRuleChangedListener(new IlvSwingSelectorEditor.RuleChangedListener(){
                public void ruleChanged(IlvRule r) {
                    IlvSelector sel = r.getSelector();
                    if (sel.getType() == null ||
                        sel.getType().equals("Subobject"))
                    {
                        setNextEnabled(false);
                        setFinishEnabled(false);
                    }
                    else
                        updateNextPage();
                }
            });
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }

        IlvDocumentView modelView = wizard.getDocument().getModelView();
        theTabbedPane.add(IlvWizardPanel.getMessage("IlvRuleConditionPage.Model.Title"), (Component) modelView);
        if(modelView instanceof IlvTableView){
          IlvTableView tView = (IlvTableView)modelView;
          tView.setTabPlacement(JTabbedPane.BOTTOM);
        }
        modelView.initializeView(wizard.getDocument());
    }

    /**
     * Invoked when the user leaves the page, either by clicking Next or Finish,
     * or by clicking on the previous pages in the history. Returns
     * <code>true</code> if the page can be left.
     */
    public boolean leavePage(int buttonKind) {
        switch (buttonKind) {
            case IlvWizardPanel.NEXT:
                // Next only records the condition; the following pages read it through
                // getCondition.
                IlvRule newRule = selectorEditor.getEditedRule();
                wizard.setConditionEditableRule(newRule);
                break;
            case IlvWizardPanel.FINISH:
                newRule = selectorEditor.getEditedRule();
                IlvRule ruleToChange = ((IlvBuilderDocument) wizard.getDocument()).getSelectedEditableRule();
                IlvRule rule = null;
                if (ruleToChange != null) {
                    rule = wizard.getDocument().getCSS().getSameRule(newRule);
                }

                // The redundancy check runs in creation mode or when no equal rule exists; if it
                // refuses, the wizard stays on this page. When an existing rule is being changed
                // and an equal one is found, the change goes ahead unchecked.
                if ((rule == null || wizard.isCreationMode()) &&
                    !IlvRuleSwingUtils.manageRedundantRule(newRule,
                                                 wizard.getDocument(),
                                                 this))
                {
                    return false;
                }
                else {
                    // The condition must be stored before addRule or changeRule, since both read
                    // it from the wizard.
                    wizard.setConditionEditableRule(newRule);
                    if (wizard.isCreationMode()) {
                        wizard.addRule();
                    }
                    else {
                        wizard.changeRule();
                    }
                }
                break;
        }

        return true;
    }

    /**
     * Invoked when the user enters on the page, either by clicking Next, or
     * by clicking on a next page in the history.
     */
    public void enterPage() {
        // The selected rule seeds both the selector context and the editor; with no selected rule,
        // both buttons stay disabled until an edit fires the listener.
        IlvRule editedrule = ((IlvBuilderDocument) wizard.getDocument()).getSelectedEditableRule();
        ((IlvSelectorContext) wizard.getContext()).setInitialEditableRule(editedrule);

        selectorEditor.setSelectorContext(wizard.getContext());
        try {
            // Emptied first so fields from an earlier visit do not carry over into the loaded
            // rule.
            selectorEditor.emptyEditor();
            selectorEditor.loadEditableRule(editedrule, true);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        if (editedrule != null &&
            (selectorEditor.getEditedRule().getSelector().getType() != null &&
             !selectorEditor.getEditedRule().getSelector().getType().equals("Subobject")))
        {
            updateNextPage();
        }
        else {
            setNextEnabled(false);
            setFinishEnabled(false);
        }
    }

    /**
     * Returns <code>true</code> so that this page is notified when it is
     * entered.
     */
    public boolean wantsEnter() {
        return true;
    }

    /**
     * Picks the next page from whether a "class" declaration exists. With one, the mapping page
     * follows and Finish is allowed; without one, the user must choose a renderer on the palette
     * page, so Finish is off. Constraint rules skip both and may only finish. The class is read
     * from an equal existing rule when getSameRule finds one, otherwise from the edited rule.
     */
    private void updateNextPage() {
        IlvRule selection = selectorEditor.getEditedRule();
        IlvRule group = wizard.getDocument().getCSS().
            getSameRule(selection, true);
        if ("constraint".equals(selection.getType()))
        {
            setFinishEnabled(true);
            setNextEnabled(false);
        } else if (group != null)
        {
            if (wizard.getDocument().getCSS().getDeclarationValue(group, "class") != null) {
                setNextPageName("IlvRendererMappingPage");
                setFinishEnabled(true);
            }
            else {
                setNextPageName("IlvRendererPalettePage");
                setFinishEnabled(false);
            }
        }
        else
        {
            if (wizard.getDocument().getCSS().getDeclarationValue(selection, "class") != null) {
                setNextPageName("IlvRendererMappingPage");
                setFinishEnabled(true);
            }
            else {
                setNextPageName("IlvRendererPalettePage");
                setFinishEnabled(false);
            }
        }
    }

    /**
     * Creates and returns the IlvSwingSelectorEditor used to identify when the
     * style property should be applied.
     */
    protected IlvSwingSelectorEditor createSelectorEditor() throws Exception {
        // A bundle that fails to load is printed and tolerated; the editor is then created without
        // application resources.
        ResourceBundle bundle = null;
        try {
            bundle = ResourceBundle.getBundle(BUNDLE_NAME);
        }
        catch (Exception ex) {
            ex.printStackTrace(System.err);
        }

        IlvSwingSelectorEditor result = new IlvSwingSelectorEditor();
        if (bundle != null) {
            result.setApplicationResources(bundle);
        }

        result.showTypeInformation();
        ComponentOrientation orientation = getComponentOrientation();
        // Orientation is applied through the editor's whole component tree, not only its root.
        if (!orientation.equals(ComponentOrientation.UNKNOWN)) {
            IlvSwingUtil.updateComponentTreeOrientation(result.getComponent(), orientation);
        }
        return result;
    }
}
