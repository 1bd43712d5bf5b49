/*
 * Stand-in for the framework's context of the selector editor: what a rule
 * may select (types, attribute types) and the rule being edited.
 */
package ilog.views.css.selector;

import ilog.views.css.model.IlvRule;

public abstract class IlvSelectorContext {

    private IlvRule initialEditableRule;
    private boolean selectorEditor;

    /**
     * Returns the types that rules may select.
     */
    public abstract String[] getAllowedTypes();

    /**
     * Returns the class of the values of an attribute tested by a rule, or
     * <code>null</code> if unknown.
     */
    public abstract Class getAttributeType(IlvRule rule, String attributeName);

    /**
     * Sets the rule the editor starts from, or <code>null</code>.
     */
    public void setInitialEditableRule(IlvRule rule) {
        initialEditableRule = rule;
    }

    public IlvRule getInitialEditableRule() {
        return initialEditableRule;
    }

    /**
     * Tells whether the context serves the selector editor now.
     */
    public boolean inSelectorEditor() {
        return selectorEditor;
    }

    public void setSelectorEditor(boolean inEditor) {
        selectorEditor = inEditor;
    }
}
