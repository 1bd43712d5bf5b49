package ilog.views.gantt.builder.swing;

import ilog.views.gantt.IlvGanttModel;
import ilog.views.gantt.property.IlvUserPropertyHolder;
import ilog.views.util.data.IlvTableModelEvent;

import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.table.AbstractTableModel;

/**
 * This is the base class for the Gantt table models.
 * It distinguishes three types of elements :
 * <ul>
 * <li> <b>Holder</b>: an Object which fulfills the role of being iterator
 * over elements of the Gantt chart (eg IlvActivity in a list of activities)
 * Each holder is, thanks to an IlvUserPropertyHolder :
 * <ul>
 * <li> a <b>row</b> corresponding to this element, identified by a unique integer;
 * <li> a set of <b>columns</b> belonging to this element,
 * specified by the name of the column ;
 * <li> a set of <b>values</b> allowed for these columns, specified by users.
 * </ul>
 * With each holder is associated an extra property corresponding to the holder
 * hierarchical properties. For IlvActivity, this property is parentID.
 * <li> <b>Rows</b>: the row corresponds to the holder (all the rows are stored
 * in an array). It is a unique identifier of the holder.
 * <li> <b>Columns</b>: each column corresponds to a property of the
 * IlvUserPropertyHolder instances. The collected column infos
 * reside in an array.
 * </ul>
 */
