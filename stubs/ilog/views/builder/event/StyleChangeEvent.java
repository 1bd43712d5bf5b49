/*
 * Stand-in for the designer's style change event: a change to the rules of a document's
 * style sheets (rules added or removed with declarations of a parent rule, or a rule's
 * selector changed), which applies itself to a rule model: the CSS engine of the model then
 * holds the changed rules.
 */
package ilog.views.builder.event;

import ilog.views.css.model.IlvRule;
import ilog.views.css.model.IlvRuleModel;
import ilog.views.css.model.IlvSelector;
import ilog.views.util.css.parser.Rule;
import ilog.views.util.cssbeans.IlvCSSBeans;
import ilog.views.util.styling.IlvCSSDeclaration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EventObject;
import java.util.List;

public abstract class StyleChangeEvent extends EventObject {

    private final IlvRule rule;
    private int severity;

    /** Creates a change of a rule (or of none). */
    protected StyleChangeEvent(Object source, IlvRule rule) {
        super(source);
        this.rule = rule;
    }

    /** Returns the rule changed: the parent rule, or the rule whose selector changes. */
    public IlvRule getRule() {
        return rule;
    }

    /** Sets how much the change alters the document (100: rules replaced). */
    public void setSeverity(int severity) {
        this.severity = severity;
    }

    /** Returns how much the change alters the document. */
    public int getSeverity() {
        return severity;
    }

    /** Applies the change to the rules of a rule model. */
    public abstract void apply(IlvRuleModel model);

    // Gives the engine its rules again, changed by the function, so that it restyles.
    static void setRules(IlvRuleModel model, IlvRule[] added, IlvRule[] removed) {
        IlvCSSBeans engine = model.getCSSBeans();
        List rules = new ArrayList(Arrays.asList(engine.getRules()));
        for (int i = 0; removed != null && i < removed.length; i++) {
            rules.remove(removed[i]);
        }
        for (int i = 0; added != null && i < added.length; i++) {
            if (!rules.contains(added[i])) {
                rules.add((Rule) added[i]);
            }
        }
        engine.setRules((Rule[]) rules.toArray(new Rule[rules.size()]));
    }

    /** Rules added, with declarations added to their parent rule. */
    public static class Add extends StyleChangeEvent {

        private final IlvCSSDeclaration[] declarations;
        private final IlvRule[] rules;

        /**
         * Creates the change.
         * @param parent The rule receiving the declarations, or <code>null</code>.
         * @param declarations Declarations set in the parent rule, or <code>null</code>.
         * @param rules The rules added, or <code>null</code>.
         */
        public Add(Object source, IlvRule parent, IlvCSSDeclaration[] declarations,
                   IlvRule[] rules) {
            super(source, parent);
            this.declarations = declarations;
            this.rules = rules;
        }

        /** Returns the declarations set in the parent rule. */
        public IlvCSSDeclaration[] getDeclarations() {
            return declarations;
        }

        /** Returns the rules added. */
        public IlvRule[] getRules() {
            return rules;
        }

        public void apply(IlvRuleModel model) {
            for (int i = 0; getRule() != null && declarations != null && i < declarations.length; i++) {
                getRule().setDeclaration(declarations[i].getProperty(), declarations[i].getValue());
            }
            setRules(model, rules, null);
        }
    }

    /** Rules removed, with declarations removed from their parent rule. */
    public static class Remove extends StyleChangeEvent {

        private final IlvCSSDeclaration[] declarations;
        private final IlvRule[] rules;

        /**
         * Creates the change.
         * @param parent The rule losing the declarations, or <code>null</code>.
         * @param declarations Declarations removed from the parent rule, or
         *                     <code>null</code>.
         * @param rules The rules removed, or <code>null</code>.
         */
        public Remove(Object source, IlvRule parent, IlvCSSDeclaration[] declarations,
                      IlvRule[] rules) {
            super(source, parent);
            this.declarations = declarations;
            this.rules = rules;
        }

        /** Returns the rules removed. */
        public IlvRule[] getRules() {
            return rules;
        }

        public void apply(IlvRuleModel model) {
            if (getRule() != null && declarations != null) {
                List kept = new ArrayList();
                IlvCSSDeclaration[] d = getRule().getCSSDeclarations();
                for (int i = 0; i < d.length; i++) {
                    boolean removed = false;
                    for (int j = 0; j < declarations.length; j++) {
                        removed |= d[i].getProperty().equals(declarations[j].getProperty());
                    }
                    if (!removed) {
                        kept.add(d[i]);
                    }
                }
                getRule().setDeclarations((IlvCSSDeclaration[])
                    kept.toArray(new IlvCSSDeclaration[kept.size()]));
            }
            setRules(model, null, rules);
        }
    }

    /** The selector of a rule changed. */
    public static class SelectorChange extends StyleChangeEvent {

        private final IlvSelector selector;
        private final String oldName;
        private final String newName;

        /**
         * Creates the change.
         * @param rule The rule.
         * @param selector Its new selector.
         * @param oldName The rule's name before.
         * @param newName The rule's name after.
         */
        public SelectorChange(Object source, IlvRule rule, IlvSelector selector,
                              String oldName, String newName) {
            super(source, rule);
            this.selector = selector;
            this.oldName = oldName;
            this.newName = newName;
        }

        /** Returns the new selector. */
        public IlvSelector getSelector() {
            return selector;
        }

        /** Returns the rule's name before the change. */
        public String getOldName() {
            return oldName;
        }

        /** Returns the rule's name after the change. */
        public String getNewName() {
            return newName;
        }

        public void apply(IlvRuleModel model) {
            getRule().setSelector(selector.copy());
            setRules(model, null, null);
        }
    }
}
