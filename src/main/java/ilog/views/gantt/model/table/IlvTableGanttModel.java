package ilog.views.gantt.model.table;

import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvConstraint;
import ilog.views.gantt.IlvConstraintType;
import ilog.views.gantt.IlvDuration;
import ilog.views.gantt.IlvGanttModel;
import ilog.views.gantt.IlvGanttModelUtil;
import ilog.views.gantt.IlvHierarchyNode;
import ilog.views.gantt.IlvReservation;
import ilog.views.gantt.IlvResource;
import ilog.views.gantt.IlvTimeInterval;
import ilog.views.gantt.model.IlvAbstractGanttModel;
import ilog.views.util.convert.IlvConvertException;
import ilog.views.util.data.IlvBasicTableModelPropertyDescriptor;
import ilog.views.util.data.IlvRowSetTableModel;
import ilog.views.util.data.IlvTableModelMapper;
import ilog.views.util.data.IlvTableModelMappingException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

/**
 * A Gantt data model whose activities, resources, constraints and
 * reservations are the rows of four Swing <code>TableModel</code>s.
 * <p>
 * Each table is read and written through an {@link IlvTableModelMapper},
 * which binds property names to columns: the activity rows are
 * {@link IlvTableActivity} objects (<code>id</code>, <code>name</code>,
 * <code>startTime</code>, <code>endTime</code> or
 * <code>timeInterval</code>, <code>parentID</code>), the resource rows
 * {@link IlvTableResource} objects (<code>id</code>, <code>name</code>,
 * <code>quantity</code>, <code>parentID</code>), the constraint rows
 * {@link IlvTableConstraint} objects (<code>fromActivityID</code>,
 * <code>toActivityID</code>, <code>constraintType</code>) and the
 * reservation rows {@link IlvTableReservation} objects
 * (<code>activityID</code>, <code>resourceID</code>).
 * <p>
 * The activity and resource trees are built from the parent identifiers:
 * the first row without a known parent is the root, and the other rows
 * without a known parent are children of the root. Children are in row
 * order.
 * <p>
 * Setting a value on a row object writes its cell. The model listens to its
 * tables: a cell edited from outside fires the matching model event, and
 * rows inserted into or removed from a table appear in or leave the model.
 * Activities, resources, constraints and reservations created detached,
 * with the public constructors of the row classes, are written into a new
 * row when they are added; rows can be added to and removed from a
 * <code>DefaultTableModel</code> and an editable
 * <code>IlvRowSetTableModel</code>.
 */
public class IlvTableGanttModel extends IlvAbstractGanttModel {

    /**
     * The constraint types, in the order of the values given to
     * {@link #createConstraintMapper}.
     */
    private static final IlvConstraintType[] CONSTRAINT_TYPES = {
        IlvConstraintType.END_START, IlvConstraintType.START_START,
        IlvConstraintType.END_END, IlvConstraintType.START_END };

    /**
     * Types of the built-in properties, as name/type pairs.
     */
    private static final Object[] ACTIVITY_TYPES = {
        IlvTableActivity.ID_PROPERTY, String.class,
        IlvTableActivity.NAME_PROPERTY, String.class,
        IlvTableActivity.START_TIME_PROPERTY, Date.class,
        IlvTableActivity.END_TIME_PROPERTY, Date.class,
        IlvTableActivity.DURATION_PROPERTY, IlvDuration.class,
        IlvTableActivity.TIME_INTERVAL_PROPERTY, IlvTimeInterval.class,
        IlvTableActivity.PARENT_ID_PROPERTY, String.class };
    private static final Object[] RESOURCE_TYPES = {
        IlvTableResource.ID_PROPERTY, String.class,
        IlvTableResource.NAME_PROPERTY, String.class,
        IlvTableResource.QUANTITY_PROPERTY, Float.class,
        IlvTableResource.PARENT_ID_PROPERTY, String.class };
    private static final Object[] CONSTRAINT_TYPES_BY_NAME = {
        IlvTableConstraint.FROM_ACTIVITY_ID_PROPERTY, String.class,
        IlvTableConstraint.TO_ACTIVITY_ID_PROPERTY, String.class,
        IlvTableConstraint.TYPE_PROPERTY, IlvConstraintType.class };
    private static final Object[] RESERVATION_TYPES = {
        IlvTableReservation.ACTIVITY_ID_PROPERTY, String.class,
        IlvTableReservation.RESOURCE_ID_PROPERTY, String.class };

    private final HierarchyPart activities = new ActivityPart();
    private final HierarchyPart resources = new ResourcePart();
    private final Part constraints = new ConstraintPart();
    private final Part reservations = new ReservationPart();

    /**
     * Depth of the writes this model and its rows make to the tables; the
     * table events they cause are not taken as changes from outside.
     */
    private transient int updatingTable;

    private boolean advanceCheckEnabled;

    /**
     * Creates an empty model, with no table.
     */
    public IlvTableGanttModel() {
    }

    /**
     * Creates a model over four table models, each read through a mapper
     * created by the matching <code>createXxxMapper</code> method with no
     * mapping: the properties are named by the columns. A table model may be
     * <code>null</code>.
     */
    public IlvTableGanttModel(TableModel activities,
                              TableModel resources,
                              TableModel constraints,
                              TableModel reservations) {
        install(createActivityMapper(activities, null),
                createResourceMapper(resources, null),
                createConstraintMapper(constraints, null, null),
                createReservationMapper(reservations, null));
    }

    /**
     * Creates a model over four table models read through the given
     * mappers. A mapper may be <code>null</code>.
     * @throws IlvTableModelMappingException if a mapper does not map a
     * property its rows need: <code>id</code>, <code>name</code> and either
     * <code>timeInterval</code> or both <code>startTime</code> and
     * <code>endTime</code> for activities; <code>id</code>,
     * <code>name</code> and <code>quantity</code> for resources;
     * <code>fromActivityID</code>, <code>toActivityID</code> and
     * <code>constraintType</code> for constraints;
     * <code>activityID</code> and <code>resourceID</code> for reservations.
     */
    public IlvTableGanttModel(IlvTableModelMapper activityMapper,
                              IlvTableModelMapper resourceMapper,
                              IlvTableModelMapper constraintMapper,
                              IlvTableModelMapper reservationMapper)
        throws IlvTableModelMappingException {
        checkMapping(activityMapper, resourceMapper, constraintMapper, reservationMapper);
        install(activityMapper, resourceMapper, constraintMapper, reservationMapper);
    }

