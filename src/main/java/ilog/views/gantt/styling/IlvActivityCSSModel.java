package ilog.views.gantt.styling;

import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvGanttModel;
import ilog.views.gantt.IlvHierarchyChart;
import ilog.views.gantt.event.ActivityEvent;
import ilog.views.gantt.event.ActivityListener;
import ilog.views.gantt.event.ActivityPropertyEvent;
import ilog.views.gantt.graphic.IlvActivityGraphic;
import ilog.views.gantt.graphic.IlvActivityRendererFactory;
import ilog.views.gantt.graphic.IlvGanttSheet;
import ilog.views.gantt.graphic.renderer.IlvActivityRenderer;
import ilog.views.gantt.property.IlvUserPropertyHolder;
import ilog.views.util.css.model.IlvAbstractCSSModel;
import ilog.views.util.css.model.IlvBeanStateCache;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * A CSS tree model of the activities of the Gantt model: the root node has
 * the root activity as child, and each activity its child activities. The
 * declarations of an activity make its renderer: while style sheets are set,
 * a CSS activity renderer factory is installed on the chart.
 */
public class IlvActivityCSSModel
    extends IlvAbstractCSSModel
{
    private static final String parentPseudoClass = "parent";
    private static final String leafPseudoClass = "leaf";
    private static final String milestonePseudoClass = "milestone";
    /**
     * A private Object, compared by identity only, so it can never be mistaken for an activity.
     */
    private Object root = new Object();
    private IlvHierarchyChart chart;
    private IlvGanttSheet ganttSheet;
    private String cssClassesPropertyName = "tags";
    /**
     * The factory that was installed before the CSS one. It is used as a fallback when CSS yields
     * no renderer, and it is reinstalled on restore.
     */
    private IlvActivityRendererFactory originalRendererFactory;
    private IlvActivityRendererFactory cssRendererFactory = new RendererFactory();
    private ActivityListener activityHandler = new ActivityHandler();

    /**
     * Constructor
     * @param chart the hierarchy chart bean to be styled
     * @param bs the object managing the bean state
     */
    public IlvActivityCSSModel(IlvHierarchyChart chart, IlvBeanStateCache bs) {
        super(bs);
        this.chart = chart;
        ganttSheet = chart.getGanttSheet();
    }

    /**
     * Returns the Gantt model of the styled hierarchy chart.
     */
    public IlvGanttModel getGanttModel() {
        return chart.getGanttModel();
    }

    /**
     * Returns the name of the activity property that holds the CSS classes
     * of the activity, joined with the space character. Defaults to "tags".
     */
    public String getCSSClassesProperty() {
        return cssClassesPropertyName;
    }

    /**
     * Returns the root node of this tree, an object created for this class.
     */
    public Object getRoot() {
        return root;
    }

    /**
     * Returns the root activity for the root node, the child activities
     * for an activity, <code>null</code> otherwise.
     */
    public Object[] getChildrenAsArray(Object item) {
        IlvGanttModel model = getGanttModel();
        if (model == null)
            return null;
        if (item == getRoot()) {
            IlvActivity rootActivity = model.getRootActivity();
            return rootActivity == null ? null : new Object[] { rootActivity };
        }
        if (!(item instanceof IlvActivity))
            return null;
        ArrayList l = new ArrayList();
        for (Iterator i = model.childActivityIterator((IlvActivity)item); i.hasNext();)
            l.add(i.next());
        return l.toArray();
    }

    /**
     * Returns "<code>activity</code>", or <code>null</code> for the root.
     */
    public String getType(Object item) {
        if (item == getRoot())
            return null;
        return "activity";
    }

    /**
     * Returns the value of the "<code>id</code>" property of an activity as
     * a <code>String</code>, or <code>null</code>.
     */
    public String getID(Object item) {
        Object r = getValueAsObject(item, "id");
        return r == null ? null : r.toString();
    }

    /**
     * Returns the value of the CSS classes property of an activity as a
     * <code>String</code>, or <code>null</code>.
     */
    public String getCSSclasses(Object item) {
        String prop = getCSSClassesProperty();
        Object r = prop == null ? null : getValueAsObject(item, prop);
        return r == null ? null : r.toString();
    }

    /**
     * Returns "<code>parent</code>" for an activity that has child
     * activities, otherwise "<code>leaf</code>", with
     * "<code>milestone</code>" when the leaf starts when it ends.
     * Returns <code>null</code> for the root.
     */
    public String[] getCSSPseudoClasses(Object item) {
        IlvGanttModel model = getGanttModel();
        if (!(item instanceof IlvActivity) || model == null)
            return null;
        IlvActivity a = (IlvActivity)item;
        if (model.getChildActivityCount(a) > 0)
            return new String[] { parentPseudoClass };
        if (a.getStartTime() != null && a.getStartTime().equals(a.getEndTime()))
            return new String[] { leafPseudoClass, milestonePseudoClass };
        return new String[] { leafPseudoClass };
    }

    /**
     * Returns the value of a property of an activity, as tested by
     * attribute selectors and read by <code>@name</code> references, or
     * <code>null</code>.
     */
    public Object getValueAsObject(Object item, String name) {
        if (!(item instanceof IlvActivity))
            return null;
        return getActivityProperty((IlvActivity)item, name);
    }

    /**
     * Returns the value of a property of an activity: through
     * {@link IlvUserPropertyHolder#getProperty} when the activity holds
     * properties, otherwise the built-in "<code>id</code>",
     * "<code>name</code>", "<code>startTime</code>", "<code>endTime</code>"
     * and "<code>duration</code>" properties; <code>null</code> for another
     * name.
     */
    static Object getActivityProperty(IlvActivity a, String name) {
        if (a instanceof IlvUserPropertyHolder)
            return ((IlvUserPropertyHolder)a).getProperty(name);
        if ("id".equals(name))
            return a.getID();
        if ("name".equals(name))
            return a.getName();
        if ("startTime".equals(name))
            return a.getStartTime();
        if ("endTime".equals(name))
            return a.getEndTime();
        if ("duration".equals(name))
            return a.getDuration();
        return null;
    }

    /**
     * Returns <code>null</code>: the declarations of an activity make a new
     * renderer.
     */
    public Object getBean(Object item) {
        return null;
    }

    /**
     * Installs the CSS renderer factory, unless it is already the current
     * one, and follows the changes of the activities.
     */
    protected void beforeCustomizing() {
        super.beforeCustomizing();
        IlvActivityRendererFactory f = chart.getActivityRendererFactory();
        if (f != cssRendererFactory) {
            originalRendererFactory = f;
            chart.setActivityRendererFactory(cssRendererFactory);
            chart.getGanttConfiguration().addActivityListener(activityHandler);
        }
    }

    /**
     * Styles the activities that have graphics on the sheet. Graphics
     * created later get their renderer from the CSS factory.
     */
    public void customize() {
        beforeCustomizing();
        Set activities = new LinkedHashSet();
        for (Iterator i = ganttSheet.activityGraphicsIterator(); i.hasNext();)
            activities.add(((IlvActivityGraphic)i.next()).getActivity());
        for (Iterator i = activities.iterator(); i.hasNext();) {
            IlvActivity a = (IlvActivity)i.next();
            customizeImpl(a, getCSSPseudoClasses(a), true, false);
        }
        afterCustomizing();
    }

    public void customizeTree(Object item) {
        if (item == getRoot())
            customize();
        else
            super.customizeTree(item);
    }

    /**
     * Makes the renderer of an activity and sets it on the graphics of the
     * activity. Returns <code>null</code>, and leaves the graphics as they
     * are, when CSS gives no renderer.
     */
    protected Object customizeImpl(Object item, String[] pseudoClasses,
                                   boolean update, boolean forward) {
        IlvActivity a = (IlvActivity)item;
        IlvActivityRenderer r = createRenderer(a, pseudoClasses);
        if (r != null)
            ganttSheet.setActivityRenderer(a, r);
        return r;
    }

    private IlvActivityRenderer createRenderer(IlvActivity a, String[] pseudoClasses) {
        Object result = super.customizeImpl(a, pseudoClasses, true, false);
        // CSS may produce either a renderer or a factory. Any other result gives null.
        if (result instanceof IlvActivityRenderer)
            return (IlvActivityRenderer)result;
        if (result instanceof IlvActivityRendererFactory)
            return ((IlvActivityRendererFactory)result).createActivityRenderer(a);
        return null;
    }

    /**
     * Does nothing unless the CSS factory is still installed. Otherwise the
     * original factory is put back, and every activity graphic gets its
     * renderer from it again.
     */
    protected void restoreUnwatchedCustomizations() {
        super.restoreUnwatchedCustomizations();
        if (chart.getActivityRendererFactory() != cssRendererFactory)
            return;
        chart.getGanttConfiguration().removeListener(activityHandler);
        chart.setActivityRendererFactory(originalRendererFactory);
        for (Iterator i = ganttSheet.activityGraphicsIterator(); i.hasNext();) {
            IlvActivityGraphic g = (IlvActivityGraphic)i.next();
            g.setActivityRenderer(
                    originalRendererFactory.createActivityRenderer(g.getActivity()));
        }
    }

    /**
     * Restyles an activity after one of its properties has changed.
     */
    private class ActivityHandler implements ActivityListener {
        public void activityChanged(ActivityEvent ev) {
            if (ev instanceof ActivityPropertyEvent
                    && ((ActivityPropertyEvent)ev).isChangedEvent()) {
                IlvActivity a = ev.getActivity();
                // Cached declarations of the activity are dropped, since its old property values
                // may have selected them.
                getBeansInterpreter().clear(a);
                customize(a);
            }
        }
    }

    private class RendererFactory implements IlvActivityRendererFactory {
        /**
         * Falls back to the original factory when CSS yields no renderer.
         */
        public IlvActivityRenderer createActivityRenderer(IlvActivity activity) {
            IlvActivityRenderer r =
                    createRenderer(activity, getCSSPseudoClasses(activity));
            if (r == null)
                r = originalRendererFactory.createActivityRenderer(activity);
            return r;
        }
    }
}
