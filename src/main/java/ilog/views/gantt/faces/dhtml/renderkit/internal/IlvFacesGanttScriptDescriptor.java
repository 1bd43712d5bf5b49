package ilog.views.gantt.faces.dhtml.renderkit.internal;

import ilog.views.faces.dhtml.renderkit.IlvScriptDescriptor;

/**
 * The script files the page needs for the selection manager of a Gantt or
 * Schedule chart view.
 */
public class IlvFacesGanttScriptDescriptor extends IlvScriptDescriptor {

    /**
     * The shared descriptor.
     */
    public static final IlvFacesGanttScriptDescriptor instance =
        new IlvFacesGanttScriptDescriptor();

    private IlvFacesGanttScriptDescriptor() {
        super(new String[] {
            "ilog/views/gantt/faces/dhtml/IlvGanttSelectionManagerProxy.js"});
    }
}
