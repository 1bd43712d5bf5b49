package ilog.views.gantt.graphic;

/**
 * Places the activity graphics of a gantt row: it sets their definition
 * rectangles from the activity times and the row bounds.
 */
public interface IlvActivityLayout {

    /**
     * Arranges all the graphics of a row.
     */
    void arrange(IlvGanttRow row, IlvActivityGraphic[] graphics);

    /**
     * Arranges one graphic of a row.
     */
    void arrange(IlvGanttRow row, IlvActivityGraphic graphic);
}
