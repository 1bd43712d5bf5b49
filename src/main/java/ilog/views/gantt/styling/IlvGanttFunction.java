package ilog.views.gantt.styling;

import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvConstraint;
import ilog.views.gantt.IlvDuration;
import ilog.views.util.beans.IlvPropertyEditorManager;
import ilog.views.util.css.IlvCSSModel;
import ilog.views.util.styling.IlvCSSFunction;

import java.awt.Color;
import java.beans.PropertyEditor;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The CSS functions that the style sheets of a Gantt chart may call in
 * declaration values. They are registered by {@link IlvGanttCSSManager}.
 */
public final class IlvGanttFunction {

    private IlvGanttFunction() {
    }

    /**
     * Returns a number of milliseconds from a date, a duration, a number or
     * a text holding a number; <code>null</code> otherwise.
     */
    static Long toMillis(Object value) {
        if (value instanceof Date)
            return new Long(((Date)value).getTime());
        if (value instanceof IlvDuration)
            return new Long(((IlvDuration)value).getMillis());
        if (value instanceof Number)
            return new Long(((Number)value).longValue());
        if (value instanceof String) {
            try {
                return new Long(Long.parseLong(((String)value).trim()));
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return null;
    }

    /**
     * <code>FormatDate(date[, pattern])</code>: writes a date (a
     * <code>Date</code> or its milliseconds, as <code>@startTime</code>
     * gives) with a <code>SimpleDateFormat</code> pattern, or in the default
     * date format without pattern. Gives <code>null</code> without date.
     */
    public static class FormatDate implements IlvCSSFunction {
        public String getName() {
            return "FormatDate";
        }

        public Object call(Object[] args, Class type, IlvCSSModel model,
                           Object item, Object bean) {
            Long time = args.length > 0 ? toMillis(args[0]) : null;
            if (time == null)
                return null;
            DateFormat format = args.length > 1 && args[1] != null
                    ? new SimpleDateFormat(args[1].toString())
                    : DateFormat.getDateInstance();
            return format.format(new Date(time.longValue()));
        }
    }

    /**
     * <code>FormatDuration(duration[, unit])</code>: writes a duration (an
     * <code>IlvDuration</code> or its milliseconds) as a number of units
     * with at most two decimals, followed by the unit: <code>w</code>
     * (weeks), <code>d</code> (days, the default), <code>h</code>,
     * <code>m</code> or <code>s</code>. For example 36 hours give "1.5d".
     */
    public static class FormatDuration implements IlvCSSFunction {
        private static final String UNITS = "wdhms";
        private static final long[] UNIT_MILLIS =
            { 7 * 86400000L, 86400000L, 3600000L, 60000L, 1000L };

        public String getName() {
            return "FormatDuration";
        }

        public Object call(Object[] args, Class type, IlvCSSModel model,
                           Object item, Object bean) {
            Long millis = args.length > 0 ? toMillis(args[0]) : null;
            if (millis == null)
                return null;
            String unit = args.length > 1 && args[1] != null ? args[1].toString() : "d";
            int index = unit.length() == 1 ? UNITS.indexOf(unit.charAt(0)) : -1;
            if (index < 0)
                throw new IllegalArgumentException("Unknown duration unit: " + unit);
            NumberFormat format = NumberFormat.getInstance();
            format.setMaximumFractionDigits(2);
            return format.format((double)millis.longValue() / UNIT_MILLIS[index]) + unit;
        }
    }

    /**
     * <code>ActivityProperty(name[, to])</code>: gives the value of a
     * property of the styled activity, as it is (a date stays a
     * <code>Date</code>). For a constraint, the property is read on its
     * from activity, or on its to activity when the second argument is
     * "<code>to</code>". Gives <code>null</code> for other items.
     */
    public static class ActivityProperty implements IlvCSSFunction {
        public String getName() {
            return "ActivityProperty";
        }

        public Object call(Object[] args, Class type, IlvCSSModel model,
                           Object item, Object bean) {
            if (args.length == 0 || args[0] == null)
                return null;
            IlvActivity activity = null;
            if (item instanceof IlvActivity) {
                activity = (IlvActivity)item;
            } else if (item instanceof IlvConstraint) {
                IlvConstraint c = (IlvConstraint)item;
                boolean to = args.length > 1 && "to".equals(args[1]);
                activity = to ? c.getToActivity() : c.getFromActivity();
            }
            if (activity == null)
                return null;
            return IlvActivityCSSModel.getActivityProperty(activity, args[0].toString());
        }
    }

    /**
     * <code>DarkerColor(color)</code>: gives a darker version of a colour,
     * given as a <code>Color</code> or as a colour text.
     */
    public static class DarkerColor implements IlvCSSFunction {
        public String getName() {
            return "DarkerColor";
        }

        public Object call(Object[] args, Class type, IlvCSSModel model,
                           Object item, Object bean) {
            Object value = args.length > 0 ? args[0] : null;
            if (value != null && !(value instanceof Color)) {
                PropertyEditor editor = IlvPropertyEditorManager.findEditor(Color.class);
                editor.setAsText(value.toString());
                value = editor.getValue();
            }
            return value == null ? null : ((Color)value).darker();
        }
    }
}
