package ilog.views.gantt.print;

import ilog.views.gantt.IlvDuration;
import ilog.views.gantt.IlvHierarchyChart;
import ilog.views.gantt.IlvTimeInterval;
import ilog.views.gantt.IlvTimeUtil;
import ilog.views.gantt.graphic.IlvGanttSheet;
import ilog.views.gantt.scale.IlvTimeScale;
import ilog.views.gantt.swing.IlvJTable;
import ilog.views.util.print.IlvFlow;
import ilog.views.util.print.IlvPage;
import ilog.views.util.print.IlvPrintableDocument;
import ilog.views.util.print.IlvPrintableRectangle;
import ilog.views.util.print.IlvPrintableTable;
import ilog.views.util.print.IlvPrintableTableHeader;
import ilog.views.util.print.IlvUnit;

import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.print.PageFormat;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.table.JTableHeader;

/**
 * Printable document for printing an IlvHierarchyChart (a Gantt chart).<BR>
 * The document shows divides the time visible in the chart into smaller time
 * intervals. Each time interval is displayed in one application
 * page. Then, to avoid visually cutting GanttRows, pages are collected in bands
 * Each time interval is printed on one page of the corresponding band. (The
 * size of the bands is controlled by the number of time intervals and so the
 * number of pages per band).<br>
 * Rows are grouped and printed on band pages so that no row is cut across
 * pages.
 */
public class IlvGanttPrintableDocument extends IlvPrintableDocument {

    /**
     * Margins are in points and are taken off every side of the imageable area before the content
     * is scaled.
     */
    private static final Insets DEFAULT_MARGINS = new Insets(1, 1, 1, 1);
    private IlvHierarchyChart chart;
    private double dividerPosition;
    private int tableColumnCount;
    private int pagesPerBand;
    private Insets margins = DEFAULT_MARGINS;
    /**
     * Ratio of points to chart units. Each createPages call recomputes it from the table width and
     * the divider position, so it is not kept when serialized.
     */
    private transient double scale;
    private Date start;
    private Date end;
    private boolean repeatTable;
    /**
     * One time interval per page position in a band. Every band reuses the same intervals; only
     * its rows differ. computeIntervals rebuilds the array whenever a property it reads changes.
     */
    private IlvTimeInterval[] intervals;

    /**
     * Creates a printable document to print the specified chart widget.
     * <p/>
     * This printable document divides the time visible in the chart into
     * smaller time intervals. Each time interval is displayed in one
     * application page. Then, to avoid visually cutting GanttRows, pages are
     * collected in bands Each time interval is printed on one page of the
     * corresponding band. (The size of the bands is controlled by the number
     * of time intervals and so the number of pages per band).<br/>
     * Rows are grouped and printed on band pages so that no row is cut across
     * pages.
     *
     * @param name The document name.
     * @param chart The Gantt chart this document will print.
     * @param columns The number of columns of the table that will be printed.
     * @param repeatHeader Indicates whether to repeat the table on every page of a band.
     * @param dividerPosition The divider position.
     * @param pagesPerBand The number of pages in a band (see above).
     * @param pageFormat The page format.
     */
    public IlvGanttPrintableDocument(String name,
                                     IlvHierarchyChart chart,
                                     int columns,
                                     boolean repeatHeader,
                                     double dividerPosition,
                                     int pagesPerBand,
                                     PageFormat pageFormat) {
        // Prints exactly the time the chart shows now: from its visible time to that time plus its
        // visible duration.
        this(name,
             chart,
             columns,
             repeatHeader,
             dividerPosition,
             pagesPerBand,
             chart.getVisibleTime(), IlvTimeUtil.add(chart.getVisibleTime(),
                                                     chart.getVisibleDuration()),
             pageFormat);
    }

