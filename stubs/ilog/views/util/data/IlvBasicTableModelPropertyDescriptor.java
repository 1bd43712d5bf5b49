/*
 * Stand-in for the framework's basic table-model property descriptor: binds
 * a property to the table column of a given name.
 */
package ilog.views.util.data;

import ilog.views.util.convert.IlvConvert;
import ilog.views.util.convert.IlvConvertException;

import javax.swing.table.TableModel;

public class IlvBasicTableModelPropertyDescriptor {

    private final String columnName;

    /**
     * Creates a descriptor bound to the column of the given name.
     */
    public IlvBasicTableModelPropertyDescriptor(String columnName) {
        this.columnName = columnName;
    }

    /**
     * Returns the name of the column.
     */
    public String getColumnName() {
        return columnName;
    }

    /**
     * Returns the index of the column in a table model, or -1 if the table
     * model has no column of that name.
     */
    public int getColumnIndex(TableModel model) {
        if (model != null) {
            for (int i = 0; i < model.getColumnCount(); i++) {
                if (columnName.equals(model.getColumnName(i))) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Returns the cell value of the column at a row.
     */
    public Object getValue(TableModel model, int row) {
        return model.getValueAt(row, getColumnIndex(model));
    }

    /**
     * Writes a value into the cell of the column at a row, converted first
     * into the class of the column.
     * @throws IlvConvertException if the value cannot be converted.
     */
    public void setValue(TableModel model, int row, Object value) throws IlvConvertException {
        int column = getColumnIndex(model);
        model.setValueAt(IlvConvert.convert(value, model.getColumnClass(column)), row, column);
    }

    /**
     * Tells whether the cell of the column at a row can be edited.
     */
    public boolean isEditable(TableModel model, int row) {
        int column = getColumnIndex(model);
        return column >= 0 && model.isCellEditable(row, column);
    }
}
