/*
 * Stand-in for the framework's rule model over the rules of a CSS engine.
 * The engine is made to match the model's rules themselves, so that what
 * the model edits is what styles the component.
 */
package ilog.views.css.model;

import ilog.views.css.model.internal.IlvRuleHelper;
import ilog.views.util.css.parser.Rule;
import ilog.views.util.cssbeans.IlvCSSBeans;
import ilog.views.util.styling.IlvCSSDeclaration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class IlvRuleModelImpl implements IlvRuleModel {

    private IlvRuleModelStrategy strategy;

    /**
     * Creates the rule model of the engine of a strategy.
     */
    public IlvRuleModelImpl(IlvRuleModelStrategy strategy) {
        this.strategy = strategy;
        getAllRules(true);
    }

    /**
     * Returns the strategy of the styled component.
     */
    public IlvRuleModelStrategy getStrategy() {
        return strategy;
    }

    public IlvCSSBeans getCSSBeans() {
        return strategy.getCSSBeans();
    }

    public IlvRule[] getAllRules(boolean all) {
        IlvCSSBeans engine = getCSSBeans();
        Rule[] r = engine.getRules();
        IlvRule[] rules = new IlvRule[r.length];
        boolean wrapped = false;
        for (int i = 0; i < r.length; i++) {
            if (!(r[i] instanceof IlvRuleImpl)) {
                r[i] = new IlvRuleImpl(r[i]);
                wrapped = true;
            }
            rules[i] = (IlvRule) r[i];
        }
        if (wrapped)
            engine.setRules(r);
        return all ? rules : strategy.getVisibleRules(rules);
    }

    /**
     * Tells whether all selector conditions of <code>p</code> are conditions
     * of <code>r</code>.
     */
    private static boolean includes(IlvRule p, IlvRule r) {
        IlvSelector a = p.getSelector();
        IlvSelector b = r.getSelector();
        return (a.getType() == null || a.getType().equals(b.getType()))
            && (a.getID() == null || a.getID().equals(b.getID()))
            && IlvRuleHelper.arraysIncluded(a.getCSSclasses(), b.getCSSclasses())
            && IlvRuleHelper.arraysIncluded(a.getPseudoClasses(), b.getPseudoClasses())
            && IlvRuleHelper.arraysIncluded(a.getAttributes(), b.getAttributes());
    }

    public IlvRule[] getParentRules(IlvRule rule, boolean includeSelf) {
        final List all = Arrays.asList(getAllRules(true));
        List parents = new ArrayList();
        for (int i = 0; i < all.size(); i++) {
            IlvRule p = (IlvRule) all.get(i);
            if (p != rule && includes(p, rule))
                parents.add(p);
        }
        Collections.sort(parents, new Comparator() {
            public int compare(Object o1, Object o2) {
                int s = ((Rule) o1).getSpecificity() - ((Rule) o2).getSpecificity();
                return s != 0 ? s : all.indexOf(o1) - all.indexOf(o2);
            }
        });
        if (includeSelf)
            parents.add(rule);
        return (IlvRule[]) parents.toArray(new IlvRule[parents.size()]);
    }

    public IlvRule[] withoutOverridingRules(IlvRule rule) {
        IlvRule[] all = getAllRules(true);
        List kept = new ArrayList();
        for (int i = 0; i < all.length; i++)
            if (all[i] == rule || !includes(rule, all[i]) || includes(all[i], rule))
                kept.add(all[i]);
        return (IlvRule[]) kept.toArray(new IlvRule[kept.size()]);
    }

    /**
     * Returns the rules of the sub-objects that the given rules declare with
     * <code>@+id</code>, <code>@#id</code> or <code>@=id</code>, and so on
     * down, except the given rules.
     */
    public IlvRule[] getAdditionalRules(IlvRule[] rules) {
        Set result = new LinkedHashSet(Arrays.asList(rules));
        for (int i = 0; i < rules.length; i++)
            getAdditionalRules(rules[i], null, result, false);
        result.removeAll(Arrays.asList(rules));
        return (IlvRule[]) result.toArray(new IlvRule[result.size()]);
    }

    /**
     * Adds to a set the rules of the sub-objects that a rule declares, and so
     * on down.
     * @param parents the parent rules of <code>rule</code>, or <code>null</code>
     * @param fromParents whether the sub-objects declared by the parent rules
     *        are added too
     */
    public void getAdditionalRules(IlvRule rule, IlvRule[] parents, Set result,
                                   boolean fromParents) {
        List sources = new ArrayList();
        sources.add(rule);
        if (fromParents && parents != null)
            sources.addAll(Arrays.asList(parents));
        IlvRule[] all = getAllRules(true);
        for (int s = 0; s < sources.size(); s++) {
            IlvCSSDeclaration[] d = ((IlvRule) sources.get(s)).getCSSDeclarations();
            for (int i = 0; i < d.length; i++) {
                String v = d[i].getValue();
                if (!(v.startsWith("@+") || v.startsWith("@#") || v.startsWith("@=")))
                    continue;
                IlvRule[] refs = IlvRuleUtils.getRulesFromId(all, v.substring(2).trim());
                for (int j = 0; j < refs.length; j++) {
                    String type = refs[j].getType();
                    if ((type == null || "Subobject".equals(type)) && result.add(refs[j]))
                        getAdditionalRules(refs[j], null, result, false);
                }
            }
        }
    }

    /**
     * Returns a rule of this model with the same selector, or
     * <code>null</code>.
     */
    public IlvRule getSameRule(IlvRule rule) {
        return getSameRule(rule, false);
    }

    /**
     * Returns a rule of this model with the same selector, or
     * <code>null</code>.
     * @param exceptItself whether <code>rule</code> itself is skipped
     */
    public IlvRule getSameRule(IlvRule rule, boolean exceptItself) {
        IlvRule[] all = getAllRules(true);
        for (int i = 0; i < all.length; i++)
            if (all[i].getName().equals(rule.getName()) && !(exceptItself && all[i] == rule))
                return all[i];
        return null;
    }

    /**
     * Returns the value a rule gives to a property, itself or through its
     * parent rules (the most specific first), or <code>null</code>.
     */
    public String getDeclarationValue(IlvRule rule, String property) {
        IlvRule[] chain = getParentRules(rule, true);
        for (int i = chain.length - 1; i >= 0; i--) {
            IlvCSSDeclaration[] d = chain[i].getCSSDeclarations();
            for (int j = d.length - 1; j >= 0; j--)
                if (d[j].getProperty().equals(property))
                    return d[j].getValue();
        }
        return null;
    }

    /**
     * Returns "Decoration" followed by the first number no rule uses as id.
     */
    public String getDecoAvailableId() {
        return availableId("Decoration");
    }

    /**
     * Returns "Attachment" followed by the first number no rule uses as id.
     */
    public String getAttachmentAvailableId() {
        return availableId("Attachment");
    }

    private String availableId(String prefix) {
        IlvRule[] all = getAllRules(true);
        int n = 1;
        while (IlvRuleUtils.getRulesFromId(all, prefix + n).length > 0)
            n++;
        return prefix + n;
    }
}
