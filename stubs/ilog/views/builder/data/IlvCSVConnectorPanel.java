/*
 * Stand-in for the designer's CSV connector: a list of tables, each read from a CSV file
 * (first line: the column names; separator ',' or else ';' or a tab, as the first line
 * shows; double quotes around a value that holds them). A column whose values are all
 * dates (yyyy-MM-dd, with an optional time) holds Dates, the others Strings. The models
 * are configured when there is a table and every file was read; changes of this status
 * are told as the "configStatus" property.
 */
package ilog.views.builder.data;

import ilog.views.builder.IlvBuilder;
import ilog.views.util.data.IlvTableModelMapper;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

public class IlvCSVConnectorPanel extends JPanel {

    private static final String[] datePatterns = {
        "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd" };
    private static int configurationCount;

    private final IlvBuilder builder;
    private final String modelName;
    private final Map urls = new LinkedHashMap();
    private final Map models = new LinkedHashMap();
    private final DefaultTableModel list =
        new DefaultTableModel(new Object[] { "Table", "File", "Status" }, 0) {
            public boolean isCellEditable(int row, int column) {
                return false;
            }
        };
    private boolean configured;

    /**
     * Creates the connector.
     * @param builder The designer, which keeps the configurations made.
     * @param modelName The name of the data model the tables are for.
     */
    public IlvCSVConnectorPanel(IlvBuilder builder, String modelName) {
        super(new BorderLayout());
        this.builder = builder;
        this.modelName = modelName;
        final JTable table = new JTable(list);
        add(new JScrollPane(table), BorderLayout.CENTER);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEADING));
        JButton add = new JButton("Add files...");
        add.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                JFileChooser chooser = new JFileChooser();
                chooser.setMultiSelectionEnabled(true);
                chooser.setFileFilter(new FileNameExtensionFilter("CSV files", "csv", "txt"));
                if (chooser.showOpenDialog(IlvCSVConnectorPanel.this) == JFileChooser.APPROVE_OPTION) {
                    File[] files = chooser.getSelectedFiles();
                    for (int i = 0; i < files.length; i++) {
                        String name = files[i].getName();
                        try {
                            setURL(name.lastIndexOf('.') > 0 ? name.substring(0, name.lastIndexOf('.'))
                                   : name, files[i].toURI().toURL());
                        } catch (MalformedURLException ex) {
                            throw new IllegalStateException(ex);
                        }
                    }
                }
            }
        });
        JButton remove = new JButton("Remove");
        remove.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                int row = table.getSelectedRow();
                if (row >= 0) {
                    setURL((String) list.getValueAt(row, 0), null);
                }
            }
        });
        buttons.add(add);
        buttons.add(remove);
        add(buttons, BorderLayout.SOUTH);
    }

    /** Sets the file of a table (reading it), or removes the table with <code>null</code>. */
    public void setURL(String table, URL url) {
        if (url == null) {
            urls.remove(table);
            models.remove(table);
        } else {
            urls.put(table, url);
            try {
                models.put(table, read(url));
            } catch (IOException e) {
                models.put(table, e);
            }
        }
        list.setRowCount(0);
        for (Iterator it = urls.keySet().iterator(); it.hasNext();) {
            String name = (String) it.next();
            Object model = models.get(name);
            list.addRow(new Object[] { name, urls.get(name),
                model instanceof TableModel ? ((TableModel) model).getRowCount() + " rows"
                : ((Exception) model).getMessage() });
        }
        boolean old = configured;
        configured = areModelsConfigured();
        firePropertyChange("configStatus", old, configured);
    }

    /** Returns the file of a table, or <code>null</code>. */
    public URL getURL(String table) {
        return (URL) urls.get(table);
    }

    /** Returns the data read for a table, or <code>null</code>. */
    public TableModel getTableModel(String table) {
        Object model = models.get(table);
        return model instanceof TableModel ? (TableModel) model : null;
    }

    /** Returns whether there is a table and every file was read. */
    public boolean areModelsConfigured() {
        for (Iterator it = models.values().iterator(); it.hasNext();) {
            if (!(it.next() instanceof TableModel)) {
                return false;
            }
        }
        return !models.isEmpty();
    }

    /**
     * Stores a configuration of the tables in the designer.
     * @param tableNames The tables.
     * @param mappers Their mappers (entries may be <code>null</code>).
     * @return The configuration identifier.
     */
    public String createCSVConfiguration(String[] tableNames, IlvTableModelMapper[] mappers) {
        String id = "CSV_" + (++configurationCount);
        String[] sources = new String[tableNames.length];
        for (int i = 0; i < tableNames.length; i++) {
            URL url = getURL(tableNames[i]);
            sources[i] = url != null ? url.toExternalForm() : null;
        }
        builder.addDataConfiguration(id, new IlvDataConfiguration(id, "CSV config", modelName,
                                                                  "csv", tableNames, mappers,
                                                                  sources));
        return id;
    }

    // Reads a CSV file into a table model.
    private static TableModel read(URL url) throws IOException {
        List lines = new ArrayList();
        BufferedReader in = new BufferedReader(new InputStreamReader(url.openStream(), "UTF-8"));
        try {
            for (String line; (line = in.readLine()) != null;) {
                if (line.trim().length() > 0) {
                    lines.add(line);
                }
            }
        } finally {
            in.close();
        }
        if (lines.isEmpty()) {
            throw new IOException("The file is empty");
        }
        String header = (String) lines.get(0);
        char separator = header.indexOf(',') >= 0 ? ','
            : header.indexOf(';') >= 0 ? ';' : header.indexOf('\t') >= 0 ? '\t' : ',';
        Vector names = split(header, separator);
        Vector rows = new Vector();
        for (int i = 1; i < lines.size(); i++) {
            Vector row = split((String) lines.get(i), separator);
            row.setSize(names.size());
            rows.add(row);
        }
        final Class[] classes = new Class[names.size()];
        for (int c = 0; c < classes.length; c++) {
            SimpleDateFormat format = dateFormat(rows, c);
            classes[c] = format != null ? Date.class : String.class;
            for (int r = 0; format != null && r < rows.size(); r++) {
                Vector row = (Vector) rows.get(r);
                try {
                    String text = (String) row.get(c);
                    row.set(c, text == null || text.length() == 0 ? null : format.parse(text));
                } catch (ParseException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return new DefaultTableModel(rows, names) {
            public Class getColumnClass(int column) {
                return classes[column];
            }
        };
    }

    // Returns the date format that reads all non-empty values of a column, or null.
    private static SimpleDateFormat dateFormat(List rows, int column) {
        for (int p = 0; p < datePatterns.length; p++) {
            SimpleDateFormat format = new SimpleDateFormat(datePatterns[p]);
            format.setLenient(false);
            boolean all = true;
            int count = 0;
            for (int r = 0; all && r < rows.size(); r++) {
                String text = (String) ((Vector) rows.get(r)).get(column);
                if (text != null && text.length() > 0) {
                    count++;
                    java.text.ParsePosition pos = new java.text.ParsePosition(0);
                    all = format.parse(text, pos) != null && pos.getIndex() == text.length();
                }
            }
            if (all && count > 0) {
                return format;
            }
        }
        return null;
    }

    private static Vector split(String line, char separator) {
        Vector values = new Vector();
        StringBuffer value = new StringBuffer();
        boolean quoted = false;
        for (int i = 0; i < line.length(); i++) {
            char c = line.charAt(i);
            if (c == '"') {
                if (quoted && i + 1 < line.length() && line.charAt(i + 1) == '"') {
                    value.append('"');
                    i++;
                } else {
                    quoted = !quoted;
                }
            } else if (c == separator && !quoted) {
                values.add(value.toString().trim());
                value.setLength(0);
            } else {
                value.append(c);
            }
        }
        values.add(value.toString().trim());
        return values;
    }
}