    /**
     * Creates a printable document to print the specified chart widget.
     * <p/>
     * This printable document divides the time interval [start, end] computed
     * from the chart in the smaller time intervals. Each time interval is
     * displayed in one application page. Then, to avoid visually cutting
     * GanttRows, pages are collected in bands Each time interval is printed on
     * one page of the corresponding band. (The size of the bands is controlled
     * by the number of time intervals and so the number of pages per band).<br>
     * Rows are grouped and printed on band pages so that no row is cut across
     * pages.
     *
     * @param name The document name.
     * @param chart The Gantt chart this document will print.
     * @param tableColumnCount The number of columns of the table that will be printed.
     * @param repeatHeader Indicates whether to repeat the table on every page of a band.
     * @param dividerPosition The divider position.
     * @param pagesPerBand The number of pages in a band (see above).
     * @param start Start date for the printed chart.
     * @param end End date for the printed chart.
     * @param pageFormat The page format.
     *
     */
    public IlvGanttPrintableDocument(String name,
                                     IlvHierarchyChart chart,
                                     int tableColumnCount,
                                     boolean repeatHeader,
                                     double dividerPosition,
                                     int pagesPerBand,
                                     Date start,
                                     Date end,
                                     PageFormat pageFormat) {
        super(name, pageFormat);
        if (chart == null) {
            throw new IllegalArgumentException("chart must not be null");
        }
        if (start == null) {
            throw new IllegalArgumentException("start must not be null");
        }
        if (end == null) {
            throw new IllegalArgumentException("end must not be null");
        }
        // A strictly later end keeps the total duration positive, and computeIntervals divides
        // that duration among the pages.
        if (!start.before(end)) {
            throw new IllegalArgumentException("start date must be before end date.");
        }
        if (dividerPosition < 0 || dividerPosition > 1) {
            throw new IllegalArgumentException("divider must be between 0 and 1");
        }

        // Only the leading columns of the table are printed, never more than it has. Zero columns
        // prints no table, and the scale then falls back to 1.
        if (tableColumnCount > chart.getTable().getColumnCount()) {
            throw new IllegalArgumentException("Too many columns specified.");
        }

        if (tableColumnCount < 0) {
            throw new IllegalArgumentException("Columns must be >= 0.");
        }

        if (pagesPerBand <= 0) {
            throw new IllegalArgumentException("The number of pages must be greater than 0");
        }

        this.chart = chart;
        this.start = start;
        this.end = end;
        this.dividerPosition = dividerPosition;
        this.tableColumnCount = tableColumnCount;
        this.repeatTable = repeatHeader;
        this.pagesPerBand = pagesPerBand;
        // Intervals must exist before the first createPages call. After construction, the listener
        // below keeps them in step with the setters.
        computeIntervals();
        addPropertyChangeListener(new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent event) {
                String propertyName = event.getPropertyName();
                // Only these properties change how time is split across a band. repeatTable and
                // tableColumnCount count because they decide whether the first page gives width to
                // the table.
                if (propertyName.equals("dividerPosition") ||
                    propertyName.equals("pagesPerBand") ||
                    propertyName.equals("start") ||
                    propertyName.equals("end") ||
                    propertyName.equals("repeatTable") ||
                    propertyName.equals("tableColumnCount")) {
                    computeIntervals();
                }
                // Every property that changes the layout drops the built pages. Intervals are
                // recomputed first, above, so the rebuilt pages read the new ones.
                if (propertyName.equals("header") ||
                    propertyName.equals("footer") || propertyName.equals("pageFormat") ||
                    propertyName.equals("pageOrder") || propertyName.equals("dividerPosition") ||
                    propertyName.equals("pagesPerBand") || propertyName.equals("start") ||
                    propertyName.equals("end") || propertyName.equals("repeatTable") ||
                    propertyName.equals("tableColumnCount")) {
                    invalidatePages();
                }
            }
        });
    }

    /**
     * Returns the chart this document is printing.
     *
     * @return The chart this document is printing.
     */
    public IlvHierarchyChart getChart() {
        return chart;
    }

    /**
     * Indicates the start date of the printed chart.
     *
     * @return the start date of the printed chart.
     */
    public Date getStart() {
        return start;
    }

    public void setStart(Date start) {
        if (start == null) {
            throw new IllegalArgumentException("start must not be null");
        }
        // An equal date fires no event, so nothing is recomputed.
        if (!this.start.equals(start)) {
            Date old = this.start;
            this.start = start;
            firePropertyChange("start", old, this.start);
        }
    }

    /**
     * Returns the end date of the printed chart.
     *
     * @return the end date of the printed chart.
     */
    public Date getEnd() {
        return end;
    }

    public void setEnd(Date end) {
        if (end == null) {
            throw new IllegalArgumentException("end must not be null");
        }
        if (!this.end.equals(end)) {
            Date old = this.end;
            this.end = end;
            firePropertyChange("end", old, this.end);
        }
    }

    /**
     * Indicates whether the table is repeated on every page of a band.
     *
     * @return true if the table is repeated
     */
    public boolean getRepeatTable() {
        return repeatTable;
    }

    public void setRepeatTable(boolean yesno) {
        if (repeatTable != yesno) {
            boolean old = repeatTable;
            repeatTable = yesno;
            firePropertyChange("repeatTable",
                               new Boolean(old),
                               new Boolean(repeatTable));
        }
    }

    /**
     * Returns the column count of the printed table.
     *
     * @return the column count of the printed table.
     */
    public int getTableColumnCount() {
        return tableColumnCount;
    }

    public void setTableColumnCount(int columns) {
        if (tableColumnCount != columns) {
            // The limits are checked only when the value changes; they match the constructor's
            // rules.
            if (columns > chart.getTable().getColumnCount()) {
                throw new IllegalArgumentException("Too many columns specified.");
            }

            if (columns < 0) {
                throw new IllegalArgumentException("Columns must be >= 0.");
            }

            int old = tableColumnCount;
            tableColumnCount = columns;
            firePropertyChange("tableColumnCount",
                               new Integer(old),
                               new Integer(tableColumnCount));
        }
    }

    /**
     * Returns the divider position, i.e., the fraction of the width of a page
     * that is used by the table.
     *
     * @return the divider position, as a fraction between 0.0 and 1.0.
     */
    public double getDividerPosition() {
        return dividerPosition;
    }

    public void setDividerPosition(double dividerPosition) {
        if (this.dividerPosition != dividerPosition) {
            if (dividerPosition < 0 || dividerPosition > 1) {
                throw new IllegalArgumentException("divider must be between 0 and 1");
            }
            double old = this.dividerPosition;
            this.dividerPosition = dividerPosition;
            firePropertyChange("dividerPosition",
                               new Double(old),
                               new Double(this.dividerPosition));
        }
    }

    /**
     * Returns the number of pages forming a band.
     * <p/>
     * This printable document divides the time visible in the chart into
     * smaller time intervals. Each time interval is displayed in one
     * application page. Then, to avoid visually cutting GanttRows, pages are
     * collected in bands Each time interval is printed on one page of the
     * corresponding band. (The size of the bands is controlled by the number
     * of time intervals and so the number of pages per band).
     *
     * @return the number of pages forming a band.
     */
    public int getPagesPerBand() {
        return pagesPerBand;
    }

    public void setPagesPerBand(int pagesPerBand) {
        if (this.pagesPerBand != pagesPerBand) {
            if (pagesPerBand <= 0) {
                throw new IllegalArgumentException("The number of pages must be greater than 0");
            }

            int old = this.pagesPerBand;
            this.pagesPerBand = pagesPerBand;
            firePropertyChange("pagesPerBand",
                               new Integer(old),
                               new Integer(this.pagesPerBand));
        }
    }

    /**
     * Packs rows top-down into groups until the next row would overflow the content height. Each
     * group then yields pagesPerBand pages, one per time interval.
     */
    protected IlvPage[] createPages() {
        IlvUnit.Rectangle bounds = getImageableBounds();

        JTableHeader h = chart.getTable().getTableHeader();
        IlvJTable table = chart.getTable();
        IlvGanttSheet sheet = chart.getGanttSheet();
        IlvTimeScale ts = chart.getTimeScale();

        // Width in chart units up to the right edge of the last printed column, or 0 when no
        // columns are printed.
        int tableWidth = computeTableWidth();

        int headerHeight = h.getHeight();
        // A header that has not been laid out reports height 0, so its preferred height is used
        // instead.
        if (headerHeight == 0) {
            headerHeight = h.getPreferredSize().height;
        }

        double width = bounds.getWidthAs(IlvUnit.POINTS) -
                       margins.left - margins.right;
        double height = bounds.getHeightAs(IlvUnit.POINTS) -
                        margins.top - margins.bottom;
        // Variables needed to compute the layout of each page
        if (tableWidth == 0 || dividerPosition == 0) {
            // A zero divider gives the table no width, so it is left out like zero columns.
            tableWidth = 0;
            scale = 1;
        } else {
            // Chosen so the table fills the divider fraction of the page width. Example: a page
            // 500 points wide, divider 0.3 and a table 300 units wide give scale 0.5. The page
            // then spans 1000 chart units and the table takes 300 of them.
            scale = width * dividerPosition / tableWidth;
        }
        // From here on, sizes are in unscaled chart units because each page multiplies by scale
        // when it prints. The header height is already in chart units, so it is not divided.
        double bw = width / scale;
        double bh = height / scale;
        double bx = (margins.left + bounds.getXAs(IlvUnit.POINTS)) / scale;
        double by = (margins.top + bounds.getYAs(IlvUnit.POINTS)) / scale;
        // Content starts below the header strip; cbh is the height left for rows.
        double cby = by + headerHeight;
        double cbh = bh - headerHeight;
        // The time scale and the sheet take the width the table leaves: 700 of 1000 units in the
        // example above.
        double sbx = bx + tableWidth;
        double sbw = bw - tableWidth;

        // Variables needed to compute the layout of each row
        IlvUnit.Rectangle thr = new IlvUnit.Rectangle(bx, by, tableWidth,
                                                      headerHeight,
                                                      IlvUnit.POINTS);
        // thr and shr split the header strip into table and time-scale parts; tb and gsb split the
        // content area the same way.
        IlvUnit.Rectangle shr = new IlvUnit.Rectangle(sbx, by, sbw,
                                                      headerHeight,
                                                      IlvUnit.POINTS);
        IlvUnit.Rectangle tb = new IlvUnit.Rectangle(bx, cby, tableWidth, cbh,
                                                     IlvUnit.POINTS);
        IlvUnit.Rectangle gsb = new IlvUnit.Rectangle(sbx, cby, sbw, cbh,
                                                      IlvUnit.POINTS);

        // pb is the whole page. ph and pc are the full-width header and content areas, used on
        // pages that carry no table.
        IlvUnit.Rectangle pb = new IlvUnit.Rectangle(bx, by, bw, bh, IlvUnit.POINTS);
        IlvUnit.Rectangle ph = new IlvUnit.Rectangle(bx, by, bw, headerHeight,
                                                     IlvUnit.POINTS);
        IlvUnit.Rectangle pc = new IlvUnit.Rectangle(bx, cby, bw, cbh, IlvUnit.POINTS);

        int row = 0;
        int rowCount = chart.getVisibleRowCount();
        // No rows means no pages, and the band loop below never runs with nothing to print.
        if (rowCount == 0) {
            return new IlvPage[0];
        }
        List pages = new ArrayList();
        while (row < rowCount) {
            int rowSet = 0;
            // The first row of a group is always taken, even when it is taller than cbh. Every
            // group therefore holds at least one row, and the outer loop always advances.
            int toPrint = chart.getRowHeight(chart.getVisibleRow(row));
            int i = row + 1;
            while (i < rowCount) {
                int h2 = chart.getRowHeight(chart.getVisibleRow(i));
                // Stop before a row that would be cut at the page bottom.
                if (toPrint + h2 > cbh) {
                    break;
                }
                toPrint += h2;
                rowSet++;
                i++;
            }
            int rowEnd = row + rowSet;

            // Content heights shrink to the rows actually printed, so nothing below the last whole
            // row is drawn. The same rectangles are resized for each group.
            tb.setSize(tb.getWidth(), toPrint);
            gsb.setSize(gsb.getWidth(), toPrint);
            pc.setSize(pc.getWidth(), toPrint);

            // The bands are computed here
            for (int j = 0; j < pagesPerBand; j++) {
                // Both axes use the same scale, so the chart keeps its proportions.
                IlvPage p = new IlvScaledPrintablePage(scale, scale);
                Date dt = intervals[j].getStart();
                IlvDuration d = intervals[j].getDuration();
                // Without a repeated table, only the first page of a band shows the table. Later
                // pages give their full width to time, which is why computeIntervals makes those
                // pages longer than the first.
                if (!repeatTable && j != 0) {
                    p.addPrintableObject(new IlvPrintableTimeScale(ts,
                                                                   ph,
                                                                   dt,
                                                                   d));
                    p.addPrintableObject(new IlvPrintableGanttSheet(sheet, pc,
                                                                    dt, d,
                                                                    row,
                                                                    1.0));
                } else {
                    // Zero width means no columns, so the table header and body are left out.
                    if (tb.getWidth() > 0) {
                        p.addPrintableObject(new IlvPrintableTableHeader(h,
                                                                         thr,
                                                                         0, 1.0));
                        p.addPrintableObject(new IlvPrintableTable(table, tb,
                                                                   0, row, 1.0));
                    }

                    p.addPrintableObject(new IlvPrintableTimeScale(ts, shr,
                                                                   dt, d));
                    p.addPrintableObject(new IlvPrintableGanttSheet(sheet,
                                                                    gsb, dt, d,
                                                                    row, 1.0));
                }

                // Every page gets a border around the full page area.
                p.addPrintableObject(new IlvPrintableRectangle(pb));
                pages.add(p);
            }
            // The next group starts at the first row not yet printed.
            row = rowEnd + 1;
        }

        // order and set pages into a array
        IlvPage[] array = new IlvPage[pages.size()];
        // Page order 0 puts band position first. With 2 row groups and 3 pages per band, the built
        // list g0p0 g0p1 g0p2 g1p0 g1p1 g1p2 becomes g0p0 g1p0 g0p1 g1p1 g0p2 g1p2. Any other
        // order keeps the row groups first.
        if (getPageOrder() == 0) {
            int pos = 0;
            int ppb = pagesPerBand;
            // Every group adds exactly pagesPerBand pages, so this division is exact and gives the
            // number of groups.
            int rows = pages.size() / ppb;
            for (int j = 0; j < ppb; j++) {
                for (int k = 0; k < rows; k++) {
                    array[pos++] = (IlvPage) pages.get(k * ppb + j);
                }
            }
        } else {
            pages.toArray(array);
        }
        return array;
    }

    /**
     * page is a position within a band, from 0 to pagesPerBand - 1. The result is the same for
     * every band.
     */
    protected Date getStart(int page) {
        if (page < 0 || page >= pagesPerBand) {
            throw new IllegalArgumentException("Page index must be >=0 and <" + pagesPerBand);
        }
        return intervals[page].getStart();
    }

    protected IlvDuration getDuration(int page) {
        if (page < 0 || page >= pagesPerBand) {
            throw new IllegalArgumentException("Page index must be >=0 and <" + pagesPerBand);
        }
        return intervals[page].getDuration();
    }

    private int computeTableWidth() {
        if (tableColumnCount == 0) {
            return 0;
        }
        // Only x and width are used. Their sum is the right edge of the last printed column and
        // includes the columns before it.
        Rectangle r = chart.getTable().getCellRect(0,
                                                   tableColumnCount - 1,
                                                   false);
        return r.x + r.width;
    }

    /**
     * Splits [start, end] into pagesPerBand intervals. When only the first page shows the table,
     * that page has 1 - dividerPosition of the width for time, so it gets that share of a full
     * page's duration. Example: 10 hours, 3 pages, divider 0.5 give pageDuration 10 / 2.5 = 4
     * hours and a first page of 10 - 2 * 4 = 2 hours.
     */
    private void computeIntervals() {
        IlvDuration d = IlvTimeUtil.subtract(end, start);
        long nbms = d.getMillis();
        int ppb = pagesPerBand;
        long pageDuration = 0;
        // When every page has the same layout, the range is split evenly.
        if (repeatTable || tableColumnCount == 0) {
            pageDuration = nbms / ppb;
        } else {
            pageDuration = (long) (nbms / (ppb - dividerPosition));
        }
        // The first page takes what remains after the other pages.
        long firstPageDuration = nbms - pageDuration * (ppb - 1);
        IlvDuration duration;
        // The local start shadows the field and walks forward one interval at a time.
        Date start = this.start;
        intervals = new IlvTimeInterval[ppb];
        for (int i = 0; i < ppb; i++) {
            // The last page is tested before the first. With one page per band, that single
            // interval therefore covers the whole range. The last interval always ends exactly at
            // end and takes up any rounding.
            if (i == ppb - 1) {
                duration = IlvTimeUtil.subtract(end, start);
            } else if (i == 0) {
                duration = new IlvDuration(firstPageDuration);
            } else {
                duration = new IlvDuration(pageDuration);
            }
            intervals[i] = new IlvTimeInterval(start, duration);
            // Each interval starts where the previous one ended, so together they cover the range
            // without gaps.
            start = duration.add(start);
        }
    }

    /**
     * This operation is not supported by this class.
     *
     * @throws IllegalArgumentException always.
     */
    public IlvFlow getFlow() {
        throw new IllegalArgumentException("cannot use the flow of this document.");
    }
}
