/*
 * Stand-in for the framework's table-model event: a Swing table-model event that tells
 * listeners of a change about to happen (the rows are still the old ones), sent before
 * the change itself is told.
 */
package ilog.views.util.data;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

public class IlvTableModelEvent extends TableModelEvent {

    /**
     * Creates an event about a change of a table model about to happen.
     * @param structure Whether the columns change, or only the rows.
     */
    public IlvTableModelEvent(TableModel source, boolean structure) {
        super(source, structure ? HEADER_ROW : 0, Integer.MAX_VALUE, ALL_COLUMNS);
    }

    /** Returns true: the event tells of a change about to happen. */
    public boolean isBefore() {
        return true;
    }

    /** Tells the listeners of a table model that its columns are about to change. */
    public static void fireBeforeTableStructureChanged(TableModel model) {
        fire(new IlvTableModelEvent(model, true));
    }

    /** Tells the listeners of a table model that its rows are about to change. */
    public static void fireBeforeTableDataChanged(TableModel model) {
        fire(new IlvTableModelEvent(model, false));
    }

    private static void fire(IlvTableModelEvent event) {
        if (event.getSource() instanceof AbstractTableModel) {
            TableModelListener[] l =
                ((AbstractTableModel) event.getSource()).getTableModelListeners();
            for (int i = l.length - 1; i >= 0; i--) {
                l[i].tableChanged(event);
            }
        }
    }
}
