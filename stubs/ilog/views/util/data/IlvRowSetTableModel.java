/*
 * Stand-in for the framework's row-set table model: a Swing TableModel over
 * a javax.sql RowSet. The row sets are the JDK's javax.sql.rowset cached row
 * sets, filled from a query or a result set, and they write the changes back
 * to the database themselves.
 */
package ilog.views.util.data;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import javax.sql.RowSet;
import javax.sql.rowset.CachedRowSet;
import javax.sql.rowset.RowSetProvider;
import javax.swing.table.AbstractTableModel;

public class IlvRowSetTableModel extends AbstractTableModel {

    /**
     * The connection each editable row set made by
     * {@link #createRowSet(Connection, String, Object[], boolean, int)}
     * writes its changes through.
     */
    private static final Map connections = Collections.synchronizedMap(new WeakHashMap());

    private final CachedRowSet rowSet;
    private final boolean writeThrough;

    /**
     * Creates a table model over a row set, one of those made by the
     * <code>createRowSet</code> methods.
     * @param writeThrough If <code>true</code>, each change of a cell, each
     * row added and each row removed is written to the database at once;
     * otherwise the changes stay in the row set.
     */
    public IlvRowSetTableModel(RowSet rowSet, boolean writeThrough) {
        this.rowSet = (CachedRowSet) rowSet;
        this.writeThrough = writeThrough;
    }

    /**
     * Runs a query over a connection and returns its rows in a row set.
     * @param params The values of the parameters of the query, or
     * <code>null</code>.
     * @param readOnly If <code>true</code>, the rows cannot be edited;
     * otherwise the changes are written back through the connection.
     * @param maxRows The maximum number of rows read.
     * @throws SQLException if the query fails.
     */
    public static RowSet createRowSet(Connection connection, String query, Object[] params,
                                      boolean readOnly, int maxRows) throws SQLException {
        PreparedStatement statement = connection.prepareStatement(query);
        try {
            for (int i = 0; params != null && i < params.length; i++) {
                statement.setObject(i + 1, params[i]);
            }
            CachedRowSet rowSet = populate(statement.executeQuery(), maxRows);
            if (readOnly) {
                rowSet.setConcurrency(ResultSet.CONCUR_READ_ONLY);
            } else {
                rowSet.setConcurrency(ResultSet.CONCUR_UPDATABLE);
                connections.put(rowSet, connection);
            }
            return rowSet;
        } finally {
            statement.close();
        }
    }

    /**
     * Returns the rows of a result set in a read-only row set.
     * @param maxRows The maximum number of rows read.
     * @throws SQLException if the result set cannot be read.
     */
    public static RowSet createRowSet(ResultSet resultSet, int maxRows) throws SQLException {
        CachedRowSet rowSet = populate(resultSet, maxRows);
        rowSet.setConcurrency(ResultSet.CONCUR_READ_ONLY);
        return rowSet;
    }

    private static CachedRowSet populate(ResultSet resultSet, int maxRows) throws SQLException {
        CachedRowSet rowSet = RowSetProvider.newFactory().createCachedRowSet();
        rowSet.setMaxRows(maxRows);
        rowSet.populate(resultSet);
        ResultSetMetaData metaData = rowSet.getMetaData();
        if (metaData.getColumnCount() > 0) {
            rowSet.setTableName(metaData.getTableName(1));
        }
        return rowSet;
    }

    public synchronized int getRowCount() {
        return rowSet.size();
    }

    public synchronized int getColumnCount() {
        try {
            return rowSet.getMetaData().getColumnCount();
        } catch (SQLException e) {
            throw new IllegalStateException(e.toString());
        }
    }

    /**
     * Returns the label of a column of the query.
     */
    @Override
    public synchronized String getColumnName(int column) {
        try {
            return rowSet.getMetaData().getColumnLabel(column + 1);
        } catch (SQLException e) {
            throw new IllegalStateException(e.toString());
        }
    }

    /**
     * Returns the class of the values of a column, as given by the database.
     */
    @Override
    public synchronized Class getColumnClass(int column) {
        try {
            return Class.forName(rowSet.getMetaData().getColumnClassName(column + 1));
        } catch (Exception e) {
            return Object.class;
        }
    }

    public synchronized Object getValueAt(int row, int column) {
        try {
            rowSet.absolute(row + 1);
            return rowSet.getObject(column + 1);
        } catch (SQLException e) {
            throw new IllegalStateException(e.toString());
        }
    }

    /**
     * Tells whether the row set is editable.
     */
    @Override
    public boolean isCellEditable(int row, int column) {
        try {
            return rowSet.getConcurrency() == ResultSet.CONCUR_UPDATABLE;
        } catch (SQLException e) {
            return false;
        }
    }

    /**
     * Changes a cell.
     * @throws IllegalStateException if the row set is read-only, or if the
     * change cannot be written to the database.
     */
    @Override
    public void setValueAt(Object value, int row, int column) {
        synchronized (this) {
            checkEditable();
            try {
                rowSet.absolute(row + 1);
                if (value == null) {
                    rowSet.updateNull(column + 1);
                } else {
                    rowSet.updateObject(column + 1, value);
                }
                rowSet.updateRow();
                write();
            } catch (SQLException e) {
                throw new IllegalStateException(e.toString());
            }
        }
        fireTableCellUpdated(row, column);
    }

    /**
     * Appends a row whose cells are all <code>null</code>.
     * @throws IllegalStateException if the row set is read-only, or if the
     * row cannot be written to the database.
     */
    public void addRow() {
        int row;
        synchronized (this) {
            checkEditable();
            try {
                rowSet.last();
                rowSet.moveToInsertRow();
                for (int c = 1; c <= getColumnCount(); c++) {
                    rowSet.updateNull(c);
                }
                rowSet.insertRow();
                rowSet.moveToCurrentRow();
                write();
            } catch (SQLException e) {
                throw new IllegalStateException(e.toString());
            }
            row = rowSet.size() - 1;
        }
        fireTableRowsInserted(row, row);
    }

    /**
     * Removes a row.
     * @throws IllegalStateException if the row set is read-only, or if the
     * removal cannot be written to the database.
     */
    public void removeRow(int row) {
        synchronized (this) {
            checkEditable();
            try {
                rowSet.absolute(row + 1);
                rowSet.deleteRow();
                write();
            } catch (SQLException e) {
                throw new IllegalStateException(e.toString());
            }
        }
        fireTableRowsDeleted(row, row);
    }

    private void checkEditable() {
        if (!isCellEditable(0, 0)) {
            throw new IllegalStateException("The row set is read-only");
        }
    }

    private void write() throws SQLException {
        if (writeThrough) {
            Connection connection = (Connection) connections.get(rowSet);
            if (connection != null) {
                rowSet.acceptChanges(connection);
            } else {
                rowSet.acceptChanges();
            }
        }
    }
}
