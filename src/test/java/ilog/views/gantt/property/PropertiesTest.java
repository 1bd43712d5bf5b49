/*
 * Tests property objects that read and write one value of a row object, such as an activity, as
 * text or as a time, decide whether a model event changes that value, and list the rows the event
 * changes. The tests cover a string property with and without a Format, a composite that joins
 * several properties, start and end time properties, a reservations property bound to a chart's
 * model, and a comparator that orders objects by a named property.
 */
package ilog.views.gantt.property;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ilog.views.gantt.IlvGanttChart;
import ilog.views.gantt.IlvTimeInterval;
import ilog.views.gantt.event.ActivityNameEvent;
import ilog.views.gantt.event.ActivityTimeIntervalEvent;
import ilog.views.gantt.event.ReservationInsertedEvent;
import ilog.views.gantt.event.ResourceIDEvent;
import ilog.views.gantt.model.IlvDefaultGanttModel;
import ilog.views.gantt.model.IlvSimpleActivity;
import ilog.views.gantt.model.general.IlvGeneralActivity;
import ilog.views.gantt.model.general.IlvGeneralReservation;
import ilog.views.gantt.model.general.IlvGeneralResource;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.junit.jupiter.api.Test;

class PropertiesTest {

    /**
     * One hour in milliseconds, the unit for every time in these tests.
     */
    static final long H = 3600000L;

    @Test
    void stringPropertiesFormatParseAndTrackEvents() throws Exception {
        IlvSimpleActivity a = new IlvSimpleActivity("A", "Alpha", new Date(0), new Date(H));
        IlvActivityNameProperty name = new IlvActivityNameProperty();
        name.setValue(a, "Beta");
        assertEquals("Beta", name.getValue(a));

        // A property with a Format parses what is set and formats what is read.
        IlvAbstractStringProperty cost = new IlvAbstractStringProperty() {
            // One value is shared by all rows because the row argument is ignored, which is enough
            // to test format handling.
            Object value;
            protected Object getValueImpl(Object row) { return value; }
            protected void setValueImpl(Object row, Object v) { value = v; }
            public Class getEventClass() { return ActivityNameEvent.class; }
        };
        cost.setFormat(new DecimalFormat("0.00"));
        // With the format "0.00", "3.5" is parsed to a number on set and formatted back as "3.50"
        // on get; "abc" cannot be parsed, so setting it throws ParseException.
        cost.setValue(a, "3.5");
        assertEquals("3.50", cost.getValue(a));
        assertThrows(ParseException.class, () -> cost.setValue(a, "abc"));

        // The appended literal " / " sits between the two values when read; the composite cannot
        // be written from text, so any set throws ParseException.
        IlvCompositeStringProperty both = new IlvCompositeStringProperty().append(name).append(" / ").append(cost);
        assertEquals("Beta / 3.50", both.getValue(a));
        assertThrows(ParseException.class, () -> both.setValue(a, "x"));
        // The last argument marks an event announced before the change; only the event sent after
        // the change counts as a property change.
        ActivityNameEvent changed = new ActivityNameEvent(a, "Beta", "Gamma", false);
        ActivityNameEvent about = new ActivityNameEvent(a, "Beta", "Gamma", true);
        assertTrue(both.isPropertyChangedEvent(changed));
        assertFalse(name.isPropertyChangedEvent(about));
        // The changed rows are just the event's activity, listed once.
        Iterator rows = both.changedRowsIterator(changed);
        assertEquals(a, rows.next());
        assertFalse(rows.hasNext());
    }