    private void install(IlvTableModelMapper activityMapper,
                         IlvTableModelMapper resourceMapper,
                         IlvTableModelMapper constraintMapper,
                         IlvTableModelMapper reservationMapper) {
        activities.install(activityMapper);
        resources.install(resourceMapper);
        constraints.install(constraintMapper);
        reservations.install(reservationMapper);
        activities.load();
        resources.load();
        constraints.load();
        reservations.load();
    }

    // ---------------------------------------------------------------------
    // Mappers and table models
    // ---------------------------------------------------------------------

    /**
     * Creates a mapper for an activity table model. Every column is a
     * property named by the column, unless the mapping gives it another
     * name; the built-in properties are read as their types
     * (<code>Date</code> for <code>startTime</code> and
     * <code>endTime</code>, <code>String</code> for the identifiers and the
     * name).
     * @param model The table model, or <code>null</code>.
     * @param mapping Maps column names to property names, or
     * <code>null</code>.
     * @return The mapper, or <code>null</code> for a <code>null</code> table
     * model.
     */
    public static IlvTableModelMapper createActivityMapper(TableModel model, Map mapping) {
        return createMapper(model, mapping, ACTIVITY_TYPES);
    }

    /**
     * Creates a mapper for a resource table model, as
     * {@link #createActivityMapper} does; <code>quantity</code> is read as a
     * <code>Float</code>.
     */
    public static IlvTableModelMapper createResourceMapper(TableModel model, Map mapping) {
        return createMapper(model, mapping, RESOURCE_TYPES);
    }

    /**
     * Creates a mapper for a constraint table model, as
     * {@link #createActivityMapper} does.
     * @param columns The values the <code>constraintType</code> column holds
     * for the <code>END_START</code>, <code>START_START</code>,
     * <code>END_END</code> and <code>START_END</code> types, in this order,
     * or <code>null</code> when it holds the types or their names.
     */
    public static IlvTableModelMapper createConstraintMapper(TableModel model, Map mapping,
                                                             Object[] columns) {
        IlvTableModelMapper mapper = createMapper(model, mapping, CONSTRAINT_TYPES_BY_NAME);
        IlvBasicTableModelPropertyDescriptor type = mapper == null ? null
            : mapper.getPropertyDescriptor(IlvTableConstraint.TYPE_PROPERTY);
        if (type != null) {
            mapper.addPropertyDescriptor(IlvTableConstraint.TYPE_PROPERTY,
                                         new ConstraintTypeDescriptor(type.getColumnName(), columns),
                                         IlvConstraintType.class);
        }
        return mapper;
    }

    /**
     * Creates a mapper for a reservation table model, as
     * {@link #createActivityMapper} does.
     */
    public static IlvTableModelMapper createReservationMapper(TableModel model, Map mapping) {
        return createMapper(model, mapping, RESERVATION_TYPES);
    }

    private static IlvTableModelMapper createMapper(TableModel model, Map mapping, Object[] types) {
        if (model == null) {
            return null;
        }
        IlvTableModelMapper mapper = new IlvTableModelMapper(model);
        for (int c = 0; c < model.getColumnCount(); c++) {
            String column = model.getColumnName(c);
            Object name = mapping == null ? null : mapping.get(column);
            String property = name == null ? column : name.toString();
            Class type = null;
            for (int i = 0; i < types.length; i += 2) {
                if (types[i].equals(property)) {
                    type = (Class) types[i + 1];
                }
            }
            mapper.addPropertyDescriptor(property,
                                         new IlvBasicTableModelPropertyDescriptor(column), type);
        }
        return mapper;
    }

    /**
     * Returns the mapper of the activity table, or <code>null</code>.
     */
    public IlvTableModelMapper getActivityMapper() {
        return activities.mapper;
    }

    /**
     * Sets the mapper of the activity table and reloads the model: the
     * listeners are told that every node and link was removed and the new
     * ones inserted.
     */
    public void setActivityMapper(IlvTableModelMapper mapper) {
        reload(activities, mapper);
    }

    /**
     * Returns the mapper of the resource table, or <code>null</code>.
     */
    public IlvTableModelMapper getResourceMapper() {
        return resources.mapper;
    }

    /**
     * Sets the mapper of the resource table and reloads the model.
     * @see #setActivityMapper
     */
    public void setResourceMapper(IlvTableModelMapper mapper) {
        reload(resources, mapper);
    }

    /**
     * Returns the mapper of the constraint table, or <code>null</code>.
     */
    public IlvTableModelMapper getConstraintMapper() {
        return constraints.mapper;
    }

    /**
     * Sets the mapper of the constraint table and reloads the model.
     * @see #setActivityMapper
     */
    public void setConstraintMapper(IlvTableModelMapper mapper) {
        reload(constraints, mapper);
    }

    /**
     * Returns the mapper of the reservation table, or <code>null</code>.
     */
    public IlvTableModelMapper getReservationMapper() {
        return reservations.mapper;
    }

    /**
     * Sets the mapper of the reservation table and reloads the model.
     * @see #setActivityMapper
     */
    public void setReservationMapper(IlvTableModelMapper mapper) {
        reload(reservations, mapper);
    }

    /**
     * Returns the activity table model, or <code>null</code>.
     */
    public TableModel getActivitiesTableModel() {
        return activities.getTableModel();
    }

    /**
     * Sets the activity table model, read through a new mapper with no
     * mapping, and reloads the model.
     */
    public void setActivitiesTableModel(TableModel model) {
        setActivityMapper(createActivityMapper(model, null));
    }

    /**
     * Returns the resource table model, or <code>null</code>.
     */
    public TableModel getResourcesTableModel() {
        return resources.getTableModel();
    }

    /**
     * Sets the resource table model, read through a new mapper with no
     * mapping, and reloads the model.
     */
    public void setResourcesTableModel(TableModel model) {
        setResourceMapper(createResourceMapper(model, null));
    }

    /**
     * Returns the constraint table model, or <code>null</code>.
     */
    public TableModel getConstraintsTableModel() {
        return constraints.getTableModel();
    }

    /**
     * Sets the constraint table model, read through a new mapper with no
     * mapping, and reloads the model.
     */
    public void setConstraintsTableModel(TableModel model) {
        setConstraintMapper(createConstraintMapper(model, null, null));
    }

    /**
     * Returns the reservation table model, or <code>null</code>.
     */
    public TableModel getReservationsTableModel() {
        return reservations.getTableModel();
    }

    /**
     * Sets the reservation table model, read through a new mapper with no
     * mapping, and reloads the model.
     */
    public void setReservationsTableModel(TableModel model) {
        setReservationMapper(createReservationMapper(model, null));
    }

