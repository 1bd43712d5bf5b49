/*
 * Prints a resource data chart's underlying chart over a chosen time span. Each constructor passes
 * the underlying IlvChart and a data window to the superclass, then stores the chart, start and
 * duration. The window runs along x from start to start plus the duration in milliseconds, and
 * takes its y range from the chart's y axis. setStart and setDuration rebuild that window through
 * IlvPrintUtil.computeDataWindow whenever the value changes.
 */
package ilog.views.schedule.print;

import ilog.views.chart.print.IlvChartPrintableDocument;
import ilog.views.gantt.IlvDuration;
import ilog.views.schedule.IlvResourceDataChart;
import ilog.views.schedule.IlvScheduleDataChart;

import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.util.Date;

/**
 * Printable document that prints the data of a resource data chart for a
 * given period of time.
 *
 */
public class IlvResourceDataChartPrintableDocument
extends IlvChartPrintableDocument
{
    private IlvResourceDataChart resourceDataChart;
    
    private Date start;
    private IlvDuration duration;
    

    public IlvResourceDataChartPrintableDocument(String documentName, IlvResourceDataChart scc, PageFormat format)
    {
        // Defaults: a single page, no page spanning, printed forward, covering the time span the
        // chart currently shows.
        this(documentName,
                scc,
                false,
                1,
                true,
                ((IlvScheduleDataChart)scc).getVisibleTime(),
                ((IlvScheduleDataChart)scc).getVisibleDuration(),
                format);
    }

    public IlvResourceDataChartPrintableDocument(String documentName, 
            IlvResourceDataChart scc, 
            boolean spanPage,
            int pageCount, 
            boolean forward,
            Date start,
            IlvDuration duration,
            PageFormat format)
    {       
        super(documentName, 
                IlvPrintUtil.getIlvChart(scc), 
                spanPage, 
                pageCount, 
                forward, 
                IlvPrintUtil.computeDataWindow(scc, start, duration),
                format);
        // IlvPrintUtil already rejects a null chart during the superclass call, so these
        // constructors never reach init with null.
        init(scc, start, duration);

    }

    public IlvResourceDataChartPrintableDocument(String documentName, IlvResourceDataChart gcc, int paperOrientation, Paper defaultSize)
    {
        // Uses the same defaults as the PageFormat variant, but the page is described by a paper
        // orientation and a paper size.
        this(documentName,
                gcc,
                false,
                1,
                true,
                ((IlvScheduleDataChart)gcc).getVisibleTime(),
                ((IlvScheduleDataChart)gcc).getVisibleDuration(),
                paperOrientation,
                defaultSize);

    }

    public IlvResourceDataChartPrintableDocument(String documentName, 
            IlvResourceDataChart gcc, 
            boolean spanPage,
            int pageCount, 
            boolean forward,
            Date start,
            IlvDuration duration, 
            int paperOrientation,
            Paper defaultSize)
    {
        super(documentName, 
                IlvPrintUtil.getIlvChart(gcc), 
                spanPage, 
                pageCount, 
                forward, 
                IlvPrintUtil.computeDataWindow(gcc, start, duration),
                paperOrientation,
                defaultSize);
        init(gcc, start, duration);
    }

    private void init(IlvResourceDataChart resourceDataChart, Date start, IlvDuration duration) {
        if (resourceDataChart == null) {
            throw new IllegalArgumentException("chart must not be null");
        }
        this.resourceDataChart = resourceDataChart;
        this.start = start;
        this.duration = duration;
    }

    /**
     * Returns the chart that contains the data that is printed by the receiver.
     * @return the printed resource data chart
     */
    public IlvResourceDataChart getResourceDataChart() {
        return resourceDataChart;
    }


    public Date getStart() {
        return start;
    }

    public void setStart(Date start) {
        // The comparison avoids rebuilding the data window when the same start is set again; a new
        // start keeps the current duration, so the printed span shifts without changing its
        // length.
        if (!this.start.equals(start)) {
            this.start = start;
            setDataWindow(IlvPrintUtil.computeDataWindow(getResourceDataChart(), start, getDuration()));
        }
    }

    public IlvDuration getDuration() {
        return duration;
    }

    public void setDuration(IlvDuration duration) {
        // A new duration keeps the current start, so only the end of the printed x interval moves;
        // for example, a span of start plus one day becomes start plus two days.
        if (!this.duration.equals(duration)) {
            this.duration = duration;
            setDataWindow(IlvPrintUtil.computeDataWindow(getResourceDataChart(), getStart(), duration));
        }
    }


}
