package ilog.views.gantt.model.table;

import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvConstraintType;
import ilog.views.gantt.event.ConstraintTypeEvent;
import ilog.views.gantt.model.IlvAbstractConstraint;
import ilog.views.gantt.model.general.ConstraintUserPropertyEvent;
import ilog.views.gantt.model.general.IlvGeneralConstraint;
import ilog.views.gantt.property.IlvUserPropertyHolder;
import ilog.views.util.convert.IlvConvertException;
import ilog.views.util.data.IlvTableModelMappingException;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;

/**
 * A constraint whose properties are read from and written to a row of the
 * constraint table of an {@link IlvTableGanttModel}.
 * <p>
 * While an <code>IlvTableConstraint</code> instance is not part of a
 * constraint table, its properties are held by an
 * <code>IlvGeneralConstraint</code> delegate. When the constraint is added
 * to the table, the properties of the delegate are written to its row and
 * the delegate is dropped.
 * <p>
 * When an <code>IlvTableConstraint</code> instance is removed from the
 * constraint table, its current state is copied to a new
 * <code>IlvGeneralConstraint</code> delegate.
 * <p>
 * The from and to activities are found from the activity identifiers held
 * by the columns bound to the {@link #FROM_ACTIVITY_ID_PROPERTY} and
 * {@link #TO_ACTIVITY_ID_PROPERTY} names, and the type of the constraint
 * from the column bound to the {@link #TYPE_PROPERTY} name.
 */
