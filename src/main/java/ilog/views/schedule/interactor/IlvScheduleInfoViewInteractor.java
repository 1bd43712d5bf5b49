package ilog.views.schedule.interactor;

import com.ibm.icu.util.ULocale;

import ilog.views.chart.IlvChart;
import ilog.views.chart.IlvDisplayPoint;
import ilog.views.chart.interactor.IlvChartInfoViewInteractor;
import ilog.views.util.text.IlvDateFormatFactory;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.text.DateFormat;
import java.util.Date;

import javax.swing.UIManager;

/**
 * Displays tooltips in a schedule. 
 */
public class IlvScheduleInfoViewInteractor
    extends IlvChartInfoViewInteractor
{
    private String toolTipFontTag;
    private ULocale locale;
    private DateFormat dateFormat;


    public IlvScheduleInfoViewInteractor()
    {
        setPickingMode(1);
    }
    
    /**
     * The date format is rebuilt only when the new chart's locale differs from the cached one.
     * Disconnecting clears both, so getInfoText needs a connected chart to have a format.
     */
    protected void chartConnected(IlvChart oldChart, IlvChart newChart) {
        if (newChart != null) {
            ULocale locale = newChart.getULocale();
            if (!locale.equals(this.locale)) {
                this.locale = locale;
                dateFormat = IlvDateFormatFactory.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, this.locale);
            }
        } else {
            locale = null;
            dateFormat = null;
        }
    }
    
    /**
     * Built once from the "ToolTip.font" UI default and cached; it is never reset, so later font
     * changes are not seen.
     */
    protected String getToolTipFontTag() {
        if (toolTipFontTag == null) {
            Font font = UIManager.getFont("ToolTip.font");
            toolTipFontTag = "<font face=\"" + font.getName() + "\" size=\"-1\">"; //$NON-NLS-1$ //$NON-NLS-2$
        }
        return toolTipFontTag;
    }
    
    protected String getInfoText(IlvDisplayPoint point) {

        String seriesName = point.getDataSet().getName();
        DateFormat dateFormat = this.dateFormat;
        StringBuffer sb = new StringBuffer("<html>");
        sb.append(getToolTipFontTag());
        // The centered title appears only when the data set has a name.
        if (seriesName != null) {
            sb.append("<p align=\"center\">");
            sb.append("<b>"); //$NON-NLS-1$
            sb.append(seriesName);
            sb.append("</b>"); //$NON-NLS-1$
        }
        sb.append("<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\">"); //$NON-NLS-1$
        sb.append("<tr><td>"); //$NON-NLS-1$
        sb.append(getToolTipFontTag());
        sb.append("<b>From:</b>"); //$NON-NLS-1$
        sb.append("</font></td>"); //$NON-NLS-1$

        sb.append("<td>" + getToolTipFontTag()); //$NON-NLS-1$
        Date fromDate = new Date((long) point.getXData());
        sb.append(dateFormat.format(fromDate) + "</font></td></tr>"); //$NON-NLS-1$

        // The end date is the x value of the next point in the same data set. Each point is
        // treated as the start of a span that ends at the following point; the last point
        // has no following point, so no end date is shown for it.
        if (point.getIndex() + 1 < point.getDataSet().getDataCount()) {
            double xValue = point.getDataSet().getXData(point.getIndex() + 1);
            sb.append("<tr><td>"); //$NON-NLS-1$
            sb.append(getToolTipFontTag());
            sb.append("<b>To:</b>"); //$NON-NLS-1$
            sb.append("</font></td>"); //$NON-NLS-1$

            sb.append("<td>" + getToolTipFontTag()); //$NON-NLS-1$
            Date toDate = new Date((long) xValue);
            sb.append(dateFormat.format(toDate) + "</font></td></tr>"); //$NON-NLS-1$
        }
        
        sb.append("<tr><td>"); //$NON-NLS-1$
        sb.append(getToolTipFontTag());
        sb.append("<b>Value:</b>"); //$NON-NLS-1$
        sb.append("</font></td>"); //$NON-NLS-1$

        sb.append("<td>" + getToolTipFontTag()); //$NON-NLS-1$
        // The cast truncates toward zero, so a value of 2.7 shows as 2.
        sb.append((int) point.getYData() + "</font></td></tr>"); //$NON-NLS-1$

        sb.append("</table>"); //$NON-NLS-1$
        return sb.toString();
    }
    
    protected Point computePosition(Dimension prefSize, int defaultWidth, int defaultHeight)
    {
        // Passes the highlighted point's y coordinate minus 8 in place of the default height.
        return super.computePosition(prefSize, defaultWidth, (int)getHighlightedPoint().getYCoord() - 8);
    }

}
