/*
 * Lets the user pick a renderer look from a palette of activity styles and, on Finish, turns that
 * look's style sheet into style rules for the wizard's condition. The chosen palette object's
 * style sheet is parsed through a throwaway Gantt chart, and its rules are copied. Their selectors
 * are rebuilt from the condition rule's selector, and rule IDs referenced by "@+", "@#" or "@="
 * values are renamed so they do not clash with the document's rules. In creation mode the rules
 * are added with the condition rule in first place; in change mode the selected rule and its
 * dependents are removed first, then the new rules are added and the first is selected. The
 * wizard's condition must be set before Finish, since both paths read it.
 */
package ilog.views.gantt.builder.editor.stylerule;

import ilog.views.applications.util.wizard.IlvWizardPage;
import ilog.views.applications.util.wizard.IlvWizardPanel;
import ilog.views.builder.docview.IlvBuilderDocument;
import ilog.views.builder.event.StyleChangeEvent;
import ilog.views.builder.gui.palette.IlvPalettePanel;
import ilog.views.builder.util.IlvRuleSwingUtils;
import ilog.views.builder.wizard.IlvBuilderWizardPage;
import ilog.views.css.model.IlvRule;
import ilog.views.css.model.IlvRuleModelImpl;
import ilog.views.css.model.IlvRuleUtils;
import ilog.views.css.model.IlvSelector;
import ilog.views.css.model.gantt.IlvGanttCSS;
import ilog.views.gantt.IlvGanttChart;
import ilog.views.gantt.IlvHierarchyChart;
import ilog.views.gantt.builder.editor.palette.IlvGanttPaletteModel;
import ilog.views.util.css.parser.Attribute;
import ilog.views.util.styling.IlvCSSAttributeSelector;
import ilog.views.util.styling.IlvCSSDeclaration;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.util.HashSet;
import java.util.Set;

import javax.swing.BorderFactory;

/**
 * Page offering the choice of a renderer in the style rule definition wizard.
 */