    /**
     * Sets whether {@link #initializeMapping} first checks that the mappers
     * map the properties the rows need.
     */
    public void setAdvanceCheckEnabled(boolean enabled) {
        advanceCheckEnabled = enabled;
    }

    /**
     * Reloads the model from its mappers. With the advance check enabled, the
     * model reads no row while a mapper does not map a property its rows need.
     * @throws IlvTableModelMappingException if the advance check is enabled
     * and a mapper does not map a property its rows need.
     */
    public void initializeMapping() throws IlvTableModelMappingException {
        reload(null, null);
        checkInAdvance();
    }

    // Checks the mappers if the advance check is enabled.
    private void checkInAdvance() throws IlvTableModelMappingException {
        if (advanceCheckEnabled) {
            checkMapping(activities.mapper, resources.mapper,
                         constraints.mapper, reservations.mapper);
        }
    }

    private static void checkMapping(IlvTableModelMapper activityMapper,
                                     IlvTableModelMapper resourceMapper,
                                     IlvTableModelMapper constraintMapper,
                                     IlvTableModelMapper reservationMapper)
        throws IlvTableModelMappingException {
        boolean interval = activityMapper == null
            || activityMapper.getColumnIndex(IlvTableActivity.TIME_INTERVAL_PROPERTY) >= 0;
        checkMapped(activityMapper, interval
                    ? new String[] {"id", "name"} : new String[] {"id", "name", "startTime", "endTime"});
        checkMapped(resourceMapper, new String[] {"id", "name", "quantity"});
        checkMapped(constraintMapper, new String[] {"fromActivityID", "toActivityID", "constraintType"});
        checkMapped(reservationMapper, new String[] {"activityID", "resourceID"});
    }

    private static void checkMapped(IlvTableModelMapper mapper, String[] properties)
        throws IlvTableModelMappingException {
        for (int i = 0; mapper != null && i < properties.length; i++) {
            if (mapper.getColumnIndex(properties[i]) < 0) {
                throw new IlvTableModelMappingException("Property " + properties[i]
                                                        + " is not mapped", properties[i]);
            }
        }
    }

    /**
     * Marks the start or the end of a write to a table by this model or one
     * of its rows. Calls nest.
     */
    void setUpdatingTable(boolean updating) {
        if (updating) {
            updatingTable++;
        } else if (updatingTable > 0) {
            updatingTable--;
        }
    }

    /**
     * Returns the activity with the given identifier, or <code>null</code>.
     */
    public IlvActivity getActivityByID(String id) {
        return (IlvActivity) activities.byID.get(id);
    }

    /**
     * Returns the resource with the given identifier, or <code>null</code>.
     */
    public IlvResource getResourceByID(String id) {
        return (IlvResource) resources.byID.get(id);
    }

    /**
     * Replaces a mapper, or only reloads when <code>part</code> is
     * <code>null</code>: every row object is detached, the listeners are told
     * that the links and the roots were removed, the tables are read again
     * and the listeners are told of the new roots and links.
     */
    private void reload(Part part, IlvTableModelMapper mapper) {
        List oldConstraints = new ArrayList(constraints.rows);
        List oldReservations = new ArrayList(reservations.rows);
        Object oldActivity = activities.root;
        Object oldResource = resources.root;
        // Links first: detaching them reads their activities and resources.
        constraints.detachAll();
        reservations.detachAll();
        activities.detachAll();
        resources.detachAll();
        fireLinksRemoved(oldConstraints, 1);
        fireLinksRemoved(oldReservations, 1);
        if (oldActivity != null) {
            fireActivityRemoved(null, (IlvActivity) oldActivity, 0);
        }
        if (oldResource != null) {
            fireResourceRemoved(null, (IlvResource) oldResource, 0);
        }
        if (part != null) {
            part.install(mapper);
        }
        activities.load();
        resources.load();
        constraints.load();
        reservations.load();
        if (activities.root != null) {
            fireActivityInserted(null, (IlvActivity) activities.root);
        }
        if (resources.root != null) {
            fireResourceInserted(null, (IlvResource) resources.root);
        }
        for (Iterator i = constraints.rows.iterator(); i.hasNext(); ) {
            fireConstraintInserted((IlvConstraint) i.next());
        }
        for (Iterator i = reservations.rows.iterator(); i.hasNext(); ) {
            fireReservationInserted((IlvReservation) i.next());
        }
    }

    // ---------------------------------------------------------------------
    // Activities
    // ---------------------------------------------------------------------

    /**
     * Returns the root activity, or <code>null</code>.
     */
    @Override
    public IlvActivity getRootActivity() {
        return (IlvActivity) activities.root;
    }

    /**
     * Removes every row of the activity, constraint and reservation tables,
     * then adds the given activity, if not <code>null</code>, as the root.
     */
    @Override
    public void setRootActivity(IlvActivity root) {
        List links = new ArrayList(constraints.rows);
        links.addAll(reservations.rows);
        constraints.deleteAll();
        reservations.deleteAll();
        Object oldRoot = activities.root;
        activities.deleteAll();
        fireLinksRemoved(links, 1);
        if (oldRoot != null) {
            fireActivityRemoved(null, (IlvActivity) oldRoot, 0);
        }
        if (root != null) {
            checkDetached(root instanceof IlvTableActivity
                          && ((IlvTableActivity) root).getRowIndex() == -1, root);
            activities.add(root, null, 0);
            fireActivityInserted(null, root);
        }
    }

    @Override
    public IlvActivity getParentActivity(IlvActivity activity) {
        return (IlvActivity) activities.getParent(activity);
    }

    @Override
    public int getParentActivityIndex(IlvActivity activity) {
        return activities.getParentIndex(activity);
    }

    @Override
    public int getChildActivityCount(IlvActivity activity) {
        return activities.getChildren(activity).size();
    }

    @Override
    public IlvActivity getChildActivity(IlvActivity parent, int index) {
        return (IlvActivity) activities.getChildren(parent).get(index);
    }

    @Override
    public int getChildActivityIndex(IlvActivity parent, IlvActivity child) {
        return activities.getChildren(parent).indexOf(child);
    }

    /**
     * Adds an {@link IlvTableActivity} created detached: it gets a new row
     * of the activity table, which holds its properties and the identifier
     * of its parent.
     * @throws IllegalArgumentException if the activity is not a detached
     * <code>IlvTableActivity</code> or the parent is not a member.
     */
    @Override
    public void addActivity(IlvActivity activity, IlvActivity parent, int index) {
        IlvGanttModelUtil.checkValidNonNullActivity(activity);
        IlvGanttModelUtil.checkValidMemberActivity(parent, this);
        checkDetached(activity instanceof IlvTableActivity
                      && ((IlvTableActivity) activity).getRowIndex() == -1, activity);
        activities.add(activity, parent, index);
        fireActivityInserted(parent, activity);
    }

