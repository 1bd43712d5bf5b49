package ilog.views.gantt.graphic;

import com.ibm.icu.util.ULocale;

import ilog.views.IlvPoint;
import ilog.views.IlvTransformer;
import ilog.views.gantt.graphic.grid.IlvGanttGridContext;

/**
 * The grid context of a Gantt sheet: the grids draw through the sheet's
 * transformer, time converter and visible rows.
 */
class IlvGanttGridAdapter implements IlvGanttGridContext {

    private final IlvGanttSheet sheet;

    IlvGanttGridAdapter(IlvGanttSheet sheet) {
        this.sheet = sheet;
    }

    public ULocale getULocale() {
        return ULocale.forLocale(sheet.getLocale());
    }

    public IlvTransformer getTransformer() {
        return sheet.getTransformer();
    }

    public IlvTimeConverter getTimeConverter() {
        return sheet.getTimeConverter();
    }

    public int getVisibleGanttRowCount() {
        return sheet.getVisibleGanttRowCount();
    }

    public IlvGanttRow getVisibleGanttRowAt(int index) {
        return sheet.getVisibleGanttRowAt(index);
    }

    /**
     * Returns the visible row at a point of the sheet (view coordinates).
     */
    public IlvGanttRow getVisibleGanttRowAt(IlvPoint point) {
        return sheet.ganttRowFromPosition((int) point.y);
    }
}
