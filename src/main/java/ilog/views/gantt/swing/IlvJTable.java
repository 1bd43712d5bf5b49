package ilog.views.gantt.swing;

import ilog.views.gantt.IlvGanttConfiguration;
import ilog.views.gantt.IlvHierarchyNode;
import ilog.views.gantt.event.ActivityEvent;
import ilog.views.gantt.event.ActivityListener;
import ilog.views.gantt.event.GanttModelChangedEvent;
import ilog.views.gantt.event.ResourceEvent;
import ilog.views.gantt.event.ResourceListener;
import ilog.views.gantt.event.RowCollapsedEvent;
import ilog.views.gantt.event.RowExpandedEvent;
import ilog.views.gantt.event.RowHeightChangedEvent;
import ilog.views.gantt.event.RowMovedEvent;
import ilog.views.gantt.event.RowsInsertedEvent;
import ilog.views.gantt.event.RowsRemovedEvent;
import ilog.views.gantt.IlvVerticalExpandable;
import ilog.views.gantt.IlvRowRange;
import ilog.views.gantt.property.IlvStringProperty;
import ilog.views.gantt.property.IlvTimeProperty;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;

/**
 * A table that shows one line per visible row of a Gantt configuration, in
 * the order of the rows, with one column per property of the row nodes.
 * It follows the rows as they are inserted, removed, moved, expanded or
 * collapsed, and the changes of the properties it shows.
 */
public class IlvJTable extends JTable implements IlvVerticalExpandable {

