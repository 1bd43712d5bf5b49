/*
 * Stand-in for the designer's palette wizard: what a dialog that chooses a decoration
 * from a palette gives the designer.
 */
package ilog.views.builder.gui;

import ilog.views.builder.event.StyleChangeEvent;
import ilog.views.util.css.IlvCSSDOMImplementation;

public interface IlvPaletteWizard {

    /** Shows the dialog; a modal one returns when it is closed. */
    boolean go(boolean modal);

    /** Returns whether the user accepted the choice. */
    boolean isOk();

    /** Returns the index the decoration takes among the children of the decorated rule. */
    int getChildIndex();

    /** Makes the style change that adds the chosen decoration. */
    StyleChangeEvent makeDecorationRules(IlvCSSDOMImplementation cssDOMImplementation);
}
