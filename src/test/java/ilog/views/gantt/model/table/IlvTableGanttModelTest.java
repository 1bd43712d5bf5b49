/*
 * Checks the table-backed Gantt model, which presents four Swing table models as activities,
 * resources, constraints and reservations whose rows link to each other by ID columns. setUp
 * builds activity A over B and C with D under B, resource R over R1, one B-to-C constraint and one
 * reservation of R1 by C, then records every event the model fires in one list in arrival order.
 * The tests go both ways: entity setters must write the cells, and edits, inserts and removals
 * made straight on the tables must update the model and fire the matching events. Others cover
 * adding detached entities, the bean info, non-editable cells, renamed columns and coded types,
 * mapping checks and whole-table reloads.
 */
package ilog.views.gantt.model.table;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvConstraint;
import ilog.views.gantt.IlvConstraintType;
import ilog.views.gantt.IlvReservation;
import ilog.views.gantt.IlvResource;
import ilog.views.gantt.IlvTimeInterval;
import ilog.views.gantt.event.ActivitiesInsertedEvent;
import ilog.views.gantt.event.ActivitiesRemovedEvent;
import ilog.views.gantt.event.ActivityHierarchyListener;
import ilog.views.gantt.event.ActivityMovedEvent;
import ilog.views.gantt.event.ActivityNameEvent;
import ilog.views.gantt.event.ActivityTimeIntervalEvent;
import ilog.views.gantt.event.ConstraintRemovedEvent;
import ilog.views.gantt.event.ConstraintTypeEvent;
import ilog.views.gantt.event.ReservedResourceEvent;
import ilog.views.gantt.event.ResourceQuantityEvent;
import ilog.views.gantt.model.IlvSimpleActivity;
import ilog.views.util.data.IlvTableModelMapper;
import ilog.views.util.data.IlvTableModelMappingException;

