package ilog.views.gantt.builder.swing;

import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvGanttModel;
import ilog.views.gantt.IlvGanttModelUtil;
import ilog.views.gantt.IlvTimeInterval;
import ilog.views.gantt.event.ActivitiesInsertedEvent;
import ilog.views.gantt.event.ActivitiesRemovedEvent;
import ilog.views.gantt.event.ActivityEvent;
import ilog.views.gantt.event.ActivityHierarchyListener;
import ilog.views.gantt.event.ActivityListener;
import ilog.views.gantt.event.ActivityMovedEvent;
import ilog.views.gantt.model.IlvAbstractActivity;
import ilog.views.gantt.model.IlvNullActivity;
import ilog.views.gantt.property.IlvUserPropertyHolder;

import java.util.Collections;
import java.util.Iterator;
import java.util.Map;

/**
 * This table model describes a table datas from
 * activities in a IlvGanttModel
 */
public class IlvActivityTableModel extends IlvGanttTableModel
    implements ActivityListener, ActivityHierarchyListener {

    // activity parent property
    private static final String PARENT_ID_PROPERTY = "parentID";
    // null activity property holder
    private IlvUserPropertyHolder nullActivityHolder;

    /**
     * Constructs a table model for the given Gantt model.
     */
    public IlvActivityTableModel(IlvGanttModel ganttModel)
    {
        super(ganttModel);
    }

    /**
     * Default constructor.
     */
    public IlvActivityTableModel()
    {

    }

    /**
     * {@inheritDoc}
     * <p> This implementation overrides {@link IlvGanttTableModel#setGanttModel}. When
     * a valid ganttModel is set, the table model registers in the Gantt Model as an activity listener
     * and as an activity hierarchy listener.
     */
    public void setGanttModel(IlvGanttModel model) {
        // Unregister from the old model before replacing it so its events stop reaching this
        // table. The cached root wrapper belonged to that model and is dropped with it.
        if (ganttModel != null) {
            ganttModel.removeActivityListener(this);
            ganttModel.removeActivityHierarchyListener(this);
            nullActivityHolder = null;
        }
        // The superclass clears all caches and fires a structure change. Listeners are added only
        // afterwards, and only when the new model is not null.
        super.setGanttModel(model);
        if (ganttModel != null) {
            ganttModel.addActivityListener(this);
            ganttModel.addActivityHierarchyListener(this);
        }
    }

    /*
     * Overrides IlvGanttTableModel#getHolder.
     * This allows taking the root activity into account.
     */
    public IlvUserPropertyHolder getHolder(Object o) {
        // Only the root, and only when it is an IlvNullActivity, gets a wrapper. One wrapper is
        // made lazily and reused, so repeated lookups yield the same holder. Every other object is
        // cast by the superclass.
        if ((o == ganttModel.getRootActivity()) &&
            (o instanceof IlvNullActivity)) {
            if (nullActivityHolder == null)
                nullActivityHolder = new NullActivity((IlvNullActivity)o);
            return nullActivityHolder;
        }
        else
            return super.getHolder(o);
    }

    /*
     * Overrides IlvGanttTableModel#collectColumnInfo.
     * This allows adding extra columnInfo such as parent property.
     */
    protected void collectColumnInfo(IlvUserPropertyHolder holder,
                                     Map columnInfoMap) {
        super.collectColumnInfo(holder, columnInfoMap);
        // A null map means the columns are already cached, so there is nothing to add.
        if (columnInfoMap == null)
            return;
        ColumnInfo columnInfo =
            (ColumnInfo)columnInfoMap.get(PARENT_ID_PROPERTY);
        // The parentID column is added even when no activity stores such a property, because its
        // value comes from the model hierarchy.
        if (columnInfo == null) {
            columnInfo = new ColumnInfo();
            columnInfo.name = PARENT_ID_PROPERTY;
            columnInfo.property = PARENT_ID_PROPERTY;
            columnInfo.clazz = String.class;
            columnInfoMap.put(PARENT_ID_PROPERTY, columnInfo);
        }
    }

    /*
     * Overrides IlvGanttTableModel#acceptProperty.
     * Returns true if the given property is not a timeinterval
     * related one.
     */
    protected boolean acceptProperty(String name) {
        // Duration and time interval are never shown as columns, though holders still carry them.
        if ("duration".equals(name) ||
            "timeInterval".equals(name))
            return false;
        return true;
    }

    /*
     * Overrides IlvGanttTableModel#getPropertyValue.
     * Take into account parent property.
     */
    protected Object getPropertyValue(IlvUserPropertyHolder holder,
                                      String property) {
        Object o = super.getPropertyValue(holder, property);
        // A stored value wins. The parent ID is looked up only when the holder has nothing under
        // that name. With no parent, the cell stays null.
        if (o == null) {
            if (PARENT_ID_PROPERTY.equals(property)) {
                // Every row holder here is an IlvActivity; the root wrapper extends
                // IlvAbstractActivity, so the cast holds for it too.
                IlvActivity parentActivity =
                    ganttModel.getParentActivity((IlvActivity)holder);
                if (parentActivity != null)
                    o = parentActivity.getID();
            }
        }
        return o;
    }

    /*
     * Overrides IlvGanttTableModel#rowIterator.
     * An iteration on activities.
     */
    protected Iterator rowIterator() {
        final Iterator activities =
            IlvGanttModelUtil.activityPreorderIterator(ganttModel);
        // Each activity passes through getHolder, so the root reaches the table as its wrapper.
        // Rows follow preorder: a parent always comes before its children.
        return new Iterator() {
                public void remove() {
                    activities.remove();
                }
                public boolean hasNext() {
                    return activities.hasNext();
                }
                public Object next() {
                    return getHolder(activities.next());
                }
            };
    }

    public void activityChanged(ActivityEvent ke) {
        // Refreshes only the changed activity's row; its index comes from the cached map.
        holderChanged(getHolder(ke.getActivity()));
    }
    public void activitiesInserted(ActivitiesInsertedEvent aie) {
        // Insertions and removals drop the row cache, and rows are rebuilt on next access.
        rowCountChanged();
    }
    public void activitiesRemoved(ActivitiesRemovedEvent are) {
        rowCountChanged();
    }
    public void activityMoved(ActivityMovedEvent ame) {
        // A move changes the preorder row order, so the row cache is dropped like on insertion.
        rowCountChanged();
    }

    // null activity class
    private static class NullActivity
        extends IlvAbstractActivity
        implements IlvUserPropertyHolder {
        /**
         * Exposes the root IlvNullActivity as a holder with no properties. Setters do nothing, so
         * table edits never reach the root. Its only non-empty cell is parentID, when the model
         * reports a parent.
         */
        private IlvNullActivity nullActivity;
        NullActivity(IlvNullActivity na) {
            nullActivity = na;
        }
        public Object getProperty(String name) {
            return null;
        }

        public Object setProperty(String name, Object value) {
            return null;
        }

        public boolean isUserProperty(String name) {
            return false;
        }

        public Iterator propertyNameIterator() {
            return Collections.EMPTY_LIST.iterator();
        }

        public String getID() {
            return nullActivity.getID();
        }
        public void setID(String id) {
        }

        public String getName() {
            return nullActivity.getName();
        }
        public void setName(String name) {
        }

        public IlvTimeInterval getTimeInterval() {
            return nullActivity.getTimeInterval();
        }
        public void setTimeInterval(IlvTimeInterval timeInterval) {
        }

        /**
         * Hash code and equality delegate to the wrapped root, so hash lookups keyed by this
         * wrapper follow the root's rules.
         */
        public int hashCode() {
            return nullActivity.hashCode();
        }

        public boolean equals(Object obj) {
            return nullActivity.equals(obj);
        }
    }
}
