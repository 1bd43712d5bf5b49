/*
 * Stand-in for the framework's table-model mapper: reads and writes named
 * properties of the rows of a Swing TableModel through one descriptor per
 * property, converting the cell values into the declared property types.
 */
package ilog.views.util.data;

import ilog.views.util.convert.IlvConvert;
import ilog.views.util.convert.IlvConvertException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.table.TableModel;

public class IlvTableModelMapper {

    private TableModel tableModel;

    /**
     * Property name to descriptor, in the order of declaration; a property
     * may be declared with a null descriptor, for its type only.
     */
    private final Map descriptors = new LinkedHashMap();

    private final Map types = new HashMap();

    /**
     * Creates a mapper, with no property yet, for a table model.
     */
    public IlvTableModelMapper(TableModel tableModel) {
        this.tableModel = tableModel;
    }

    /**
     * Returns the table model.
     */
    public TableModel getTableModel() {
        return tableModel;
    }

    /**
     * Sets the table model whose rows are read and written; the descriptors
     * are kept.
     */
    public void setTableModel(TableModel tableModel) {
        this.tableModel = tableModel;
    }

    /**
     * Declares a property: its descriptor, which may be <code>null</code>
     * while the property is not bound to a column, and the type its values
     * are converted into when read (<code>null</code> for no conversion). A
     * <code>null</code> descriptor only sets the type of a property that
     * already has a descriptor.
     */
    public void addPropertyDescriptor(String property,
                                      IlvBasicTableModelPropertyDescriptor descriptor,
                                      Class type) {
        if (descriptor != null || descriptors.get(property) == null) {
            descriptors.put(property, descriptor);
        }
        types.put(property, type);
    }

    /**
     * Removes the descriptor of a property: the property stays declared, with
     * its type, but is bound to no column.
     */
    public void removePropertyDescriptor(String property) {
        if (descriptors.containsKey(property)) {
            descriptors.put(property, null);
        }
    }

    /**
     * Returns the descriptor of a property, or <code>null</code>.
     */
    public IlvBasicTableModelPropertyDescriptor getPropertyDescriptor(String property) {
        return (IlvBasicTableModelPropertyDescriptor) descriptors.get(property);
    }

    /**
     * Returns the type a property's values are converted into, or
     * <code>null</code>.
     */
    public Class getPropertyType(String property) {
        return (Class) types.get(property);
    }

    /**
     * Returns the column of the table model a property is bound to, or -1.
     */
    public int getColumnIndex(String property) {
        IlvBasicTableModelPropertyDescriptor d = getPropertyDescriptor(property);
        return d == null ? -1 : d.getColumnIndex(tableModel);
    }

    /**
     * Returns a new modifiable collection of the names of the properties
     * bound to a column of the table model.
     */
    public Collection getSupportedPropertyNames() {
        ArrayList names = new ArrayList();
        for (Iterator i = descriptors.keySet().iterator(); i.hasNext(); ) {
            String name = (String) i.next();
            if (getColumnIndex(name) >= 0) {
                names.add(name);
            }
        }
        return names;
    }

    /**
     * Tells whether every declared descriptor is bound to a column of the
     * table model.
     */
    public boolean check() {
        if (tableModel == null) {
            return false;
        }
        for (Iterator i = descriptors.values().iterator(); i.hasNext(); ) {
            IlvBasicTableModelPropertyDescriptor d = (IlvBasicTableModelPropertyDescriptor) i.next();
            if (d != null && d.getColumnIndex(tableModel) < 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Reads a property of a row, converted into its declared type.
     * @throws IlvTableModelMappingException if the property is not bound to a
     * column.
     * @throws IlvConvertException if the cell value cannot be converted.
     */
    public Object getProperty(String property, int row)
        throws IlvTableModelMappingException, IlvConvertException {
        Object value = checkedDescriptor(property).getValue(tableModel, row);
        Class type = (Class) types.get(property);
        return type == null ? value : IlvConvert.convert(value, type);
    }

    /**
     * Writes a property of a row.
     * @throws IlvTableModelMappingException if the property is not bound to a
     * column.
     * @throws IlvConvertException if the value cannot be converted into the
     * class of the column.
     */
    public void setProperty(String property, int row, Object value)
        throws IlvTableModelMappingException, IlvConvertException {
        checkedDescriptor(property).setValue(tableModel, row, value);
    }

    /**
     * Tells whether a property of a row can be written; <code>false</code>
     * if the property is not bound to a column.
     */
    public boolean isPropertyEditable(String property, int row) {
        IlvBasicTableModelPropertyDescriptor d = getPropertyDescriptor(property);
        return d != null && d.isEditable(tableModel, row);
    }

    private IlvBasicTableModelPropertyDescriptor checkedDescriptor(String property)
        throws IlvTableModelMappingException {
        IlvBasicTableModelPropertyDescriptor d = getPropertyDescriptor(property);
        if (d == null || d.getColumnIndex(tableModel) < 0) {
            throw new IlvTableModelMappingException("Property " + property + " is not mapped",
                                                    property);
        }
        return d;
    }
}
