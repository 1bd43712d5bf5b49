/*
 * Stand-in for the designer's rule helpers for Swing: asks the user before a rule is added
 * next to a rule of the same selector.
 */
package ilog.views.builder.util;

import ilog.views.builder.docview.IlvBuilderDocument;
import ilog.views.css.model.IlvRule;

import java.awt.Component;
import java.awt.GraphicsEnvironment;

import javax.swing.JOptionPane;

public final class IlvRuleSwingUtils {

    private IlvRuleSwingUtils() {
    }

    /**
     * Returns whether the rule may be added to the document: true if the document has no
     * other rule of the same selector, else the user's answer (no answer without a
     * display).
     */
    public static boolean manageRedundantRule(IlvRule rule, IlvBuilderDocument document,
                                              Component parent) {
        if (document.getCSS() == null || document.getCSS().getSameRule(rule, true) == null) {
            return true;
        }
        if (GraphicsEnvironment.isHeadless()) {
            return false;
        }
        return JOptionPane.showConfirmDialog(parent, "A rule \"" + rule.getName()
                                             + "\" already exists. Add this one too?",
                                             "Style rule", JOptionPane.YES_NO_OPTION)
            == JOptionPane.YES_OPTION;
    }
}
