package ilog.views.gantt.faces.dhtml.servlet;

import ilog.views.gantt.servlet.IlvGanttTableSelectionSupport;
import ilog.views.gantt.servlet.IlvGanttServletSupport;

/**
 * Selection in the table of a chart shown by a Faces view.
 */
public class IlvFacesGanttTableSelectionSupport
    extends IlvGanttTableSelectionSupport {

    /**
     * Creates the selection support of the table.
     * @param support The Gantt servlet support.
     */
    public IlvFacesGanttTableSelectionSupport(IlvGanttServletSupport support) {
        super(support);
    }
}
