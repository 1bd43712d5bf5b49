/*
 * Shows the resources of a Gantt model as rows of a Swing table, walking them in preorder. Each
 * resource becomes a property holder whose properties become columns, plus a parentID column read
 * from the model's hierarchy. setGanttModel moves the resource and hierarchy listener
 * registrations from the old model to the new one. A resource change then refreshes one row
 * through holderChanged, while insertions, removals and moves drop the row cache through
 * rowCountChanged. A root resource that is an IlvNullResource is wrapped in a read-only
 * NullResource holder, created on first use and kept until the model is replaced.
 */
package ilog.views.gantt.builder.swing;

import ilog.views.gantt.IlvGanttModel;
import ilog.views.gantt.IlvGanttModelUtil;
import ilog.views.gantt.IlvResource;
import ilog.views.gantt.event.ResourceEvent;
import ilog.views.gantt.event.ResourceHierarchyListener;
import ilog.views.gantt.event.ResourceListener;
import ilog.views.gantt.event.ResourceMovedEvent;
import ilog.views.gantt.event.ResourcesInsertedEvent;
import ilog.views.gantt.event.ResourcesRemovedEvent;
import ilog.views.gantt.model.IlvAbstractResource;
import ilog.views.gantt.model.IlvNullResource;
import ilog.views.gantt.property.IlvUserPropertyHolder;

import java.util.Collections;
import java.util.Iterator;
import java.util.Map;

/**
 * This table model describes a table datas from
 * resources in an IlvGanttModel
 */
public class IlvResourceTableModel extends IlvGanttTableModel
    implements ResourceListener, ResourceHierarchyListener{

    // parent property of resource
    private static final String PARENT_ID_PROPERTY = "parentID";
    // Null resource property holder
    private IlvUserPropertyHolder nullResourceHolder;

    /**
     * Constructs a table model for the given Gantt model.
     */
    public IlvResourceTableModel(IlvGanttModel ganttModel)
    {
        // The base constructor calls setGanttModel, so this class's override already registers the
        // listeners during construction.
        super(ganttModel);
    }

    /**
     * Default constructor.
     */
    public IlvResourceTableModel()
    {

    }

    /*
     * Overrides IlvGanttTableModel#setGanttModel.
     * When a valid ganttModel is set, the table model
     * registers in the Gantt Model as a resource listener
     * and as a resource hierarchy listener.
     */
    public void setGanttModel(IlvGanttModel ganttModel) {
        // Unregistering from the previous model first keeps it from notifying this table; the
        // cached holder wraps the old root, so it is dropped too.
        if (this.ganttModel != null) {
            this.ganttModel.removeResourceListener(this);
            this.ganttModel.removeResourceHierarchyListener(this);
            nullResourceHolder = null;
        }
        // The base call assigns the field, clears the caches and fires a structure change; the
        // checks below read this.ganttModel because the parameter shadows it, and a null model
        // leaves the table unregistered.
        super.setGanttModel(ganttModel);
        if (this.ganttModel != null) {
            this.ganttModel.addResourceListener(this);
            this.ganttModel.addResourceHierarchyListener(this);
        }
    }

    /*
     * Overrides IlvGanttTableModel#getHolder.
     * This allows taking the ganttModel root resource into account.
     */
    public IlvUserPropertyHolder getHolder(Object o) {
        // Requires a model to be set; the root is matched by identity, and any other object is
        // simply cast to a holder by the base method.
        if ((o == ganttModel.getRootResource()) &&
            (o instanceof IlvNullResource)) {
            // Created once and then reused, so the root maps to a single holder instance, and thus
            // a single row, in the base index map across cache rebuilds.
            if (nullResourceHolder == null)
                nullResourceHolder = new NullResource((IlvNullResource)o);
            return nullResourceHolder;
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
        // columnInfoMap is null when buildCache already has column infos, so nothing is collected
        // again; otherwise parentID is added as a String column even if no holder has any
        // properties.
        super.collectColumnInfo(holder, columnInfoMap);
        if (columnInfoMap == null)
            return;
        ColumnInfo columnInfo =
            (ColumnInfo)columnInfoMap.get(PARENT_ID_PROPERTY);
        if (columnInfo == null) {
            columnInfo = new ColumnInfo();
            columnInfo.name = PARENT_ID_PROPERTY;
            columnInfo.property = PARENT_ID_PROPERTY;
            columnInfo.clazz = String.class;
            columnInfoMap.put(PARENT_ID_PROPERTY, columnInfo);
        }
    }

    /*
     * Overrides IlvGanttTableModel#getPropertyValue.
     * Handles resource parent property.
     */
    protected Object getPropertyValue(IlvUserPropertyHolder holder,
                                      String property) {
        // A real property named parentID takes precedence; only a null value falls back to the
        // hierarchy, e.g. R2 under R1 yields R1's ID, while the root has no parent and stays null.
        Object o = super.getPropertyValue(holder, property);
        if (o == null) {
            if (PARENT_ID_PROPERTY.equals(property)) {
                IlvResource parentResource =
                    ganttModel.getParentResource((IlvResource)holder);
                if (parentResource != null)
                    o = parentResource.getID();
            }
        }
        return o;
    }

    /*
     * Overrides IlvGanttTableModel#rowIterator.
     * An iteration on resources.
     */
    protected Iterator rowIterator() {
        // Each preorder element passes through getHolder, so the root shows up as its NullResource
        // wrapper rather than the raw resource.
        final Iterator resources =
            IlvGanttModelUtil.resourcePreorderIterator(ganttModel);
        return new Iterator() {
                public void remove() {
                    resources.remove();
                }
                public boolean hasNext() {
                    return resources.hasNext();
                }
                public Object next() {
                    return getHolder(resources.next());
                }
            };
    }

    /**
     * getHolder maps the root to the same wrapper instance that is stored in the row cache, so the
     * index lookup in holderChanged finds its row.
     */
    public void resourceChanged(ResourceEvent re) {
        holderChanged(getHolder(re.getResource()));
    }

    /**
     * rowCountChanged fires a structure change when nothing was indexed yet, and a data change
     * otherwise.
     */
    public void resourcesInserted(ResourcesInsertedEvent rie) {
        rowCountChanged();
    }
    public void resourcesRemoved(ResourcesRemovedEvent rre) {
        rowCountChanged();
    }
    public void resourceMoved(ResourceMovedEvent rme) {
        // A move changes the row order, so the row cache is dropped as well.
        rowCountChanged();
    }

    /**
     * A read-only holder for the root: its setters do nothing and it exposes no properties, so it
     * adds only the parentID column.
     */
    private static class NullResource
        extends IlvAbstractResource
        implements IlvUserPropertyHolder {
        private IlvNullResource nullResource;
        NullResource(IlvNullResource nr) {
            nullResource = nr;
        }
        /**
         * Returning null sends a parentID lookup to the model's getParentResource.
         */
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
            return nullResource.getID();
        }
        public void setID(String id) {
        }

        public String getName() {
            return nullResource.getName();
        }
        public void setName(String name) {
        }

        public float getQuantity() {
            return nullResource.getQuantity();
        }
        public void setQuantity(float q) {
        }

        /**
         * Hash and equality follow the wrapped root, so the wrapper hashes like the root in the
         * base index map.
         */
        public int hashCode() {
            return nullResource.hashCode();
        }

        public boolean equals(Object obj) {
            return nullResource.equals(obj);
        }
    }
}
