/*
 * Stand-in for the framework's model of the rules of a styled object's
 * style sheets, as edited by the designer.
 */
package ilog.views.css.model;

import ilog.views.util.cssbeans.IlvCSSBeans;

public interface IlvRuleModel {

    /**
     * Returns the rules in sheet order.
     * @param all true for all rules, false for the visible ones only
     */
    IlvRule[] getAllRules(boolean all);

    /**
     * Returns the rules whose selector conditions all belong to the given
     * rule's, most general first.
     * @param includeSelf whether the rule itself ends the array
     */
    IlvRule[] getParentRules(IlvRule rule, boolean includeSelf);

    /**
     * Returns all rules except those that refine the given rule (and would
     * override its declarations).
     */
    IlvRule[] withoutOverridingRules(IlvRule rule);

    /**
     * Returns the engine that matches the rules.
     */
    IlvCSSBeans getCSSBeans();
}
