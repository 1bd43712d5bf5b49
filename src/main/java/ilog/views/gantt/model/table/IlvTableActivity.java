package ilog.views.gantt.model.table;

import ilog.views.gantt.IlvDuration;
import ilog.views.gantt.IlvTimeInterval;
import ilog.views.gantt.event.ActivityNameEvent;
import ilog.views.gantt.event.ActivityTimeIntervalEvent;
import ilog.views.gantt.model.IlvAbstractActivity;
import ilog.views.gantt.model.general.ActivityUserPropertyEvent;
import ilog.views.gantt.model.general.IlvGeneralActivity;
import ilog.views.gantt.property.IlvUserPropertyHolder;
import ilog.views.util.convert.IlvConvertException;
import ilog.views.util.data.IlvTableModelMappingException;

import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * An activity whose properties are read from and written to a row of the
 * activity table of an {@link IlvTableGanttModel}.
 * <p>
 * While an <code>IlvTableActivity</code> instance is not part of an activity
 * table, its properties are held by an <code>IlvGeneralActivity</code>
 * delegate. When the activity is added to the table, the properties of the
 * delegate are written to its row and the delegate is dropped.
 * <p>
 * When an <code>IlvTableActivity</code> instance is removed from the
 * activity table, its current properties are copied to a new
 * <code>IlvGeneralActivity</code> delegate.
 */
