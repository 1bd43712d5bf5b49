package ilog.views.gantt;

import ilog.views.gantt.event.GanttModelChangedEvent;
import ilog.views.gantt.event.VerticalExpansionListener;

/**
 * A component that shows the visible rows of a Gantt configuration (a tree,
 * a table or a Gantt sheet). The configuration tells it every change of the
 * visible rows through the {@link VerticalExpansionListener} methods.
 */
public interface IlvVerticalExpandable extends VerticalExpansionListener {

    /**
     * Attaches this component to a configuration, or detaches it when
     * <code>config</code> is <code>null</code>.
     */
    void setExpandableGanttConfigurationImpl(IlvGanttConfiguration config);

    /**
     * Tells that the Gantt model of the configuration changed.
     */
    void ganttModelChanged(GanttModelChangedEvent event);
}