public class IlvTableConstraint
    extends IlvAbstractConstraint
    implements IlvUserPropertyHolder {

    /**
     * The property name used for reading or writing the constraint type to a
     * table.
     * @see #setType(IlvConstraintType)
     * @see #setProperty(String, Object)
     */
    public final static String TYPE_PROPERTY = "constraintType";

    /**
     * The property name used for reading the from activity.
     * @see #getFromActivity()
     * @see #getProperty(String)
     */
    public final static String FROM_ACTIVITY_PROPERTY = "fromActivity";

    /**
     * The property name used for reading the to activity.
     * @see #getToActivity()
     * @see #getProperty(String)
     */
    public final static String TO_ACTIVITY_PROPERTY = "toActivity";


    /**
     * The property name used for reading or writing the from activity identifier
     * to a table.
     * @see #getFromActivity()
     */
    public final static String FROM_ACTIVITY_ID_PROPERTY = "fromActivityID";

    /**
     * The property name used for reading or writing the to activity identifier
     * to a table.
     * @see #getToActivity()
     */
    public final static String TO_ACTIVITY_ID_PROPERTY = "toActivityID";

    /**
     * Names for which isUserProperty returns false. FROM_ACTIVITY_ID_PROPERTY and
     * TO_ACTIVITY_ID_PROPERTY are not listed, so they count as user properties, and a conversion
     * failure on them reads as null.
     */
    private final static String[] BUILT_IN_PROPERTIES = {
        TYPE_PROPERTY, FROM_ACTIVITY_PROPERTY, TO_ACTIVITY_PROPERTY };

    /**
     * -1 means the constraint is in no table. It is treated as connected only when rowIndex is not
     * -1 and delegate is null.
     */
    private int rowIndex = -1;
    private IlvGeneralConstraint delegate; // holds the properties while not connected to the table model


    /**
     * Constructor.
     * @param model The associated Gantt model.
     * @param rowIndex The row index of the constraint in the constraint table model.
     */
    IlvTableConstraint(IlvTableGanttModel model,
                       int rowIndex) {
        // No delegate is created, so with a valid row index every accessor reads the row straight
        // away.
        setGanttModelImpl(model);
        this.rowIndex = rowIndex;
    }

    /**
     * Constructs a new constraint that connects two activities.
     * Note that this constraint is not yet added to the constraint table model.
     * @param fromActivity The activity from which the constraint starts.
     * @param toActivity The activity to which the constraint leads.
     * @param type The type of this constraint.
     */
    public IlvTableConstraint(IlvActivity fromActivity,
                              IlvActivity toActivity,
                              IlvConstraintType type) {
        // The delegate keeps the state until setRowIndex connects the constraint and pushes this
        // state into its row.
        delegate = new IlvGeneralConstraint(fromActivity, toActivity, type);
    }

    private IlvTableGanttModel getTableGanttModel() {
        return (IlvTableGanttModel)getGanttModel();
    }

    /**
     * Returns the from activity involved in this constraint.
     * <p> When this constraint is connected to the table model, this method
     * reads the activity identifier from the
     * {@link #FROM_ACTIVITY_ID_PROPERTY} property of the constraint table, and
     * finds the corresponding activity.
     *
     * <p>If this constraint is not yet connected to the
     * table model, this method returns the current from activity set on the
     * constraint.</p>
     * @return The from activity of this constraint.
     * @see #FROM_ACTIVITY_ID_PROPERTY
     * @see #getToActivity()
     * @see #getProperty(String)
     */
    @Override
    public ilog.views.gantt.IlvActivity getFromActivity() {
        if (delegate != null || rowIndex == -1) {
            return delegate == null ? null : delegate.getFromActivity();
        }

        try {
            // The ID cell is cast to String. Because the ID names are user properties, a
            // conversion failure passes null to getActivityByID.
            return getTableGanttModel().getActivityByID((String)
                    getMappedProperty(FROM_ACTIVITY_ID_PROPERTY));
        } catch (IlvTableModelMappingException ex) {
            throw new IlvErrorConstants.MappingException(IlvErrorConstants.CONSTRAINT_MAPPER_ERROR,
                                                         ex.getPropertyName());
        }
    }

    /**
     * Returns the to activity involved in this constraint.
     * <p> When this constraint is connected to the table model, this method
     * reads the activity identifier from the
     * {@link #TO_ACTIVITY_ID_PROPERTY} property of the constraint table, and
     * finds the corresponding activity.
     *
     * <p>If this constraint is not yet connected to the
     * table model, this method returns the current to activity set on the
     * constraint.</p>
     * @return The to activity of this constraint.
     * @see #TO_ACTIVITY_ID_PROPERTY
     * @see #getFromActivity()
     * @see #getProperty(String)
     */
    @Override
    public ilog.views.gantt.IlvActivity getToActivity() {
        if (delegate != null || rowIndex == -1) {
            return delegate == null ? null : delegate.getToActivity();
        }

        try {
            // Same rule as getFromActivity: a String ID, or null on a conversion failure.
            return getTableGanttModel().getActivityByID((String)
                    getMappedProperty(TO_ACTIVITY_ID_PROPERTY));
        } catch (IlvTableModelMappingException ex) {
            throw new IlvErrorConstants.MappingException(IlvErrorConstants.CONSTRAINT_MAPPER_ERROR,
                                                         ex.getPropertyName());
        }
    }

    /**
     * Returns the type of this constraint.
     *
     * <p> When this constraint is connected to the table model, this method
     * reads the constraint type from the {@link #TYPE_PROPERTY} property.
     *
     * <p>If this constraint is not yet connected to the
     * table model, this method returns the current constraint type set on the
     * constraint, or <code>START_END</code> if there is none.</p>
     * @return The constraint type
     * @see #getProperty(String)
     */
    @Override
    public ilog.views.gantt.IlvConstraintType getType() {
        if (delegate != null || rowIndex == -1) {
            // Unconnected and without a delegate, the type defaults to START_END, not null.
            return delegate == null ?
                IlvConstraintType.START_END : delegate.getType();
        }

        try {
            return (IlvConstraintType)
                getMappedProperty(TYPE_PROPERTY);
        } catch (IlvTableModelMappingException ex) {
            throw new IlvErrorConstants.MappingException(IlvErrorConstants.CONSTRAINT_MAPPER_ERROR,
                                                         ex.getPropertyName());
        }

    }

    /**
     * Sets this constraint type.
     * <p>When this constraint is connected to the table model, the change can
     * be vetoed by a listener, and nothing is done if the type column is not
     * editable.
     * @param type The new constraint type
     * @see #TYPE_PROPERTY
     * @see #getType()
     * @see #setProperty(String, Object)
     */
    public void setType(IlvConstraintType type) {
        if (delegate != null || rowIndex == -1) {
            if (delegate == null) {
                // The delegate is created on demand with no activities and the START_END type.
                delegate = new IlvGeneralConstraint(null, null,
                                                    IlvConstraintType.START_END);
            }
            delegate.setType(type);
        } else {
            // A non-editable type column makes the call a silent no-op, and no event is fired.
            if (!isEditableProperty(TYPE_PROPERTY)) {
                return;
            }
            // A listener may veto the change or replace the type, so the type from the event is
            // written.
            ConstraintTypeEvent event = fireTypeAboutToChange(type);
            if (event.isVetoed()) {
                return;
            }

            // The old type is read before the write, so the changed event carries the previous
            // value.
            IlvConstraintType oldType = getType();
            if (!setMappedProperty(TYPE_PROPERTY, event.getNewType())) { // will update the row object
                return;
            }
            fireTypeChanged(oldType);
        }
    }

    // Asks the constraint mapper whether the column of the property is
    // editable for this constraint's row.
    private boolean isEditableProperty(String property) {
        return getTableGanttModel().getConstraintMapper().
            isPropertyEditable(property, rowIndex);
    }

    /**
     * Same transitions as IlvTableActivity.setRowIndex. On disconnect, the row is copied into a
     * delegate before rowIndex becomes -1.
     */
    void setRowIndex(int rIndex) {
        if (rIndex != rowIndex) {
            if (rIndex != -1) {
                if (rowIndex == -1) {
                    // The index must be set before the push, because the mapper writes to
                    // rowIndex.
                    rowIndex = rIndex;
                    pushPropertiesToModel();
                } else {
                    rowIndex = rIndex;
                    if (delegate != null) {
                        delegate = null;
                    }
                }
            } else {
                copyPropertiesToGeneral();
                rowIndex = rIndex;
            }
        }
    }

    int getRowIndex() {
        return rowIndex;
    }

    private void pushPropertiesToModel() {
        // Requires a non-null delegate. Properties are pushed in iterator order, with no special
        // ordering.
        for (Iterator itProp = delegate.propertyNameIterator(); itProp.hasNext();) {
            String propName = (String)itProp.next();
            try {
                // Properties that fail to convert or map are skipped, so they are lost without any
                // report.
                getTableGanttModel().getConstraintMapper().setProperty(propName, rowIndex, delegate.getProperty(propName));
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

        // The activities are resolved from the row while delegate is still null. START_END is only
        // a starting value; it is overwritten in the loop when the mapper lists TYPE_PROPERTY.
        IlvGeneralConstraint newConst = new IlvGeneralConstraint(getFromActivity(), getToActivity(),
                                                                 IlvConstraintType.START_END);
        Iterator itProp = propertyNameIterator();

        while (itProp.hasNext()) {
            String prop = (String)itProp.next();
            if (!prop.equals(FROM_ACTIVITY_PROPERTY) && !prop.equals(TO_ACTIVITY_PROPERTY)) { // set by the constructor
                newConst.setProperty(prop, readProperty(prop));
            }
        }

        // Assigned only after copying, because the reads above need the row.
        delegate = newConst;
    }

    /**
     * Returns the value of the given property.
     * <p>When this constraint is connected to the table model, the value is
     * read from the table model. Otherwise it is read from the delegate, and
     * <code>null</code> is returned if there is no delegate.
     *
     * <p>The <code>fromActivity</code> and <code>toActivity</code> property
     * names return the activities given by {@link #getFromActivity()} and
     * {@link #getToActivity()}.
     * @param property The property name for which the value is requested.
     * @return The property value or <code>null</code>.
     * @see #setProperty
     * @see #propertyNameIterator
     * @see #getType()
     * @see #getFromActivity()
     * @see #getToActivity()
     *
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
     * <p>When this constraint is connected to the table model, the value is
     * written to the table model if the property is editable; for a user
     * property, the change can be vetoed by a listener.
     * <p>In that case, an <code>IllegalArgumentException</code> is thrown
     * when the value of the {@link #TYPE_PROPERTY} is not an
     * {@link IlvConstraintType} object, or when either one of the
     * {@link #FROM_ACTIVITY_PROPERTY} or {@link #TO_ACTIVITY_PROPERTY}
     * property names is passed as the <code>property</code> argument.
     * Setting the type to <code>null</code> resets it to the
     * <code>START_END</code> type.
     * @param property The property name for which the value will be changed.
     * @param value The new property value.
     * @return The property value after the call.
     *
     * @see #getProperty
     * @see #propertyNameIterator
     */
    public Object setProperty(String property,
                              Object value) {
        if (delegate != null || rowIndex == -1) {
            if (delegate == null) {
                delegate = new IlvGeneralConstraint(null, null,
                                                    IlvConstraintType.START_END);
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
     * associated with this constraint.
     * When this constraint is connected to the table model, these are the
     * property names supported by the constraint table mapping plus the
     * {@link #FROM_ACTIVITY_PROPERTY FROM_ACTIVITY_PROPERTY}
     * and {@link #TO_ACTIVITY_PROPERTY TO_ACTIVITY_PROPERTY} property names.
     * @return An iterator on a list of Strings.
     * @see #getProperty(String)
     * @see #setProperty(String, Object)
     * @see #FROM_ACTIVITY_PROPERTY
     * @see #TO_ACTIVITY_PROPERTY
     * @see #TYPE_PROPERTY
     * @see #isUserProperty(String)
     */
    public Iterator propertyNameIterator() {
        if (delegate != null || rowIndex == -1) {
            return delegate == null ? Collections.EMPTY_LIST.iterator() : delegate.propertyNameIterator();
        } else {
            // The collection returned by the mapper must accept add, because the two activity
            // names are appended to it.
            Collection names = getTableGanttModel().getConstraintMapper().getSupportedPropertyNames();
            names.add(FROM_ACTIVITY_PROPERTY);
            names.add(TO_ACTIVITY_PROPERTY);
            return names.iterator();
        }
    }

    /**
     * Returns <code>true</code> if the given property name does not correspond
     * to one of the names used to access the core properties.
     * They are {@link #TYPE_PROPERTY}, {@link #FROM_ACTIVITY_PROPERTY},
     * {@link #TO_ACTIVITY_PROPERTY}.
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
        // These two names return activity objects, not the IDs stored in the row.
        if (FROM_ACTIVITY_PROPERTY.equals(property)) {
            return getFromActivity();
        }
        if (TO_ACTIVITY_PROPERTY.equals(property)) {
            return getToActivity();
        }
        if (TYPE_PROPERTY.equals(property)) {
            return getType();
        }

        try {
            // A user property that cannot be mapped reads as null, not as an error.
            return getMappedProperty(property);
        } catch (IlvTableModelMappingException ex) {
            return null;
        }
    }

    private Object getMappedProperty(String property) throws IlvTableModelMappingException {
        try {
            return getTableGanttModel().getConstraintMapper().
                getProperty(property, rowIndex);
        } catch (IlvConvertException convertEx) {
            // Conversion failures read as null only for user properties; for built-in names they
            // throw.
            if (isUserProperty(property)) { // User-defined property mapping: return null
                return null;
            } else {
                throw new IlvErrorConstants.MappingException(IlvErrorConstants.CONSTRAINT_MAPPER_ERROR, property);
            }
        }
    }

    private Object writeProperty(String property,
                                 Object value) {
        if (TYPE_PROPERTY.equals(property)) {
            // A null type resets to START_END, and the previous type is returned.
            if (value == null) {
                IlvConstraintType old = getType();
                setType(IlvConstraintType.START_END);
                return old;
            }
            if (value instanceof IlvConstraintType) {
                setType((IlvConstraintType)value);
                return value;
            } else {
                throw new IllegalArgumentException("Set \"" + property + "\", " +
                                                   value + " is not an IlvConstraintType");
            }
        }

        // The activities cannot be set by these names. Only the ID columns, which are user
        // properties, can be written.
        if (FROM_ACTIVITY_PROPERTY.equals(property)) {
            throw new IllegalArgumentException("Set \"" + property + "\" not supported");
        }
        if (TO_ACTIVITY_PROPERTY.equals(property)) {
            throw new IllegalArgumentException("Set \"" + property + "\" not supported");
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
        ConstraintUserPropertyEvent propEvent =
            fireUserPropertyAboutToChange(property, oldValue, value);
        if (propEvent.isVetoed()) {
            return oldValue;
        }
        // The listener may replace the value; the replacement is what gets written and reported.
        value = propEvent.getNewValue();
        if (!setMappedProperty(property, value)) {
            return oldValue;
        }

        // When the written value is null, the old value is returned.
        Object newValue = value == null ? oldValue : value;

        fireUserPropertyChanged(property, oldValue, value);
        return newValue;
    }

    // Table model accessors
    private boolean setMappedProperty(String prop, Object value) {
        // The model is flagged while this constraint writes to its row
        getTableGanttModel().setUpdatingTable(true);
        // Conversion and mapping failures are reported by returning false, so the caller fires no
        // changed event.
        boolean written = true;
        try {
            getTableGanttModel().getConstraintMapper().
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
     * Turns a change to a cell of this row into a constraint event. Changes to the ID columns are
     * reported as user-property changes.
     */
    void onPropertyChanged(String propertyName, Object oldPropValue, Object newPropValue) {
        if (propertyName.equals(TYPE_PROPERTY)) {
            fireTypeChanged((IlvConstraintType)oldPropValue);
        } else {
            fireUserPropertyChanged(propertyName, oldPropValue, newPropValue);
        }
    }

    private ConstraintUserPropertyEvent fireUserPropertyAboutToChange(String name,
                                                                      Object oldValue,
                                                                      Object newValue) {
        // true marks the vetoable "about to change" event; false is used for the "changed" event.
        ConstraintUserPropertyEvent event = new ConstraintUserPropertyEvent(this, name, oldValue, newValue, true);
        fireEvent(event);
        return event;
    }

    private void fireUserPropertyChanged(String name,
                                         Object oldValue,
                                         Object newValue) {
        ConstraintUserPropertyEvent event = new ConstraintUserPropertyEvent(this, name, oldValue, newValue, false);
        fireEvent(event);
    }
}
