package ilog.views.gantt.print;

import ilog.views.IlvTransformer;
import ilog.views.gantt.IlvDuration;
import ilog.views.gantt.graphic.IlvGanttSheet;
import ilog.views.gantt.graphic.IlvTimeConverter;
import ilog.views.util.print.IlvPrintableComponent;
import ilog.views.util.print.IlvUnit;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.print.PageFormat;
import java.awt.print.PrinterException;
import java.util.Date;

/**
 * A printable object for printing an IlvGanttSheet.
 */
public class IlvPrintableGanttSheet extends IlvPrintableComponent {

    /**
     * Maps chart coordinates to points in the printable area; only the constructors set it.
     */
    private IlvTransformer transform;
    private IlvGanttSheet sheet;
    private Date start;
    private IlvDuration duration;
    private float top;
    private float bottom;

    /**
     * Creates a printable Gantt sheet.
     *
     * @param sheet the Gantt sheet to print.
     * @param printableArea the printable area.
     * @param visibleTime the first visible time to print.
     * @param visibleDuration the duration to print.
     * @param minRow the first visible row to print.
     * @param maxRow the last visible row to print.
     */
    public IlvPrintableGanttSheet(IlvGanttSheet sheet,
                                  IlvUnit.Rectangle printableArea,
                                  Date visibleTime,
                                  IlvDuration visibleDuration,
                                  int minRow,
                                  int maxRow) {

        // Uses the top of minRow and the bottom of maxRow, so those rows are stretched or shrunk
        // to fill the area height.
        this(sheet,
             printableArea,
             visibleTime,
             visibleDuration,
             sheet.getVisibleGanttRowAt(minRow).getTop(),
             sheet.getVisibleGanttRowAt(maxRow).getBottom());
    }

    /**
     * Creates a printable Gantt sheet.
     *
     * @param sheet the Gantt sheet to print.
     * @param printableArea the printable area.
     * @param visibleTime the first visible time to print.
     * @param visibleDuration the duration to print.
     * @param row the first visible row to print.
     * @param scale the vertical scale.
     */
    public IlvPrintableGanttSheet(IlvGanttSheet sheet,
                                  IlvUnit.Rectangle printableArea,
                                  Date visibleTime,
                                  IlvDuration visibleDuration,
                                  int row,
                                  double scale) {

        super(sheet, printableArea);
        this.sheet = sheet;
        this.start = visibleTime;
        this.duration = visibleDuration;
        // A row index past the last visible row makes the top ordinate 0.
        if (row < sheet.getVisibleGanttRowCount()) {
            this.top = sheet.getVisibleGanttRowAt(row).getTop();
        } else {
            this.top = 0;
        }
        IlvTimeConverter tc = sheet.getTimeConverter();

        // The horizontal zoom fits visibleDuration into the area width, truncated to whole points.
        double xscale = TransformerUtil.ComputeZoomFactor(visibleTime,
                                                          visibleDuration,
                                                          (int) printableArea.getWidthAs(IlvUnit.POINTS),
                                                          tc);
        // The vertical scale is used as given; the document passes 1.0 because the page itself
        // applies its scale.
        double yscale = scale;
        double tx = TransformerUtil.ComputeTranslation(visibleTime,
                                                       (int) printableArea.getXAs(IlvUnit.POINTS),
                                                       xscale,
                                                       tc);
        // Shifts the sheet so the top of the first row lands on the top edge of the area.
        double ty = TransformerUtil.ComputeTranslation(top,
                                                       (int) printableArea.getYAs(IlvUnit.POINTS),
                                                       yscale);
        // There is no shear, so the time axis and the row axis scale independently.
        this.transform = new IlvTransformer(xscale, 0, 0, yscale, tx, ty);
    }

    /**
     * Creates a printable Gantt sheet.
     * <p/>
     * Compute the transform to fit the content on the printable area.
     *
     * @param sheet the Gantt sheet to print.
     * @param printableArea the printable area.
     * @param visibleTime the first visible time to print.
     * @param visibleDuration the duration to print.
     * @param top the top of the area to print (ordinate in the Gantt chart,
     *     without scaling).
     * @param bottom the bottom of the area to print (ordinate in the Gantt
     *     chart, without scaling).
     */
    public IlvPrintableGanttSheet(IlvGanttSheet sheet,
                                  IlvUnit.Rectangle printableArea,
                                  Date visibleTime,
                                  IlvDuration visibleDuration,
                                  float top,
                                  float bottom) {

        super(sheet, printableArea);
        this.sheet = sheet;
        this.start = visibleTime;
        this.duration = visibleDuration;
        this.top = top;
        this.bottom = bottom;
        updateTransform();
    }

    private void updateTransform() {
        IlvTimeConverter tc = sheet.getTimeConverter();

        IlvUnit.Rectangle r = getPrintableArea();
        double xscale = TransformerUtil.ComputeZoomFactor(start,
                                                          this.duration,
                                                          (int) r.getWidthAs(IlvUnit.POINTS),
                                                          tc);
        // Unlike the row constructor, this fits the span from top to bottom into the area height.
        double yscale = TransformerUtil.ComputeZoomFactor(top,
                                                          bottom,
                                                          (int) r.getHeightAs(IlvUnit.POINTS));

        double tx = TransformerUtil.ComputeTranslation(start,
                                                       (int) r.getXAs(IlvUnit.POINTS),
                                                       xscale,
                                                       tc);
        double ty = TransformerUtil.ComputeTranslation(top,
                                                       (int) r.getYAs(IlvUnit.POINTS),
                                                       yscale);

        transform = new IlvTransformer(xscale, 0, 0, yscale, tx, ty);
    }

    @Override
    public int print(Graphics g,
                     PageFormat f,
                     int i)
            throws PrinterException {

        // The area is converted to whole points, and the sheet draws inside it through the
        // transform.
        IlvUnit.Rectangle r = getPrintableArea();
        Rectangle r2 = new Rectangle((int) r.getXAs(IlvUnit.POINTS),
                                     (int) r.getYAs(IlvUnit.POINTS),
                                     (int) r.getWidthAs(IlvUnit.POINTS),
                                     (int) r.getHeightAs(IlvUnit.POINTS));
        sheet.print(g, r2, transform);

        return 0;
    }
}
