/*
 * Exercises the general activity, resource, constraint and reservation classes, whose named
 * properties go through setProperty and getProperty. User properties fire an about-to-change event
 * that listeners may rewrite or veto, followed by a changed event. Built-in names map to the real
 * fields, and values these classes cannot accept are refused. A second test checks the default IDs
 * and names the factories give new entities, and that the constraint and reservation factories
 * keep their arguments.
 */
package ilog.views.gantt.model.general;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvConstraintType;
import ilog.views.gantt.IlvResource;
import ilog.views.gantt.IlvTimeInterval;
import ilog.views.gantt.model.IlvDefaultGanttModel;
import ilog.views.gantt.model.IlvSimpleActivityFactory;
import ilog.views.gantt.model.IlvSimpleResourceFactory;
import ilog.views.gantt.util.event.IlvPropertyEvent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.Test;

class IlvGeneralEntitiesTest {

    @Test
    void userPropertiesFireVetoableThenChangedEvents() {
        IlvDefaultGanttModel model = new IlvDefaultGanttModel();
        IlvGeneralActivity act = new IlvGeneralActivity("A", "Act", new Date(0), new Date(1000));
        IlvGeneralResource res = new IlvGeneralResource("R", "Res", 3f);
        model.setRootActivity(act);
        model.setRootResource(res);
        // The model has a single activity, so the constraint links it to itself.
        IlvGeneralConstraint con = new IlvGeneralConstraint(act, act, IlvConstraintType.END_START);
        IlvGeneralReservation rsv = new IlvGeneralReservation(res, act);
        model.addConstraint(con);
        model.addReservation(rsv);
        final List<IlvPropertyEvent> events = new ArrayList<>();
        // Every event is cast to IlvPropertyEvent. The listener rewrites "upper" and vetoes
        // "refused" before the change is applied.
        model.addActivityListener(e -> {
            IlvPropertyEvent pe = (IlvPropertyEvent) e;
            events.add(pe);
            // A listener may replace the new value before the change is made.
            if (pe.isAboutToChangeEvent() && "upper".equals(pe.getNewValue())) {
                pe.setNewValue("UPPER");
            }
            if (pe.isAboutToChangeEvent() && "refused".equals(pe.getNewValue())) {
                pe.veto();
            }
        });
        model.addConstraintListener(e -> events.add((IlvPropertyEvent) e));
        model.addReservationListener(e -> events.add((IlvPropertyEvent) e));
        model.addResourceListener(e -> events.add((IlvPropertyEvent) e));

        // setProperty returns the stored value, which is the listener's replacement "UPPER" and
        // not the value passed in.
        assertEquals("UPPER", act.setProperty("cost", "upper"));
        assertEquals("UPPER", act.getProperty("cost"));
        assertTrue(events.get(0) instanceof ActivityUserPropertyEvent);
        assertTrue(events.get(0).isAboutToChangeEvent());
        assertEquals("cost", ((ActivityUserPropertyEvent) events.get(1)).getPropertyName());
        assertTrue(events.get(1).isChangedEvent());
        assertEquals("UPPER", events.get(1).getNewValue());
        // The veto keeps the old value, and setProperty returns that value.
        assertEquals("UPPER", act.setProperty("cost", "refused"));
        assertEquals("UPPER", act.getProperty("cost"));
        assertTrue(act.isUserProperty("cost"));
        assertFalse(act.isUserProperty(IlvGeneralActivity.NAME_PROPERTY));
        // NAME_PROPERTY is built in, so setting it changes the activity's name instead of adding a
        // user property.
        act.setProperty(IlvGeneralActivity.NAME_PROPERTY, "Renamed");
        assertEquals("Renamed", act.getName());

        events.clear();
        con.setProperty("note", "n");
        rsv.setProperty("load", 2);
        res.setProperty("skill", "x");
        // Each change fires an about-to-change event and then a changed event. The changed events
        // of the constraint, reservation and resource therefore fall at indices 1, 3 and 5.
        assertTrue(events.get(1) instanceof ConstraintUserPropertyEvent);
        assertTrue(events.get(3) instanceof ReservationUserPropertyEvent);
        assertTrue(events.get(5) instanceof ResourceUserPropertyEvent);
        assertEquals("x", res.getProperty("skill"));
        // Setting null removes a user property.
        con.setProperty("note", null);
        assertNull(con.getProperty("note"));
        // Built-in properties read their fields, so the type comes back as the value it was
        // constructed with.
        assertEquals(IlvConstraintType.END_START, con.getProperty(IlvGeneralConstraint.TYPE_PROPERTY));
        // The source activity cannot be changed through setProperty.
        assertThrows(IllegalArgumentException.class,
                     () -> con.setProperty(IlvGeneralConstraint.FROM_ACTIVITY_PROPERTY, act));
        // The reservation's resource property refuses a value that is not a resource.
        assertThrows(IllegalArgumentException.class,
                     () -> rsv.setProperty(IlvGeneralReservation.RESOURCE_PROPERTY, "notAResource"));
    }

    @Test
    void factoriesNameNewEntitiesFromTheBundle() {
        IlvTimeInterval ti = new IlvTimeInterval(new Date(0), new Date(5000));
        IlvActivity a = new IlvGeneralActivity.Factory().createActivity(ti);
        IlvActivity s = new IlvSimpleActivityFactory().createActivity(ti);
        IlvResource r = new IlvGeneralResource.Factory().createResource();
        IlvResource sr = new IlvSimpleResourceFactory().createResource();
        // The general factory sets the ID, while the simple factory is checked through the name.
        assertEquals("NewActivity", a.getID());
        assertEquals("New Activity", s.getName());
        // The created activity takes the interval given to the factory.
        assertEquals(ti, a.getTimeInterval());
        assertEquals("NewResource", r.getID());
        assertEquals("New Resource", sr.getName());
        assertTrue(a instanceof IlvGeneralActivity && r instanceof IlvGeneralResource);
        assertEquals(IlvConstraintType.START_START,
                     new IlvGeneralConstraint.Factory().createConstraint(a, s, IlvConstraintType.START_START).getType());
        assertEquals(r, new IlvGeneralReservation.Factory().createReservation(r, a).getResource());
    }
}