    @Override
    public void removeActivity(IlvActivity parent, int index) {
        removeActivity(getChildActivity(parent, index));
    }

    /**
     * Removes an activity and its descendants, with the constraints and
     * reservations that refer to them, from their tables.
     */
    @Override
    public void removeActivity(IlvActivity activity) {
        IlvGanttModelUtil.checkValidNonRootMemberActivity(activity, this);
        IlvActivity parent = getParentActivity(activity);
        List links = new ArrayList();
        int index = activities.removeSubtree(activity, links);
        fireLinksRemoved(links, 1);
        fireActivityRemoved(parent, activity, index);
    }

    /**
     * Moves an activity, writing the identifier of its new parent into its
     * row.
     */
    @Override
    public void moveActivity(IlvActivity activity, IlvActivity newParent, int index) {
        IlvGanttModelUtil.checkValidNonRootMemberActivity(activity, this);
        IlvGanttModelUtil.checkValidMemberActivity(newParent, this);
        activities.move(activity, newParent, index);
    }

    // ---------------------------------------------------------------------
    // Resources
    // ---------------------------------------------------------------------

    /**
     * Returns the root resource, or <code>null</code>.
     */
    @Override
    public IlvResource getRootResource() {
        return (IlvResource) resources.root;
    }

    /**
     * Removes every row of the resource and reservation tables, then adds the
     * given resource, if not <code>null</code>, as the root.
     */
    @Override
    public void setRootResource(IlvResource root) {
        List links = new ArrayList(reservations.rows);
        reservations.deleteAll();
        Object oldRoot = resources.root;
        resources.deleteAll();
        fireLinksRemoved(links, 2);
        if (oldRoot != null) {
            fireResourceRemoved(null, (IlvResource) oldRoot, 0);
        }
        if (root != null) {
            checkDetached(root instanceof IlvTableResource
                          && ((IlvTableResource) root).getRow() == -1, root);
            resources.add(root, null, 0);
            fireResourceInserted(null, root);
        }
    }

    @Override
    public IlvResource getParentResource(IlvResource resource) {
        return (IlvResource) resources.getParent(resource);
    }

    @Override
    public int getParentResourceIndex(IlvResource resource) {
        return resources.getParentIndex(resource);
    }

    @Override
    public int getChildResourceCount(IlvResource resource) {
        return resources.getChildren(resource).size();
    }

    @Override
    public IlvResource getChildResource(IlvResource parent, int index) {
        return (IlvResource) resources.getChildren(parent).get(index);
    }

    @Override
    public int getChildResourceIndex(IlvResource parent, IlvResource child) {
        return resources.getChildren(parent).indexOf(child);
    }

    /**
     * Adds an {@link IlvTableResource} created detached: it gets a new row of
     * the resource table.
     * @throws IllegalArgumentException if the resource is not a detached
     * <code>IlvTableResource</code> or the parent is not a member.
     */
    @Override
    public void addResource(IlvResource resource, IlvResource parent, int index) {
        IlvGanttModelUtil.checkValidNonNullResource(resource);
        IlvGanttModelUtil.checkValidMemberResource(parent, this);
        checkDetached(resource instanceof IlvTableResource
                      && ((IlvTableResource) resource).getRow() == -1, resource);
        resources.add(resource, parent, index);
        fireResourceInserted(parent, resource);
    }

    @Override
    public void removeResource(IlvResource parent, int index) {
        removeResource(getChildResource(parent, index));
    }

    /**
     * Removes a resource and its descendants, with the reservations that
     * refer to them, from their tables.
     */
    @Override
    public void removeResource(IlvResource resource) {
        IlvGanttModelUtil.checkValidNonRootMemberResource(resource, this);
        IlvResource parent = getParentResource(resource);
        List links = new ArrayList();
        int index = resources.removeSubtree(resource, links);
        fireLinksRemoved(links, 2);
        fireResourceRemoved(parent, resource, index);
    }

    /**
     * Moves a resource, writing the identifier of its new parent into its
     * row.
     */
    @Override
    public void moveResource(IlvResource resource, IlvResource newParent, int index) {
        IlvGanttModelUtil.checkValidNonRootMemberResource(resource, this);
        IlvGanttModelUtil.checkValidMemberResource(newParent, this);
        resources.move(resource, newParent, index);
    }

    @Override
    public boolean contains(IlvHierarchyNode node) {
        return node instanceof IlvActivity
            ? activities.parents.containsKey(node) : resources.parents.containsKey(node);
    }

    // ---------------------------------------------------------------------
    // Constraints
    // ---------------------------------------------------------------------

    @Override
    public boolean contains(IlvConstraint constraint) {
        return constraints.contains(constraint);
    }

    @Override
    public Iterator constraintIterator() {
        return new ArrayList(constraints.rows).iterator();
    }

    @Override
    public Iterator constraintIteratorFromActivity(IlvActivity activity) {
        List result = new ArrayList();
        for (Iterator i = constraints.rows.iterator(); i.hasNext(); ) {
            IlvConstraint c = (IlvConstraint) i.next();
            if (c.getFromActivity() == activity) {
                result.add(c);
            }
        }
        return result.iterator();
    }

    @Override
    public Iterator constraintIteratorToActivity(IlvActivity activity) {
        List result = new ArrayList();
        for (Iterator i = constraints.rows.iterator(); i.hasNext(); ) {
            IlvConstraint c = (IlvConstraint) i.next();
            if (c.getToActivity() == activity) {
                result.add(c);
            }
        }
        return result.iterator();
    }

    /**
     * Adds an {@link IlvTableConstraint} created detached: it gets a new row
     * of the constraint table, which holds its type and the identifiers of
     * its activities.
     */
    @Override
    public void addConstraint(IlvConstraint constraint) {
        IlvGanttModelUtil.checkValidNewConstraint(constraint, this);
        checkDetached(constraint instanceof IlvTableConstraint
                      && ((IlvTableConstraint) constraint).getRowIndex() == -1, constraint);
        String from = constraint.getFromActivity().getID();
        String to = constraint.getToActivity().getID();
        int row = constraints.append(constraint);
        constraints.write(IlvTableConstraint.FROM_ACTIVITY_ID_PROPERTY, row, from);
        constraints.write(IlvTableConstraint.TO_ACTIVITY_ID_PROPERTY, row, to);
        fireConstraintInserted(constraint);
    }

