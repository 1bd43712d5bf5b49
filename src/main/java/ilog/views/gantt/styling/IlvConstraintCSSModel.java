package ilog.views.gantt.styling;

import ilog.views.IlvLinkImage;
import ilog.views.gantt.IlvConstraint;
import ilog.views.gantt.IlvGanttModel;
import ilog.views.gantt.IlvHierarchyChart;
import ilog.views.gantt.event.ConstraintEvent;
import ilog.views.gantt.event.ConstraintInsertedEvent;
import ilog.views.gantt.event.ConstraintListener;
import ilog.views.gantt.event.ConstraintPropertyEvent;
import ilog.views.gantt.event.ConstraintRemovedEvent;
import ilog.views.gantt.event.GanttModelChangedEvent;
import ilog.views.gantt.event.GanttModelListener;
import ilog.views.gantt.event.SelectionEvent;
import ilog.views.gantt.event.SelectionListener;
import ilog.views.gantt.graphic.IlvActivityGraphic;
import ilog.views.gantt.graphic.IlvConstraintGraphic;
import ilog.views.gantt.graphic.IlvConstraintGraphicFactory;
import ilog.views.gantt.graphic.IlvGanttSheet;
import ilog.views.gantt.property.IlvUserPropertyHolder;
import ilog.views.util.collections.IlvUnaryPredicate;
import ilog.views.util.css.model.IlvAbstractCSSModel;
import ilog.views.util.css.model.IlvBeanStateCache;
import ilog.views.util.css.model.IlvBeansInterpretation;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * A CSS tree model taking into account the model of precedence constraints
 * between activities as children of the root node.
 */
