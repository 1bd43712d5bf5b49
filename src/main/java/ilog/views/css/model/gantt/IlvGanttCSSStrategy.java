/*
 * Links a Gantt or hierarchy chart's CSS styling to a rule editor. It decides which rules are
 * shown or count as configuration rules, finds the chart objects and graphics a given rule applies
 * to, and lists the rules that apply to a given object. It can also build a sample bean styled by
 * a rule. Matching asks the chart's CSS engine which rules apply to each node, activity or
 * constraint, keeps those whose applied rules include the tested one, and orders them by how many
 * rules applied. Bean creation fills a throwaway chart with a small activity tree, sets properties
 * so the rule's selector matches one activity or the constraint, styles it with the rule set and
 * returns the bean; selectors rewritten on the way are restored and resent to the live chart's
 * engine.
 */
package ilog.views.css.model.gantt;

import ilog.views.css.model.IlvRule;
import ilog.views.css.model.IlvRuleImpl;
import ilog.views.css.model.IlvRuleModel;
import ilog.views.css.model.IlvRuleModelStrategy;
import ilog.views.css.model.IlvRuleUtils;
import ilog.views.css.model.IlvSelector;
import ilog.views.css.model.internal.IlvRuleHelper;
import ilog.views.css.selector.gantt.IlvGanttSelectorContext;
import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvConstraint;
import ilog.views.gantt.IlvConstraintType;
import ilog.views.gantt.IlvDuration;
import ilog.views.gantt.IlvGanttChart;
import ilog.views.gantt.IlvGanttModel;
import ilog.views.gantt.IlvHierarchyChart;
import ilog.views.gantt.graphic.IlvActivityGraphic;
import ilog.views.gantt.graphic.IlvConstraintGraphic;
import ilog.views.gantt.graphic.renderer.IlvActivityGraphicRenderer;
import ilog.views.gantt.model.IlvDefaultGanttModel;
import ilog.views.gantt.model.general.IlvGeneralActivity;
import ilog.views.gantt.model.general.IlvGeneralConstraint;
import ilog.views.gantt.property.IlvUserPropertyHolder;
import ilog.views.gantt.styling.IlvActivityCSSModel;
import ilog.views.gantt.styling.IlvCSSTable;
import ilog.views.gantt.styling.IlvCSSTimeScale;
import ilog.views.gantt.styling.IlvConstraintCSSModel;
import ilog.views.gantt.styling.IlvGanttCSSManager;
import ilog.views.gantt.styling.IlvGanttCSSModel;
import ilog.views.util.beans.IlvPropertyEditorManager;
import ilog.views.util.css.IlvCSSModel;
import ilog.views.util.css.model.IlvCSSNode;
import ilog.views.util.css.model.IlvDefaultCSSModel;
import ilog.views.util.css.parser.Attribute;
import ilog.views.util.css.parser.Element;
import ilog.views.util.css.parser.Rule;
import ilog.views.util.cssbeans.IlvCSSBeans;
import ilog.views.util.styling.IlvCSSAttributeSelector;
import ilog.views.util.styling.IlvCSSDeclaration;

import java.awt.Component;
import java.beans.PropertyEditor;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

/**
 * This class is a concrete implementation of the 
 * {@link ilog.views.css.model.IlvRuleModelStrategy} interface for the GanttChart components.
 */