    @Test
    void timePropertiesReadWriteAndSeeOnlyTheirEnd() {
        IlvSimpleActivity a = new IlvSimpleActivity("A", "A", new Date(0), new Date(2 * H));
        IlvTimeProperty start = new IlvActivityStartTimeProperty();
        IlvTimeProperty end = new IlvActivityEndTimeProperty();
        end.setValue(a, new Date(5 * H));
        // The start property accepts a Long of milliseconds as well as a Date, so the interval
        // becomes H to 5H.
        start.setValue(a, Long.valueOf(H));
        assertEquals(new IlvTimeInterval(new Date(H), new Date(5 * H)), a.getTimeInterval());
        assertEquals(new Date(5 * H), end.getValue(a));
        // The event moves the end from H to 2H while the start stays at 0, so only the end
        // property treats it as a change.
        ActivityTimeIntervalEvent endMoved = new ActivityTimeIntervalEvent(a,
            new IlvTimeInterval(new Date(0), new Date(H)), new IlvTimeInterval(new Date(0), new Date(2 * H)), false);
        assertTrue(end.isPropertyChangedEvent(endMoved));
        assertFalse(start.isPropertyChangedEvent(endMoved));
        // A row that is not an activity is refused with IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> start.getValue("not an activity"));
    }

    @Test
    void reservationsPropertyListsTheChartModelsResources() throws Exception {
        IlvDefaultGanttModel model = new IlvDefaultGanttModel();
        IlvGeneralActivity a = new IlvGeneralActivity("A", "A", new Date(0), new Date(H));
        IlvGeneralResource r1 = new IlvGeneralResource("R1", "Ann"), r2 = new IlvGeneralResource("R2", "Bob");
        model.setRootActivity(a);
        model.setRootResource(r1);
        model.addResource(r2, r1);
        IlvGanttChart chart = new IlvGanttChart();
        IlvActivityReservationsProperty prop = new IlvActivityReservationsProperty(chart);
        // Before the chart has a model, the property reads as empty text.
        assertEquals("", prop.getValue(a));
        chart.setGanttModel(model);
        model.addReservation(new IlvGeneralReservation(r1, a));
        IlvGeneralReservation second = new IlvGeneralReservation(r2, a);
        model.addReservation(second);
        // The model does not fix the order of reservations, so the resource ids may appear
        // comma-separated in either order.
        assertTrue(List.of("R1, R2", "R2, R1").contains(prop.getValue(a)), prop.getValue(a));
        ReservationInsertedEvent inserted = new ReservationInsertedEvent(model, second);
        assertTrue(prop.isPropertyChangedEvent(inserted));
        assertEquals(a, prop.changedRowsIterator(inserted).next());
        // A renamed resource changes the text of the activities that reserve it.
        ResourceIDEvent renamed = new ResourceIDEvent(r2, "R2", "R3", false);
        assertTrue(prop.isPropertyChangedEvent(renamed));
        assertEquals(a, prop.changedRowsIterator(renamed).next());
        // The reservations text cannot be written back, so any set throws ParseException.
        assertThrows(ParseException.class, () -> prop.setValue(a, "x"));
    }

    @Test
    void comparatorSortsByNamedProperty() {
        IlvGeneralActivity x = new IlvGeneralActivity("x", "Zed", new Date(0), new Date(H));
        IlvGeneralActivity y = new IlvGeneralActivity("y", "Amy", new Date(0), new Date(H));
        List<Object> l = new ArrayList<>(Arrays.asList(x, y));
        // "name" resolves to the activity name, so Amy sorts before Zed.
        l.sort(new IlvPropertyComparator("name"));
        assertEquals(List.of(y, x), l);
        // Bean properties serve objects that hold no user properties.
        List<Object> d = new ArrayList<>(Arrays.asList(new Date(5), new Date(2)));
        // Date holds no user properties, so "time" falls back to the getTime bean property and
        // orders 2 before 5; an unknown name fails with IllegalArgumentException only when compare
        // runs.
        d.sort(new IlvPropertyComparator("time"));
        assertEquals(new Date(2), d.get(0));
        assertThrows(IllegalArgumentException.class,
                     () -> new IlvPropertyComparator("nothing").compare(new Date(1), new Date(2)));
    }
}
