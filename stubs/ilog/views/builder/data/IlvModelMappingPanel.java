/*
 * Stand-in for the designer's model mapping panel: one tab per table, with a column choice
 * for each property of the data model; choosing a column binds the property to it in the
 * table's mapper (typed by the column class, or else by the type the mapper declares) and
 * tells the action listeners. A table is configured when its mapper
 * checks and binds a property; the "fullMappingStatus" property tells when all are.
 * Read-only panels only show the mapping. Mappers may be taken from a data configuration
 * kept by the designer.
 */
package ilog.views.builder.data;

import ilog.views.builder.IlvBuilder;
import ilog.views.util.data.IlvBasicTableModelPropertyDescriptor;
import ilog.views.util.data.IlvTableModelMapper;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.table.TableModel;

public class IlvModelMappingPanel extends JTabbedPane {

    private final IlvBuilder builder;
    private final boolean readOnly;
    private final boolean fromConfiguration;
    private final Map mappers = new LinkedHashMap();
    private final List actionListeners = new ArrayList();
    private boolean fullMapping;

    /**
     * Creates the panel.
     * @param builder The designer, which keeps the data configurations.
     * @param readOnly Whether the mapping is only shown.
     * @param fromConfiguration Whether the mappers of the tables are taken from the data
     *                          configuration named when they are added.
     */
    public IlvModelMappingPanel(IlvBuilder builder, boolean readOnly, boolean fromConfiguration) {
        this.builder = builder;
        this.readOnly = readOnly;
        this.fromConfiguration = fromConfiguration;
    }

    /**
     * Stores a data configuration in the designer.
     * @param id Its identifier.
     * @param name Its name shown to the user.
     * @param modelName The name of the data model.
     * @param kind The kind of source.
     * @param tableNames The tables.
     * @param mappers Their mappers (entries may be <code>null</code>).
     */
    public static IlvDataConfiguration createConfiguration(IlvBuilder builder, String id,
                                                           String name, String modelName,
                                                           String kind, String[] tableNames,
                                                           IlvTableModelMapper[] mappers) {
        IlvDataConfiguration c =
            new IlvDataConfiguration(id, name, modelName, kind, tableNames, mappers, null);
        builder.addDataConfiguration(id, c);
        return c;
    }

    /**
     * Adds the tab of a table.
     * @param configurationID The data configuration of the table.
     * @param tableName The table.
     * @param mapper The mapper of the table (if not taken from the configuration).
     * @param properties The properties to bind to columns.
     * @throws IllegalArgumentException if there is no mapper with a table model.
     */
    public void addTableModel(String configurationID, String tableName,
                              IlvTableModelMapper mapper, String[] properties) {
        if (fromConfiguration) {
            IlvDataConfiguration c = (IlvDataConfiguration) builder.getDataConfiguration(configurationID);
            if (c == null) {
                throw new IllegalArgumentException("No data configuration " + configurationID);
            }
            if (c.getMapper(tableName) != null) {
                mapper = c.getMapper(tableName);
            }
        }
        if (mapper == null || mapper.getTableModel() == null) {
            throw new IllegalArgumentException("No table " + tableName);
        }
        final IlvTableModelMapper m = mapper;
        mappers.put(tableName, m);
        TableModel model = m.getTableModel();
        String[] columns = new String[model.getColumnCount() + 1];
        columns[0] = "";
        for (int i = 1; i < columns.length; i++) {
            columns[i] = model.getColumnName(i - 1);
        }
        JPanel tab = new JPanel(new GridLayout(0, 2, 4, 4));
        for (int i = 0; i < properties.length; i++) {
            final String property = properties[i];
            final JComboBox box = new JComboBox(columns);
            IlvBasicTableModelPropertyDescriptor d = m.getPropertyDescriptor(property);
            box.setSelectedItem(d != null && d.getColumnIndex(model) >= 0 ? d.getColumnName() : "");
            box.setEnabled(!readOnly);
            box.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    bind(m, property, (String) box.getSelectedItem());
                }
            });
            tab.add(new JLabel(property));
            tab.add(box);
        }
        addTab(tableName, tab);
        updateStatus();
    }

    // Binds a property to a column (none for ""), typed by the column class when it is more
    // precise than String, else keeping the type the mapper declares for it.
    private void bind(IlvTableModelMapper mapper, String property, String column) {
        Class type = mapper.getPropertyType(property);
        TableModel model = mapper.getTableModel();
        for (int i = 0; i < model.getColumnCount(); i++) {
            if (model.getColumnName(i).equals(column)) {
                Class c = model.getColumnClass(i);
                type = c == Object.class || c == String.class ? type : c;
            }
        }
        if (column.length() > 0) {
            mapper.addPropertyDescriptor(property, new IlvBasicTableModelPropertyDescriptor(column),
                                         type);
        } else {
            mapper.removePropertyDescriptor(property);
        }
        ActionEvent e = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, property);
        Object[] l = actionListeners.toArray();
        for (int i = 0; i < l.length; i++) {
            ((ActionListener) l[i]).actionPerformed(e);
        }
        updateStatus();
    }

    /** Returns the mapper of a table, or <code>null</code>. */
    public IlvTableModelMapper getTableModelMapper(String tableName) {
        return (IlvTableModelMapper) mappers.get(tableName);
    }

    /** Returns whether the mapper of a table checks and binds a property. */
    public boolean isTableModelConfigured(String tableName) {
        IlvTableModelMapper m = getTableModelMapper(tableName);
        return m != null && m.check() && !m.getSupportedPropertyNames().isEmpty();
    }

    /** Returns whether there is a table and all tables are configured. */
    public boolean isModelConfigured() {
        for (Iterator it = mappers.keySet().iterator(); it.hasNext();) {
            if (!isTableModelConfigured((String) it.next())) {
                return false;
            }
        }
        return !mappers.isEmpty();
    }

    private void updateStatus() {
        boolean old = fullMapping;
        fullMapping = isModelConfigured();
        firePropertyChange("fullMappingStatus", old, fullMapping);
    }

    /** Adds a listener told of each binding made by the user. */
    public void addActionListener(ActionListener listener) {
        actionListeners.add(listener);
    }

    /** Removes a listener. */
    public void removeActionListener(ActionListener listener) {
        actionListeners.remove(listener);
    }

    /** Drops the tabs, mappers and listeners. */
    public void dispose() {
        removeAll();
        mappers.clear();
        actionListeners.clear();
    }
}