    private IlvGanttConfiguration configuration;
    private final List properties = new ArrayList();
    private final List names = new ArrayList();
    private final RowTableModel tableModel = new RowTableModel();
    private final NodeListener nodeListener = new NodeListener();
    private DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);

    public IlvJTable() {
        setModel(tableModel);
        setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        setAutoResizeMode(AUTO_RESIZE_ALL_COLUMNS);
    }

    /**
     * Adds a column showing the given property of the rows.
     */
    public void addColumn(String name, IlvStringProperty property) {
        names.add(name);
        properties.add(property);
        tableModel.fireTableStructureChanged();
    }

    /**
     * Adds a column showing the given time property of the rows, written
     * with the date format of the table.
     */
    public void addColumn(String name, IlvTimeProperty property) {
        names.add(name);
        properties.add(property);
        tableModel.fireTableStructureChanged();
    }

    /**
     * Returns the property (an {@link IlvStringProperty} or an
     * {@link IlvTimeProperty}) shown in the given column of the model.
     */
    public Object getColumnProperty(int column) {
        return properties.get(column);
    }

    public DateFormat getDateFormat() {
        return dateFormat;
    }

    public void setDateFormat(DateFormat format) {
        dateFormat = format;
        repaint();
    }

    /**
     * Returns the column at the given index of the view.
     */
    public TableColumn getColumn(int index) {
        return getColumnModel().getColumn(index);
    }

    /**
     * Returns the node shown at the given line.
     */
    public IlvHierarchyNode getRowNode(int row) {
        return configuration == null ? null : configuration.getRow(row);
    }

    public IlvGanttConfiguration getGanttConfiguration() {
        return configuration;
    }

    // ---- IlvVerticalExpandable

    public void setExpandableGanttConfigurationImpl(IlvGanttConfiguration config) {
        if (configuration != null) {
            configuration.removeListener(nodeListener);
        }
        configuration = config;
        if (configuration != null) {
            if (configuration.getRowType() == IlvGanttConfiguration.ACTIVITY_ROWS) {
                configuration.addActivityListener(nodeListener);
            } else {
                configuration.addResourceListener(nodeListener);
            }
            setRowHeight(configuration.getRowHeight());
        }
        tableModel.fireTableDataChanged();
    }

    public void ganttModelChanged(GanttModelChangedEvent event) {
        if (event.isChangedEvent()) {
            tableModel.fireTableDataChanged();
        }
    }

    public void rowsInserted(RowsInsertedEvent e) {
        if (e.getParent() == null) {
            tableModel.fireTableDataChanged();
            return;
        }
        int[] rows = e.getVisibleRows();
        for (int i = 0; i < rows.length; i++) {
            tableModel.fireTableRowsInserted(rows[i], rows[i]);
        }
        updateRowHeights();
    }

    public void rowsRemoved(RowsRemovedEvent e) {
        if (e.getParent() == null) {
            tableModel.fireTableDataChanged();
            return;
        }
        int[] rows = e.getChildRows();
        int[] counts = e.getHiddenRowCounts();
        for (int i = rows.length - 1; i >= 0; i--) {
            if (rows[i] >= 0 && counts[i] > 0) {
                tableModel.fireTableRowsDeleted(rows[i], rows[i] + counts[i] - 1);
            }
        }
    }

    public void rowMoved(RowMovedEvent e) {
        IlvRowRange oldRange = e.getOldRowRange();
        if (!oldRange.isEmpty()) {
            tableModel.fireTableRowsDeleted(oldRange.getFirst(), oldRange.getLast());
        }
        IlvRowRange newRange = e.getNewRowRange();
        if (!newRange.isEmpty()) {
            tableModel.fireTableRowsInserted(newRange.getFirst(), newRange.getLast());
        }
        updateRowHeights();
    }

    public void rowExpanded(RowExpandedEvent e) {
        if (e.getVisibleRowCount() > 0) {
            tableModel.fireTableRowsInserted(e.getFirstVisibleRow(), e.getLastVisibleRow());
        }
        updateRowHeights();
    }

    public void rowCollapsed(RowCollapsedEvent e) {
        if (e.getHiddenRowCount() > 0) {
            tableModel.fireTableRowsDeleted(e.getFirstHiddenRow(), e.getLastHiddenRow());
        }
    }

    public void rowHeightChanged(RowHeightChangedEvent e) {
        if (e.getRow() == null) {
            setRowHeight(e.getNewRowHeight());
        } else {
            updateRowHeights();
        }
    }

    private void updateRowHeights() {
        if (configuration == null || configuration.isFixedRowHeight()) {
            return;
        }
        for (int i = 0; i < getRowCount(); i++) {
            setRowHeight(i, configuration.getRowHeight(configuration.getRow(i)));
        }
    }

    /**
     * The lines of the table are the visible rows of the configuration.
     */
    class RowTableModel extends AbstractTableModel {

        public int getRowCount() {
            return configuration == null ? 0 : configuration.getRowCount();
        }

        public int getColumnCount() {
            return properties.size();
        }

        public String getColumnName(int column) {
            return (String) names.get(column);
        }

        public Object getValueAt(int row, int column) {
            IlvHierarchyNode node = getRowNode(row);
            if (node == null) {
                return null;
            }
            try {
                Object property = getColumnProperty(column);
                if (property instanceof IlvTimeProperty) {
                    Date date = ((IlvTimeProperty) property).getValue(node);
                    return date == null ? null : dateFormat.format(date);
                }
                return ((IlvStringProperty) property).getValue(node);
            } catch (RuntimeException e) {
                // The property does not apply to this node.
                return null;
            }
        }

        public boolean isCellEditable(int row, int column) {
            return false;
        }

        public void setValueAt(Object value, int row, int column) {
            Object property = getColumnProperty(column);
            try {
                if (property instanceof IlvTimeProperty) {
                    ((IlvTimeProperty) property).setValue(getRowNode(row),
                                                          value == null ? null : dateFormat.parse(value.toString()));
                } else {
                    ((IlvStringProperty) property).setValue(getRowNode(row),
                                                            value == null ? null : value.toString());
                }
            } catch (ParseException e) {
                // The value is kept as it was.
            }
        }
    }

    /**
     * Repaints the table when a node it shows changes.
     */
    class NodeListener implements ActivityListener, ResourceListener {

        public void activityChanged(ActivityEvent e) {
            repaint();
        }

        public void resourceChanged(ResourceEvent e) {
            repaint();
        }
    }
}