import java.beans.PropertyDescriptor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.table.DefaultTableModel;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class IlvTableGanttModelTest {

    /**
     * Hours since the epoch as a Date, e.g. t(4) is 14,400,000 ms.
     */
    static Date t(int hours) {
        return new Date(hours * 3600000L);
    }

    /**
     * Drains an iterator into a list so that iteration order can be compared with assertEquals.
     */
    static List list(Iterator i) {
        List l = new ArrayList();
        while (i.hasNext()) {
            l.add(i.next());
        }
        return l;
    }

    /**
     * One table per kind of entity; the column names equal the model's property names, so the
     * default mappings need no renaming.
     */
    DefaultTableModel acts;
    DefaultTableModel ress;
    DefaultTableModel cons;
    DefaultTableModel resv;
    IlvTableGanttModel model;
    /**
     * Every event from the five listeners, in the order fired; last searches it from the end.
     */
    List events;

    @BeforeEach
    void setUp() {
        // Rows 0 to 3 are A, B, C and D; the tests address cells by these rows and by column 1 for
        // the name, 2 and 3 for the times and 4 for the parent ID.
        acts = new DefaultTableModel(new Object[][] {
            {"A", "Project", t(0), t(10), null},
            {"B", "Design", t(0), t(4), "A"},
            {"C", "Build", t(4), t(10), "A"},
            {"D", "Sketch", t(0), t(2), "B"}},
            new Object[] {"id", "name", "startTime", "endTime", "parentID"});
        // The quantity is column 2, so R1's quantity is cell (1, 2).
        ress = new DefaultTableModel(new Object[][] {
            {"R", "Team", new Float(2), null},
            {"R1", "Ann", new Float(1), "R"}},
            new Object[] {"id", "name", "quantity", "parentID"});
        cons = new DefaultTableModel(new Object[][] {
            {"B", "C", IlvConstraintType.END_START}},
            new Object[] {"fromActivityID", "toActivityID", "constraintType"});
        resv = new DefaultTableModel(new Object[][] {{"C", "R1"}},
                                     new Object[] {"activityID", "resourceID"});
        // The model is built before any listener is added, so loading the rows records no events.
        model = new IlvTableGanttModel(acts, ress, cons, resv);
        events = new ArrayList();
        model.addActivityListener(e -> events.add(e));
        model.addResourceListener(e -> events.add(e));
        model.addConstraintListener(e -> events.add(e));
        model.addReservationListener(e -> events.add(e));
        // Hierarchy changes arrive through a listener with three methods, so it needs an anonymous
        // class instead of a lambda.
        model.addActivityHierarchyListener(new ActivityHierarchyListener() {
            public void activitiesInserted(ActivitiesInsertedEvent e) { events.add(e); }
            public void activitiesRemoved(ActivitiesRemovedEvent e) { events.add(e); }
            public void activityMoved(ActivityMovedEvent e) { events.add(e); }
        });
    }

    /**
     * Always asks the model, so it also finds entities created later from new rows.
     */
    IlvActivity act(String id) {
        return model.getActivityByID(id);
    }

    /**
     * Scans backwards and returns the newest recorded event of the given class, e.g. after two
     * name changes the second; null if none was fired.
     */
    Object last(Class type) {
        for (int i = events.size() - 1; i >= 0; i--) {
            if (type.isInstance(events.get(i))) {
                return events.get(i);
            }
        }
        return null;
    }

    @Test
    void readsRowsAsEntitiesAndBuildsTheTrees() {
        IlvActivity a = model.getRootActivity();
        assertEquals("Project", a.getName());
        // Children come back in row order: B (row 1) before C (row 2).
        assertEquals(Arrays.asList(act("B"), act("C")), list(model.childActivityIterator(a)));
        assertSame(act("B"), model.getParentActivity(act("D")));
        assertEquals(new IlvTimeInterval(t(4), t(10)), act("C").getTimeInterval());

        IlvResource r1 = model.getResourceByID("R1");
        assertSame(model.getRootResource(), model.getParentResource(r1));
        assertEquals(1f, r1.getQuantity());

        IlvConstraint c = (IlvConstraint) model.constraintIterator().next();
        assertSame(act("B"), c.getFromActivity());
        assertSame(act("C"), c.getToActivity());
        assertEquals(IlvConstraintType.END_START, c.getType());
        assertEquals(Arrays.asList(c), list(model.constraintIteratorToActivity(act("C"))));

        IlvReservation r = (IlvReservation) model.reservationIterator(act("C")).next();
        assertSame(r1, r.getResource());
        // R1 is reserved by C over hours 4 to 10, so the window from hour 5 to hour 6 meets that
        // reservation and the window from hour 0 to hour 1 does not.
        assertEquals(Arrays.asList(r), list(model.reservationIterator(r1, new IlvTimeInterval(t(5), t(6)))));
        assertFalse(model.reservationIterator(r1, new IlvTimeInterval(t(0), t(1))).hasNext());
    }

    @Test
    void settingAValueWritesTheCell() {
        IlvTableActivity b = (IlvTableActivity) act("B");
        b.setName("Plan");
        b.setTimeInterval(new IlvTimeInterval(t(1), t(3)));
        // B is row 1, so the rename and the new interval land in cells (1, 1), (1, 2) and (1, 3).
        assertEquals("Plan", acts.getValueAt(1, 1));
        assertEquals(t(1), acts.getValueAt(1, 2));
        assertEquals(t(3), acts.getValueAt(1, 3));
        assertEquals("Plan", ((ActivityNameEvent) last(ActivityNameEvent.class)).getNewName());

        ((IlvTableResource) model.getResourceByID("R1")).setQuantity(3f);
        assertEquals(3f, ress.getValueAt(1, 2));
        // Only the entities' own events were fired, not a second one from the table.
        assertEquals(6, events.size());
    }

    @Test
    void cellsEditedFromOutsideFireTheModelEvents() {
        // Cell (3, 1) is D's name; changing it on the table yields an event that carries both the
        // old and the new name.
        acts.setValueAt("Draw", 3, 1);
        ActivityNameEvent name = (ActivityNameEvent) last(ActivityNameEvent.class);
        assertSame(act("D"), name.getActivity());
        assertEquals("Sketch", name.getOldName());
        assertEquals("Draw", name.getNewName());

        // Cell (2, 3) is C's end, moved from hour 10 to hour 12.
        acts.setValueAt(t(12), 2, 3);
        assertEquals(t(12), ((ActivityTimeIntervalEvent) last(ActivityTimeIntervalEvent.class))
                     .getNewTimeInterval().getEnd());

        // Setting D's parent ID cell to C reparents D and reports B as the old parent.
        acts.setValueAt("C", 3, 4);
        ActivityMovedEvent moved = (ActivityMovedEvent) last(ActivityMovedEvent.class);
        assertSame(act("B"), moved.getOldParent());
        assertSame(act("C"), model.getParentActivity(act("D")));

        // R1's quantity cell goes from 1 to 4, and the event holds both values.
        ress.setValueAt(new Float(4), 1, 2);
        ResourceQuantityEvent quantity = (ResourceQuantityEvent) last(ResourceQuantityEvent.class);
        assertEquals(1f, quantity.getOldQuantity());
        assertEquals(4f, quantity.getNewQuantity());

        // A type name written into the cell as text is read as the matching constraint type.
        cons.setValueAt("START_START", 0, 2);
        assertEquals(IlvConstraintType.START_START,
                     ((ConstraintTypeEvent) last(ConstraintTypeEvent.class)).getNewType());

        // Pointing the reservation's resource ID at R switches the reserved resource from R1 to
        // the root resource.
        resv.setValueAt("R", 0, 1);
        ReservedResourceEvent reserved = (ReservedResourceEvent) last(ReservedResourceEvent.class);
        assertSame(model.getResourceByID("R1"), reserved.getOldResource());
        assertSame(model.getRootResource(), reserved.getNewResource());
    }

    @Test
    void rowsInsertedOrRemovedOutsideEnterOrLeaveTheModel() {
        // A row appended with parent ID B becomes a child of B and is reported as inserted.
        acts.addRow(new Object[] {"E", "Test", t(8), t(10), "B"});
        IlvActivity e = act("E");
        assertSame(act("B"), model.getParentActivity(e));
        assertSame(e, ((ActivitiesInsertedEvent) last(ActivitiesInsertedEvent.class)).getChildren().get(0));

        IlvActivity d = act("D");
        // Removing row 3 (D) shifts E from row 4 to row 3 and leaves E as B's only child, at index
        // 0.
        acts.removeRow(3);
        assertFalse(model.contains(d));
        // The removed activity keeps its properties.
        assertEquals("Sketch", d.getName());
        assertSame(e, model.getChildActivity(act("B"), 0));
        assertEquals(3, ((IlvTableActivity) e).getRowIndex());

        // Removing a linked activity removes its constraint and reservation rows.
        acts.removeRow(2);
        // Row 2 is C; the B-to-C constraint and C's reservation were the only rows of their
        // tables, so both tables are now empty.
        assertEquals(0, cons.getRowCount());
        assertEquals(0, resv.getRowCount());
        assertTrue(last(ConstraintRemovedEvent.class) != null);
    }

    @Test
    void detachedEntitiesGetTheirRowWhenAdded() {
        IlvTableActivity e = new IlvTableActivity("E", "Test", t(5), t(6));
        // Inserting at index 0 under B still appends the row at the table's end, index 4, with the
        // entity's values and B as the parent ID; tree order and row order are kept apart.
        model.addActivity(e, act("B"), 0);
        assertEquals(Arrays.asList("E", "Test", t(5), t(6), "B"), acts.getDataVector().get(4));
        assertSame(e, model.getChildActivity(act("B"), 0));

        IlvTableResource s = new IlvTableResource("S", "Sam", 1f);
        model.addResource(s, model.getRootResource());
        // Constraints and reservations hold entity references, which are written to their rows as
        // the entities' IDs.
        IlvTableConstraint c = new IlvTableConstraint(e, act("C"), IlvConstraintType.START_START);
        model.addConstraint(c);
        model.addReservation(new IlvTableReservation(s, e));
        // Each new row follows the single seeded row, at index 1.
        assertEquals(Arrays.asList("E", "C", IlvConstraintType.START_START), cons.getDataVector().get(1));
        assertEquals(Arrays.asList("E", "S"), resv.getDataVector().get(1));
        assertSame(c, list(model.constraintIteratorFromActivity(e)).get(0));

        // Moving E only rewrites the parent ID cell of its row 4.
        model.moveActivity(e, act("C"), 0);
        assertEquals("C", acts.getValueAt(4, 4));

        // Removing E deletes its row together with the constraint and reservation using it, back
        // to the seeded counts.
        model.removeActivity(e);
        assertEquals(4, acts.getRowCount());
        assertEquals(1, cons.getRowCount());
        assertEquals(1, resv.getRowCount());
        assertFalse(model.contains(c));
        // The removed activity and constraint keep their properties.
        assertEquals(new IlvTimeInterval(t(5), t(6)), e.getTimeInterval());
        assertSame(e, c.getFromActivity());
    }

    @Test
    void beanInfoDescribesTheFourTableModels() {
        Set names = new HashSet();
        // Checks the first four descriptors: each must be writable, and together they must name
        // the four table-model properties.
        PropertyDescriptor[] pds = new IlvTableGanttModelBeanInfo().getPropertyDescriptors();
        for (int i = 0; i < 4; i++) {
            names.add(pds[i].getName());
            assertTrue(pds[i].getWriteMethod() != null);
        }
        assertEquals(new HashSet(Arrays.asList("activitiesTableModel", "resourcesTableModel",
                                               "constraintsTableModel", "reservationsTableModel")),
                     names);
    }

    @Test
    void onlyDetachedTableEntitiesCanBeAdded() {
        // A plain simple activity is not a table entity and D is already in the model, so both
        // adds are refused; removing the root A is refused too.
        assertThrows(IllegalArgumentException.class,
                     () -> model.addActivity(new IlvSimpleActivity("X", "X", t(0), t(1)), act("A")));
        assertThrows(IllegalArgumentException.class, () -> model.addActivity(act("D"), act("A")));
        assertThrows(IllegalArgumentException.class, () -> model.removeActivity(act("A")));
    }

    @Test
    void nonEditableCellsAreNotWritten() {
        // Shares the existing row data but reports every cell as non-editable.
        DefaultTableModel fixed = new DefaultTableModel(acts.getDataVector(), new java.util.Vector(
            Arrays.asList("id", "name", "startTime", "endTime", "parentID"))) {
            public boolean isCellEditable(int row, int column) {
                return false;
            }
        };
        // Swapping in the table rebuilds the activities from it; the events are cleared afterwards
        // so that only the setter's effect is measured.
        model.setActivitiesTableModel(fixed);
        events.clear();
        // The setter writes no cell and fires no event, so the row still says Design.
        act("B").setName("Plan");
        assertEquals("Design", fixed.getValueAt(1, 1));
        assertTrue(events.isEmpty());
    }

    @Test
    void mappingRenamesColumnsAndCodesConstraintTypes() throws Exception {
        // Columns with other names and an integer code in place of the type.
        DefaultTableModel codes = new DefaultTableModel(new Object[][] {{"B", "C", new Integer(3)}},
                                                        new Object[] {"FROM", "TO", "KIND"});
        java.util.Map mapping = new java.util.HashMap();
        mapping.put("FROM", "fromActivityID");
        mapping.put("TO", "toActivityID");
        mapping.put("KIND", "constraintType");
        // The codes for the constraint types: as the assertions show, code 3 reads as START_END
        // and START_START is written back as code 1.
        Object[] values = {new Integer(0), new Integer(1), new Integer(2), new Integer(3)};
        model.setConstraintMapper(IlvTableGanttModel.createConstraintMapper(codes, mapping, values));
        IlvConstraint c = (IlvConstraint) model.constraintIterator().next();
        assertEquals(IlvConstraintType.START_END, c.getType());
        assertSame(act("C"), c.getToActivity());
        c.setType(IlvConstraintType.START_START);
        assertEquals(new Integer(1), codes.getValueAt(0, 2));
    }

    @Test
    void mappersMustMapWhatTheRowsNeed() {
        // The constructor rejects this bare mapper, and the exception names id as the property
        // without a column.
        IlvTableModelMapper noName = new IlvTableModelMapper(acts);
        IlvTableModelMappingException e = assertThrows(IlvTableModelMappingException.class,
            () -> new IlvTableGanttModel(noName, null, null, null));
        assertEquals("id", e.getPropertyName());

        // Without the check, an unmapped name fails when it is read.
        model.setActivityMapper(IlvTableGanttModel.createActivityMapper(
            new DefaultTableModel(new Object[][] {{"A", t(0), t(1)}},
                                  new Object[] {"id", "startTime", "endTime"}), null));
        // The new table has no name column; without the advance check, setting the mapper succeeds
        // and the failure only shows when the name is read.
        assertThrows(RuntimeException.class, () -> model.getRootActivity().getName());
        // With the advance check on, initializeMapping reports the missing property up front.
        model.setAdvanceCheckEnabled(true);
        assertThrows(IlvTableModelMappingException.class, () -> model.initializeMapping());
    }

    @Test
    void aChangeOfTheWholeTableReloadsTheModel() {
        IlvActivity oldRoot = model.getRootActivity();
        // Rewriting the data vector behind the table's back and then firing a whole-table change
        // makes the model drop every activity and rebuild from the single row Z.
        acts.getDataVector().clear();
        acts.getDataVector().add(new java.util.Vector(Arrays.asList("Z", "New", t(0), t(1), null)));
        acts.fireTableDataChanged();
        assertEquals("New", model.getRootActivity().getName());
        assertFalse(model.contains(oldRoot));
        assertNull(model.getActivityByID("A"));
        // The old root is the first child reported removed, and it keeps its name after leaving
        // the model.
        assertSame(oldRoot, ((ActivitiesRemovedEvent) last(ActivitiesRemovedEvent.class)).getChildren().get(0));
        assertEquals("Project", oldRoot.getName());

        // A child row above its parent's row still hangs under that parent.
        acts.getDataVector().add(0, new java.util.Vector(Arrays.asList("Y", "Child", t(0), t(1), "Z")));
        // Y is now row 0, ahead of its parent Z in row 1; the reload still resolves the parent by
        // ID and not by row order.
        acts.fireTableDataChanged();
        assertEquals("New", model.getRootActivity().getName());
        assertSame(model.getRootActivity(), model.getParentActivity(act("Y")));
    }
}
