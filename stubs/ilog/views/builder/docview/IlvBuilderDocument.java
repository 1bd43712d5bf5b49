/*
 * Stand-in for the designer's document: a file document with a rule model of its style
 * sheets (set by the document kind), the selection of a rule, the selector context and
 * model view its kind makes, and the style changes applied to its rules.
 */
package ilog.views.builder.docview;

import ilog.views.appframe.docview.IlvAbstractFileDocument;
import ilog.views.appframe.docview.IlvDocumentView;
import ilog.views.builder.event.StyleChangeEvent;
import ilog.views.css.model.IlvRule;
import ilog.views.css.model.IlvRuleModelImpl;
import ilog.views.css.selector.IlvSelectorContext;

public abstract class IlvBuilderDocument extends IlvAbstractFileDocument {

    private IlvRuleModelImpl css;
    private final SelectionManager selectionManager = new SelectionManager();
    private IlvSelectorContext selectorContext;
    private IlvDocumentView modelView;

    /** Returns the rule model of the document's style sheets, or <code>null</code>. */
    public IlvRuleModelImpl getCSS() {
        return css;
    }

    /** Sets the rule model of the document's style sheets. */
    protected void setCSS(IlvRuleModelImpl css) {
        this.css = css;
    }

    /** Returns the rules of the style sheets: all, or the visible ones only. */
    public IlvRule[] getRules(boolean all) {
        return getCSS() == null ? new IlvRule[0] : getCSS().getAllRules(all);
    }

    /** Returns the selection manager. */
    public SelectionManager getSelectionManager() {
        return selectionManager;
    }

    /** Returns the selected rule, or <code>null</code>. */
    public IlvRule getSelectedEditableRule() {
        Object selection = selectionManager.getSelection();
        return selection instanceof IlvRule ? (IlvRule) selection : null;
    }

    /** Applies a style change to the rules of the document, which is then modified. */
    public void styleChange(StyleChangeEvent change) {
        if (getCSS() != null) {
            change.apply(getCSS());
        }
        setModified(true);
    }

    /** Returns the selector context, made on first request by createSelectorContext. */
    public IlvSelectorContext getSelectorContext() {
        if (selectorContext == null) {
            selectorContext = createSelectorContext();
        }
        return selectorContext;
    }

    /** Creates the selector context of the document kind; none here. */
    protected IlvSelectorContext createSelectorContext() {
        return null;
    }

    /** Returns the view of the document's data, made on first request by createModelView. */
    public IlvDocumentView getModelView() {
        if (modelView == null) {
            modelView = createModelView();
        }
        return modelView;
    }

    /** Creates the view of the document's data; none here. */
    protected IlvDocumentView createModelView() {
        return null;
    }

    /** Holds the object selected in the document. */
    public static class SelectionManager {

        private Object selection;

        /** Selects an object, or nothing. */
        public void setSelection(Object selection) {
            this.selection = selection;
        }

        /** Returns the selected object, or <code>null</code>. */
        public Object getSelection() {
            return selection;
        }
    }
}