public class IlvGanttCSSStrategy
    implements IlvRuleModelStrategy
{

    /**
     * Shared zero-length result that getMatchedRules returns when a bean has no node in the CSS
     * tree.
     */
    static final IlvRule[] EMPTY_RULES = new IlvRule[0];

    /**
     * Chart that every lookup in this class goes through for its styling manager, Gantt model and
     * Gantt sheet; it is set once in the constructor.
     */
    private IlvHierarchyChart hierarchyChart;
    
    /**
     * Supplies the allowed rule types and the attribute types; makeBeanFromRule turns its
     * selector-editor flag off around each attribute type lookup and then puts it back.
     */
    private IlvGanttSelectorContext selectorContext;

    /**
     * @param hChart the chart managed by this strategy.
     * @param context the selector context. If null, a new selector context is created which is
     * provided with the existing styling manager.
     */
    public IlvGanttCSSStrategy(IlvHierarchyChart hChart,
                               IlvGanttSelectorContext context) {
        hierarchyChart = hChart;
        if (context == null) {
            // Create a selector context sharing the chart's styling manager
            context = new IlvGanttSelectorContext();
            context.setStylingManager(hChart.getStylingManager());
        }
        selectorContext = context;
    }
    
    
    public IlvGanttSelectorContext getSelectorContext() {
        return selectorContext;
    }

    /**
     * Resolved through the chart's styling manager on each call, so it follows whatever manager
     * the chart has at that moment.
     */
    public IlvCSSBeans getCSSBeans(){
	return getStylingManager().getBeansInterpreter();
    }

    private IlvGanttCSSManager getStylingManager() {
	return hierarchyChart.getStylingManager();
    }
    
    /**
     * A rule counts as a configuration rule only when it has a type and that type is not among the
     * context's allowed types; a rule with a null type never counts. For example, if the allowed
     * types were activity and constraint, a rule of type chart would give true and one of type
     * activity would give false.
     */
    public boolean isConfigurationRule(IlvRule rule) {
        String[] types = getSelectorContext().getAllowedTypes();
        String ruleType = rule.getType();
        boolean res = false;
        if (ruleType != null) {
            res = true;
            for (int i=0; i<types.length; i++) {
                if (ruleType.equals(types[i])) {
                    res = false;
                    break;
                }
            }
        }
        return res;
    }
    
    /**
     * Keeps, in their original order, the rules that isEditable accepts; a rule without any
     * _EDITABLE metadata entry is kept.
     */
    public IlvRule[] getVisibleRules(IlvRule[] rules) {
        ArrayList visible = new ArrayList();
        for (int i=0; i<rules.length; i++) {
            IlvRule rule = rules[i];
            if (isEditable(rule)) {
                visible.add(rule);
            }
        }
        return (IlvRule[]) visible.toArray(new IlvRule[visible.size()]);
    }
    
    /**
     * Activity and constraint rules yield activity or constraint graphics from the Gantt sheet,
     * and that path returns null rather than an empty array when nothing matches. Other rule types
     * search the styling manager's CSS node tree and turn each matched node into its bean.
     */
    public Object[] getMatchingObjects(IlvRule rule) {
        Object[] res;
        IlvGanttCSSModel model = getCSSModel2();
        String type = rule.getType();
        if ("activity".equals(type) || "constraint".equals(type)) {
            res = getMatchingActivityObjects(rule);
        } else {
            res = getMatchingObjects(rule, getCSSBeans(), model, model.getRoot());
            // Get beans instead of nodes
            for (int i=0; i<res.length; i++) {
                // The tree search returns IlvCSSNode objects; each one is replaced in place by the
                // bean it wraps.
                res[i] = ((IlvCSSNode) res[i]).getBean();
            }
        }
        return res;
    }

    /**
     * Same lookup as getMatchingObjects, except that a tree bean which is not an AWT component is
     * replaced by the time scale or table it wraps when it is a CSS time scale or CSS table; other
     * non-component beans pass through unchanged.
     */
    public Object[] getMatchingGraphicObjects(IlvRule rule) {
        Object[] res;
        IlvGanttCSSModel model = getCSSModel2();
        if (isActivityOrConstraintType(rule.getType())) {
            res = getMatchingActivityObjects(rule);
        } else {
            res = getMatchingObjects(rule, getCSSBeans(), model, model.getRoot());
            // Get beans instead of nodes
            for (int i=0; i<res.length; i++) {
                res[i] = ((IlvCSSNode) res[i]).getBean();
                if (!(res[i] instanceof Component)) {
                    if (res[i] instanceof IlvCSSTimeScale) {
                        res[i] = ((IlvCSSTimeScale) res[i]).getTimeScale();
                    }
                    else if (res[i] instanceof IlvCSSTable) {
                        res[i] = ((IlvCSSTable) res[i]).getTable();
                    }
                }
            }
        }
        return res;
    }
    
    
    /**
     * Walks the whole CSS model from root, collecting every node the tested rule applies to, and
     * returns them ordered by how many rules applied to each. For example, if node A had three
     * applying rules and node B had one, the result is B then A.
     */
    public static Object[] getMatchingObjects(IlvRule testRule,
                                              IlvCSSBeans csSengine,
                                              IlvCSSModel model, 
                                              Object root) {
        final ArrayList matchedObjects = new ArrayList();
        final ArrayList matchOrders = new ArrayList();
        final IlvRule rule = testRule;
        final IlvCSSBeans cssEngine = csSengine;
        final IlvCSSModel cssModel = model;
        final Object rootElement = root;
        collectMatchingNodes(rule, cssEngine, cssModel, rootElement, rootElement, 
                       matchedObjects, matchOrders);

        // Matches are ordered by how many rules applied to each object, fewest first.
        // Collections.sort sorts the list in place, so positions are looked up in a copy taken
        // before. Each object is added at most once, which keeps matchOrders aligned with it
        // index by index.
        final ArrayList positions = new ArrayList(matchedObjects);
        // Collections.sort is stable, so objects with equal rule counts keep the order in which
        // the tree walk found them.
        Collections.sort(matchedObjects, new Comparator(){
                public int compare(Object o1, Object o2) {
                    int i1 = positions.indexOf(o1);
                    int i2 = positions.indexOf(o2);
                    // Plain subtraction is used as the comparison; both operands are sizes of rule
                    // collections, so neither is negative.
                    return ((Integer) matchOrders.get(i1)).intValue() -
                        ((Integer) matchOrders.get(i2)).intValue();
                }
            });
        return matchedObjects.toArray();
    }
    

    /**
     * Preorder recursion over the model, testing a node before its children. root is passed
     * unchanged at every level and is what getDebugRules receives as its tree root argument.
     */
    private static void collectMatchingNodes(IlvRule rule, 
                                             IlvCSSBeans csSengine,
                                             IlvCSSModel model, 
                                             Object root,
                                             Object node,
                                             ArrayList matchedObjects, 
                                             ArrayList matchOrders) {
        // getDebugRules returns the rules that apply to node. A match is decided by whether that
        // collection holds the parser rule wrapped by the tested IlvRule, so the tested rule is
        // expected to be an IlvRuleImpl.
        Collection debug = csSengine.getDebugRules(model, root,
                                                   node,
                                                   null, 
                                                   null);
        
        // Does this object matches the rule being edited? 
        if (debug.contains(((IlvRuleImpl) rule).getRule())
            && !matchedObjects.contains(node)) {
            matchedObjects.add(node);
            // The number of applying rules becomes the sort key and is stored at the same index as
            // the node.
            matchOrders.add(new Integer(debug.size()));
        }
        
        // Iterate recursively on children
        Object[] children = model.getChildrenAsArray(node);
        // A null or empty child array ends the recursion at this node.
        if (children != null && children.length > 0) {
            for (int i=0; i<children.length; i++) {
                collectMatchingNodes(rule, 
                                     csSengine,
                                     model, 
                                     root,
                                     children[i], 
                                     matchedObjects, 
                                     matchOrders);
            }
        }
    }
    
    
    /**
     * Tests each activity in preorder from the Gantt model's root and collects its visible
     * graphics. Constraints are tested only when no activity graphic matched, so a rule that
     * matches both kinds reports only activities. No activity is tested when the model has no
     * root, and null is returned when nothing matched.
     */
    private Object[] getMatchingActivityObjects(IlvRule rule) {
        ArrayList matchedObjects = new ArrayList();
        ArrayList matchOrders = new ArrayList();
        IlvCSSBeans cssEngine = getCSSBeans();
        // Get the activity graphics matching the rule
        IlvGanttModel model = hierarchyChart.getGanttModel();
        IlvActivity root = model.getRootActivity();
        Iterator iterator;
        if (root != null) {
            iterator = model.activityPreorderIterator(root);
            while (iterator.hasNext()) {
                IlvActivity activity = (IlvActivity)iterator.next();
                // The activity is passed both as the tree root argument and as the target of the
                // rule evaluation.
                collectMatchingActivityGraphics(rule, cssEngine, getCSSModel2(), 
                                                activity, activity, 
                                                matchedObjects, matchOrders);
            }
        }
        // If there is no activity matching the rule, maybe constraints match.
        if (matchedObjects.isEmpty()) {
            // Get constraints
            iterator = model.constraintIterator();
            while (iterator.hasNext()) {
                IlvConstraint constraint = (IlvConstraint)iterator.next();
                collectMatchingConstraintGraphic(rule, cssEngine, getCSSModel2(), 
                        // Fake object.
                        new Object(), 
                        constraint,
                        matchedObjects, matchOrders);
            }
        }
        // Same fewest-applying-rules-first ordering as the static getMatchingObjects, with a copy
        // kept for index lookups because sorting reorders matchedObjects in place.
        final ArrayList positions = new ArrayList(matchedObjects);
        Collections.sort(matchedObjects, new Comparator(){
                public int compare(Object o1, Object o2) {
                    int i1 = positions.indexOf(o1);
                    int i2 = positions.indexOf(o2);
                    return ((Integer) matchOrders.get(i1)).intValue() -
                        ((Integer) matchOrders.get(i2)).intValue();
                }
            });
        return matchedObjects.isEmpty()? null : matchedObjects.toArray();
    }
    

    
    /**
     * When the activity matches, every visible graphic the Gantt sheet holds for it is added, all
     * with the same sort key; hidden graphics and graphics already collected are skipped.
     * Pseudo-classes come from the activity CSS model, so rules that depend on the activity's
     * state are evaluated against its current state.
     */
    private void collectMatchingActivityGraphics(IlvRule rule, 
                                                 IlvCSSBeans cssEngine,
                                                 IlvGanttCSSModel model, IlvActivity parent,
                                                 IlvActivity target,
                                                 ArrayList matchedObjects, 
                                                 ArrayList matchOrders) {
        Collection debug = cssEngine.getDebugRules(model,  
                                                   parent,
                                                   target, 
                                                   model.getActivityModel().getCSSPseudoClasses(target),
                                                   null);
        // Does this object matches the rule being edited? 
        if (debug.contains(((IlvRuleImpl) rule).getRule())) {
            Iterator iterator = hierarchyChart.getGanttSheet().
                activityGraphicsIterator(target);
            while (iterator.hasNext()) {
                IlvActivityGraphic graphic = (IlvActivityGraphic)iterator.next();
                if (graphic.isVisible() && !matchedObjects.contains(graphic)) {
                    matchedObjects.add(graphic);
                    matchOrders.add(new Integer(debug.size()));
                }
            }
        }
    }

     /**
      * Constraint counterpart of collectMatchingActivityGraphics. A constraint has at most one
      * graphic, and it is added only when the sheet has one, it is visible and it is not already
      * collected.
      */
     private void collectMatchingConstraintGraphic(IlvRule rule, 
                                                   IlvCSSBeans cssEngine,
                                                   IlvGanttCSSModel model, Object parent,
                                                   IlvConstraint target,
                                                   ArrayList matchedObjects, 
                                                   ArrayList matchOrders) {
        Collection debug = 
            cssEngine.getDebugRules(model,  
                                    parent,
                                    target, 
                                    model.getConstraintModel().getCSSPseudoClasses(target), 
                                    null);
        // Does this object matches the rule being edited? 
        if (debug.contains(((IlvRuleImpl) rule).getRule())) {
            IlvConstraintGraphic graphic =
                hierarchyChart.getGanttSheet().getConstraintGraphic(target);
            if (graphic != null && graphic.isVisible() &&
                !matchedObjects.contains(graphic)) {
                matchedObjects.add(graphic);
                matchOrders.add(new Integer(debug.size()));
            }
        }
    }

    /**
     * Current CSS model of the chart's styling manager, read again on every call rather than
     * cached.
     */
    private IlvGanttCSSModel getCSSModel2() {
	return getStylingManager().getCSSModel();
    }

    /**
     * Activity and constraint sub-models used by getMatchedRules, each reached through the current
     * CSS model.
     */
    private IlvActivityCSSModel getActivityCSSModel() {
        return getCSSModel2().getActivityModel();
    }

    private IlvConstraintCSSModel getConstraintCSSModel() {
        return getCSSModel2().getConstraintModel();
    }
    
    /**
     * Builds a bean styled by the given rule. A temporary chart holds a root, a parent, two leaf
     * activities and one constraint between the leaves. One of them gets properties that make the
     * rule's selector apply, the rule set is applied to it, and the resulting bean is returned.
     * Returns null for a null rule, for a rule that is neither activity nor constraint typed and
     * has no ID, and when any exception is raised.
     */
    public Object makeBeanFromRule(IlvRuleModel ruleModel, IlvRule rule) {
        if (rule == null) {
            return null;
        }
        try {
            
            IlvSelector testSel = rule.getSelector();
            String selType = testSel.getType();
            // Only selectors naming the activity or constraint type, or carrying an ID, can be
            // reproduced in the sample chart; any other selector gives no bean.
            if (!(isActivityOrConstraintType(selType) || testSel.getID() != null)) {
                return null;
            }
            String selId = testSel.getID();
            StringBuffer allClasses = new StringBuffer();
            String[] cssclasses = testSel.getCSSclasses();
            // Each class is followed by a space, so the classes critical and late give "critical
            // late ", and a null array gives an empty string.
            for (int i=0; cssclasses != null && i < cssclasses.length; i++) {
                allClasses.append(cssclasses[i]);
                allClasses.append(' ');
            }
            String selClass = allClasses.toString();
            String[] pseudoClasses = rule.getPseudoClasses();

            // Create native bean
            // Build the chart that would match the given rule
            IlvHierarchyChart chart = new IlvGanttChart();
            // A fresh chart and default model are created on every call, so nothing built here is
            // shared between calls.
            IlvDefaultGanttModel model = new IlvDefaultGanttModel();
            chart.setGanttModel(model);

            boolean isParent = false;
            boolean isMilestone = false;
            // Of parent and leaf, whichever comes last in the list decides the target; milestone
            // is independent of them. For example, leaf then parent targets the parent activity,
            // while parent then leaf targets the first leaf.
            if (pseudoClasses != null) {
                for (int i=0; i<pseudoClasses.length; i++) {
                    if ("parent".equals(pseudoClasses[i])) {
                        isParent = true;
                    }else if ("leaf".equals(pseudoClasses[i])) {
                        isParent = false;
                    } else if ("milestone".equals(pseudoClasses[i])) {
                        isMilestone = true;
                    }
                }
            }
            // A milestone pseudo-class gives the sample activities zero duration; otherwise each
            // lasts one day. All start now, inside a root that lasts one week.
            IlvDuration duration = isMilestone? 
                new IlvDuration(0) : IlvDuration.ONE_DAY;
            Date startDate = new Date();
            IlvGeneralActivity root = new IlvGeneralActivity("Root", "Project", 
                                                             startDate, IlvDuration.ONE_WEEK);
            model.setRootActivity(root);
            IlvGeneralActivity parent = new IlvGeneralActivity("1", "Parent", 
                                                               startDate, duration);
            model.addActivity(parent, root);
            IlvGeneralActivity child1 = new IlvGeneralActivity("2", "Leaf", 
                                                               startDate, duration);
            model.addActivity(child1, parent);
            IlvGeneralActivity child2 = new IlvGeneralActivity("3", "Leaf2", 
                                                               startDate, duration);
            model.addActivity(child2, parent);
            // Linking the two leaves gives the model a constraint that can serve as the target.
            IlvGeneralConstraint constraint = new IlvGeneralConstraint(child1, child2, 
                                                                       IlvConstraintType.START_END);
            model.addConstraint(constraint);
            
            IlvUserPropertyHolder target;
            // A constraint-typed selector takes the constraint; otherwise the parent pseudo-class
            // takes the parent activity, and every other case takes the first leaf.
            if ("constraint".equals(selType)) {
                target = constraint;
            } else if (isParent) {
                target = parent;
            } else {
                target = child1;
            }
            // When the selector type is null, the id property is not set on the target even if an
            // ID exists.
            if (selId != null && selType != null) {
                target.setProperty("id", selId);
            }
            // selClass is never null at this point; the check only skips an empty class list, and
            // the string with its trailing spaces is stored as is in tags.
            if (selClass != null && !"".equals(selClass)) {
                target.setProperty("tags", selClass);
            }

            // Snapshot of the selector taken before any attribute rewriting; it is put back into
            // the rule once the bean exists.
            IlvSelector initialSelector = rule.getSelector().copy();
            
            HashSet callbackToSet = new HashSet();
            
            // This rule set is written into the temporary chart's style sheet and scanned both for
            // ID definitions and for attributes to rewrite.
            IlvRule[] allRules = ruleModel.withoutOverridingRules(rule);
            // Get all 'parent' rules affecting the resulting bean.
            IlvRule[] parentRules = ruleModel.getParentRules(rule, true);
            

            // Surchage rule if it needs an ID
            // built from several rule
            String typeFromID = null;
            // The type resolved from the ID is set on this copy's selector, and the copy drives
            // the attribute type lookups that follow.
            IlvRule testRule = rule.copy();
            // For an ID-only selector, the type is taken from a parent of the rule that declares
            // that ID; it stays null when no such rule is found.
            if (!isActivityOrConstraintType(selType) && selId != null) {
                // Rule constraint on class/attribute and id
                // Get the selector (rule) defining the ID 
                // and retrieve the object
                typeFromID = resolveTypeFromId(testRule, ruleModel, allRules);
                testRule.getSelector().setType(typeFromID);
            } 
            HashMap replacedAttributes = new HashMap();
            // attributesToSet maps property names to values that make the selector's attribute
            // conditions hold. replacedAttributes maps copies of rewritten attribute selectors to
            // their new value text.
            Map attributesToSet = computeAttributeValues(testRule, replacedAttributes);

            // Update CSS model according to replaced attributes
            HashMap storedSelectors = new HashMap();
            // Any rule whose selector has an attribute selector equal in name, comparator and
            // value to a replaced one gets the same new value, so the whole rule set agrees with
            // the values placed on the target. The untouched selector copy of each such rule is
            // kept for the restore step.
            if (!replacedAttributes.isEmpty()) {
                for (int i=0; i<allRules.length; i++) {

                    IlvRule r = allRules[i];
                    IlvSelector initial = null;
                    boolean toUpdate = false;
                    IlvSelector selector = r.getSelector();
                    if (selector != null) {
                        initial = selector.copy();
                        IlvCSSAttributeSelector[] atts = selector.getAttributes();
                        for (int j=0; j<atts.length; j++) {
                            IlvCSSAttributeSelector att = atts[j];
                            Iterator it = replacedAttributes.entrySet().iterator();
                            while (it.hasNext()) {
                                Map.Entry entry = (Map.Entry) it.next();
                                Attribute key = (Attribute) entry.getKey();
                                if (att.getAttributeName().equals(key.getAttributeName())
                                    && att.getComparator() == key.getComparator()
                                    && att.getValue().equals(key.getValue())) {
                                    ((Attribute) att).setValue((String) entry.getValue());
                                    toUpdate = true;
                                }
                            }
                        }
                    }
                    if (toUpdate) {
                        storedSelectors.put(r, initial);
                    }
                }
            }

            // Set attributes in model
            Iterator iter = attributesToSet.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                String attName = (String) entry.getKey();
                // The selector-editor flag is forced off only for this type lookup and then put
                // back, leaving the context's state as it was.
                boolean savedFlag = selectorContext.inSelectorEditor();
                selectorContext.setSelectorEditor(false);
                Class type = selectorContext.getAttributeType(testRule, attName);
                selectorContext.setSelectorEditor(savedFlag);
                // Dates arrive from computeAttributeValues as Long milliseconds and are turned
                // into Date objects here.
                if (type == java.util.Date.class) {
                    Long val = (Long) entry.getValue();
                    target.setProperty(attName, new java.util.Date(val.longValue()));
                } else if (type == ilog.views.gantt.IlvConstraintType.class) {
                    // Constraint types are converted from text by the registered property editor;
                    // text the editor rejects leaves the property unset.
                    PropertyEditor propertyEditor = IlvPropertyEditorManager.findEditor(type);
                    if (propertyEditor != null) {
                        try {
                            propertyEditor.setAsText((String) entry.getValue());
                            target.setProperty(attName, propertyEditor.getValue());
                        }
                        catch (IllegalArgumentException iae) {
                            // if the value is not valid, just discard setting 
                            // the property.
                        }
                    }
                } else if (type == ilog.views.gantt.IlvDuration.class) {
                    // Durations are set only from Double values, truncated toward zero, so 86400.7
                    // becomes IlvDuration(86400); a value of any other class is ignored.
                    if (entry.getValue() instanceof Double) {
                        long value = ((Double) entry.getValue()).longValue();
                        target.setProperty(attName, new IlvDuration(value));
                    }
                } else {
                    // Every other type receives the raw String or Double value.
                    target.setProperty(attName, entry.getValue());
                }
            }

            // The rule set is serialized and installed on the temporary chart with CSS logging
            // turned off, and the previous logging setting is restored afterwards.
            String styleText = IlvRuleUtils.writeCSS(allRules);
            boolean traceEnabled = IlvCSSBeans.isLoggingEnabled();
            IlvCSSBeans.setLoggingEnabled(false);
            chart.setStyleSheets(new String[] {styleText});
            IlvCSSBeans.setLoggingEnabled(traceEnabled);

            // Get the created bean
            IlvGanttCSSManager manager = chart.getStylingManager();
            IlvGanttCSSModel cssModel = manager.getCSSModel();

            // Add specific handler to handle properties with integer values but of different types
            // for instance, Long value for a Date property. 
            IlvCSSBeans engine = (IlvCSSBeans) cssModel.getBeansInterpreter();
            // The handler is installed on the temporary chart's engine, not the live one, and
            // receives the rule's original selector.
            engine.getCSSengine().setAttributeHandler(new IlvRuleUtils.FormalAttributeHandler(engine, testSel));

            // Logging is switched off again for bean creation and restored in the finally block
            // even if creation throws. Activities are created through the activity CSS model and
            // the constraint through the constraint model.
            Object cssBean = null;
            try {
                IlvCSSBeans.setLoggingEnabled(false);
                if (target instanceof IlvActivity) {
                    cssBean = engine.createBeanAndApplyDeclarations(cssModel.getActivityModel(),                                                            
                                target,
                                target, 
                                null, 
                                true, 
                                pseudoClasses);
                } else {
                    cssBean = engine.createBeanAndApplyDeclarations(cssModel.getConstraintModel(),
                                target,
                                target, 
                                null, 
                                true, 
                                pseudoClasses);
                }
            } finally {
                IlvCSSBeans.setLoggingEnabled(traceEnabled);
            }
            
            // Restore the initial selector of the rule
            rule.setSelector(initialSelector);
            
            // This runs only when attribute values were rewritten. Each saved selector replaces
            // the last element of its rule's parsed element chain, and then the live chart's CSS
            // engine receives the full current rule list.
            if (!storedSelectors.isEmpty()) {
                // Restore original selectors in model
                iter = storedSelectors.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry entry = (Map.Entry) iter.next();
                    // The map keys are the IlvRule objects from allRules, cast here to parser Rule
                    // instances.
                    Element[] elements = ((Rule) entry.getKey()).getElements();
                    if (elements != null && elements.length > 0) {
                        elements[elements.length-1] = (Element) entry.getValue();
                    }
                }
                // Update the styling manager
                IlvRule[] rules = ruleModel.getAllRules(true);
                Rule[] treeRules = new Rule[rules.length];
                for (int i=0; i<treeRules.length; i++) {
                    treeRules[i] = ((IlvRuleImpl) rules[i])
                        .getRule();
                }
                // getCSSBeans reaches the engine of the chart this strategy manages, not the
                // temporary chart's engine, so the restored selectors take effect there.
                getCSSBeans().getCSSengine().setRules(treeRules);
            }
            // For ID-resolved types, an activity renderer bean is replaced by its graphic.
            if (!(isActivityOrConstraintType(selType))) {
                if (cssBean instanceof IlvActivityGraphicRenderer) {
                    cssBean = ((IlvActivityGraphicRenderer) cssBean).getGraphic();
                }
            }
            return cssBean;
        }
        catch (Exception e) {
            // Any failure is printed to standard error and reported as a null bean.
            e.printStackTrace();
            return null;
        }
    }
    

    private boolean isActivityOrConstraintType(String selType) {
        return "activity".equals(selType) ||
            "constraint".equals(selType);
    }

    /**
     * Searches allRules from last to first for a declaration whose value starts with one of three
     * two-character markers and whose remainder equals the selector's ID, for example "@+task1"
     * for the ID task1. The declaring rule's parents are then tested from last to first, first
     * with matchesRule and then with selectorIncludes; the first parent accepted gives the type.
     * Returns null when there is no ID or no parent is accepted.
     */
    private String resolveTypeFromId(IlvRule rule,
                                     IlvRuleModel ruleModel,
                                     IlvRule[] allRules) {
        String typeFromID = null;
        String id = rule.getSelector().getID();
        if (id != null) {
            boolean found = false;
            // browse all rules in reverse order
            for (int i=allRules.length-1; i>=0 && !found; i--) {
                IlvRule r = allRules[i];
                IlvCSSDeclaration[] declarations = r.getCSSDeclarations();
                for (int j=0; j<declarations.length && !found; j++) {
                    IlvCSSDeclaration declaration = declarations[j];

                    // Look for definition of ID (declaration value
                    // starting with @
                    if (declaration.getValue() != null && 
                        (declaration.getValue().startsWith("@+") ||
                         declaration.getValue().startsWith("@#") || 
                         declaration.getValue().startsWith("@="))) {
                        // Does the declared id matches the id
                        // in selector?
                        if (id.compareTo(declaration.getValue().substring(2)) == 0) {
                            // Get type from rule given by the parents
                            IlvRule[] parents = ruleModel.getParentRules(r, true);
                            // The found flag in every loop condition stops all the enclosing loops
                            // once a type is chosen; break alone would leave only the innermost
                            // loop.
                            for (int k=parents.length-1; k>=0 && !found; k--) {
                                IlvRule parent = parents[k];
                                if (matchesRule(parent, rule)) {
                                    typeFromID = parent.getType();
                                    found = true;
                                    break;
                                }
                            }

                            // Try now independently from the cascading rules
                            for (int k=parents.length-1; k>=0 && !found; k--) {
                                IlvRule parent = parents[k];
                                if (selectorIncludes(parent, rule)) {
                                    typeFromID = parent.getType();
                                    found = true;
                                    break;
                                }
                            }
                                
                        } // if compareTo == 0
                    }
                } // for j
            } // for i
        } // if id != null
        return typeFromID;
    }

    /**
     * Two rules match when their names are equal, or otherwise when their CSS classes,
     * pseudo-classes and attribute selectors are all equal as arrays. Selector types are not
     * compared.
     */
    private boolean matchesRule(IlvRule rule1, IlvRule rule2) { 
        // Check types
        boolean ret = false;
        if (rule1.getName().compareTo(rule2.getName()) == 0) {
            ret = true;
        } else {
        
            // Check fields
            IlvSelector selector1 = rule1.getSelector();
            IlvSelector selector2 = rule2.getSelector();
            if (IlvRuleHelper.arraysEquals(selector1.getCSSclasses(),
                                           selector2.getCSSclasses())
                &&
                IlvRuleHelper.arraysEquals(selector1.getPseudoClasses(), 
                                           selector2.getPseudoClasses()) 
                &&
                IlvRuleHelper.arraysEquals((Attribute[]) selector1.getAttributes(), 
                                           (Attribute[]) selector2.getAttributes())) {
                ret = true;
            }
        }
        return ret;
    }

    /**
     * Like the field check in matchesRule, except that classes and pseudo-classes only need to
     * pass IlvRuleHelper.arraysIncluded, called with rule1's arrays first; attribute selectors
     * must still be equal. Names are not compared.
     */
    private boolean selectorIncludes(IlvRule rule1, IlvRule rule2) { 
        boolean ret = false;
        IlvSelector selector1 = rule1.getSelector();
        IlvSelector selector2 = rule2.getSelector();
        if (IlvRuleHelper.arraysIncluded(selector1.getCSSclasses(),
                                         selector2.getCSSclasses())
            &&
            IlvRuleHelper.arraysIncluded(selector1.getPseudoClasses(), 
                                         selector2.getPseudoClasses()) 
            &&
            IlvRuleHelper.arraysEquals((Attribute[]) selector1.getAttributes(), 
                                       (Attribute[]) selector2.getAttributes())) {
            ret = true;
        }

        return ret;
    }

    /**
     * Activities and constraints are matched through their own CSS sub-models with their current
     * pseudo-classes. Any other bean is first found by identity in the styling manager's CSS node
     * tree, and a bean that is not found yields the shared empty array.
     */
    public IlvRule[] getMatchedRules(IlvRuleModel ruleModel, Object bean) {
        if (bean instanceof IlvActivity) {
            IlvActivityCSSModel cssModel = getActivityCSSModel();
            return IlvRuleUtils.getMatchedRules(bean,
                                                ruleModel, 
                                                cssModel, 
                                                bean, 
                                                cssModel.getCSSPseudoClasses(bean));
        } else if (bean instanceof IlvConstraint) {
            IlvConstraintCSSModel cssModel = getConstraintCSSModel();
            return IlvRuleUtils.getMatchedRules(bean,
                                                ruleModel, 
                                                cssModel, 
                                                bean, 
                                                cssModel.getCSSPseudoClasses(bean));
        } else {
            IlvRule[] rules = EMPTY_RULES;
            // Normal CSS model
            IlvGanttCSSModel cssModel = getCSSModel2();
            IlvCSSNode node = findNodeForBean(cssModel, 
                                           (IlvCSSNode) cssModel.getRoot(), 
                                           bean);
            if (node != null) {
                // Tree nodes are matched without pseudo-classes, and the tree root is passed as
                // the fourth argument.
                rules = IlvRuleUtils.getMatchedRules(node,
                                                     ruleModel, 
                                                     cssModel, 
                                                     cssModel.getRoot(), null);
            }
            return rules;
        }
    }

    /**
     * Depth-first search that compares beans by reference, not equals; returns the first node
     * found in preorder, or null when no node holds the bean.
     */
    private static IlvCSSNode findNodeForBean(IlvDefaultCSSModel model,
                                              IlvCSSNode node, 
                                              Object bean) {
        if (node.getBean() == bean) {
            return node;
        }
        // Iterate recursively on children
        Object[] children = model.getChildrenAsArray(node);
        if (children != null) {
            for (int i=0; i<children.length; i++) {
                IlvCSSNode result = 
                    findNodeForBean(model, (IlvCSSNode) children[i], bean);
                if (result != null) {
                    return result;
                }
            }
        }
        return null;
    }

    
    /**
     * This method is called to define the attribute values used to compute 
     * matched objects. The rules is going to set these attributes to make the 
     * tested rule target the selected object. Attribute selectors whose value
     * is changed are stored in <code>replacedAttributes</code> with their new value.
     */
    private Map computeAttributeValues(IlvRule testRule, HashMap replacedAttributes) {
        Map attributesToSet = new HashMap(3);
        IlvCSSAttributeSelector[] attributes = testRule.getSelector().getAttributes();
        // A selector without attribute conditions needs no properties, so an empty map is
        // returned.
        if (attributes.length == 0) {
            return attributesToSet;
        }
        // Four passes run over this scratch copy, and each pass nulls the entries it consumes so a
        // later pass never sees an attribute already settled. The copy holds the same attribute
        // objects, so the setValue calls below change the selector of testRule itself.
        IlvCSSAttributeSelector[] atts =
            new Attribute[attributes.length];
        System.arraycopy(attributes, 0, atts, 0, attributes.length);
        
        // First, exact values
        for (int i=0; i<atts.length; i++) {
            IlvCSSAttributeSelector att = atts[i];
            if (att == null) {
                continue;
            }
            // Comparator codes 1 and 7 take the selector's value as is. Every selector on the same
            // attribute name, this one included, is then dropped so later passes cannot override
            // that value.
            switch (att.getComparator()) {
            case 1 :
            case 7 :
                attributesToSet.put(att.getAttributeName(), att.getValue());
                removeAttributeSelectors(att.getAttributeName(), atts);
            default :
            }
        }
        // Then, prefixes and bounds needing a value just below the given one
        for (int i=0; i<atts.length; i++) {
            IlvCSSAttributeSelector att = atts[i];
            if (att == null) {
                continue;
            }
            Class type = selectorContext.getAttributeType(testRule, att
                                                                   .getAttributeName());
            switch (att.getComparator()) {
            // Code 2 also takes the value as is and drops every selector on that name.
            case 2 :
                attributesToSet.put(att.getAttributeName(), att.getValue());
                removeAttributeSelectors(att.getAttributeName(), atts);
                break;
            // Codes 5 and 6 need a value below the given bound. The attribute type decides between
            // date arithmetic in milliseconds and a numeric offset.
            case 5:
            case 6:
                if (type == java.util.Date.class) {
                    try {
                        // A numeric date bound yields a time ten milliseconds earlier, for example
                        // "1000" gives 990L.
                        java.util.Date testDate = new java.util.Date(Long.parseLong(att
                                                                                    .getValue()));
                        attributesToSet.put(att.getAttributeName(), new Long(testDate
                                                                             .getTime() - 10));
                    } catch (NumberFormatException nfe) {
                        // Test if att value is a name of a date property
                        type = selectorContext.getAttributeType(testRule, att.getValue());
                        if (type == java.util.Date.class) {
                            attributesToSet.put(att.getAttributeName(), new Long(10));
                            replacedAttributes.put(new Attribute((Attribute) att),
                                                   "20");
                            ((Attribute) att).setValue("20");
                        } else {
                            atts[i] = null;
                        }
                    }
                } else {
                    try {
                        // Keep the smallest bound of the same attribute
                        double d = Double.parseDouble(att.getValue());
                        // The inner scan also visits index i itself and nulls every code 5 or 6
                        // selector on the same name, so together they produce one value. An
                        // unparsable bound is dropped without changing d.
                        for (int j=0; j<atts.length; j++) {
                            IlvCSSAttributeSelector testAtt = atts[j];
                            if (testAtt != null && 
                                testAtt.getAttributeName().equals(att.getAttributeName())) {
                                switch (testAtt.getComparator()) {
                                case 5:
                                case 6:
                                    try {
                                        d = Math.min(d,	Double.parseDouble(testAtt.getValue()));
                                    } catch (NumberFormatException nfe2) {
                                    }
                                    atts[j] = null;
                                    break;
                                }
                            }
                        }
                        // A little bit off the required value
                        double value = d - Math.abs(d) / 1000.;
                        if (d == 0) {
                            value = -.001;
                        }
                        attributesToSet.put(att.getAttributeName(), new Double(value));
                    } catch (NumberFormatException nfe) {
                        // Impossible to find value from
                        // att.getValue();
                    }
                }
                atts[i] = null;
                break;
            default :
            }
        }

        // Then, bounds needing a value just above the given one
        for (int i=0; i<atts.length; i++) {
            IlvCSSAttributeSelector att = atts[i];
            if (att == null) {
                continue;
            }
            Class type = selectorContext.getAttributeType(testRule, att.getAttributeName());
            switch (att.getComparator()) {
            // Codes 3 and 4 need a value above the given bound and mirror the previous pass, using
            // the largest bound and positive offsets.
            case 3:
            case 4:
                if (type == java.util.Date.class) {
                    try {
                        java.util.Date testDate = new java.util.Date(Long.parseLong(att
                                                                                    .getValue()));
                        // Ten milliseconds later, for example "1000" gives 1010L.
                        attributesToSet.put(att.getAttributeName(), new Long(testDate
                                                                             .getTime() + 10));
                    } catch (NumberFormatException nfe) {
                        // Test if att value is a name of a date property
                        type = selectorContext.getAttributeType(testRule, att.getValue());
                        // Mirrored fixed numbers: this attribute gets 20 and the selector is
                        // rewritten to compare with "10".
                        if (type == java.util.Date.class) {
                            attributesToSet.put(att.getAttributeName(), new Long(20));
                            replacedAttributes.put(new Attribute((Attribute) att),
                                                   "10");
                            ((Attribute) att).setValue("10");
                        } else {
                            atts[i] = null;
                        }
                    }
                } else {
                    try {
                        // Keep the largest bound of the same attribute
                        double d = Double.parseDouble(att.getValue());
                        for (int j=0; j<atts.length; j++) {
                            IlvCSSAttributeSelector testAtt = atts[j];
                            if (testAtt != null && 
                                testAtt.getAttributeName().equals(att.getAttributeName())) {
                                switch (testAtt.getComparator()) {
                                case 3:
                                case 4:
                                    try {
                                        d = Math.max(d, Double.parseDouble(testAtt.getValue()));
                                    } catch (NumberFormatException nfe2) {
                                    }
                                    atts[j] = null;
                                    break;
                                }
                            }
                        }
                        // Check existing value
                        Object value = attributesToSet.get(att.getAttributeName());
                        if (value instanceof Double) {
                            d = (d + ((Double) value)
                                 .doubleValue()) / 2.;
                        } else {
                            // Without an earlier value, one thousandth of the magnitude is added,
                            // so 10 gives 10.01 and -5 gives -4.995; zero gives 0.001.
                            d = d + Math.abs(d) / 1000.;
                            if (d == 0) {
                                d = .001;
                            }
                        }
                        attributesToSet.put(att.getAttributeName(), 
                                            new Double(d));
                    } catch (NumberFormatException nfe) {
                        // Impossible to find value from
                        // att.getValue();
                    }
                }
                atts[i] = null;
                break;
            default :
            }
        }

        // Then the remaining comparators
        for (int i=0; i<atts.length; i++) {
            IlvCSSAttributeSelector att = atts[i];
            if (att == null) {
                continue;
            }
            String attName = att.getAttributeName();
            Class type = selectorContext.getAttributeType(testRule, 
                                                          att.getAttributeName());
            switch (att.getComparator()) {
            // Code 0 only requires some value: dates get 10 and other types get a string made of @
            // and the attribute name, for example @name. An attribute already set by an earlier
            // pass keeps its value.
            case 0:
                if (!attributesToSet.containsKey(attName)) {
                    if (type == java.util.Date.class) {
                        attributesToSet.put(attName, new Long(10));
                    } else {
                        attributesToSet.put(attName, "@" + attName);
                    }
                }
                break;
            // Code 9 is skipped for date attributes. For other types the selector value is
            // prefixed with a fixed marker string, and a later code 9 selector on the same name
            // overwrites an earlier one.
            case 9:
                if (type == java.util.Date.class) {
                    continue;
                }
                attributesToSet.put(attName, "!^@%#@" + att.getValue());
                break;
            // Code 8 applies only when no value exists yet. The number is raised by a thousandth
            // of its magnitude plus Double.MIN_VALUE, so 100 gives 100.1 and zero gives
            // Double.MIN_VALUE; a value that is not a number is ignored.
            case 8:
                {
                    if (attributesToSet.get(attName) == null) {
                        try {
                            // Update the single set attribute 
                            // with a value a little off the given one
                            double d = Double.parseDouble(att.getValue());
                            double value = d + Math.abs(d) / 1000. + Double.MIN_VALUE;
                            attributesToSet.put(attName, new Double(value));
                        } catch (NumberFormatException nfe) {
                            // Impossible to find value from
                            // att.getValue();
                        }
                    }
                }
            }
        }
        return attributesToSet;
    }

    /**
     * Remove the attribute selector from the array.
     */
    private void removeAttributeSelectors(String attName, 
                                          IlvCSSAttributeSelector[] atts) {
        // Nulls every entry with that name, including the one that triggered the call; null
        // entries are skipped because the array may already be partly cleared.
        for (int i=0; i<atts.length; i++) {
            if (atts[i] == null) {
                continue;
            }
            if (attName.equals(atts[i].getAttributeName())) {
                atts[i] = null;
            }
        }
    }
    
    
    /**
     * @return true if the rule can be edited in the UI. A rule is editable
     * unless its "_EDITABLE" metadata declaration is set to "false".
     */
    private boolean isEditable(IlvRule rule) {
        boolean isEditable = true;
        // The first _EDITABLE entry decides; any value other than the exact text false keeps the
        // rule editable, and a rule with no metadata entries is editable.
        IlvCSSDeclaration[] decls = rule.getMetadata();
        for (int i=0; i<decls.length; i++) {
            IlvCSSDeclaration decl = decls[i];
            if ("_EDITABLE".equals(decl.getProperty())) {
                isEditable = !decl.getValue().equals("false");
                break;
            }
        }
        return isEditable;
    }

}
