package ilog.views.css.selector.gantt;

import ilog.views.css.model.IlvRule;
import ilog.views.css.selector.IlvSelectorContext;
import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvConstraintType;
import ilog.views.gantt.IlvDuration;
import ilog.views.gantt.IlvGanttModel;
import ilog.views.gantt.IlvTimeInterval;
import ilog.views.gantt.styling.IlvGanttCSSManager;

import java.util.Date;
import java.util.Iterator;

/**
 * The selector context of the style rules of Gantt and Schedule charts:
 * rules select activities or constraints, and their attribute selectors
 * test the properties of those objects.
 */
public class IlvGanttSelectorContext
    extends IlvSelectorContext
{
    private static final String[] ALLOWED_TYPES = { "activity", "constraint" };
    private static final Object[] ACTIVITY_PROPERTIES = {
        "id", String.class, "name", String.class, "startTime", Date.class,
        "endTime", Date.class, "duration", IlvDuration.class,
        "timeInterval", IlvTimeInterval.class };
    private static final Object[] CONSTRAINT_PROPERTIES = {
        "constraintType", IlvConstraintType.class,
        "fromActivity", IlvActivity.class, "toActivity", IlvActivity.class };

    private IlvGanttCSSManager stylingManager;

    /**
     * Sets the styling manager whose chart gives the values of the
     * properties that are not built in.
     */
    public void setStylingManager(IlvGanttCSSManager manager) {
        stylingManager = manager;
    }

    /**
     * Returns "<code>activity</code>" and "<code>constraint</code>".
     */
    public String[] getAllowedTypes() {
        return (String[])ALLOWED_TYPES.clone();
    }

    /**
     * Returns the class of the values of a property tested by a rule: the
     * class of a built-in property of activities (or of constraints, for a
     * constraint rule), otherwise the class of the first value of the
     * property found in the Gantt model of the styled chart, a date counting
     * as <code>Date</code>. Returns <code>null</code> if unknown.
     */
    public Class getAttributeType(IlvRule rule, String attributeName) {
        boolean constraint = rule != null && "constraint".equals(rule.getType());
        Object[] builtIns = constraint ? CONSTRAINT_PROPERTIES : ACTIVITY_PROPERTIES;
        for (int i = 0; i < builtIns.length; i += 2)
            if (builtIns[i].equals(attributeName))
                return (Class)builtIns[i + 1];
        IlvGanttModel model = stylingManager == null ? null
                : stylingManager.getChart().getGanttModel();
        if (model == null)
            return null;
        Iterator i = constraint ? model.constraintIterator() : model.activityPreorderIterator();
        while (i.hasNext()) {
            Object value = stylingManager.getCSSModel().getValueAsObject(i.next(), attributeName);
            if (value != null)
                return value instanceof Date ? Date.class : value.getClass();
        }
        return null;
    }
}
