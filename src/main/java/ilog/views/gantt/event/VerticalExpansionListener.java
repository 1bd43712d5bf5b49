package ilog.views.gantt.event;

import java.util.EventListener;

/**
 * Listener notified when rows are inserted, removed, moved, expanded,
 * collapsed or change height.
 *
 */
public interface VerticalExpansionListener extends EventListener {

    /**
     * Root row visibility changes are not reported here; implement VerticalExpansionListener2 to
     * get them.
     */
    void rowsInserted(RowsInsertedEvent e);

    void rowsRemoved(RowsRemovedEvent e);

    void rowMoved(RowMovedEvent e);
    
    void rowExpanded(RowExpandedEvent e);
    
    void rowCollapsed(RowCollapsedEvent e);    
    
    void rowHeightChanged(RowHeightChangedEvent e);
    
}
