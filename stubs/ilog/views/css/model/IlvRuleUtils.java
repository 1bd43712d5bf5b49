/*
 * Stand-in for the framework's rule utilities: writing rules as a style
 * sheet, finding rules by id, creating rules, and finding the rules of a
 * model that match an object.
 */
package ilog.views.css.model;

import ilog.views.util.css.IlvCSS;
import ilog.views.util.css.IlvCSSDOMImplementation;
import ilog.views.util.css.IlvCSSModel;
import ilog.views.util.css.parser.Attribute;
import ilog.views.util.cssbeans.IlvCSSBeans;
import ilog.views.util.styling.IlvCSSAttributeSelector;
import ilog.views.util.styling.IlvCSSDeclaration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public final class IlvRuleUtils {

    private IlvRuleUtils() {
    }

    /**
     * Returns the rules as a style sheet text.
     */
    public static String writeCSS(IlvRule[] rules) {
        StringBuffer b = new StringBuffer();
        for (int i = 0; i < rules.length; i++) {
            b.append(rules[i].getName()).append(" {\n");
            IlvCSSDeclaration[][] parts = {rules[i].getMetadata(), rules[i].getCSSDeclarations()};
            for (int p = 0; p < parts.length; p++)
                for (int j = 0; j < parts[p].length; j++)
                    b.append("    ").append(parts[p][j].getProperty()).append(": ")
                     .append(parts[p][j].getValue()).append(";\n");
            b.append("}\n");
        }
        return b.toString();
    }

    /**
     * Returns the rules whose selector has the given id.
     */
    public static IlvRule[] getRulesFromId(IlvRule[] rules, String id) {
        List r = new ArrayList();
        for (int i = 0; rules != null && i < rules.length; i++)
            if (id != null && id.equals(rules[i].getSelector().getID()))
                r.add(rules[i]);
        return (IlvRule[]) r.toArray(new IlvRule[r.size()]);
    }

    /**
     * Creates a rule without declarations from a selector text.
     */
    public static IlvRule createRule(IlvCSSDOMImplementation dom, String selector) {
        return new IlvRuleImpl(dom.createRule(selector));
    }

    /**
     * Returns the rules of a rule model that match an object, in cascade
     * order (the ones that win last).
     * @param root an object the path to <code>node</code> starts from
     * @param pseudoClasses the pseudo-classes of <code>node</code>, or
     *        <code>null</code> for those of the CSS model
     */
    public static IlvRule[] getMatchedRules(Object node, IlvRuleModel ruleModel,
                                            IlvCSSModel cssModel, Object root,
                                            String[] pseudoClasses) {
        List own = Arrays.asList(ruleModel.getAllRules(true));
        Collection debug = ruleModel.getCSSBeans().getDebugRules(cssModel, root, node,
                                                                 pseudoClasses, null);
        List r = new ArrayList();
        for (Iterator i = debug.iterator(); i.hasNext();) {
            Object rule = i.next();
            if (own.contains(rule))
                r.add(rule);
        }
        return (IlvRule[]) r.toArray(new IlvRule[r.size()]);
    }

    /**
     * Decides the attribute selectors of a selector by comparing numbers, a
     * date counting as its milliseconds: an attribute set to a number then
     * passes a test written for a date, or the reverse. The bound may also
     * name another attribute of the object.
     */
    public static class FormalAttributeHandler implements IlvCSS.AttributeHandler {

        private IlvCSSBeans engine;
        private IlvSelector selector;

        /**
         * Creates a handler for the attribute selectors of a selector.
         */
        public FormalAttributeHandler(IlvCSSBeans engine, IlvSelector selector) {
            this.engine = engine;
            this.selector = selector;
        }

        public int evaluateAttribute(IlvCSSModel model, Object item, Attribute attribute) {
            IlvCSSAttributeSelector[] own = selector.getAttributes();
            if (!Arrays.asList(own).contains(attribute))
                return -1;
            Object v = engine.computeAttributeNameValue(model, item, attribute.getAttributeName());
            if (attribute.getComparator() == Attribute.EXISTS)
                return v != null ? 1 : 0;
            Double x = number(v);
            Double y = number(attribute.getValue());
            if (y == null && attribute.getValue() != null)
                y = number(engine.computeAttributeNameValue(model, item, attribute.getValue()));
            if (x == null || y == null)
                return -1;
            int cmp = x.compareTo(y);
            switch (attribute.getComparator()) {
            case Attribute.EQUALS:
            case Attribute.SAME:
                return cmp == 0 ? 1 : 0;
            case Attribute.DIFFERENT:
                return cmp != 0 ? 1 : 0;
            case Attribute.GREATER:
                return cmp > 0 ? 1 : 0;
            case Attribute.GREATER_OR_EQUAL:
                return cmp >= 0 ? 1 : 0;
            case Attribute.LESS:
                return cmp < 0 ? 1 : 0;
            case Attribute.LESS_OR_EQUAL:
                return cmp <= 0 ? 1 : 0;
            default:
                return -1;
            }
        }

        private static Double number(Object v) {
            if (v instanceof Number)
                return new Double(((Number) v).doubleValue());
            if (v instanceof java.util.Date)
                return new Double(((java.util.Date) v).getTime());
            if (v instanceof String) {
                try {
                    return Double.valueOf(((String) v).trim());
                } catch (NumberFormatException e) {
                    return null;
                }
            }
            return null;
        }
    }
}
