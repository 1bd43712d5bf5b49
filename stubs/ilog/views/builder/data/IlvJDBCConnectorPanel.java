/*
 * Stand-in for the designer's JDBC connector: configurations of tables, each table read by
 * a query over a connection (URL, user, password), one configuration selected; drivers
 * are added by class, from the class path or a jar URL. The queries of the selected
 * configuration are run when it changes; the models are configured when it has a query
 * and every query ran. Changes of this status are told as the "configStatus" property.
 */
package ilog.views.builder.data;

import ilog.views.builder.IlvBuilder;
import ilog.views.util.data.IlvTableModelMapper;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;
import java.net.URLClassLoader;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

public class IlvJDBCConnectorPanel extends JPanel {

    private static final String[] columns = { "Table", "Query", "URL", "User", "Password" };
    private static int configurationCount;

    private final IlvBuilder builder;
    private final List configurations = new ArrayList();
    private final Map drivers = new LinkedHashMap();
    private final Map driverURLs = new HashMap();
    private final DefaultComboBoxModel configurationNames = new DefaultComboBoxModel();
    private final JLabel status = new JLabel(" ");
    private final TableEditor editor = new TableEditor();
    private Configuration selected;
    private boolean configured;

    /** Creates the connector of a designer, which keeps the configurations added. */
    public IlvJDBCConnectorPanel(IlvBuilder builder) {
        super(new BorderLayout());
        this.builder = builder;
        final JComboBox box = new JComboBox(configurationNames);
        box.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                int i = box.getSelectedIndex();
                select(i >= 0 ? (Configuration) configurations.get(i) : null);
            }
        });
        add(box, BorderLayout.NORTH);
        add(new JScrollPane(new JTable(editor)), BorderLayout.CENTER);
        add(status, BorderLayout.SOUTH);
    }

    /**
     * Adds a JDBC driver.
     * @param driverClass The driver class.
     * @param driverURL The jar holding it, or <code>null</code> for the class path.
     * @throws Exception if the driver cannot be loaded.
     */
    public void addDriverClass(String driverClass, String driverURL) throws Exception {
        ClassLoader loader = driverURL == null ? getClass().getClassLoader()
            : new URLClassLoader(new URL[] { new URL(driverURL) }, getClass().getClassLoader());
        drivers.put(driverClass,
                    Class.forName(driverClass, true, loader).getConstructor().newInstance());
        driverURLs.put(driverClass, driverURL);
    }

    /**
     * Adds a configuration and selects it. The connection arrays hold one element when
     * all tables share the connection, else one per table.
     * @param queries The query of each table ("" for none).
     * @param tableNames The tables.
     * @param userNames The user names.
     * @param passwords The passwords.
     * @param urls The database URLs.
     * @param mappers The mapper of each table (entries may be <code>null</code>).
     * @param modelName The name of the data model.
     */
    public void addConfiguration(String[] queries, String[] tableNames, String[] userNames,
                                 String[] passwords, String[] urls,
                                 IlvTableModelMapper[] mappers, String modelName) {
        Configuration c = new Configuration();
        c.id = "JDBC_" + (++configurationCount);
        for (int i = 0; i < tableNames.length; i++) {
            int k = urls.length == 1 ? 0 : i;
            c.rows.add(new String[] { tableNames[i], queries[i] != null ? queries[i] : "",
                                      urls[k], userNames[k], passwords[k] });
        }
        builder.addDataConfiguration(c.id, new IlvDataConfiguration(c.id, "JDBC config", modelName,
                                                                    "jdbc", tableNames, mappers,
                                                                    queries));
        configurations.add(c);
        configurationNames.addElement(c.id);
        configurationNames.setSelectedItem(c.id);
        select(c);
    }

    /** Returns the identifier of the selected configuration, or <code>null</code>. */
    public String getSelectedConfigurationID() {
        return selected != null ? selected.id : null;
    }

    /** Returns the query of a table of the selected configuration, "" if none. */
    public String getQuery(String table) {
        String[] row = row(table);
        return row != null && row[1] != null ? row[1] : "";
    }

    /** Returns the database URL of a table, or <code>null</code>. */
    public String getURL(String table) {
        String[] row = row(table);
        return row != null ? row[2] : null;
    }

    /** Returns the user name of a table's connection, or <code>null</code>. */
    public String getUserName(String table) {
        String[] row = row(table);
        return row != null ? row[3] : null;
    }

    /** Returns the password of a table's connection, or <code>null</code>. */
    public String getUserPassword(String table) {
        String[] row = row(table);
        return row != null ? row[4] : null;
    }

    /** Returns the class of the driver of a table's URL, or <code>null</code>. */
    public String getDriverClass(String table) {
        String url = getURL(table);
        if (url == null || url.length() == 0) {
            return null;
        }
        for (Iterator it = drivers.keySet().iterator(); it.hasNext();) {
            String name = (String) it.next();
            try {
                if (((Driver) drivers.get(name)).acceptsURL(url)) {
                    return name;
                }
            } catch (SQLException e) {
                // not this driver
            }
        }
        try {
            return DriverManager.getDriver(url).getClass().getName();
        } catch (SQLException e) {
            return null;
        }
    }

    /** Returns the jar of the driver of a table's URL, or <code>null</code>. */
    public String getDriverURL(String table) {
        String driver = getDriverClass(table);
        return driver != null ? (String) driverURLs.get(driver) : null;
    }

    /** Returns the rows that the query of a table gave, or <code>null</code>. */
    public TableModel getTableModel(String table) {
        Object model = selected != null ? selected.models.get(table) : null;
        return model instanceof TableModel ? (TableModel) model : null;
    }

    /** Returns whether the selected configuration has a query and every query ran. */
    public boolean areModelsConfigured() {
        if (selected == null || selected.models.isEmpty()) {
            return false;
        }
        for (Iterator it = selected.models.values().iterator(); it.hasNext();) {
            if (!(it.next() instanceof TableModel)) {
                return false;
            }
        }
        return true;
    }

    /** Drops the rows read and the configurations. */
    public void dispose() {
        configurations.clear();
        configurationNames.removeAllElements();
        select(null);
    }

    private String[] row(String table) {
        for (int i = 0; selected != null && i < selected.rows.size(); i++) {
            String[] row = (String[]) selected.rows.get(i);
            if (row[0].equals(table)) {
                return row;
            }
        }
        return null;
    }

    private void select(Configuration c) {
        selected = c;
        run();
        editor.fireTableDataChanged();
    }

    // Runs the queries of the selected configuration and tells the status.
    private void run() {
        StringBuffer errors = new StringBuffer();
        if (selected != null) {
            selected.models.clear();
            for (int i = 0; i < selected.rows.size(); i++) {
                String[] row = (String[]) selected.rows.get(i);
                if (row[1].trim().length() > 0) {
                    try {
                        selected.models.put(row[0], query(row));
                    } catch (SQLException e) {
                        selected.models.put(row[0], e);
                        errors.append(row[0]).append(": ").append(e.getMessage()).append(' ');
                    }
                }
            }
        }
        status.setText(errors.length() > 0 ? errors.toString() : " ");
        boolean old = configured;
        configured = areModelsConfigured();
        firePropertyChange("configStatus", old, configured);
    }

    private TableModel query(String[] row) throws SQLException {
        Properties info = new Properties();
        if (row[3] != null) {
            info.put("user", row[3]);
        }
        if (row[4] != null) {
            info.put("password", row[4]);
        }
        Connection connection = null;
        for (Iterator it = drivers.values().iterator(); connection == null && it.hasNext();) {
            Driver driver = (Driver) it.next();
            if (driver.acceptsURL(row[2])) {
                connection = driver.connect(row[2], info);
            }
        }
        if (connection == null) {
            connection = DriverManager.getConnection(row[2], info);
        }
        try {
            Statement statement = connection.createStatement();
            ResultSet rs = statement.executeQuery(row[1]);
            ResultSetMetaData md = rs.getMetaData();
            Vector names = new Vector();
            final Class[] classes = new Class[md.getColumnCount()];
            for (int c = 0; c < classes.length; c++) {
                names.add(md.getColumnLabel(c + 1));
                try {
                    classes[c] = Class.forName(md.getColumnClassName(c + 1));
                } catch (ClassNotFoundException e) {
                    classes[c] = Object.class;
                }
            }
            Vector rows = new Vector();
            while (rs.next()) {
                Vector values = new Vector();
                for (int c = 0; c < classes.length; c++) {
                    values.add(rs.getObject(c + 1));
                }
                rows.add(values);
            }
            return new DefaultTableModel(rows, names) {
                public Class getColumnClass(int column) {
                    return classes[column];
                }
            };
        } finally {
            connection.close();
        }
    }

    private static class Configuration {
        String id;
        final List rows = new ArrayList();
        final Map models = new LinkedHashMap();
    }

    // Edits the tables of the selected configuration; a change runs the queries again.
    private class TableEditor extends AbstractTableModel {
        public int getRowCount() {
            return selected != null ? selected.rows.size() : 0;
        }

        public int getColumnCount() {
            return columns.length;
        }

        public String getColumnName(int column) {
            return columns[column];
        }

        public Object getValueAt(int row, int column) {
            return column == 4 ? "****" : ((String[]) selected.rows.get(row))[column];
        }

        public boolean isCellEditable(int row, int column) {
            return column > 0;
        }

        public void setValueAt(Object value, int row, int column) {
            ((String[]) selected.rows.get(row))[column] = (String) value;
            run();
        }
    }
}
