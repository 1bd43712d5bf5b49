package ilog.views.gantt.graphic.renderer;

import ilog.views.IlvPoint;
import ilog.views.IlvTransformer;
import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.graphic.IlvActivityGraphic;
import ilog.views.util.swing.IlvSwingUtil;
import ilog.views.util.text.IlvDateFormatFactory;

import java.text.DateFormat;
import java.util.Date;

/**
 * A special symbol that displays a date-oriented tool tip.<BR>
 * The displayed date (start or end time of the
 * activity according to its
 * alignment) is determined using the activity's alignment.
 * The date format is specified by the {@link #getToolTipDateFormat} property.
 *
 */
public class IlvActivitySymbol
    extends IlvBasicActivitySymbol
{

    /**
     * One format object shared by every symbol that keeps the default.
     */
    private static final DateFormat defaultDateFormat =
        IlvDateFormatFactory.getDateTimeInstance();

    private DateFormat toolTipDateFormat=defaultDateFormat;

    /**
     * Specifies the format that will be used to display the date in the
     * tool tip text.
     * @see #setToolTipDateFormat
     * @return The date format.
     */
    public DateFormat getToolTipDateFormat()
    {
        return toolTipDateFormat;
    }

    /**
     * Sets the date format used in the tool tip. The default format is
     * the date-time format returned by
     * <code>IlvDateFormatFactory.getDateTimeInstance()</code>.
     */
    public void setToolTipDateFormat(DateFormat format)
    {
        // The format must not be null: getToolTipText calls format on it unconditionally.
        toolTipDateFormat=format;
    }

    public String getToolTipText(IlvActivityGraphic activityGraphic,
                                 IlvPoint p,
                                 IlvTransformer transformer)
    {
        IlvActivity activity = activityGraphic.getActivity();
        Date date;
        // Alignment 0 shows the start time, otherwise the end time
        if (getAlignment()==0) {
            date = activity.getStartTime();
        } else {
            date = activity.getEndTime();
        }
        // Whether start or end time is used depends on the alignment, not on where the point p
        // lies.
        String str = toolTipDateFormat.format(date);
        if (str!=null) {
            // Format tool tip
            if (IlvSwingUtil.isHTMLToolTipsSupported()) {
                // With HTML tool tips, the activity name and the date appear on separate lines.
                return IlvSwingUtil.createMultiLineToolTipText(new String[]{activity.getName(),str}, 2);
            }
            // Without HTML tool tips, only the date is shown.
            return str;
        }
        return getToolTipText();
    }
}