public class IlvConstraintCSSModel
    extends IlvAbstractCSSModel
{
    /**
     * The single pseudo class reported for a constraint whose current graphic is selected in the
     * chart.
     */
    private static final String selectedPseudoClass = "selected";
    /**
     * A private Object, compared by identity only, so it can never be mistaken for a constraint of
     * the model.
     */
    private Object root;
    /**
     * True only while replaceGraphic runs, so that selection events fired by the sheet during a
     * replacement do not trigger another customization.
     */
    private boolean replacingGraphic;
    private IlvHierarchyChart chart;
    private IlvGanttSheet ganttSheet;
    private String cssClassesPropertyName = "tags";
    private IlvUnaryPredicate nodePredicate;
    /**
     * The factory that was installed before the CSS one. It is used as a fallback when CSS yields
     * no graphic, and it is reinstalled on restore.
     */
    private IlvConstraintGraphicFactory originalGraphicFactory;
    private IlvConstraintGraphicFactory cssGraphicFactory =
            new GraphicFactory();
            
    /**
     * Handlers follow only the null to non-null and non-null to null transitions of the style
     * sheets. Replacing one set of sheets with another leaves the handlers attached once, not
     * twice.
     */
    private PropertyChangeListener styleSheetsListener =
            new PropertyChangeListener() {
        public void propertyChange(PropertyChangeEvent ev) {
            if (!"styleSheets".equals(ev.getPropertyName()))
                return;
            Object oldSheets = ev.getOldValue();
            Object newSheets = ev.getNewValue();
            if (oldSheets == null && newSheets != null) {
                attachHandlers(); // style sheets have been set
            } else if (newSheets == null && oldSheets != null) {
                detachHandlers(); // style sheets have been removed
            }
        }
    };
    
    private ConstraintEventHandler constraintEventHandler =
            new ConstraintEventHandler();
    private ConstraintSelectionHandler selectionHandler =
            new ConstraintSelectionHandler();
    
    /**
     * Constructor
     * @param chart the hierarchy chart bean to be styled
     * @param bs the object managing the bean state
     */
    public IlvConstraintCSSModel(IlvHierarchyChart chart,
                                 IlvBeanStateCache bs)
    {
        super(bs);
        initChart(chart);
    }
    
    /**
     * The root is created once per model. Every getter compares items to it with ==.
     */
    private void initChart(IlvHierarchyChart chart) {
        this.chart = chart;
        ganttSheet = chart.getGanttSheet();
        root = new Object();
    }
    
    /**
     * Returns the Gantt model of the styled hierarchy chart.
     */
    public IlvGanttModel getGanttModel() {
        return chart.getGanttModel();
    }

    /**
     * Returns <code>true</code> if style sheets have been set on this CSS
     * model, otherwise returns <code>false</code>.
     */
    public boolean isStylingEnabled() {
        IlvBeansInterpretation bi = getBeansInterpreter();
        if (bi == null)
            return false;
        return bi.getStyleSheets() != null;
    }
    
    /**
     * Returns the name of the <code>Constraint</code> bean property that
     * corresponds to the CSS classes of this constraint.<br>The value of
     * this property is the list of CSS classes joined with the space
     * character.<br>Defaults to "tags".
     */
    public String getCSSClassesProperty() {
        return cssClassesPropertyName;
    }
    
    /**
     * Returns a predicate that returns <code>true</code> for
     * the root of this tree, and all constraints of the Gantt model managed
     * by this styling manager. It returns <code>false</code> for all other
     * objects.
     */
    public IlvUnaryPredicate getNodePredicate() {
        // Created lazily and cached, so callers always get the same predicate instance.
        if (nodePredicate == null)
            nodePredicate = new IlvUnaryPredicate() {
                public boolean evaluate(Object item) {
                    return (item == getRoot() ||
                            item instanceof IlvConstraint);
                }
            };
        return nodePredicate;
    }
    
    /**
     * Returns the root node of this tree, an object created for this class.
     */
    public Object getRoot() {
        return root;
    }
    
    /**
     * Returns <code>null</code> if the given object is this class
     * root object, or the value of its "<code>id</code>" property converted
     * to a <code>String</code>. <code>null</code> is also returned if the
     * object is not an instance of {@link IlvUserPropertyHolder} or if the
     * property has no value.
     */
    public String getID(Object item) {
        if (item == getRoot())
            return null;
        Object r = null;
        if (item instanceof IlvUserPropertyHolder) {
            IlvUserPropertyHolder uph = (IlvUserPropertyHolder)item;
            // The "id" property is returned via toString, so a value of 42 gives the id "42".
            r = uph.getProperty("id");
        }
        if (r == null)
            return null;
        return r.toString();
    }
    
    /**
     * Returns <code>null</code> if the given object is this class
     * root object, otherwise returns "<code>constraint</code>".
     */
    public String getType(Object item) {
        if (item == getRoot())
            return null;
        return "constraint";
    }
    
    /**
     * Returns <code>null</code> if the given object is this class
     * root object, otherwise returns the value of the property associated
     * with the <code>cssClassesPropertyName</code> name (converted to a
     * <code>String</code>), or <code>null</code> if this property has no
     * value. The value of this property is
     * the list of CSS classes joined with the space character.
     */
    public String getCSSclasses(Object item) {
        if (item == getRoot())
            return null;
        String prop = getCSSClassesProperty();
        if (prop == null)
            return null;
        Object r = null;
        if (item instanceof IlvUserPropertyHolder) {
            IlvUserPropertyHolder uph = (IlvUserPropertyHolder)item;
            // The property name is configurable and may be null, in which case no classes are
            // reported.
            r = uph.getProperty(prop);
        }
        if (r == null)
            return null;
        return r.toString();
    }
    
    private String[] getSelectedPseudoClasses(IlvConstraint c) {
        IlvConstraintGraphic cg = ganttSheet.getConstraintGraphic(c);
        if (cg == null)
            return null;
        // Returns null rather than an empty array when the graphic is not selected.
        return getGraphicPseudoClasses(cg);
    }
    
    private String[] getGraphicPseudoClasses(IlvConstraintGraphic cg) {
        if (chart.isGraphicSelected(cg))
            return new String[] { selectedPseudoClass };
        return null;
    }
    
    /**
     * Returns the "selected" pseudo class value if the constraint current
     * graphic is selected, where the constraint is this object parameter.
     * Returns <code>null</code> if the object is the root, if the
     * constraint has no graphic or if its graphic is not selected.
     */
    public String[] getCSSPseudoClasses(Object item) {
        if (item == getRoot())
            return null;
        // Any item that is not the root is cast to IlvConstraint, so only constraints may be
        // passed here.
        return getSelectedPseudoClasses((IlvConstraint)item);
    }
    
    /**
     * Returns the value of the given property name that may be accessed
     * from CSS attribute selector nodes. If <code>item</code> is the root
     * object of this tree, or is not an instance of
     * {@link IlvUserPropertyHolder}, <code>null</code> is returned.
     */
    public Object getValueAsObject(Object item, String name) {
        if (item == getRoot())
            return null;
        if (item instanceof IlvUserPropertyHolder) {
            IlvUserPropertyHolder uph = (IlvUserPropertyHolder)item;
            return uph.getProperty(name);
        }
        return null;
    }
    
    /**
     * If the given object is the root of this tree, returns an array
     * containing all constraints of this managed Gantt model. Otherwise,
     * <code>null</code> is returned.
     */
    public Object[] getChildrenAsArray(Object item) {
        if (item != getRoot())
            return null;
        IlvGanttModel ganttModel = getGanttModel();
        if (ganttModel == null)
            return null;
        // Copies the model's constraints into a new array. An empty model gives a zero-length
        // array, but a null model gives null.
        ArrayList l = new ArrayList();
        for (Iterator i = ganttModel.constraintIterator(); i.hasNext();)
            l.add(i.next());
        Object[] rc = new Object[l.size()];
        l.toArray(rc);
        return rc;
    }
    
    /**
     * Returns <code>null</code>.
     */
    public Object getBean(Object item) {
        return null;
    }
    
    private void attachHandlers() {
        constraintEventHandler.setChart(chart);
        selectionHandler.setChart(chart);
    }

    private void detachHandlers() {
        constraintEventHandler.setChart(null);
        selectionHandler.setChart(null);
    }
    
    /**
     * Handlers are detached while the old interpreter still reports its sheets, and attached only
     * after super has installed the new one, because isStylingEnabled reads the current
     * interpreter.
     */
    public void setBeansInterpreter(IlvBeansInterpretation bi) {
        IlvBeansInterpretation oldbi = getBeansInterpreter();
        if (oldbi != null) {
            if (isStylingEnabled())
                detachHandlers();
            oldbi.removePropertyChangeListener(styleSheetsListener);
        }
        super.setBeansInterpreter(bi);
        if (bi != null) {
            bi.addPropertyChangeListener(styleSheetsListener);
            if (isStylingEnabled())
                attachHandlers();
        }
    }
    
    /**
     * The CSS factory is installed only if it is not already the current one. Otherwise it would
     * be stored as its own fallback, and GraphicFactory would call itself without end whenever CSS
     * produced no graphic.
     */
    protected void beforeCustomizing() {
        super.beforeCustomizing();
        IlvConstraintGraphicFactory f =
                chart.getConstraintGraphicFactory();
        if (f != cssGraphicFactory) {
            originalGraphicFactory = f;
            chart.setConstraintGraphicFactory(cssGraphicFactory);
        }
    }
    
    protected void afterCustomizing() {
        super.afterCustomizing();
    }
    
    /**
     * Returns null for constraints that have no graphic on the sheet.
     */
    protected Object customizeImpl(Object item,
                                   String[] pseudoClasses,
                                   boolean update,
                                   boolean forward) {
        IlvConstraint c = (IlvConstraint)item;
        IlvConstraintGraphic cg = ganttSheet.getConstraintGraphic(c);
        if (cg == null)
            return null;
        return customizeGraphic(cg);
    }
    
    /**
     * Styles the graphics currently on the sheet, not every constraint of the model. Graphics
     * created later go through the CSS factory installed by beforeCustomizing.
     */
    public void customize() {
        beforeCustomizing();
        for (Iterator i = ganttSheet.constraintGraphicsIterator();
                i.hasNext();)
            customizeGraphic((IlvConstraintGraphic)i.next());
        afterCustomizing();
    }
    
    public void customizeTree(Object item) {
        if (item == getRoot())
            customize();
        else
            super.customizeTree(item);
    }
    
    /**
     * Does nothing unless the CSS factory is still installed. Otherwise the original factory is
     * put back first, and every existing graphic is rebuilt with it, keeping the same ends and
     * constraint.
     */
    protected void restoreUnwatchedCustomizations() {
        super.restoreUnwatchedCustomizations();
        if (chart.getConstraintGraphicFactory() != cssGraphicFactory)
            return;
        chart.setConstraintGraphicFactory(originalGraphicFactory);
        for (Iterator i = ganttSheet.constraintGraphicsIterator();
                i.hasNext();) {
            IlvConstraintGraphic cg = (IlvConstraintGraphic)i.next();
            IlvConstraint c = cg.getConstraint();
            IlvActivityGraphic fg =
                    (IlvActivityGraphic)((IlvLinkImage)cg).getFrom();
            IlvActivityGraphic tg =
                    (IlvActivityGraphic)((IlvLinkImage)cg).getTo();
            replaceGraphic(
                    cg,
                    originalGraphicFactory.createConstraintGraphic(
                            fg, tg, c)
            );
        }
    }
    
    private void replaceGraphic(IlvConstraintGraphic oldCg,
                                IlvConstraintGraphic newCg) {
        // Replacing a graphic with itself would only fire needless sheet events.
        if (oldCg == newCg)
            return;
        replacingGraphic = true;
        // The flag is reset in finally so that an exception during replacement does not leave
        // selection events ignored for good.
        try {
            ganttSheet.replaceConstraintGraphic(oldCg, newCg, true);
        } finally {
            replacingGraphic = false;
        }
    }
    
    private IlvConstraintGraphic createGraphic(
            IlvActivityGraphic from,
            IlvActivityGraphic to,
            IlvConstraint c, String[] pseudoClasses) {
        Object result = null;
        // The interpreter must be an IlvGanttBeansInterpretation and must not be null here.
        IlvGanttBeansInterpretation bi =
                (IlvGanttBeansInterpretation)getBeansInterpreter();
        try {
            // The ends and the constraint are passed through the interpreter so that
            // createBeanInstance can set them on a graphic bean built from CSS. They are cleared
            // in finally so later beans never pick up stale values.
            bi.setParametersForNewConstraintGraphic(
                    from, to, c);
            result = super.customizeImpl(c, pseudoClasses, true, false);
        } finally {
            bi.setParametersForNewConstraintGraphic(
                    null, null, null);
        }
        IlvConstraintGraphic r = null;
        // CSS may produce either a graphic or a factory. Any other result leaves r null.
        if (result instanceof IlvConstraintGraphic) {
            r = (IlvConstraintGraphic)result;
        } else if (result instanceof IlvConstraintGraphicFactory) {
            IlvConstraintGraphicFactory f =
                    (IlvConstraintGraphicFactory)result;
            r = f.createConstraintGraphic(
                    from, to, c);
        }
        if (r != null) {
            // Ends and constraint are set again whatever the bean creation did, so a graphic
            // coming from a factory is tied to the same pair.
            r.setConstraint(c); // ensures that the constraint is set
            ((IlvLinkImage)r).setFrom(from);
            ((IlvLinkImage)r).setTo(to);
        }
        return r;
    }
    
    private IlvConstraintGraphic customizeGraphic(IlvConstraintGraphic cg) {
        IlvConstraint c = cg.getConstraint();
        IlvConstraintGraphic cg2 = createGraphic(
                (IlvActivityGraphic)((IlvLinkImage)cg).getFrom(),
                (IlvActivityGraphic)((IlvLinkImage)cg).getTo(),
                c, getGraphicPseudoClasses(cg)
        );
        // When CSS gives no graphic, the existing one stays on the sheet, and null is returned.
        if (cg2 != null)
            replaceGraphic(cg, cg2);
        return cg2;
    }
    
    private class ConstraintEventHandler
            implements GanttModelListener, ConstraintListener
    {
        private IlvHierarchyChart chart;
            
        /**
         * Unregisters from the previous chart and its model before registering with the new one,
         * so the handler never listens twice. Passing null only detaches.
         */
        public void setChart(IlvHierarchyChart chart) {
            if (this.chart != null) {
                this.chart.removeGanttModelListener(this);
                IlvGanttModel model = this.chart.getGanttModel();
                if (model != null)
                    removeModelListeners(model);
            }
            this.chart = chart;
            if (chart != null) {
                chart.addGanttModelListener(this);
                IlvGanttModel model = chart.getGanttModel();
                if (model != null)
                    addModelListeners(model);
            }
        }
        
        private void addModelListeners(IlvGanttModel model) {
            model.addConstraintListener(this);
        }
        
        private void removeModelListeners(IlvGanttModel model) {
            model.removeConstraintListener(this);
        }
        
        /**
         * Notification of gantt model changes.
         */
        public void ganttModelChanged(GanttModelChangedEvent event) {
            // Moves the constraint listener from the old model to the new one, so events keep
            // arriving after the chart's model is replaced.
            IlvGanttModel oldModel = event.getOldGanttModel();
            if (oldModel != null)
                removeModelListeners(oldModel);
            IlvGanttModel newModel = event.getNewGanttModel();
            if (newModel != null)
                addModelListeners(newModel);
        }
        
        /**
         * Notification of constraint changes.
         */
        public void constraintChanged(ConstraintEvent ev) {
            // Insertions, removals and property events that are not change events are ignored.
            if (ev instanceof ConstraintInsertedEvent) {
                // not handled
            } else if (ev instanceof ConstraintRemovedEvent) {
                // not handled
            } else if (ev instanceof ConstraintPropertyEvent
                    && !((ConstraintPropertyEvent)ev).isChangedEvent()) {
                // not handled
            } else {
                IlvConstraint c = ev.getConstraint();
                // Cached state for the constraint is cleared before re-styling, so values from its
                // old properties are not reused.
                getBeansInterpreter().clear(c);
                customize(c);
            }
        }
    }
    
    private class ConstraintSelectionHandler
            implements SelectionListener
    {
        private IlvHierarchyChart chart;
        
        public void setChart(IlvHierarchyChart chart) {
            if (this.chart != null)
                this.chart.removeSelectionListener(this);
            this.chart = chart;
            if (chart != null)
                chart.addSelectionListener(this);
        }
        
        public void selectionChanged(SelectionEvent ev) {
            Object src = ev.getSource();
            if (!(src instanceof IlvConstraint))
                return;
            // Skipped to avoid re-styling in a loop while a graphic is being swapped.
            if (replacingGraphic)
                return; // caused by a graphic replacement
            IlvConstraint c = (IlvConstraint)src;
            IlvGanttModel model = getGanttModel();
            // Constraints no longer in the model are not restyled.
            if (model != null && model.contains(c))
                customize(c);
        }
    }
    
    private class GraphicFactory
            implements IlvConstraintGraphicFactory
    {
        public IlvConstraintGraphic createConstraintGraphic(
                IlvActivityGraphic from,
                IlvActivityGraphic to,
                IlvConstraint constraint) {
            // Fallback to the original factory guarantees the sheet always gets a graphic when CSS
            // yields none.
            String[] pcs = getCSSPseudoClasses(constraint);
            IlvConstraintGraphic cg =
                    createGraphic(from, to, constraint, pcs);
            if (cg == null)
                cg = originalGraphicFactory.createConstraintGraphic(
                        from, to, constraint);
            return cg;
        }
        
    }
}
