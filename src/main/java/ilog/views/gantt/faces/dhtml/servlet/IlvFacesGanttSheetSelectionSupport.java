package ilog.views.gantt.faces.dhtml.servlet;

import ilog.views.gantt.servlet.IlvGanttSheetSelectionSupport;
import ilog.views.gantt.servlet.IlvGanttServletSupport;

/**
 * Selection in the Gantt sheet of a chart shown by a Faces view.
 */
public class IlvFacesGanttSheetSelectionSupport
    extends IlvGanttSheetSelectionSupport {

    /**
     * Creates the selection support of the Gantt sheet.
     * @param support The Gantt servlet support.
     */
    public IlvFacesGanttSheetSelectionSupport(IlvGanttServletSupport support) {
        super(support);
    }
}
