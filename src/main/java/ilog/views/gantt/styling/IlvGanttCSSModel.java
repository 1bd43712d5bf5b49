package ilog.views.gantt.styling;

import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvConstraint;
import ilog.views.gantt.IlvHierarchyChart;
import ilog.views.gantt.graphic.IlvGanttSheet;
import ilog.views.gantt.graphic.grid.IlvGanttGridRenderer;
import ilog.views.util.css.IlvCSSModel;
import ilog.views.util.css.model.IlvBeanStateCache;
import ilog.views.util.css.model.IlvBeansInterpretation;
import ilog.views.util.css.model.IlvDefaultCSSModel;
import ilog.views.util.css.model.IlvDefaultCSSNode;

/**
 * The CSS model of a hierarchy chart. Its tree is made of a
 * "<code>chart</code>" root node, whose bean is the chart, with the
 * "<code>sheet</code>", "<code>table</code>", "<code>timeScale</code>",
 * "<code>horizontalGrid</code>" and "<code>verticalGrid</code>" children.
 * Activities and constraints are styled by two sub-models,
 * {@link IlvActivityCSSModel} and {@link IlvConstraintCSSModel}, to which
 * this model hands on the questions about activities and constraints.
 * The three models share one bean state cache.
 */
public class IlvGanttCSSModel
    extends IlvDefaultCSSModel
{
    private IlvHierarchyChart chart;
    private IlvDefaultCSSNode horizontalGridNode;
    private IlvDefaultCSSNode verticalGridNode;
    private IlvActivityCSSModel activityModel;
    private IlvConstraintCSSModel constraintModel;

    /**
     * Creates the CSS model of a chart.
     * @param chart the hierarchy chart bean to be styled
     */
    public IlvGanttCSSModel(IlvHierarchyChart chart) {
        super(null, new IlvBeanStateCache());
        this.chart = chart;
        final IlvGanttSheet sheet = chart.getGanttSheet();
        IlvDefaultCSSNode root = new IlvDefaultCSSNode("chart", chart);
        root.addChild(new IlvDefaultCSSNode("sheet", sheet));
        root.addChild(new IlvDefaultCSSNode("table", new IlvCSSTable(chart)));
        root.addChild(new IlvDefaultCSSNode("timeScale", new IlvCSSTimeScale(chart)));
        // The grids are read from the sheet at each access, since they may be replaced.
        horizontalGridNode = new IlvDefaultCSSNode("horizontalGrid",
                new IlvDefaultCSSNode.BeanProxy() {
                    public Object getBean() {
                        return sheet.getHorizontalGrid();
                    }
                });
        verticalGridNode = new IlvDefaultCSSNode("verticalGrid",
                new IlvDefaultCSSNode.BeanProxy() {
                    public Object getBean() {
                        return sheet.getVerticalGrid();
                    }
                });
        root.addChild(horizontalGridNode);
        root.addChild(verticalGridNode);
        setRoot(root);
        activityModel = new IlvActivityCSSModel(chart, getBeanStateCache());
        constraintModel = new IlvConstraintCSSModel(chart, getBeanStateCache());
    }

    /**
     * Returns the sub-model that styles the activities.
     */
    public IlvActivityCSSModel getActivityModel() {
        return activityModel;
    }

    /**
     * Returns the sub-model that styles the constraints.
     */
    public IlvConstraintCSSModel getConstraintModel() {
        return constraintModel;
    }

    /**
     * Sets the interpretation on this model and on its sub-models.
     */
    public void setBeansInterpreter(IlvBeansInterpretation bi) {
        super.setBeansInterpreter(bi);
        activityModel.setBeansInterpreter(bi);
        constraintModel.setBeansInterpreter(bi);
    }

    /**
     * Returns the sub-model of activities or constraints for such an item,
     * otherwise <code>null</code>.
     */
    private IlvCSSModel getSubModel(Object item) {
        if (item instanceof IlvActivity)
            return activityModel;
        if (item instanceof IlvConstraint)
            return constraintModel;
        return null;
    }

    public Object[] getChildrenAsArray(Object item) {
        IlvCSSModel m = getSubModel(item);
        return m != null ? m.getChildrenAsArray(item) : super.getChildrenAsArray(item);
    }

    public String getType(Object item) {
        IlvCSSModel m = getSubModel(item);
        return m != null ? m.getType(item) : super.getType(item);
    }

    public String getID(Object item) {
        IlvCSSModel m = getSubModel(item);
        return m != null ? m.getID(item) : super.getID(item);
    }

    public String getCSSclasses(Object item) {
        IlvCSSModel m = getSubModel(item);
        return m != null ? m.getCSSclasses(item) : super.getCSSclasses(item);
    }

    public String[] getCSSPseudoClasses(Object item) {
        IlvCSSModel m = getSubModel(item);
        return m != null ? m.getCSSPseudoClasses(item) : super.getCSSPseudoClasses(item);
    }

    public Object getValueAsObject(Object item, String name) {
        IlvCSSModel m = getSubModel(item);
        return m != null ? m.getValueAsObject(item, name) : super.getValueAsObject(item, name);
    }

    public Object getBean(Object item) {
        IlvCSSModel m = getSubModel(item);
        return m != null ? m.getBean(item) : super.getBean(item);
    }

    /**
     * Styles the chart nodes, then the activities and the constraints. Does
     * nothing while no style sheet is set, so that removing the sheets leaves
     * the chart as restored.
     */
    public void customize() {
        if (!constraintModel.isStylingEnabled())
            return;
        super.customize();
        activityModel.customize();
        constraintModel.customize();
    }

    /**
     * Puts back what the styling of the chart, the activities and the
     * constraints replaced.
     */
    public void restore() {
        super.restore();
        activityModel.restore();
        constraintModel.restore();
    }

    /**
     * A grid made by a "class" declaration is also installed in the sheet;
     * the grid it replaces is recorded, so that restore puts it back.
     */
    protected Object customizeImpl(Object item, String[] pseudoClasses,
                                   boolean update, boolean forward) {
        IlvGanttSheet sheet = chart.getGanttSheet();
        Object oldGrid = item == horizontalGridNode ? sheet.getHorizontalGrid()
                : item == verticalGridNode ? sheet.getVerticalGrid() : null;
        Object result = super.customizeImpl(item, pseudoClasses, update, forward);
        if (result instanceof IlvGanttGridRenderer && result != oldGrid) {
            if (item == horizontalGridNode) {
                getBeanStateCache().saveState(sheet, "horizontalGrid", oldGrid);
                sheet.setHorizontalGrid((IlvGanttGridRenderer)result);
            } else if (item == verticalGridNode) {
                getBeanStateCache().saveState(sheet, "verticalGrid", oldGrid);
                sheet.setVerticalGrid((IlvGanttGridRenderer)result);
            }
        }
        return result;
    }
}