public abstract class IlvGanttTableModel
    extends AbstractTableModel {

    // the Gantt Model
    protected IlvGanttModel ganttModel;

    // simple class with column info
    protected static class ColumnInfo {
        // name of column
        public String name = "";
        // property name
        public String property = "";
        // property type
        public Class clazz = Object.class;
    }

    // info associated with every column
    private ColumnInfo[] columnInfos;
    // row holders
    private IlvUserPropertyHolder[] rowHolders;
    // index of each holder
    private HashMap holderIndexMap = new HashMap(100);

    /**
     * Constructs an instance of
     * IlvGanttTableModel
     * where the Gantt Model is set to <code>ganttModel</code>.
     */
    public IlvGanttTableModel(IlvGanttModel ganttModel) {
        // This calls a subclass's overriding setGanttModel, which registers its listeners, before
        // that subclass's own field initializers run.
        setGanttModel(ganttModel);
    }

    /**
     *  Default constructor.
     */
    public IlvGanttTableModel() {
        this(null);
    }

    /**
     * Only rows are dropped. Columns collected earlier survive a row-count change.
     */
    private void clearRowCache() {
        rowHolders = null;        
        holderIndexMap.clear();
    }

    private void clearAllCaches() {
        // Used when the model itself changes, so columns are collected again from the new rows.
        clearRowCache();
        columnInfos = null;
    }

    // method to collect infos for property column
    protected void collectColumnInfo(IlvUserPropertyHolder holder,
                                     Map columnInfoMap) {
        // A null map means columns are already cached and only rows are being rebuilt.
        if (columnInfoMap == null)
            return;
        Iterator it = holder.propertyNameIterator();
        while (it.hasNext()) {
            String key = (String)it.next();
            if (acceptProperty(key)) {
                Object val = getPropertyValue(holder, key);
                // A column is created the first time any holder has a non-null value for an
                // accepted property. Its class is that first value's runtime class. If the first
                // non-null "name" is a String, the column stays String even when later holders
                // store other types.
                if (val != null) {
                    Class clazz = val.getClass();
                    ColumnInfo columnInfo =
                        (ColumnInfo)columnInfoMap.get(key);
                    if (columnInfo == null) {
                        columnInfo = new ColumnInfo();
                        columnInfo.name = key;
                        columnInfo.property = key;
                        columnInfo.clazz = clazz;
                        columnInfoMap.put(key, columnInfo);
                    }
                }
            }
        }
    }

    /**
     * One pass over rowIterator fills rows, row indexes and, if not cached yet, columns. A row's
     * index is its position in the iteration. TreeMap orders columns by property name, so "name",
     * "id", "parentID" become columns id, name, parentID.
     */
    private void buildCache() {
        if (rowHolders != null)
            return;         
        LinkedList linkedList = new LinkedList();
        TreeMap columnInfoMap = null;
        if (columnInfos == null)
            columnInfoMap = new TreeMap();
        int index = 0;
        Iterator it = rowIterator();
        while (it.hasNext()) {
            // add all property names
            IlvUserPropertyHolder holder =
                (IlvUserPropertyHolder)it.next();
            linkedList.add(holder);
            holderIndexMap.put(holder, new Integer(index));

            // collect Info
            collectColumnInfo(holder, columnInfoMap);
            index++;
        }
        // With no rows, rowHolders stays null and collected columns are discarded. The next access
        // walks the iterator again, and the counts report 0.
        if (linkedList.size() != 0) {
            rowHolders =
                new IlvUserPropertyHolder[linkedList.size()];
            linkedList.toArray(rowHolders);
            if (columnInfoMap != null) {
                Collection c = columnInfoMap.values();
                columnInfos =
                    new ColumnInfo[c.size()];
                c.toArray(columnInfos);
            }
        }
    }

    // this method indicates if the given property must be 
    // represented as a column
    protected boolean acceptProperty(String property) {
        return true;
    }

    // this method returns the value 
    // of the associated property
    protected Object getPropertyValue(IlvUserPropertyHolder holder, String propertyName) {
        return holder.getProperty(propertyName);
    }

    // this method returns an iteration on holder objects
    protected abstract Iterator rowIterator();

    /**
     * Sets the GanttModel used by the table model.
     * The previous cache of datas is cleared and the update events are fired..
     * @param ganttModel The new IlvGanttModel used by the table model.
     */
    public void setGanttModel(IlvGanttModel ganttModel) {
        // The field is set before caches are cleared, so subclass code after super.setGanttModel
        // sees the new model.
        this.ganttModel = ganttModel;
        clearAllCaches();
        fireTableStructureChanged();
    }

    /**
     * As per the TableModel interface, returns the number of rows
     * in the table model.
     */
    public int getRowCount() {
        // No model means an empty table; the cache is built only when a model is set.
        if (ganttModel == null)
            return 0;
        buildCache();
        return rowHolders == null ? 0 : rowHolders.length;
    }

    /**
     * As per the TableModel interface, returns the number of columns
     * in the table model.
     */
    public int getColumnCount() {
        if (ganttModel == null)
            return 0;
        buildCache();
        return columnInfos == null ? 0 : columnInfos.length;
    }

    /**
     * As per the TableModel interface, returns the name for the column of index <code>column</code>.
     * @param column The index of the column whom the name must be returned.
     */
    public String getColumnName(int column) {
        if (ganttModel == null)
            return null;
        buildCache();
        return columnInfos[column].name;
    }

    /**
     * As per the TableModel interface, returns the class of objects for the column of index <code>column</code>
     * @param column The index of the column whom the class must be returned.
     */
    public Class getColumnClass(int column) {
        if (ganttModel == null)
            return Object.class;
        buildCache();
        return columnInfos[column].clazz;
    }

    /**
     * As per the TableModel interface, returns the value of the cell at row <code>row</code>
     * and column <code>column</code>.
     * @param row The row  of the cell whom the value must be returned.
     * @param column The column  of the cell whom the value must be returned.
     */
    public Object getValueAt(int row, int column) {
        if (ganttModel == null)
            return null;
        buildCache();
        // Cell values are fetched on every call. Only holders and column infos are cached.
        String property = columnInfos[column].property;
        return getPropertyValue(rowHolders[row], property);
    }

    /**
     * Gets the row index for the given holder, which is an instance of IlvUserPropertyHolder.
     * Note that the row is unique with respect to the holder.
     * @param handle The holder for which we want to get the index.
     * @return the row index for the given holder, which is an instance of IlvUserPropertyHolder. -1 if not found.
     */
    public int getIndex(IlvUserPropertyHolder handle) {
        buildCache();
        // Lookup uses the holder's equals and hashCode; a holder not among the rows gives -1.
        Integer i = (Integer) holderIndexMap.get(handle);
        return i != null ? i.intValue() : -1;
    }

    /**
     * Returns an IlvUserPropertyHolder corresponding to the given handle passed in argument.
     * @param handle The handle for which we want to get the associated holder.
     * @return  an IlvUserPropertyHolder corresponding to the given handle passed in argument.
     */
    public IlvUserPropertyHolder getHolder(Object handle) {
        return (IlvUserPropertyHolder) handle;
    }

    /**
     * Returns the holder on row index <code>rowindex</code>.
     * @param rowindex The row of the holder to return.
     * @return an IlvUserPropertyHolder corresponding to the row index
     * <code>rowindex</code> passed in argument.
     */
    public IlvUserPropertyHolder getHolder(int rowindex) {
        buildCache();
        if (rowHolders != null)
            return rowHolders[rowindex];
        else
            return null;
    }

    /**
     * Sorts the table by ascending or descending row order, using the values
     * of a depending column.
     * @param column The index of the column that is used to sort the lines
     * @param ascending Indicates whether the sorting should be done in ascending
     * order or descending order
     */
    public void sortByColumn(int column, boolean ascending) {
        if (ganttModel == null)
            return;

        // Sorts the cached rows in place, then renumbers the index map so getIndex and
        // holderChanged report sorted positions. The order lasts until the row cache is cleared,
        // for example by an insert or removal, which restores iteration order.
        buildCache();
        if (rowHolders == null)
            return;
        Arrays.sort(rowHolders,
                    new ColumnComparator(this, column, ascending));

        holderIndexMap.clear();
        for (int i = 0; i < rowHolders.length; i++)
            holderIndexMap.put(rowHolders[i], new Integer(i));

        fireTableDataChanged();
    }

    private class ColumnComparator implements Comparator {
        private int columnIndex;
        private boolean ascending;
        private IlvGanttTableModel model;
        public ColumnComparator(IlvGanttTableModel m,
                                int col,
                                boolean asc) {
            super();
            model = m;
            columnIndex = col;
            ascending = asc;
        }
        public int compare(Object o1, Object o2) {
            IlvUserPropertyHolder
                h1 = (IlvUserPropertyHolder)o1,
                h2 = (IlvUserPropertyHolder)o2;
            // The column is found by name and used as the property. This holds because every
            // ColumnInfo here sets both to the same string.
            String col = model.getColumnName(columnIndex);
            Object v1 = getPropertyValue(h1, col);
            Object v2 = getPropertyValue(h2, col);
            // The same object, or both null, compares equal.
            if (v1 == v2)
                return 0;

            // Values that are not Comparable are compared by their toString text.
            if (v1 != null && !(v1 instanceof Comparable))
                v1 = v1.toString();
            if (v2 != null && !(v2 instanceof Comparable))
                v2 = v2.toString();

            int diff = 0;
            // Null sorts after any value when ascending, and before it when descending, since diff
            // is negated.
            if (v1 == null || v2 == null)
                diff = v1 == null ? 1 : -1;
            else
                diff = ((Comparable) v1).compareTo((Comparable) v2);

            return ascending ? diff : -diff;
        }
    }

    /**
     * This method is used to indicate that the number of holders
     * in the table model has changed. This can happen when some holders have
     * been added or removed from the IlvGanttModel.
     */
    protected final void rowCountChanged() {
        // rc is the row count before clearing. When the table had no rows, columns may never have
        // been collected, so views get a structure change; otherwise a data change is enough. The
        // "before" event fires while the old rows are still cached.
        int rc = holderIndexMap.size();
        if (rc == 0)
            IlvTableModelEvent.
                fireBeforeTableStructureChanged(this);
        else
            IlvTableModelEvent.
                fireBeforeTableDataChanged(this);
        clearRowCache();
        if (rc == 0)
            fireTableStructureChanged();
        else
            fireTableDataChanged();
    }

    /**
     * This method gives the relevant event corresponding to a value modification of
     * a holder in the associated IlvGanttModel.
     */
    protected final void holderChanged(IlvUserPropertyHolder holder) {
        // Rebuilds the cache if needed so the index map is filled. The holder must be one of the
        // current rows.
        buildCache();
        Integer integer = (Integer) holderIndexMap.get(holder);
        int index = integer.intValue();
        fireTableRowsUpdated(index, index);
    }
}