public class IlvRendererPalettePage
    extends IlvBuilderWizardPage {
    /**
     * Owning wizard, cached by init; it supplies the document and the condition rule read on
     * Finish.
     */
    private IlvRuleWizard wizard;
    /**
     * First palette selection taken on Finish; addPaletteRules and makeChangeRule both read it, so
     * it must be set before either runs.
     */
    private Object selectedObject;

    private IlvPalettePanel palettePanel;

    /**
     * Creates a new <code>IlvRendererPalettePage</code>.
     */
    public IlvRendererPalettePage() {
        super("IlvRendererPalettePage");
    }

    /**
     * Initializes the page.
     */
    public void init() {
        setTitle(IlvWizardPanel.getMessage("IlvRendererPalettePage.Title"));

        // The cast requires this page to be hosted by an IlvRuleWizard.
        wizard = ((IlvRuleWizard) getWizard());

        // The palette lists the looks found under the activities data path; each entry can hand
        // back its own style sheet, used on Finish.
        IlvGanttPaletteModel paletteModel = new IlvGanttPaletteModel("data/looks/activities");
        palettePanel = new IlvPalettePanel(paletteModel);
        palettePanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        palettePanel.setBackground(Color.white);

        add(palettePanel, BorderLayout.CENTER);

        // Finish is enabled from the start; leavePage refuses it while nothing is selected.
        setFinishEnabled(true);
    }

    /**
     * Invoked when the user leaves the page, either by clicking Next or Finish,
     * or by clicking on the previous pages in the history. Returns
     * <code>true</code> if the page can be left.
     */
    public boolean leavePage(int buttonKind) {
        // Only Finish does any work; every other button kind leaves the page at once.
        switch (buttonKind) {
        case IlvWizardPanel.FINISH:
            // Only the first selected palette object is used; without a selection, Finish keeps
            // the wizard on this page.
            Object[] selectedObjects = palettePanel.getSelectedObjects();
            if (selectedObjects == null || selectedObjects.length == 0) {
                return false;
            }
            selectedObject = selectedObjects[0];
            // A selected editable rule means an existing rule is being changed; only then is the
            // document searched for a rule equal to the condition.
            IlvRule ruleToChange = ((IlvBuilderDocument) wizard.getDocument()).getSelectedEditableRule();
            IlvRule rule = null;
            if (ruleToChange != null) {
                rule = wizard.getDocument().getCSS().getSameRule(wizard.getCondition());
            }

			// The page stays open only when the redundancy check runs and manageRedundantRule
			// returns false. The check runs when no equal rule exists or in creation mode; when
			// changing a rule for which an equal rule exists, the check is skipped and the change
			// goes ahead.
			if (!((rule == null || wizard.isCreationMode())
			      && !IlvRuleSwingUtils.manageRedundantRule(wizard.getCondition(),
									wizard.getDocument(),
									this)))
	    {
                if (wizard.isCreationMode()) {
          		addPaletteRules();
                }
                else {
          		makeChangeRule();
                }
            }
            else {
                return false;
		}
            break;
        }
        return true;
    }

    /**
     * Adds the rules of the selected palette object in creation mode.
     */
    private void addPaletteRules() {
        // A fresh chart is used only to parse the palette object's style sheet; if loading it
        // throws, the trace is printed and processing continues with whatever rules the chart
        // yields.
        IlvBuilderDocument d = wizard.getDocument();
        IlvHierarchyChart chart = new IlvGanttChart();
        try {
            IlvGanttPaletteModel m = (IlvGanttPaletteModel) palettePanel.getPaletteModel();
            chart.setStyleSheets(new String[]{m.getObjectStyleSheet(selectedObject).toString()});
        } catch (Exception e) {
            e.printStackTrace();
        }
        // getAllRules(true) lists the parsed rules; rules whose selector carries an ID keep their
        // palette selector in this creation path.
        IlvRuleModelImpl css = (IlvRuleModelImpl) new IlvGanttCSS(chart, null);
        IlvRule[] rulesToAdd = css.getAllRules(true);
        IlvRule initialRule = wizard.getCondition();
        IlvRule[] rules = new IlvRule[rulesToAdd.length];
        for (int i = 0; i < rulesToAdd.length; i++) {
	    rules[i] = rulesToAdd[i].copy();
            IlvSelector selector = rules[i].getSelector();
            // Rules without an ID take a copy of the condition's selector, extended with the
            // palette selector's attributes and pseudo-classes, so the look applies where the
            // condition matches.
            if (selector.getID() == null) {
                IlvSelector newSelector = initialRule.getSelector().copy();
                mergeSelectorAttributes(selector,
                                        newSelector);
                rules[i].setSelector(newSelector);
            }
        }
        for (int i = 0; i < rules.length; i++) {
            IlvRule rule = rules[i];
            IlvCSSDeclaration[] declarations = rule.getCSSDeclarations();
            for (int j = 0; j < declarations.length; j++) {
                IlvCSSDeclaration declaration = declarations[j];
                // Values starting with "@+", "@#" or "@=" refer to another rule by ID; the
                // two-character prefix is kept and only the ID after it is renamed.
                if (declaration.getValue().startsWith("@+") ||
                    declaration.getValue().startsWith("@#") ||
                    declaration.getValue().startsWith("@="))
                {
                    String id = declaration.getValue().substring(2);
                    String known_id = id;
                    // Checked against all document rules; for example, if "bar" and "bar1" already
                    // exist, "bar" becomes "bar2".
                    id = makeUniqueRuleId(id,
                                          wizard.getDocument().getRules(true));
                    rule.setDeclaration(declaration.getProperty(),
                                        declaration.getValue().substring(0, 2) + id);
         	    // Rules in this batch whose selector carries the old ID get the new one too, so
         	    // the rewritten reference still points at them.
         	    IlvRule[] existingRules =
		      IlvRuleUtils.getRulesFromId(rules,
						  known_id);
                    for (int k = 0; k < existingRules.length; k ++) {
                        existingRules[k].getSelector().setID(id);
                    }
                }
            }
        }

        // The first parsed rule is taken as the main look: the condition rule receives its
        // declarations and takes its place, so the user's own condition rule is the one added. At
        // least one parsed rule is needed here.
        initialRule.setDeclarations(rules[0].getCSSDeclarations());
        rules[0] = initialRule;
        StyleChangeEvent addEvent = new StyleChangeEvent.Add(this,
							     null,
                             null, rules);
        // All rules enter the document through a single Add event.
        d.styleChange(addEvent);
    }

    /**
     * Changes the selected rule to have the selector and the declarations
     * specified in this wizard. 
     */
    public void makeChangeRule() {
        // Works on the document's selected editable rule; it and its dependents are removed before
        // the replacement rules are built.
        IlvBuilderDocument d = wizard.getDocument();
        removeRuleWithDependents(d.getSelectedEditableRule());
        
        IlvRule initialRule = wizard.getCondition();

        IlvHierarchyChart chart = new IlvGanttChart();
        try {
            IlvGanttPaletteModel m = (IlvGanttPaletteModel) palettePanel.getPaletteModel();
            chart.setStyleSheets(new String[]{m.getObjectStyleSheet(selectedObject).toString()});
        } catch (Exception e) {
            e.printStackTrace();
        }
        IlvRuleModelImpl css = (IlvRuleModelImpl) new IlvGanttCSS(chart, null);
        IlvRule[] rulesToAdd = css.getAllRules(true);

        IlvRule[] rules = new IlvRule[rulesToAdd.length];
        for (int i = 0; i < rulesToAdd.length; i++) {
            rules[i] = rulesToAdd[i].copy();
            IlvSelector selector = rules[i].getSelector();
            // Unlike creation mode, ID rules also take the condition selector, keeping the palette
            // ID and forcing the type to "Subobject", so subobject rules follow the same
            // condition.
            if (selector.getID() != null) {
                IlvSelector newSelector = initialRule.getSelector().copy();
                newSelector.setID(selector.getID());
                newSelector.setType("Subobject");
                mergeSelectorAttributes(selector,
                                        newSelector);
                rules[i].setSelector(newSelector);
            }
            else {
                IlvSelector newSelector = initialRule.getSelector().copy();
                mergeSelectorAttributes(selector,
                                        newSelector);
                rules[i].setSelector(newSelector);
            }
        }
        // Same ID renaming as in addPaletteRules, checked against the document's rules after the
        // removal above.
        for (int i = 0; i < rules.length; i++) {
            IlvRule rule = rules[i];
            IlvCSSDeclaration[] declarations = rule.getCSSDeclarations();
            for (int j = 0; j < declarations.length; j++) {
                IlvCSSDeclaration declaration = declarations[j];
                if (declaration.getValue().startsWith("@+") ||
                    declaration.getValue().startsWith("@#") ||
                    declaration.getValue().startsWith("@="))
                {
                    String id = declaration.getValue().substring(2);
                    String known_id = id;
                    id = makeUniqueRuleId(id,
                                          wizard.getDocument().getRules(true));
                    rule.setDeclaration(declaration.getProperty(),
                                        declaration.getValue().substring(0, 2) + id);
         	    IlvRule[] existingRules =
					IlvRuleUtils.getRulesFromId(rules,
												known_id);
                    for (int k = 0; k < existingRules.length; k ++) {
                        existingRules[k].getSelector().setID(id);
                    }
                }
            }
        }
        // The condition rule itself is not inserted here; only its "_rule_name" meta declaration,
        // when present, is carried to the first new rule.
        String name = (String) initialRule.getMetaDeclarationValue("_rule_name");
        if (name != null) {
            rules[0].setMetaDeclaration("_rule_name", name);
        }

        StyleChangeEvent addEvent = new StyleChangeEvent.Add(this,
                             null,
                             null,
                             rules);
        // Severity 100 matches the removal event sent by removeRuleWithDependents.
        addEvent.setSeverity(100);
        d.styleChange(addEvent);
        // The first new rule becomes the selection in place of the removed one.
        d.getSelectionManager().setSelection(rules[0]);

    }

    /**
     * Generates a rule ID which is guaranteed to be
     * different from all the IDs of the specified rules.
     */
    private String makeUniqueRuleId(String prefix, IlvRule[] r)
    {
        // Tries the prefix itself, then the prefix followed by 1, 2, and so on, until no rule in r
        // has that ID; the loop ends only when a free name is found.
        String result = prefix;
        IlvRule[] rul = IlvRuleUtils.getRulesFromId(r, result);
        int i = 1;
        while (rul.length > 0) {
            result = prefix + i;
            rul = IlvRuleUtils.getRulesFromId(r, result);
            i++;
        }
        return result;
    }

    /**
     * Removes the specified rule and its dependants from the style sheets.
     */
    private void removeRuleWithDependents(IlvRule rule) {
        // Seeded with the rule itself; getAdditionalRules adds the rules linked to it, given its
        // parent rules, into the same set, and the set drops duplicates.
        Set toRemove = new HashSet();
        toRemove.add(rule);
        wizard.getDocument().getCSS().
            getAdditionalRules(rule,
                               wizard.getDocument().getCSS().getParentRules(rule, true),
                               toRemove,
                               false);
        IlvRule[] rules = (IlvRule[]) (IlvRule[])
            toRemove.toArray(new IlvRule[toRemove.size()]);

        StyleChangeEvent removeEvent = new StyleChangeEvent.Remove(this,
                                          null,
                                          null, rules);
        removeEvent.setSeverity(100);
        ((IlvBuilderDocument) wizard.getDocument()).styleChange(removeEvent);
    }

    /**
     * Appends selector2's attributes and pseudo-classes after selector1's and stores the result in
     * selector2, leaving selector1 unchanged; duplicates are kept. For example, attributes [a] and
     * [b] give [a, b] on selector2.
     */
    private void mergeSelectorAttributes(IlvSelector selector1,
                                         IlvSelector selector2) {
        // Merge the attributes of selector and newSelector.
        IlvCSSAttributeSelector[] attributes1 = selector1.getAttributes();
        IlvCSSAttributeSelector[] attributes2 =
            (IlvCSSAttributeSelector[])
            selector2.getAttributes();

        Attribute[] newAttributes = new Attribute[attributes1.length +
                                                  attributes2.length];
        System.arraycopy(attributes1, 0, newAttributes, 0, attributes1.length);
        System.arraycopy(attributes2, 0, newAttributes, attributes1.length,
                         attributes2.length);
        selector2.setAttributes(newAttributes);

        // Merge the pseudo classes of selector and newSelector.
        String[] pseudoClasses1 = selector1.getPseudoClasses();
        String[] pseudoClasses2 = selector2.getPseudoClasses();

        String[] newPseudoClasses =
            new String[pseudoClasses1.length + pseudoClasses2.length];
        System.arraycopy(pseudoClasses1, 0, newPseudoClasses, 0, pseudoClasses1.length);
        System.arraycopy(pseudoClasses2, 0, newPseudoClasses, pseudoClasses1.length,
                         pseudoClasses2.length);
        selector2.setPseudoClasses(newPseudoClasses);

    }
}