public class IlvTableActivity
    extends IlvAbstractActivity
    implements IlvUserPropertyHolder {

    /**
     * Value written when a null start time, end time or time interval is set through setProperty
     * while connected.
     */
    private final static Date EPOCH_DATE = new Date(0L);
    /**
     * Value written when a null duration is set through setProperty while connected.
     */
    private final static IlvDuration ZERO_DURATION = new IlvDuration(0L);

    /**
     * The property name used for reading or writing the activity ID to a
     * table.
     * @see #setID(String)
     * @see #setProperty(String, Object)
     */
    public final static String ID_PROPERTY = "id";

    /**
     * The property name used for reading or writing the activity name to a
     * table.
     * @see #setName(String)
     * @see #setProperty(String, Object)
     */
    public final static String NAME_PROPERTY = "name";

    /**
     * The property name used for reading or writing the activity start time
     * to a table.
     * @see #getStartTime()
     * @see #getProperty(String)
     */
    public final static String START_TIME_PROPERTY = "startTime";

    /**
     * The property name used for reading or writing the activity end time
     * to a table.
     * @see #getEndTime()
     * @see #getProperty(String)
     */
    public final static String END_TIME_PROPERTY = "endTime";

    /**
     * The property name used for reading or writing the activity duration
     * to a table.
     * @see #getDuration()
     * @see #getProperty(String)
     */
    public final static String DURATION_PROPERTY = "duration";

    /**
     * The property name used for reading or writing the activity time interval
     * to a table.
     * @see #getTimeInterval()
     * @see #getProperty(String)
     */
    public final static String TIME_INTERVAL_PROPERTY = "timeInterval";

    /**
     * The property name used for reading or writing the activity parent ID
     * to a table.
     * @see #getProperty(String)
     */
    public final static String PARENT_ID_PROPERTY = "parentID";


    /**
     * Names for which isUserProperty returns false. PARENT_ID_PROPERTY is not listed, so it counts
     * as a user property, and a conversion failure on it reads as null instead of throwing.
     */
    private final static String[] BUILT_IN_PROPERTIES = {
        ID_PROPERTY, NAME_PROPERTY,
        START_TIME_PROPERTY, END_TIME_PROPERTY, DURATION_PROPERTY, TIME_INTERVAL_PROPERTY
    };

    /**
     * -1 means the activity is in no table. Accessors treat the activity as connected only when
     * rowIndex is not -1 and delegate is null; otherwise they use the delegate, or return null
     * when there is none.
     */
    private int rowIndex = -1;
    // Holds the properties while the activity is not connected to the
    // activity table model.
    private IlvGeneralActivity delegate;

    // The time interval read from the table model, cached while the
    // activity is connected.
    private IlvTimeInterval cachedTimeInterval;

    /**
     * Starts true and is set to false when reading the time interval column fails with a mapping
     * exception. From then on, reads, writes and editability checks use the start and end columns.
     * The shown code never sets it back to true.
     */
    private boolean hasTimeIntervalMapping = true;

    /**
     * Constructor.
     * @param model The associated activity model.
     * @param rowIndex The row index of the activity in the activity table model.
     */
    IlvTableActivity(IlvTableGanttModel model,
                     int rowIndex) {
        // No delegate is created, so with a valid row index every accessor reads the row straight
        // away.
        setGanttModelImpl(model);
        this.rowIndex = rowIndex;
    }

    /**
     * Constructor for creating an IlvTableActivity using an identifier, a
     * name and a time interval. Note that this activity is not yet added to
     * the activity table model.
     * @param id The unique activity identifier.
     * @param name The activity name.
     * @param timeInterval the activity time interval.
     * @see #getID()
     * @see #getName()
     * @see #getTimeInterval()
     */
    public IlvTableActivity(String id,
                        String name,
                        IlvTimeInterval timeInterval) {
        // The delegate keeps the state until setRowIndex connects the activity and pushes this
        // state into its row.
        this.delegate = new IlvGeneralActivity(id, name, timeInterval);
    }

    /**
     * Constructor for creating an IlvTableActivity using an activity
     * identifier, a name and a time interval defined from the two specified
     * dates. Note that this activity is not yet added to the activity table
     * model.
     * @param id The unique activity identifier.
     * @param name The activity name.
     * @param startTime The activity start time.
     * @param endTime The activity end time.
     * @see #getID()
     * @see #getName()
     * @see #getStartTime()
     * @see #getEndTime()
     */
    public IlvTableActivity(String id,
                        String name,
                        Date startTime,
                        Date endTime) {
        this.delegate = new IlvGeneralActivity(id, name, startTime, endTime);
    }

    /**
     * Constructor for creating an IlvTableActivity using an activity
     * identifier, a name, a start time and a duration.
     * Note that this activity is not yet added to the activity table model.
     * @param id The unique activity identifier.
     * @param name The activity name.
     * @param startTime The start time property.
     * @param duration The duration property.
     * @see #getID()
     * @see #getName()
     * @see #getStartTime()
     * @see #getDuration()
     */
    public IlvTableActivity(String id,
                        String name,
                        Date startTime,
                        IlvDuration duration) {
        this.delegate = new IlvGeneralActivity(id, name, startTime, duration);
    }

    private IlvTableGanttModel getTableGanttModel() {
        return (IlvTableGanttModel)getGanttModel();
    }

    /**
     * Gets this activity unique identifier.
     * When this activity is connected to the table model, the identifier is
     * read from the column registered for the {@link #ID_PROPERTY} property.
     * <p>If this activity is not yet connected to the
     * table model, this method returns the current identifier set on the
     * activity.</p>
     * @return This activity identifier.
     * @see #ID_PROPERTY
     * @see #setID(String)
     * @see #getProperty(String)
     */
    @Override
    public String getID() {
        // Unconnected and without a delegate, the ID is null.
        if (delegate != null || rowIndex == -1) {
            return delegate == null ? null : delegate.getID();
        }

        try {
            // The cell value is turned into a String with toString, whatever its type.
            return getMappedProperty(ID_PROPERTY).toString();
        } catch (IlvTableModelMappingException ex) {
            // The checked mapping exception is rethrown unchecked, with the failing property name
            // attached.
            throw new IlvErrorConstants.MappingException(IlvErrorConstants.ACTIVITY_MAPPER_ERROR,
                                                         ex.getPropertyName());
        }
    }

    /**
     * Sets this activity identifier.
     * <p>Setting this activity identifier is allowed only if the activity is
     * not added to an activity table.
     * @param id The new identifier.
     * @throws IllegalStateException if this activity is added to an activity
     * table model.
     */
    public void setID(String id) {
        // The ID can change only on the delegate. One is created on demand if the activity has
        // none yet.
        if (delegate != null || rowIndex == -1) {
            if (delegate == null) {
                // The new delegate has a null ID and name and a zero-length interval at the
                // current time.
                delegate = createGeneralActivity();
            }
            delegate.setID(id);
        } else {
            throw new IllegalStateException("setID can't be called when the activity is added to a model.");
        }
    }

    /**
     * Gets this activity name.
     * When this activity is connected to the table model, the name is read
     * from the column registered for the {@link #NAME_PROPERTY} property.
     * <p>If this activity is not yet connected to the
     * table model, this method returns the current name set on the
     * activity.</p>
     * @return This activity name.
     * @see #NAME_PROPERTY
     * @see #setName(String)
     * @see #setProperty(String, Object)
     */
    @Override
    public String getName() {
        if (delegate != null || rowIndex == -1) {
            return delegate == null ? null : delegate.getName();
        }
        try {
            return (String)getMappedProperty(NAME_PROPERTY);
        } catch (IlvTableModelMappingException ex) {
            throw new IlvErrorConstants.MappingException(IlvErrorConstants.ACTIVITY_MAPPER_ERROR,
                                                         ex.getPropertyName());
        }

    }

    /**
     * Sets this activity name.
     * <p>When this activity is connected to the table model, the change can
     * be vetoed by a listener, and nothing is done if the name column is not
     * editable.
     *
     * @param name The new name.
     * @see #NAME_PROPERTY
     * @see #getName()
     * @see #setProperty(String, Object)
     */
    public void setName(String name) {
        if (delegate != null || rowIndex == -1) {
            if (delegate == null) {
                delegate = createGeneralActivity();
            }
            delegate.setName(name);
        } else {
            // A non-editable name column makes the call a silent no-op, and no event is fired.
            if (!isEditableProperty(NAME_PROPERTY)) {
                return;
            }
            // A listener may veto the change or replace the value, so the name from the event is
            // written, not the argument.
            ActivityNameEvent nameEvent = fireNameAboutToChange(name);
            if (nameEvent.isVetoed()) {
                return;
            }

            // The old name is read before the write, so the changed event carries the previous
            // value.
            String oldName = getName();
            if (!setMappedProperty(NAME_PROPERTY, nameEvent.getNewName())) { // will update the row object
                return;
            }
            fireNameChanged(oldName);
        }

    }

    /**
     * Gets the time interval of this activity.
     * When this activity is connected to the table model, the time interval is
     * read using the {@link #TIME_INTERVAL_PROPERTY} property, or else from
     * the {@link #START_TIME_PROPERTY} and {@link #END_TIME_PROPERTY}
     * properties.
     * <p>If this activity is not yet connected to the
     * table model, this method returns the current time interval set on the
     * activity.</p>
     * @return This activity time interval.
     * @see #getStartTime()
     * @see #getEndTime()
     * @see #START_TIME_PROPERTY
     * @see #END_TIME_PROPERTY
     * @see #TIME_INTERVAL_PROPERTY
     */
    @Override
    public IlvTimeInterval getTimeInterval() {
        if (delegate != null || rowIndex == -1) {
            return delegate == null ? null : delegate.getTimeInterval();
        }

        // The cache is filled on first read and cleared by onPropertyChanged when a time column of
        // the row changes.
        if (cachedTimeInterval == null) {
            loadTimeInterval();
        }

        return cachedTimeInterval;
    }

    /**
     * Sets the time interval.
     * <p>When this activity is connected to the table model, the change can
     * be vetoed by a listener, and nothing is done if the time interval
     * columns are not editable. Once the time interval is set, a change event
     * is fired.
     *
     * @param timeInterval The activity new time interval.
     * @see #getTimeInterval()
     * @see #START_TIME_PROPERTY
     * @see #END_TIME_PROPERTY
     * @see #TIME_INTERVAL_PROPERTY
     * @see #setProperty(String, Object)
     * @see #setEndTime(Date)
     * @see #setStartTime(Date)
     */
    @Override
    public void setTimeInterval(IlvTimeInterval timeInterval) {
        if (delegate != null || rowIndex == -1) {
            if (delegate == null) {
                delegate = createGeneralActivity();
            }
            delegate.setTimeInterval(timeInterval);
            // The cache is only used while connected. Clearing it here keeps a stale value from
            // being used once the activity is connected.
            cachedTimeInterval = null;
        } else {
            // getTimeInterval may fill the cache, so the old interval must be taken before the
            // cache is overwritten. Reading it first also sets hasTimeIntervalMapping, which
            // decides the columns checked below.
            IlvTimeInterval oldInterval = getTimeInterval();
            if (!canEditTimeInterval()) {
                return;
            }

            ActivityTimeIntervalEvent event = fireTimeIntervalAboutToChange(timeInterval);
            if (event.isVetoed()) {
                return;
            }

            // storeTimeInterval writes from the cache, so the cache must hold the possibly
            // listener-adjusted interval first.
            cachedTimeInterval = event.getNewTimeInterval();

            storeTimeInterval();
            fireTimeIntervalChanged(oldInterval);
        }
    }

    /**
     * The value goes through getProperty, so it is null while unconnected without a delegate. Any
     * other non-null value is turned into a String with toString.
     */
    final String getParentID() {
        Object result = getProperty(PARENT_ID_PROPERTY);
        return result != null ? result.toString() : null;
    }

    /**
     * Writes straight to the row. The value is not checked against a listener, no activity event
     * is fired, and nothing happens when the column is not editable.
     */
    final void setParentID(String parentID) {
        if (!isEditableProperty(PARENT_ID_PROPERTY)) {
            return;
        }
        setMappedProperty(PARENT_ID_PROPERTY, parentID);
    }

    private void loadTimeInterval() {
        try {
            // A mapping exception here switches permanently to the start and end columns.
            cachedTimeInterval = (IlvTimeInterval)getMappedProperty(TIME_INTERVAL_PROPERTY);
        } catch (IlvTableModelMappingException exTI) {
            // No time interval column: fall back to the start and end columns
            hasTimeIntervalMapping = false;

            try {
                Date start = (Date)getMappedProperty(START_TIME_PROPERTY);
                Date end = (Date)getMappedProperty(END_TIME_PROPERTY);

                // A null start or end cell is replaced by the current time, so a successful load
                // never caches null. For example, start null and end 10:00 gives [now, 10:00].
                if (start == null) {
                    start = new Date();
                }
                if (end == null) {
                    end = new Date();
                }
                cachedTimeInterval = new IlvTimeInterval(start, end);
            } catch (IlvTableModelMappingException exStE) {
                throw new IlvErrorConstants.MappingException(IlvErrorConstants.ACTIVITY_MAPPER_ERROR,
                                                             exStE.getPropertyName());
            }
        }
    }

    private void storeTimeInterval() {
        // Uses the same column choice as loadTimeInterval, so the write goes where the read came
        // from.
        if (hasTimeIntervalMapping) {
            setMappedProperty(TIME_INTERVAL_PROPERTY, cachedTimeInterval);
        } else {
            setMappedProperty(START_TIME_PROPERTY, cachedTimeInterval.getStart());
            setMappedProperty(END_TIME_PROPERTY, cachedTimeInterval.getEnd());
        }
    }

    private boolean canEditTimeInterval() {
        if (hasTimeIntervalMapping) {
            return isEditableProperty(TIME_INTERVAL_PROPERTY);
        } else {
            return isEditableProperty(START_TIME_PROPERTY) &&
                isEditableProperty(END_TIME_PROPERTY);
        }
    }

    // Asks the activity mapper whether the column of the property is editable
    // for this activity's row.
    private boolean isEditableProperty(String property) {
        return getTableGanttModel().getActivityMapper().
            isPropertyEditable(property, rowIndex);
    }

    /**
     * Three transitions. From -1 to a row, the delegate is pushed into the row. From one row to
     * another, only the index moves and any delegate is dropped. From a row to -1, the row is
     * first copied into a new delegate. The same index is a no-op.
     */
    void setRowIndex(int rIndex) {
        if (rIndex != rowIndex) {
            if (rIndex != -1) {
                if (rowIndex == -1) {
                    // The index must be set before the push, because the mapper writes to
                    // rowIndex.
                    rowIndex = rIndex;
                    cachedTimeInterval = null;
                    pushPropertiesToModel();
                } else {
                    rowIndex = rIndex;
                    if (delegate != null) {
                        delegate = null;
                    }
                }
            } else {
                // The copy must happen while rowIndex still points at the old row, because
                // readProperty reads that row.
                copyPropertiesToGeneral();
                rowIndex = rIndex;
            }
        }
    }

    int getRowIndex() {
        return rowIndex;
    }

    private void pushPropertiesToModel() {
        // Requires a non-null delegate.
        List names = (List)delegate.getPropertyNames();
        // Remove the id first, then add it again at the end if set
        names.remove(names.indexOf(ID_PROPERTY));
        if (delegate.getProperty(ID_PROPERTY) != null) {
            names.add(ID_PROPERTY);
        }
        for (Iterator itProp = names.iterator(); itProp.hasNext();) {
            String propName = (String)itProp.next();
            // Properties that fail to convert or map are skipped, so they are lost without any
            // report.
            try {
                getTableGanttModel().getActivityMapper().setProperty(propName, rowIndex, delegate.getProperty(propName));
            } catch (IlvConvertException ex) {
                continue; // ignored
            } catch (IlvTableModelMappingException ex) {
                continue; // ignored
            }
        }
        // From here on, every accessor reads and writes the row.
        delegate = null;
    }

    void copyPropertiesToGeneral() {
        // An existing delegate is kept, and the row is not copied over it.
        if (delegate != null) {
            return;
        }

        // Reading the row needs delegate to stay null, so the copy is built separately and
        // assigned only at the end.
        IlvGeneralActivity newAct = createGeneralActivity();
        // The row's interval is copied first: copying its start and end times one at a time
        // would check each against the default interval, and fail for an end before now.
        try {
            newAct.setTimeInterval(getTimeInterval());
        } catch (IlvErrorConstants.MappingException e) {
            // The row has no time columns; the default interval stays.
        }
        Iterator itProp = propertyNameIterator();

        while (itProp.hasNext()) {
            String prop = (String)itProp.next();
            newAct.setProperty(prop, readProperty(prop));
        }

        delegate = newAct;
    }

    /**
     * Returns the value of the given property.
     * <p>When this activity is connected to the table model, the value is
     * read from the table model. Otherwise it is read from the delegate, and
     * <code>null</code> is returned if there is no delegate.
     * @param property The property name for which the value is requested.
     * @return The property value or <code>null</code>.
     * @see #setProperty
     * @see #propertyNameIterator
     * @see #getTimeInterval()
     * @see #getStartTime()
     * @see #getEndTime()
     * @see #getDuration()
     */
    public Object getProperty(String property) {
        if (delegate != null || rowIndex == -1) {
            return delegate == null ? null : delegate.getProperty(property);
        } else {
            return readProperty(property);
        }
    }

    /**
     * Sets the property for the given name to the given value.
     * <p>When this activity is connected to the table model, the value is
     * written to the table model if the property is editable; for a user
     * property, the change can be vetoed by a listener.
     * Otherwise the value is set on the delegate.
     * @param property The property name for which the value will be changed.
     * @param value The new property value.
     * @return The property value after the call.
     *
     * @see #getProperty
     * @see #propertyNameIterator
     * @see #setTimeInterval(IlvTimeInterval)
     * @see #setStartTime(Date)
     * @see #setEndTime(Date)
     * @see #setDuration(IlvDuration)
     */
    public Object setProperty(String property,
                              Object value) {
        if (delegate != null || rowIndex == -1) {
            if (delegate == null) {
                delegate = createGeneralActivity();
            }
            return delegate.setProperty(property, value);
        } else {
            // A non-editable property is not written; the current value is returned instead.
            if (!isEditableProperty(property)) {
                return getProperty(property);
            } else {
                return writeProperty(property, value);
            }
        }
    }

    /**
     * Returns an iterator containing all the property names that are
     * associated with this activity.
     * When this activity is connected to the table model, these are the
     * property names supported by the activity table mapping.
     * @return An iterator on a list of Strings.
     * @see #getProperty(String)
     * @see #setProperty(String, Object)
     */
    public Iterator propertyNameIterator() {
        if (delegate != null || rowIndex == -1) {
            return delegate == null ? Collections.EMPTY_LIST.iterator() : delegate.propertyNameIterator();
        } else {
            // While connected, the names come from the mapper, not from any earlier delegate.
            Collection names = getTableGanttModel().getActivityMapper().getSupportedPropertyNames();
            return names.iterator();
        }
    }

    /**
     * Returns <code>true</code> if the given property name does not correspond
     * to one of the names used to access the core properties.
     * They are {@link #ID_PROPERTY}, {@link #NAME_PROPERTY},
     * {@link #START_TIME_PROPERTY}, {@link #END_TIME_PROPERTY},
     * {@link #TIME_INTERVAL_PROPERTY} and {@link #DURATION_PROPERTY}.
     * <p>All the other properties are called <em>user properties</em>.
     */
    public boolean isUserProperty(String property) {
        for (int i = 0; i < BUILT_IN_PROPERTIES.length; i++) {
            if (BUILT_IN_PROPERTIES[i].equals(property)) {
                return false;
            }
        }
        return true;
    }
    // -------------------------------------------------------------------------------
    //
    // Table model accessors
    //
    // -------------------------------------------------------------------------------
    private Object readProperty(String property) {
        // Built-in names go through their getters, so the time interval cache and the start/end
        // fallback apply.
        if (ID_PROPERTY.equals(property)) {
            return getID();
        }
        if (NAME_PROPERTY.equals(property)) {
            return getName();
        }
        if (START_TIME_PROPERTY.equals(property)) {
            return getStartTime();
        }
        if (END_TIME_PROPERTY.equals(property)) {
            return getEndTime();
        }
        if (DURATION_PROPERTY.equals(property)) {
            return getDuration();
        }
        if (TIME_INTERVAL_PROPERTY.equals(property)) {
            return getTimeInterval();
        }

        // A user property that cannot be mapped reads as null, not as an error.
        try {
            return getMappedProperty(property);
        } catch (IlvTableModelMappingException ex) {
            return null;
        }
    }

    private Object getMappedProperty(String property) throws IlvTableModelMappingException {
        try {
            return getTableGanttModel().getActivityMapper().
                getProperty(property, rowIndex);
        } catch (IlvConvertException convertEx) {
            // Conversion failures read as null only for user properties; for built-in names they
            // throw. Mapping exceptions go to the caller unchanged.
            if (isUserProperty(property)) { // User-defined property mapping: return null
                return null;
            } else {
                throw new IlvErrorConstants.MappingException(IlvErrorConstants.ACTIVITY_MAPPER_ERROR, property);
            }
        }
    }

    private Object writeProperty(String property,
                                 Object value) {
        // Null values of built-in properties map to defaults: null ID or name, the epoch for the
        // start and end times, a zero duration, and [epoch, epoch] for the interval. The old value
        // is returned in the null case, and the new value otherwise.
        if (ID_PROPERTY.equals(property)) {
            if (value == null) {
                String old = getID();
                // writeProperty runs only while connected, so setID throws IllegalStateException
                // on this path.
                setID(null);
                return old;
            }
            setID(value.toString());
            return value;
        }
        if (NAME_PROPERTY.equals(property)) {
            if (value == null) {
                String old = getName();
                setName(null);
                return old;
            }
            setName(value.toString());
            return value;
        }
        if (START_TIME_PROPERTY.equals(property)) {
            if (value == null) {
                Date old = getStartTime();
                setStartTime(EPOCH_DATE);
                return old;
            }
            if (value instanceof Date) {
                setStartTime((Date)value);
                return value;
            } else {
                throw new IllegalArgumentException("Set \"" + property + "\", " +
                                                   value + " is not a Date");
            }
        }
        if (END_TIME_PROPERTY.equals(property)) {
            if (value == null) {
                Date old = getEndTime();
                setEndTime(EPOCH_DATE);
                return old;
            }
            if (value instanceof Date) {
                setEndTime((Date)value);
                return value;
            } else {
                throw new IllegalArgumentException("Set \"" + property + "\", " +
                                                   value + " is not a Date");
            }
        }
        if (DURATION_PROPERTY.equals(property)) {
            if (value == null) {
                IlvDuration old = getDuration();
                setDuration(ZERO_DURATION);
                return old;
            }
            if (value instanceof IlvDuration) {
                setDuration((IlvDuration)value);
                return value;
            } else {
                throw new IllegalArgumentException("Set \"" + property + "\", " +
                                                   value + " is not an IlvDuration");
            }
        }
        if (TIME_INTERVAL_PROPERTY.equals(property)) {
            if (value == null) {
                IlvTimeInterval old = getTimeInterval();
                setTimeInterval(new IlvTimeInterval(EPOCH_DATE,
                                                    EPOCH_DATE));
                return old;
            }
            if (value instanceof IlvTimeInterval) {
                setTimeInterval((IlvTimeInterval)value);
                return value;
            } else {
                throw new IllegalArgumentException("Set \"" + property + "\", " +
                                                   value + " is not an IlvTimeInterval");
            }
        }

        // Writing an equal value, or null over null, returns early without firing any event.
        Object oldValue = getProperty(property);
        if (value == null) {
            if (oldValue == null) {
                return null;
            }
        } else if (value.equals(oldValue)) {
            return value;
        }
        ActivityUserPropertyEvent propEvent =
            fireUserPropertyAboutToChange(property, oldValue, value);
        if (propEvent.isVetoed()) {
            return oldValue;
        }
        // The listener may replace the value; the replacement is what gets written and reported.
        value = propEvent.getNewValue();
        if (!setMappedProperty(property, value)) {
            return oldValue;
        }

        // When the written value is null, the old value is returned. For example, old "A" and new
        // null returns "A".
        Object newValue = value == null ? oldValue : value;
        fireUserPropertyChanged(property, oldValue, value);
        return newValue;
    }

    // Table model accessors
    private boolean setMappedProperty(String prop, Object value) {
        // The model is flagged while this activity writes to its row
        getTableGanttModel().setUpdatingTable(true);
        // Conversion and mapping failures are reported by returning false, so the caller fires no
        // changed event.
        boolean written = true;
        try {
            getTableGanttModel().getActivityMapper().
                setProperty(prop, rowIndex, value);
        } catch (IlvConvertException ex) {
            written = false;
        } catch (IlvTableModelMappingException ex) {
            written = false;
        }
        getTableGanttModel().setUpdatingTable(false);
        return written;
    }

    /**
     * Turns a change to a cell of this row into the matching activity event.
     */
    void onPropertyChanged(String propertyName, Object oldPropValue, Object newPropValue) {
        if (propertyName.equals(ID_PROPERTY)) { // the id can't change while the activity is in a table model
            throw new IllegalArgumentException("should not happen");
        } else if (propertyName.equals(NAME_PROPERTY)) {
            fireNameChanged((String)oldPropValue);
        } else if (propertyName.equals(TIME_INTERVAL_PROPERTY) ||
                   propertyName.equals(START_TIME_PROPERTY) ||
                   propertyName.equals(END_TIME_PROPERTY)) {
            // The cache is cleared so the next read reloads from the row. If it was never loaded,
            // the event carries a null old interval.
            IlvTimeInterval oldTI = cachedTimeInterval;
            cachedTimeInterval = null;
            fireTimeIntervalChanged(oldTI);
        } else {
            fireUserPropertyChanged(propertyName, oldPropValue, newPropValue);
        }
    }

    private ActivityUserPropertyEvent fireUserPropertyAboutToChange(String name,
                                                                    Object oldValue,
                                                                    Object newValue) {
        // true marks the vetoable "about to change" event; false is used for the "changed" event.
        ActivityUserPropertyEvent event = new ActivityUserPropertyEvent(this, name, oldValue, newValue, true);
        fireEvent(event);
        return event;
    }

    private void fireUserPropertyChanged(String name,
                                         Object oldValue,
                                         Object newValue) {
        ActivityUserPropertyEvent event = new ActivityUserPropertyEvent(this, name, oldValue, newValue, false);
        fireEvent(event);
    }

    private IlvGeneralActivity createGeneralActivity() {
        // Default delegate: null ID and name, and a zero-length interval at the current time.
        return new IlvGeneralActivity(null, null, new IlvTimeInterval(new Date(), new Date()));
    }
}
