package ilog.views.gantt.builder.swing;

import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvGanttModel;
import ilog.views.gantt.event.ConstraintEvent;
import ilog.views.gantt.event.ConstraintListener;
import ilog.views.gantt.event.ConstraintPropertyEvent;
import ilog.views.gantt.property.IlvUserPropertyHolder;

import java.util.Collections;
import java.util.Iterator;
import java.util.Map;

/**
 * This table model describes a table data from constraints
 * in an IlvGanttModel
 */
public class IlvConstraintTableModel extends IlvGanttTableModel
    implements ConstraintListener {

    // from activity property
    public static final String FROM_ACTIVITY_ID_PROPERTY = "fromActivityID";
    // to activity property
    public static final String TO_ACTIVITY_ID_PROPERTY = "toActivityID";

    /**
     * Constructs a table model for the given Gantt model.
     */
    public IlvConstraintTableModel(IlvGanttModel ganttModel)
    {
        super(ganttModel);
    }

    /**
     * Default constructor.
     */
    public IlvConstraintTableModel()
    {

    }

    /**
     * {@inheritDoc}
     * <p> This implementation overrides {@link IlvGanttTableModel#setGanttModel}.
     * When a valid ganttModel is set, the table model registers in the Gantt Model
     * as a constraint listener.
     */
    public void setGanttModel(IlvGanttModel model) {
        // The listener moves from the old model to the new one. The super call in between clears
        // caches and fires a structure change.
        if (ganttModel != null)
            ganttModel.removeConstraintListener(this);
        super.setGanttModel(model);
        if (ganttModel != null)
            ganttModel.addConstraintListener(this);
    }

    /*
     * Overrides IlvGanttTableModel#collectColumnInfo.
     * This allows adding extra columnInfo such as from activity
     * and to activity properties.
     */
    protected void collectColumnInfo(IlvUserPropertyHolder holder,
                                     Map columnInfoMap) {
        super.collectColumnInfo(holder, columnInfoMap);
        // A null map means the columns are already cached.
        if (columnInfoMap == null)
            return;
        ColumnInfo columnInfo =
            (ColumnInfo)columnInfoMap.get(FROM_ACTIVITY_ID_PROPERTY);
        // The from and to ID columns are always added as String, even when no constraint stores
        // those names. Their values are derived in getPropertyValue.
        if (columnInfo == null) {
            columnInfo = new ColumnInfo();
            columnInfo.name = FROM_ACTIVITY_ID_PROPERTY;
            columnInfo.property = FROM_ACTIVITY_ID_PROPERTY;
            columnInfo.clazz = String.class;
            columnInfoMap.put(FROM_ACTIVITY_ID_PROPERTY, columnInfo);
        }

        columnInfo =
            (ColumnInfo)columnInfoMap.get(TO_ACTIVITY_ID_PROPERTY);
        if (columnInfo == null) {
            columnInfo = new ColumnInfo();
            columnInfo.name = TO_ACTIVITY_ID_PROPERTY;
            columnInfo.property = TO_ACTIVITY_ID_PROPERTY;
            columnInfo.clazz = String.class;
            columnInfoMap.put(TO_ACTIVITY_ID_PROPERTY, columnInfo);
        }
    }

    /**
     * Overrides IlvGanttTableModel#acceptProperty.
     * Returns true if the given property is neither the from activity
     * nor the to activity property.
     */
    protected boolean acceptProperty(String name) {
        // The raw activity objects are hidden; only their IDs appear as columns.
        if (name.equals("fromActivity") ||
            name.equals("toActivity"))
            return false;
        return true;
    }

    /**
     * Overrides IlvGanttTableModel#getPropertyValue.
     * take into account fromActivity and toActivity properties.
     */
    protected Object getPropertyValue(IlvUserPropertyHolder holder,
                                      String property) {
        // Derived ID names are checked before the holder's own properties, so a user property with
        // the same name is never shown.
        if (property.equals(FROM_ACTIVITY_ID_PROPERTY)) {
            IlvActivity activity = (IlvActivity)super.getPropertyValue(holder,
                                                                       "fromActivity");
            return activity == null ? null : activity.getID();
        }
        else if (property.equals(TO_ACTIVITY_ID_PROPERTY)) {
            IlvActivity activity = (IlvActivity)super.getPropertyValue(holder,
                                                                       "toActivity");
            return activity == null ? null : activity.getID();
        }
        else
            return super.getPropertyValue(holder, property);
    }

    /**
     * Overrides IlvGanttTableModel#rowIterator method.
     * An iteration on constraints.
     */
    protected Iterator rowIterator() {
        // Rows follow the model's constraint order; there is no hierarchy.
        return ganttModel.constraintIterator();
    }

    /**
     * Returns the remaining constraints when the holder is the first
     * constraint of the model, an empty iteration otherwise.
     */
    protected Iterator childIterator(IlvUserPropertyHolder holder) {
        // Only the first constraint has children: the same iterator, already past it. For
        // constraints A, B, C, A gets B and C, while B and C get none. The next() call requires at
        // least one constraint in the model.
        Iterator it = ganttModel.constraintIterator();
        if (holder == it.next())
            return it;
        return Collections.EMPTY_LIST.iterator();
    }

    public void constraintChanged(ConstraintEvent se) {
        // A property event refreshes a row only when isChangedEvent is true. Any other constraint
        // event means the set changed, so the row cache is dropped.
        if (se instanceof ConstraintPropertyEvent) {
            if (((ConstraintPropertyEvent)se).isChangedEvent())
                holderChanged((IlvUserPropertyHolder)se.getConstraint());
        }
        else
            // constraint set modified
            rowCountChanged();
    }
}
