package ilog.views.gantt.servlet;

import ilog.views.util.servlet.IlvSelectionSupport;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

/**
 * Selection support of the chart servlet: registers the selection server
 * actions and hands each to the selection support of the part of the chart
 * the request names with the <code>view</code> parameter, the Gantt sheet
 * (<code>sheet</code>) or the table (<code>table</code>).
 * <ul>
 * <li><code>selectObject</code> (x, y): selects the object at the point and
 * answers its properties;</li>
 * <li><code>moveSelection</code> (rows): moves the selection that many rows
 * down, or up when negative, and answers the properties of the object then
 * selected;</li>
 * <li><code>imageModeAction</code>: sets on the selected object the property
 * values the page sends as <code>property.NAME</code> parameters, for a page
 * that shows the result in the chart image, and answers the values
 * refused.</li>
 * </ul>
 */
public class IlvGanttSelectionSupport extends IlvSelectionSupport {

    /** Name of the action that sets properties of the selected object. */
    public static final String IMAGE_MODE_ACTION = "imageModeAction";

    /** Name of the action that selects the object at a point. */
    public static final String SELECT_OBJECT_ACTION = "selectObject";

    /** Name of the action that moves the selection by rows. */
    public static final String MOVE_SELECTION_ACTION = "moveSelection";

    /** Request parameter naming the part of the chart: sheet or table. */
    public static final String VIEW_PARAMETER = "view";

    private IlvGanttComponentSelectionSupport sheetSupport;
    private IlvGanttComponentSelectionSupport tableSupport;

    /**
     * Creates the selection support and registers its actions.
     * @param support The chart servlet support.
     */
    public IlvGanttSelectionSupport(IlvGanttServletSupport support) {
        super(support);
        support.addServerAction(IMAGE_MODE_ACTION, createImageModeAction());
        support.addServerAction(SELECT_OBJECT_ACTION, createSelectObjectAction());
        support.addServerAction(MOVE_SELECTION_ACTION, createMoveSelectionAction());
    }

    /**
     * Returns the chart servlet support.
     */
    public IlvGanttServletSupport getSupport() {
        return (IlvGanttServletSupport) super.getSupport();
    }

    /**
     * Creates the selection support of the Gantt sheet.
     */
    protected IlvGanttSheetSelectionSupport createGanttSheetSelectionSupport() {
        return new IlvGanttSheetSelectionSupport(getSupport());
    }

    /**
     * Creates the selection support of the table.
     */
    protected IlvGanttTableSelectionSupport createGanttTableSelectionSupport() {
        return new IlvGanttTableSelectionSupport(getSupport());
    }

    /**
     * Creates the action that sets properties of the selected object.
     */
    protected IlvServerAction createImageModeAction() {
        return new DelegateAction();
    }

    /**
     * Creates the action that selects the object at a point.
     */
    protected IlvServerAction createSelectObjectAction() {
        return new DelegateAction();
    }

    /**
     * Creates the action that moves the selection by rows.
     */
    protected IlvServerAction createMoveSelectionAction() {
        return new DelegateAction();
    }

    /**
     * Returns the selection support of the part of the chart the request
     * names, or null if it names none.
     */
    public synchronized IlvGanttComponentSelectionSupport getDelegate(
            HttpServletRequest request) {
        String view = request.getParameter(VIEW_PARAMETER);
        if ("sheet".equals(view)) {
            if (sheetSupport == null) {
                sheetSupport = createGanttSheetSelectionSupport();
            }
            return sheetSupport;
        } else if ("table".equals(view)) {
            if (tableSupport == null) {
                tableSupport = createGanttTableSelectionSupport();
            }
            return tableSupport;
        }
        return null;
    }

    /**
     * Hands a selection action to the selection support the request names.
     */
    private class DelegateAction implements IlvServerAction {
        public void actionPerformed(ServerActionEvent event)
            throws ServletException {
            IlvGanttComponentSelectionSupport delegate =
                getDelegate(event.getRequest());
            if (delegate == null) {
                return;
            }
            String name = event.getActionName();
            if (IMAGE_MODE_ACTION.equals(name)) {
                delegate.imageModeActionPerformed(event);
            } else if (SELECT_OBJECT_ACTION.equals(name)) {
                delegate.selectObjectActionPerformed(event);
            } else if (MOVE_SELECTION_ACTION.equals(name)) {
                delegate.moveSelectionActionPerformed(event);
            }
        }
    }
}
