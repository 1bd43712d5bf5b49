package ilog.views.gantt.graphic.grid;

import com.ibm.icu.util.ULocale;

import ilog.views.IlvPoint;
import ilog.views.IlvTransformer;
import ilog.views.gantt.graphic.IlvGanttRow;
import ilog.views.gantt.graphic.IlvTimeConverter;

/**
 * This is the interface that should be supported by the context required for the grid renderer.
 *
 */
public interface IlvGanttGridContext {

    /**
     * Returns the locale being used.
     */
    ULocale getULocale();

    /**
     * Returns the transformer to apply on points 
     */
    IlvTransformer getTransformer();

    /**
     * Returns the time converter being used.
     */
    IlvTimeConverter getTimeConverter();

    /**
     * When this returns 0, the horizontal grid returns no shapes at all.
     */
    int getVisibleGanttRowCount();
    
    /**
     * Valid positions run from 0 to getVisibleGanttRowCount() - 1; the horizontal grid reads them
     * in increasing order.
     */
    IlvGanttRow getVisibleGanttRowAt(int position);
    
    IlvGanttRow getVisibleGanttRowAt(IlvPoint point);
}
