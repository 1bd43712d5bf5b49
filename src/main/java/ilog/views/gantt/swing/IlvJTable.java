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

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.tree.TreePath;

/**
 * A table that shows one line per visible row of a Gantt configuration, in
 * the order of the rows, with one column per property of the row nodes.
 * It follows the rows as they are inserted, removed, moved, expanded or
 * collapsed, and the changes of the properties it shows. Its columns keep
 * their preferred widths. A tree column, drawn by an {@link IlvJTree}, shows
 * the hierarchy of the rows with their expand handles.
 */
public class IlvJTable extends JTable implements IlvVerticalExpandable {

    private IlvGanttConfiguration configuration;
    private final List properties = new ArrayList();
    private final List names = new ArrayList();
    private final RowTableModel tableModel = new RowTableModel();
    private final NodeListener nodeListener = new NodeListener();
    private DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
    private IlvJTree tree;
    private final TreeCell treeCell = new TreeCell();

    public IlvJTable() {
        setModel(tableModel);
        setAutoCreateColumnsFromModel(false);
        setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        setAutoResizeMode(AUTO_RESIZE_OFF);
    }

    /**
     * Adds a column drawn by the given tree: each cell shows the tree's
     * line of the row, and a click on an expand handle, or as many clicks as
     * the tree's toggle click count, expands or collapses the row.
     */
    public void addTreeColumn(String name, IlvJTree tree) {
        this.tree = tree;
        treeCell.add(tree);
        addColumn(name, tree, 150);
    }

    private void addColumn(String name, Object property, int width) {
        names.add(name);
        properties.add(property);
        tableModel.fireTableStructureChanged();
        addColumn(new TableColumn(properties.size() - 1, width));
    }

    private boolean isTreeColumn(int column) {
        return tree != null && column >= 0 && getColumnProperty(convertColumnIndexToModel(column)) == tree;
    }

    /**
     * Returns the tree's renderer for the tree column.
     */
    public TableCellRenderer getCellRenderer(int row, int column) {
        return isTreeColumn(column) ? treeCell : super.getCellRenderer(row, column);
    }

    /**
     * Repaints the whole table when its lines change: the tree column draws
     * the lines and handles of the other rows anew.
     */
    public void tableChanged(TableModelEvent e) {
        super.tableChanged(e);
        repaint();
    }

    /**
     * Hands the clicks in the tree column to the tree: a click on an expand
     * handle only expands or collapses the row.
     */
    protected void processMouseEvent(MouseEvent e) {
        int row = rowAtPoint(e.getPoint());
        int column = columnAtPoint(e.getPoint());
        if (e.getID() == MouseEvent.MOUSE_PRESSED && SwingUtilities.isLeftMouseButton(e)
            && row >= 0 && isTreeColumn(column)) {
            Rectangle cell = getCellRect(row, column, false);
            Rectangle line = treeCell.locate(row);
            TreePath handle = line == null ? null
                : tree.getExpandControlPath(e.getX() - cell.x, e.getY() - cell.y + line.y);
            if (handle != null) {
                tree.toggleExpandState(handle);
                return;
            }
            if (line != null && e.getClickCount() == tree.getToggleClickCount()) {
                tree.toggleExpandState(tree.getPathForRow(getRowNode(row)));
            }
        }
        super.processMouseEvent(e);
    }

    /**
     * Adds a column showing the given property of the rows.
     */
    public void addColumn(String name, IlvStringProperty property) {
        addColumn(name, property, 75);
    }

    /**
     * Adds a column showing the given time property of the rows, written
     * with the date format of the table.
     */
    public void addColumn(String name, IlvTimeProperty property) {
        addColumn(name, property, 75);
    }

    /**
     * Returns the property (an {@link IlvStringProperty} or an
     * {@link IlvTimeProperty}) shown in the given column of the model, or
     * the tree for the tree column.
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
                if (property == tree) {
                    return tree.convertValueToText(node, false, false, true, row, false);
                }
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

    /**
     * The renderer of the tree column: it holds the tree, placed so that the
     * tree's line of a row falls in the row's cell.
     */
    class TreeCell extends JComponent implements TableCellRenderer {

        /**
         * Returns the bounds of the tree's line of a row, or <code>null</code>
         * when the tree does not show the row.
         */
        Rectangle locate(int row) {
            IlvHierarchyNode node = getRowNode(row);
            return node == null ? null : tree.getPathBounds(tree.getPathForRow(node));
        }

        public Component getTableCellRendererComponent(JTable table, Object value,
                                                       boolean isSelected, boolean hasFocus,
                                                       int row, int column) {
            Rectangle line = locate(row);
            if (line == null) {
                tree.setBounds(0, 0, 0, 0);
            } else {
                tree.setBounds(0, -line.y, getColumn(column).getWidth(),
                               Math.max(tree.getPreferredSize().height, line.y + line.height));
            }
            return this;
        }

        /**
         * Paints the tree's line of the row; the clip keeps off the line above,
         * which a clip rounded out under a scale would reach.
         */
        public void paint(Graphics g) {
            ((Graphics2D) g).clip(new Rectangle2D.Double(0, 0.25, getWidth(), getHeight()));
            super.paint(g);
        }
    }
}
