/*
 * Stand-in for the designer's table panel of a data model: one titled tab per table model,
 * shown in an editable table; for a DefaultTableModel, buttons add a row or a column (the
 * new cells get getDefaultValue) and remove the selected rows.
 */
package ilog.views.builder.data;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

public class IlvModelTablePanel extends JPanel {

    private final JTabbedPane tabs = new JTabbedPane();
    private final List tables = new ArrayList();

    /** Creates an empty panel. */
    public IlvModelTablePanel() {
        super(new BorderLayout());
        add(tabs, BorderLayout.CENTER);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEADING));
        addButton(buttons, "Add row", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                addRow(tabs.getSelectedIndex());
            }
        });
        addButton(buttons, "Add column", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                addColumn(tabs.getSelectedIndex(), "column" + getSelectedColumnCount());
            }
        });
        addButton(buttons, "Remove rows", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                removeSelectedRows(tabs.getSelectedIndex());
            }
        });
        add(buttons, BorderLayout.SOUTH);
    }

    private static void addButton(JPanel panel, String text, ActionListener listener) {
        JButton button = new JButton(text);
        button.addActionListener(listener);
        panel.add(button);
    }

    private int getSelectedColumnCount() {
        int index = tabs.getSelectedIndex();
        return index < 0 ? 0 : getTableModel(index).getColumnCount();
    }

    /**
     * Shows these table models, one tab each.
     * @param models The table models, or <code>null</code> for none.
     * @param titles The titles of the tabs, in the same order.
     */
    public void setTableModels(TableModel[] models, String[] titles) {
        tabs.removeAll();
        tables.clear();
        for (int i = 0; models != null && i < models.length; i++) {
            JTable table = new JTable(models[i] != null ? models[i] : new DefaultTableModel());
            tables.add(table);
            tabs.addTab(titles != null && i < titles.length ? titles[i] : "", new JScrollPane(table));
        }
    }

    /** Returns the number of tables. */
    public int getTableCount() {
        return tables.size();
    }

    /** Returns the table of this index. */
    public JTable getTable(int index) {
        return (JTable) tables.get(index);
    }

    /** Returns the table model of this index. */
    public TableModel getTableModel(int index) {
        return getTable(index).getModel();
    }

    /**
     * Adds a row at the end of a DefaultTableModel table, filled with getDefaultValue.
     * @return <code>false</code> if the table model is not a DefaultTableModel.
     */
    public boolean addRow(int tableIndex) {
        if (tableIndex < 0 || !(getTableModel(tableIndex) instanceof DefaultTableModel)) {
            return false;
        }
        DefaultTableModel model = (DefaultTableModel) getTableModel(tableIndex);
        int row = model.getRowCount();
        Object[] values = new Object[model.getColumnCount()];
        for (int col = 0; col < values.length; col++) {
            values[col] = getDefaultValue(tableIndex, model, row, col);
        }
        model.addRow(values);
        return true;
    }

    /**
     * Adds a column of this name to a DefaultTableModel table; its cells get
     * getDefaultValue with column -1, as the column has no class yet.
     * @return <code>false</code> if the table model is not a DefaultTableModel.
     */
    public boolean addColumn(int tableIndex, String name) {
        if (tableIndex < 0 || !(getTableModel(tableIndex) instanceof DefaultTableModel)) {
            return false;
        }
        DefaultTableModel model = (DefaultTableModel) getTableModel(tableIndex);
        Object[] values = new Object[model.getRowCount()];
        for (int row = 0; row < values.length; row++) {
            values[row] = getDefaultValue(tableIndex, model, row, -1);
        }
        model.addColumn(name, values);
        return true;
    }

    private void removeSelectedRows(int tableIndex) {
        if (tableIndex < 0 || !(getTableModel(tableIndex) instanceof DefaultTableModel)) {
            return;
        }
        int[] rows = getTable(tableIndex).getSelectedRows();
        for (int i = rows.length - 1; i >= 0; i--) {
            ((DefaultTableModel) getTableModel(tableIndex))
                .removeRow(getTable(tableIndex).convertRowIndexToModel(rows[i]));
        }
    }

    /**
     * Returns the value of a new cell.
     * @param col The column, or -1 for a new column.
     * @return <code>null</code> here.
     */
    protected Object getDefaultValue(int tableIndex, DefaultTableModel tableModel,
                                     int row, int col) {
        return null;
    }
}