    @Override
    public void removeConstraint(IlvConstraint constraint) {
        IlvGanttModelUtil.checkValidMemberConstraint(constraint, this);
        constraints.delete(constraint);
        fireConstraintRemoved(constraint);
    }

    // ---------------------------------------------------------------------
    // Reservations
    // ---------------------------------------------------------------------

    @Override
    public boolean contains(IlvReservation reservation) {
        return reservations.contains(reservation);
    }

    @Override
    public Iterator reservationIterator() {
        return new ArrayList(reservations.rows).iterator();
    }

    @Override
    public Iterator reservationIterator(IlvActivity activity) {
        List result = new ArrayList();
        for (Iterator i = reservations.rows.iterator(); i.hasNext(); ) {
            IlvReservation r = (IlvReservation) i.next();
            if (r.getActivity() == activity) {
                result.add(r);
            }
        }
        return result.iterator();
    }

    @Override
    public Iterator reservationIterator(IlvResource resource) {
        return reservationIterator(resource, null);
    }

    /**
     * Returns the reservations of a resource whose activity overlaps a time
     * window, or all of them for a <code>null</code> window.
     */
    @Override
    public Iterator reservationIterator(IlvResource resource, IlvTimeInterval window) {
        List result = new ArrayList();
        for (Iterator i = reservations.rows.iterator(); i.hasNext(); ) {
            IlvReservation r = (IlvReservation) i.next();
            if (r.getResource() == resource
                && (window == null || r.getActivity().getTimeInterval().overlaps(window))) {
                result.add(r);
            }
        }
        return result.iterator();
    }

    /**
     * Adds an {@link IlvTableReservation} created detached: it gets a new row
     * of the reservation table, which holds the identifiers of its activity
     * and resource.
     */
    @Override
    public void addReservation(IlvReservation reservation) {
        IlvGanttModelUtil.checkValidNewReservation(reservation, this);
        checkDetached(reservation instanceof IlvTableReservation
                      && ((IlvTableReservation) reservation).getRow() == -1, reservation);
        String activity = reservation.getActivity().getID();
        String resource = reservation.getResource().getID();
        int row = reservations.append(reservation);
        reservations.write(IlvTableReservation.ACTIVITY_ID_PROPERTY, row, activity);
        reservations.write(IlvTableReservation.RESOURCE_ID_PROPERTY, row, resource);
        fireReservationInserted(reservation);
    }

    @Override
    public void removeReservation(IlvReservation reservation) {
        IlvGanttModelUtil.checkValidMemberReservation(reservation, this);
        reservations.delete(reservation);
        fireReservationRemoved(reservation);
    }

    // ---------------------------------------------------------------------
    // Rows
    // ---------------------------------------------------------------------

    /**
     * Removes from their tables the constraints and reservations that refer
     * to one of the given activities or resources, and adds them to a list.
     */
    private void removeLinks(Set nodes, List removed) {
        for (Iterator i = new ArrayList(constraints.rows).iterator(); i.hasNext(); ) {
            IlvConstraint c = (IlvConstraint) i.next();
            if (nodes.contains(c.getFromActivity()) || nodes.contains(c.getToActivity())) {
                constraints.delete(c);
                removed.add(c);
            }
        }
        for (Iterator i = new ArrayList(reservations.rows).iterator(); i.hasNext(); ) {
            IlvReservation r = (IlvReservation) i.next();
            if (nodes.contains(r.getActivity()) || nodes.contains(r.getResource())) {
                reservations.delete(r);
                removed.add(r);
            }
        }
    }

    /**
     * Tells the listeners that constraints and reservations were removed
     * along with a node; <code>cause</code> is 1 for an activity and 2 for a
     * resource.
     */
    private void fireLinksRemoved(List links, int cause) {
        for (Iterator i = links.iterator(); i.hasNext(); ) {
            Object link = i.next();
            if (link instanceof IlvConstraint) {
                fireConstraintRemoved((IlvConstraint) link, true);
            } else {
                fireReservationRemoved((IlvReservation) link, cause);
            }
        }
    }

    /**
     * Rejects an object that is not a row object of this package in no
     * table.
     */
    private static void checkDetached(boolean detached, Object entity) {
        if (!detached) {
            throw new IllegalArgumentException(entity + " is not a detached row object");
        }
    }

    /**
     * Appends an empty row to a table model.
     * @return The index of the new row.
     */
    private static int appendRow(TableModel table) {
        if (table instanceof DefaultTableModel) {
            ((DefaultTableModel) table).addRow(new Object[table.getColumnCount()]);
        } else if (table instanceof IlvRowSetTableModel) {
            ((IlvRowSetTableModel) table).addRow();
        } else {
            throw new UnsupportedOperationException("Rows cannot be added to " + table);
        }
        return table.getRowCount() - 1;
    }

    private static void removeRow(TableModel table, int row) {
        if (table instanceof DefaultTableModel) {
            ((DefaultTableModel) table).removeRow(row);
        } else if (table instanceof IlvRowSetTableModel) {
            ((IlvRowSetTableModel) table).removeRow(row);
        } else {
            throw new UnsupportedOperationException("Rows cannot be removed from " + table);
        }
    }

