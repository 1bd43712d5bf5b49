package ilog.views.gantt.graphic.interactor;

import ilog.views.IlvManagerView;
import ilog.views.IlvManagerViewInteractor;
import ilog.views.gantt.IlvGanttModel;
import ilog.views.gantt.graphic.IlvGanttSheet;

/**
 * The base of the interactors of a Gantt sheet: it gives access to the
 * sheet it is attached to and to the sheet's Gantt model.
 */
public class IlvGanttSheetInteractor extends IlvManagerViewInteractor {

    public IlvGanttSheetInteractor() {
    }

    /**
     * Returns the sheet of this interactor, or <code>null</code> when it is
     * not attached to a Gantt sheet.
     */
    public IlvGanttSheet getGanttSheet() {
        IlvManagerView view = getManagerView();
        return view instanceof IlvGanttSheet ? (IlvGanttSheet) view : null;
    }

    /**
     * Returns the Gantt model of the sheet, or <code>null</code>.
     */
    public IlvGanttModel getGanttModel() {
        IlvGanttSheet sheet = getGanttSheet();
        return sheet == null ? null : sheet.getGanttModel();
    }
}
