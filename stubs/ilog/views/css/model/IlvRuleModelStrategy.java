/*
 * Stand-in for the framework's interface between a rule model and the
 * styled component: what the rules match and make.
 */
package ilog.views.css.model;

import ilog.views.css.selector.IlvSelectorContext;
import ilog.views.util.cssbeans.IlvCSSBeans;

public interface IlvRuleModelStrategy {

    /** Returns the engine that styles the component. */
    IlvCSSBeans getCSSBeans();

    /** Returns the context of the selector editor. */
    IlvSelectorContext getSelectorContext();

    /** Tells whether a rule configures the component rather than styles it. */
    boolean isConfigurationRule(IlvRule rule);

    /** Returns the rules to show, in the given order. */
    IlvRule[] getVisibleRules(IlvRule[] rules);

    /** Returns the objects a rule matches. */
    Object[] getMatchingObjects(IlvRule rule);

    /** Returns the graphic objects a rule matches. */
    Object[] getMatchingGraphicObjects(IlvRule rule);

    /** Returns a sample bean made by a rule, or <code>null</code>. */
    Object makeBeanFromRule(IlvRuleModel ruleModel, IlvRule rule);

    /** Returns the rules that match a bean. */
    IlvRule[] getMatchedRules(IlvRuleModel ruleModel, Object bean);
}
