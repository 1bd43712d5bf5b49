package ilog.views.css.model.gantt;

import ilog.views.css.model.IlvRuleModelImpl;
import ilog.views.css.selector.gantt.IlvGanttSelectorContext;
import ilog.views.gantt.IlvHierarchyChart;

/**
 * The rule model of the style sheets of a Gantt or Schedule chart, as the
 * rule editors see them. It works through an {@link IlvGanttCSSStrategy}.
 */
public class IlvGanttCSS
    extends IlvRuleModelImpl
{
    /**
     * Creates the rule model of the style sheets of a chart.
     * @param chart the styled chart
     * @param context the selector context, or <code>null</code> for a new
     *        one working with the styling manager of the chart
     */
    public IlvGanttCSS(IlvHierarchyChart chart, IlvGanttSelectorContext context) {
        super(new IlvGanttCSSStrategy(chart, context));
    }
}
