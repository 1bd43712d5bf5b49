package ilog.views.gantt.builder.swing;

import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvGanttModel;
import ilog.views.gantt.IlvResource;
import ilog.views.gantt.event.ReservationEvent;
import ilog.views.gantt.event.ReservationListener;
import ilog.views.gantt.event.ReservationPropertyEvent;
import ilog.views.gantt.property.IlvUserPropertyHolder;

import java.util.Iterator;
import java.util.Map;

/**
 * This table model describes a table data from
 * reservation information in an IlvGanttModel instance
 */
public class IlvReservationTableModel extends IlvGanttTableModel
    implements ReservationListener {

    // activity id property of each reservation instance
    public static final String ACTIVITY_ID_PROPERTY = "activityID";
    // resource id property of each reservation instance
    public static final String RESOURCE_ID_PROPERTY = "resourceID";

    /**
     * Constructs a table model for the given Gantt model.
     */
    public IlvReservationTableModel(IlvGanttModel ganttModel)
    {
        super(ganttModel);
    }

    /**
     * Default constructor.
     */
    public IlvReservationTableModel()
    {

    }

    /**
     * {@inheritDoc}
     * <p> This implementation overrides {@link IlvGanttTableModel#setGanttModel}.
     * When a valid ganttModel is set, the table model registers in the Gantt Model
     * as a Reservation listener.
     */
    public void setGanttModel(IlvGanttModel model) {
        // The listener moves from the old model to the new one. The super call in between clears
        // caches and fires a structure change.
        if (ganttModel != null)
            ganttModel.removeReservationListener(this);
        super.setGanttModel(model);
        if (ganttModel != null)
            ganttModel.addReservationListener(this);
    }

    /*
     * Overrides IlvGanttTableModel#collectColumnInfo.
     * This allows adding extra columnInfo such as activity and
     * resource properties.
     */
    protected void collectColumnInfo(IlvUserPropertyHolder holder,
                                     Map columnInfoMap) {
        super.collectColumnInfo(holder, columnInfoMap);
        // A null map means the columns are already cached.
        if (columnInfoMap == null)
            return;
        ColumnInfo columnInfo =
            (ColumnInfo)columnInfoMap.get(ACTIVITY_ID_PROPERTY);
        // Activity and resource ID columns are always added as String, even when no reservation
        // stores those names.
        if (columnInfo == null) {
            columnInfo = new ColumnInfo();
            columnInfo.name = ACTIVITY_ID_PROPERTY;
            columnInfo.property = ACTIVITY_ID_PROPERTY;
            columnInfo.clazz = String.class;
            columnInfoMap.put(ACTIVITY_ID_PROPERTY, columnInfo);
        }

        columnInfo =
            (ColumnInfo)columnInfoMap.get(RESOURCE_ID_PROPERTY);
        if (columnInfo == null) {
            columnInfo = new ColumnInfo();
            columnInfo.name = RESOURCE_ID_PROPERTY;
            columnInfo.property = RESOURCE_ID_PROPERTY;
            columnInfo.clazz = String.class;
            columnInfoMap.put(RESOURCE_ID_PROPERTY, columnInfo);
        }
    }

    /*
     * Overrides IlvGanttTableModel#acceptProperty.
     * Rejects activity and resource properties.
     */
    protected boolean acceptProperty(String property) {
        // The raw activity and resource objects are hidden; only their IDs appear as columns.
        if (property.equals("activity") ||
            property.equals("resource"))
            return false;
        return true;
    }

    /*
     * Overrides IlvGanttTableModel#getPropertyValue.
     * handles activity and resource properties.
     */
    protected Object getPropertyValue(IlvUserPropertyHolder holder, String property) {
        // Derived ID names are checked before the holder's own properties, so a user property with
        // the same name is never shown.
        if (property.equals(ACTIVITY_ID_PROPERTY)) {
            IlvActivity activity = (IlvActivity)super.getPropertyValue(holder,
                                                                       "activity");
            return activity == null ? null : activity.getID();
        }
        else if (property.equals(RESOURCE_ID_PROPERTY)) {
            IlvResource resource = (IlvResource)super.getPropertyValue(holder,
                                                                       "resource");
            return resource == null ? null : resource.getID();
        }
        else
            return super.getPropertyValue(holder, property);
    }

    /*
     * Overrides IlvGanttTableModel#rowIterator.
     * An iteration is made on reservations.
     */
    protected Iterator rowIterator() {
        // Rows follow the model's reservation order; there is no hierarchy.
        return ganttModel.reservationIterator();
    }

    public void reservationChanged(ReservationEvent se) {
        // A property event refreshes a row only when isChangedEvent is true. Any other reservation
        // event means the set changed, so the row cache is dropped.
        if (se instanceof ReservationPropertyEvent) {
            if (((ReservationPropertyEvent)se).isChangedEvent())
                holderChanged((IlvUserPropertyHolder)se.getReservation());
        }
        else
            // reservation set modified
            rowCountChanged();
    }
}