    private static boolean equal(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    /**
     * The rows of one table: one row object per row, in row order, kept in
     * step with the table through its events.
     */
    private abstract class Part implements TableModelListener {
        IlvTableModelMapper mapper;
        private TableModel table;
        /**
         * The cell values as last seen: they give the old values of a cell
         * edited from outside, and the values of a row already gone from the
         * table when its row object is detached.
         */
        private DefaultTableModel shadow = new DefaultTableModel();
        final ArrayList rows = new ArrayList();

        abstract Object createRow(int row);

        abstract void setRow(Object entity, int row);

        abstract int getRow(Object entity);

        abstract void setModel(Object entity, IlvGanttModel model);

        /**
         * Handles a property of a row changed from outside.
         */
        abstract void changed(Object entity, String property, Object oldValue, Object newValue);

        /**
         * Handles a row inserted from outside.
         */
        abstract void inserted(Object entity);

        /**
         * Handles a row removed from outside, once detached.
         * @return <code>false</code> if the whole model must be reloaded.
         */
        abstract boolean removed(Object entity);

        TableModel getTableModel() {
            return mapper == null ? null : mapper.getTableModel();
        }

        void install(IlvTableModelMapper newMapper) {
            if (table != null) {
                table.removeTableModelListener(this);
            }
            mapper = newMapper;
            table = getTableModel();
            if (table != null) {
                table.addTableModelListener(this);
            }
        }

        void load() {
            rows.clear();
            copyTable();
            try {
                checkInAdvance();
                for (int r = 0; table != null && r < table.getRowCount(); r++) {
                    rows.add(createRow(r));
                }
            } catch (IlvTableModelMappingException e) {
                // an incomplete mapping reads no row
            }
        }

        private void copyTable() {
            shadow = new DefaultTableModel();
            if (table != null) {
                for (int c = 0; c < table.getColumnCount(); c++) {
                    shadow.addColumn(table.getColumnName(c));
                }
                for (int r = 0; r < table.getRowCount(); r++) {
                    shadow.addRow(rowValues(r));
                }
            }
        }

        private Object[] rowValues(int row) {
            Object[] values = new Object[table.getColumnCount()];
            for (int c = 0; c < values.length; c++) {
                values[c] = table.getValueAt(row, c);
            }
            return values;
        }

        boolean contains(Object entity) {
            int row = getRow(entity);
            return row >= 0 && row < rows.size() && rows.get(row) == entity;
        }

        /**
         * Detaches a row object: its properties, read from the last seen
         * values of its row, are copied into it.
         */
        void detach(Object entity) {
            TableModel live = mapper.getTableModel();
            mapper.setTableModel(shadow);
            try {
                setRow(entity, -1);
            } finally {
                mapper.setTableModel(live);
            }
            setModel(entity, null);
        }

        void detachAll() {
            for (Iterator i = rows.iterator(); i.hasNext(); ) {
                detach(i.next());
            }
            rows.clear();
        }

        /**
         * Writes a detached row object into a new row of the table.
         * @return The row index.
         */
        int append(Object entity) {
            if (table == null) {
                throw new IllegalStateException("No table model");
            }
            setUpdatingTable(true);
            try {
                int row = appendRow(table);
                rows.add(entity);
                setModel(entity, IlvTableGanttModel.this);
                setRow(entity, row);
                return row;
            } finally {
                setUpdatingTable(false);
            }
        }

        /**
         * Writes a property into a row, ignoring the values the mapper
         * rejects.
         */
        void write(String property, int row, Object value) {
            setUpdatingTable(true);
            try {
                mapper.setProperty(property, row, value);
            } catch (IlvTableModelMappingException e) {
            } catch (IlvConvertException e) {
            } finally {
                setUpdatingTable(false);
            }
        }

        /**
         * Detaches a row object and removes its row from the table.
         */
        void delete(Object entity) {
            int row = getRow(entity);
            detach(entity);
            setUpdatingTable(true);
            try {
                removeRow(table, row);
            } finally {
                setUpdatingTable(false);
            }
            rows.remove(row);
            renumber(row);
        }

        void deleteAll() {
            for (int i = rows.size() - 1; i >= 0; i--) {
                delete(rows.get(i));
            }
        }

        private void renumber(int from) {
            for (int i = from; i < rows.size(); i++) {
                setRow(rows.get(i), i);
            }
        }

        private Object read(TableModel model, String property, int row) {
            TableModel live = mapper.getTableModel();
            mapper.setTableModel(model);
            try {
                return mapper.getProperty(property, row);
            } catch (Exception e) {
                return null;
            } finally {
                mapper.setTableModel(live);
            }
        }

        public void tableChanged(TableModelEvent e) {
            if (e.getSource() != table) {
                return;
            }
            int first = e.getFirstRow();
            int last = e.getLastRow();
            boolean outside = updatingTable == 0;
            if (first == TableModelEvent.HEADER_ROW || last == Integer.MAX_VALUE) {
                if (outside) {
                    reload(null, null);
                } else {
                    copyTable();
                }
            } else if (e.getType() == TableModelEvent.INSERT) {
                for (int r = first; r <= last; r++) {
                    shadow.insertRow(r, rowValues(r));
                    if (outside) {
                        Object entity = createRow(r);
                        rows.add(r, entity);
                        renumber(r + 1);
                        inserted(entity);
                    }
                }
            } else if (e.getType() == TableModelEvent.DELETE) {
                boolean reload = false;
                for (int r = last; r >= first; r--) {
                    if (outside) {
                        Object entity = rows.get(r);
                        detach(entity);
                        rows.remove(r);
                        reload |= !removed(entity);
                    }
                    shadow.removeRow(r);
                }
                if (outside) {
                    renumber(first);
                }
                if (reload) {
                    reload(null, null);
                }
            } else {
                for (int r = first; r <= last; r++) {
                    updated(r, e.getColumn(), outside);
                }
            }
        }

        private void updated(int row, int column, boolean outside) {
            int count = table.getColumnCount();
            boolean[] changed = new boolean[count];
            boolean any = false;
            for (int c = 0; c < count; c++) {
                if ((column == TableModelEvent.ALL_COLUMNS || column == c)
                    && !equal(table.getValueAt(row, c), shadow.getValueAt(row, c))) {
                    changed[c] = any = true;
                }
            }
            if (!any) {
                return;
            }
            List names = new ArrayList();
            List oldValues = new ArrayList();
            if (outside) {
                for (Iterator i = mapper.getSupportedPropertyNames().iterator(); i.hasNext(); ) {
                    String name = (String) i.next();
                    if (changed[mapper.getColumnIndex(name)]) {
                        names.add(name);
                        oldValues.add(read(shadow, name, row));
                    }
                }
            }
            for (int c = 0; c < count; c++) {
                if (changed[c]) {
                    shadow.setValueAt(table.getValueAt(row, c), row, c);
                }
            }
            for (int i = 0; i < names.size(); i++) {
                String name = (String) names.get(i);
                changed(rows.get(row), name, oldValues.get(i), read(table, name, row));
            }
        }
    }

    /**
     * The rows of the activity or resource table, with the tree built from
     * their parent identifiers.
     */
    private abstract class HierarchyPart extends Part {
        final HashMap byID = new HashMap();
        final HashMap ids = new HashMap();
        /**
         * Node to parent; the root maps to <code>null</code>.
         */
        final HashMap parents = new HashMap();
        final HashMap children = new HashMap();
        Object root;

        abstract String getParentID(Object node);

        abstract void setParentID(Object node, String id);

        abstract void fireInserted(Object parent, Object node);

        abstract void fireRemoved(Object parent, Object node, int index);

        abstract void fireMoved(Object node, Object oldParent, int oldIndex,
                                Object newParent, int newIndex);

        /**
         * Handles an identifier changed from outside.
         */
        abstract void idChanged(Object node, String oldID, String newID);

        /**
         * Handles another property changed from outside.
         */
        abstract void propertyChanged(Object node, String property, Object oldValue,
                                      Object newValue);

        @Override
        void load() {
            super.load();
            byID.clear();
            ids.clear();
            parents.clear();
            children.clear();
            root = null;
            for (int r = 0; r < rows.size(); r++) {
                Object node = rows.get(r);
                register(node, readID(r));
            }
            for (int r = 0; r < rows.size(); r++) {
                Object node = rows.get(r);
                if (root == null && findParent(node) == null) {
                    root = node;
                }
            }
            if (root == null && !rows.isEmpty()) {
                root = rows.get(0);
            }
            if (root != null) {
                parents.put(root, null);
            }
            for (Iterator i = rows.iterator(); i.hasNext(); ) {
                Object node = i.next();
                if (node != root) {
                    Object parent = findParent(node);
                    attach(node, parent == null ? root : parent, Integer.MAX_VALUE);
                }
            }
        }

        @Override
        void detachAll() {
            super.detachAll();
            byID.clear();
            ids.clear();
            parents.clear();
            children.clear();
            root = null;
        }

        @Override
        void deleteAll() {
            super.deleteAll();
            detachAll();
        }

        private String readID(int row) {
            try {
                Object id = mapper.getProperty("id", row);
                return id == null ? null : id.toString();
            } catch (Exception e) {
                return null;
            }
        }

        private void register(Object node, String id) {
            ids.put(node, id);
            if (id != null) {
                byID.put(id, node);
            }
        }

        private void unregister(Object node) {
            Object id = ids.remove(node);
            if (id != null && byID.get(id) == node) {
                byID.remove(id);
            }
        }

        /**
         * Returns the node named by the parent identifier of a node, or
         * <code>null</code>.
         */
        private Object findParent(Object node) {
            Object parent = byID.get(getParentID(node));
            return parent == node ? null : parent;
        }

        Object getParent(Object node) {
            checkMember(node);
            return parents.get(node);
        }

        int getParentIndex(Object node) {
            Object parent = getParent(node);
            return parent == null ? -1 : getChildren(parent).indexOf(node);
        }

        List getChildren(Object node) {
            checkMember(node);
            List list = (List) children.get(node);
            return list == null ? Collections.EMPTY_LIST : list;
        }

        private void checkMember(Object node) {
            if (!parents.containsKey(node)) {
                throw new IllegalArgumentException(node + " is not a member of "
                                                   + IlvTableGanttModel.this);
            }
        }

        /**
         * Puts a node among the children of a parent.
         * @return The index of the node in the parent.
         */
        private int attach(Object node, Object parent, int index) {
            parents.put(node, parent);
            List list = (List) children.get(parent);
            if (list == null) {
                list = new ArrayList();
                children.put(parent, list);
            }
            index = Math.min(index, list.size());
            list.add(index, node);
            return index;
        }

        /**
         * Takes a node out of the children of its parent.
         * @return The index the node had.
         */
        private int detachFromParent(Object node) {
            List list = (List) children.get(parents.get(node));
            int index = list.indexOf(node);
            list.remove(index);
            return index;
        }

        /**
         * Adds a detached node in a new row, as the root when the parent is
         * <code>null</code>.
         */
        void add(Object node, Object parent, int index) {
            append(node);
            register(node, readID(getRow(node)));
            setParentID(node, parent == null ? null : (String) ids.get(parent));
            if (parent == null) {
                root = node;
                parents.put(node, null);
            } else {
                attach(node, parent, index);
            }
        }

        /**
         * Removes a node, its descendants and the links that refer to them
         * from the tables.
         * @return The index the node had in its parent.
         */
        int removeSubtree(Object node, List links) {
            List nodes = new ArrayList();
            collect(node, nodes);
            removeLinks(new HashSet(nodes), links);
            int index = detachFromParent(node);
            for (int i = nodes.size() - 1; i >= 0; i--) {
                Object n = nodes.get(i);
                delete(n);
                unregister(n);
                parents.remove(n);
                children.remove(n);
            }
            return index;
        }

        private void collect(Object node, List nodes) {
            nodes.add(node);
            List list = (List) children.get(node);
            for (int i = 0; list != null && i < list.size(); i++) {
                collect(list.get(i), nodes);
            }
        }

        void move(Object node, Object newParent, int index) {
            Object oldParent = parents.get(node);
            int oldIndex = getChildren(oldParent).indexOf(node);
            if (newParent == oldParent && index == oldIndex) {
                return;
            }
            detachFromParent(node);
            int newIndex = attach(node, newParent, index);
            if (newParent != oldParent) {
                setParentID(node, (String) ids.get(newParent));
            }
            fireMoved(node, oldParent, oldIndex, newParent, newIndex);
        }

        @Override
        void inserted(Object node) {
            register(node, readID(getRow(node)));
            if (root == null) {
                root = node;
                parents.put(node, null);
                fireInserted(null, node);
            } else {
                Object parent = findParent(node);
                parent = parent == null ? root : parent;
                attach(node, parent, Integer.MAX_VALUE);
                fireInserted(parent, node);
            }
        }

        @Override
        boolean removed(Object node) {
            List links = new ArrayList();
            removeLinks(Collections.singleton(node), links);
            fireLinksRemoved(links, this == activities ? 1 : 2);
            Object parent = parents.get(node);
            List list = (List) children.get(node);
            if (parent == null || list != null && !list.isEmpty()) {
                return false;
            }
            int index = detachFromParent(node);
            unregister(node);
            parents.remove(node);
            fireRemoved(parent, node, index);
            return true;
        }

        @Override
        void changed(Object node, String property, Object oldValue, Object newValue) {
            if ("id".equals(property)) {
                String oldID = (String) ids.get(node);
                unregister(node);
                register(node, newValue == null ? null : newValue.toString());
                idChanged(node, oldID, (String) ids.get(node));
            } else if ("parentID".equals(property)) {
                Object parent = findParent(node);
                parent = parent == null ? root : parent;
                if (node != root && parent != parents.get(node) && !isInSubtree(parent, node)) {
                    Object oldParent = parents.get(node);
                    int oldIndex = detachFromParent(node);
                    fireMoved(node, oldParent, oldIndex, parent,
                              attach(node, parent, Integer.MAX_VALUE));
                }
            } else {
                propertyChanged(node, property, oldValue, newValue);
            }
        }

        private boolean isInSubtree(Object node, Object top) {
            for (Object n = node; n != null; n = parents.get(n)) {
                if (n == top) {
                    return true;
                }
            }
            return false;
        }
    }

    private final class ActivityPart extends HierarchyPart {
        Object createRow(int row) {
            return new IlvTableActivity(IlvTableGanttModel.this, row);
        }

        void setRow(Object entity, int row) {
            ((IlvTableActivity) entity).setRowIndex(row);
        }

        int getRow(Object entity) {
            return entity instanceof IlvTableActivity ? ((IlvTableActivity) entity).getRowIndex() : -1;
        }

        void setModel(Object entity, IlvGanttModel model) {
            ((IlvActivity) entity).setGanttModelImpl(model);
        }

        String getParentID(Object node) {
            return ((IlvTableActivity) node).getParentID();
        }

        void setParentID(Object node, String id) {
            ((IlvTableActivity) node).setParentID(id);
        }

        void fireInserted(Object parent, Object node) {
            fireActivityInserted((IlvActivity) parent, (IlvActivity) node);
        }

        void fireRemoved(Object parent, Object node, int index) {
            fireActivityRemoved((IlvActivity) parent, (IlvActivity) node, index);
        }

        void fireMoved(Object node, Object oldParent, int oldIndex, Object newParent, int newIndex) {
            fireActivityMoved((IlvActivity) node, (IlvActivity) oldParent, oldIndex,
                              (IlvActivity) newParent, newIndex);
        }

        void idChanged(Object node, String oldID, String newID) {
            // The identifier of an activity is fixed while it is in a table: no event.
        }

        void propertyChanged(Object node, String property, Object oldValue, Object newValue) {
            ((IlvTableActivity) node).onPropertyChanged(property, oldValue, newValue);
        }
    }

    private final class ResourcePart extends HierarchyPart {
        Object createRow(int row) {
            return new IlvTableResource(IlvTableGanttModel.this, row);
        }

        void setRow(Object entity, int row) {
            ((IlvTableResource) entity).setRow(row);
        }

        int getRow(Object entity) {
            return entity instanceof IlvTableResource ? ((IlvTableResource) entity).getRow() : -1;
        }

        void setModel(Object entity, IlvGanttModel model) {
            ((IlvResource) entity).setGanttModelImpl(model);
        }

        String getParentID(Object node) {
            return ((IlvTableResource) node).getParentID();
        }

        void setParentID(Object node, String id) {
            ((IlvTableResource) node).setParentID(id);
        }

        void fireInserted(Object parent, Object node) {
            fireResourceInserted((IlvResource) parent, (IlvResource) node);
        }

        void fireRemoved(Object parent, Object node, int index) {
            fireResourceRemoved((IlvResource) parent, (IlvResource) node, index);
        }

        void fireMoved(Object node, Object oldParent, int oldIndex, Object newParent, int newIndex) {
            fireResourceMoved((IlvResource) node, (IlvResource) oldParent, oldIndex,
                              (IlvResource) newParent, newIndex);
        }

        void idChanged(Object node, String oldID, String newID) {
            ((IlvTableResource) node).firePropertyChanged(IlvTableResource.ID_PROPERTY, oldID, newID);
        }

        void propertyChanged(Object node, String property, Object oldValue, Object newValue) {
            ((IlvTableResource) node).firePropertyChanged(property, oldValue, newValue);
        }
    }

    private final class ConstraintPart extends Part {
        Object createRow(int row) {
            return new IlvTableConstraint(IlvTableGanttModel.this, row);
        }

        void setRow(Object entity, int row) {
            ((IlvTableConstraint) entity).setRowIndex(row);
        }

        int getRow(Object entity) {
            return entity instanceof IlvTableConstraint
                ? ((IlvTableConstraint) entity).getRowIndex() : -1;
        }

        void setModel(Object entity, IlvGanttModel model) {
            ((IlvConstraint) entity).setGanttModelImpl(model);
        }

        void changed(Object entity, String property, Object oldValue, Object newValue) {
            ((IlvTableConstraint) entity).onPropertyChanged(property, oldValue, newValue);
        }

        void inserted(Object entity) {
            fireConstraintInserted((IlvConstraint) entity);
        }

        boolean removed(Object entity) {
            fireConstraintRemoved((IlvConstraint) entity);
            return true;
        }
    }

    private final class ReservationPart extends Part {
        Object createRow(int row) {
            return new IlvTableReservation(IlvTableGanttModel.this, row);
        }

        void setRow(Object entity, int row) {
            ((IlvTableReservation) entity).setRow(row);
        }

        int getRow(Object entity) {
            return entity instanceof IlvTableReservation
                ? ((IlvTableReservation) entity).getRow() : -1;
        }

        void setModel(Object entity, IlvGanttModel model) {
            ((IlvReservation) entity).setGanttModelImpl(model);
        }

        /**
         * A new resource identifier is reported with the old and new
         * resources, as the reservation's reserved-resource event needs.
         */
        void changed(Object entity, String property, Object oldValue, Object newValue) {
            if (IlvTableReservation.RESOURCE_ID_PROPERTY.equals(property)) {
                oldValue = getResourceByID((String) oldValue);
                newValue = getResourceByID((String) newValue);
            }
            ((IlvTableReservation) entity).firePropertyChanged(property, oldValue, newValue);
        }

        void inserted(Object entity) {
            fireReservationInserted((IlvReservation) entity);
        }

        boolean removed(Object entity) {
            fireReservationRemoved((IlvReservation) entity);
            return true;
        }
    }

    /**
     * Reads and writes the <code>constraintType</code> column: the types, or
     * their names, or the values given for them.
     */
    private static final class ConstraintTypeDescriptor extends IlvBasicTableModelPropertyDescriptor {
        private final Object[] values;

        ConstraintTypeDescriptor(String columnName, Object[] values) {
            super(columnName);
            this.values = values;
        }

        @Override
        public Object getValue(TableModel model, int row) {
            Object cell = super.getValue(model, row);
            for (int i = 0; i < CONSTRAINT_TYPES.length; i++) {
                Object code = values != null ? values[i] : CONSTRAINT_TYPES[i];
                if (code != null && code.toString().equals(String.valueOf(cell))) {
                    return CONSTRAINT_TYPES[i];
                }
            }
            return cell;
        }

        @Override
        public void setValue(TableModel model, int row, Object value) throws IlvConvertException {
            for (int i = 0; values != null && i < CONSTRAINT_TYPES.length; i++) {
                if (CONSTRAINT_TYPES[i] == value) {
                    value = values[i];
                    break;
                }
            }
            super.setValue(model, row, value);
        }
    }
}
