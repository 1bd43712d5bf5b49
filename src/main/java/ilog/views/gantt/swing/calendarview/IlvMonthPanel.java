package ilog.views.gantt.swing.calendarview;

import java.awt.FontMetrics;

/**
 * The month display of the calendar view. It holds the label fitting that
 * the activity renderers share: a name too wide for its box is cut and ends
 * with an ellipsis.
 */
final class IlvMonthPanel
{
    private static final String ELLIPSIS = "...";

    private IlvMonthPanel() {}

    /**
     * Returns the label to display in the given width: the whole label when
     * it fits, else its longest beginning followed by "..." that fits, else
     * an empty string.
     * @param label the full label.
     * @param fontMetrics the metrics of the font the label is drawn with.
     * @param maxWidth the available width in pixels.
     */
    static String computeDisplayedLabel(String label, FontMetrics fontMetrics, int maxWidth)
    {
        if (fontMetrics.stringWidth(label) <= maxWidth)
            return label;
        for (int length = label.length() - 1; length >= 0; length--) {
            String shortened = label.substring(0, length).trim() + ELLIPSIS;
            if (fontMetrics.stringWidth(shortened) <= maxWidth)
                return shortened;
        }
        return "";
    }
}
