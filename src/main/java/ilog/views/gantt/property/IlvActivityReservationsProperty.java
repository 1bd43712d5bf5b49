package ilog.views.gantt.property;

import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvGanttModel;
import ilog.views.gantt.IlvHierarchyChart;
import ilog.views.gantt.IlvHierarchyNode;
import ilog.views.gantt.IlvReservation;
import ilog.views.gantt.IlvResource;
import ilog.views.gantt.event.ReservationEvent;
import ilog.views.gantt.event.ReservationInsertedEvent;
import ilog.views.gantt.event.ReservationRemovedEvent;
import ilog.views.gantt.event.ReservedResourceEvent;
import ilog.views.util.collections.IlvCollections;

import java.text.ParseException;
import java.util.Arrays;
import java.util.EventObject;
import java.util.HashSet;
import java.util.Iterator;

/**
 * This property exposes the list of reservations of an activity.
 * This property is read-only, and generates events when 
 * reservations or reservation resources formatted with the 
 * specified resource property (found in resource entities of the 
 * specified <code>IlvHierarchyChart</code>) change.
 * <p><b>Warning:</b> The implementation of 
 * <code>changedRowsIterator</code> for this property returns a set of
 * activities which have a reservation that matches the event
 * criterion. That is, the returned activities may not have a new
 * reservation resource value, if the property underlying the event had
 * other changes.
 */
public class IlvActivityReservationsProperty
    implements IlvStringProperty
{
    
    /**
     * Formats each reserved resource when the list of reservations is built.
     */
    private IlvStringProperty resourceProperty;
    /**
     * The Gantt model is looked up from the chart on every call, so a model set on the chart later
     * is picked up.
     */
    private IlvHierarchyChart chart;
    
    public IlvActivityReservationsProperty (IlvHierarchyChart chart, 
                                    IlvStringProperty resourceProperty)
    {
        // Only the chart is checked here; resourceProperty is not.
        if (chart == null) {
            throw new IllegalArgumentException ("chart cannot be null");
        }
        this.resourceProperty = resourceProperty;
        this.chart = chart;
    }

    public IlvActivityReservationsProperty (IlvHierarchyChart chart) 
    {
        // By default each resource is shown through IlvResourceIDProperty.
        this(chart, new IlvResourceIDProperty());
    }
    
    public String getValue (Object row)
    {
        IlvActivityPropertyDebug.checkActivity(row);
        IlvActivity activity = (IlvActivity) row;
        IlvGanttModel model = chart.getGanttModel();
        // With no model there are no reservations to list.
        if (model == null)
            return "";
        StringBuffer buffer = new StringBuffer();
        boolean first = true;
        Iterator it = model.reservationIterator (activity);
        while (it.hasNext()) {            
            IlvResource resource = 
                ((IlvReservation)it.next()).getResource();
            // The separator goes only between entries: three reservations give "a, b, c" and none
            // gives an empty string.
            if (!first) {
                // should be formatted by the application.
                buffer.append (", "); 
            } 
            first = false;
            buffer.append(resourceProperty.getValue (resource));
        }
        return buffer.toString();
    }
    
    public void setValue (Object row, String value)
        throws ParseException
    {
        // Always throws once the row is checked, because the list is derived from reservations.
        IlvActivityPropertyDebug.checkActivity(row);
        // Composite properties are not writable
        throw new ParseException ("Setting composite properties not supported",
                                  0);
    }

    /**
     * Events of many kinds can change the list, so the broadest event class is reported.
     */
    public Class getEventClass()
    {
        // we could perhaps return Object.class since we can
        // potentially track lots of event
        return EventObject.class;
    }

    public boolean isPropertyChangedEvent(EventObject event) 
    {
        // Insertions and removals always change the list, and reserved-resource events count only
        // if they are change events. Any other event matters only if it changes the resource text.
        if ((event instanceof ReservationInsertedEvent) || 
            (event instanceof ReservationRemovedEvent))
        {
            return true;
        } else if (event instanceof ReservedResourceEvent) {
            return ((ReservedResourceEvent) event).isChangedEvent();
        } else {
            return resourceProperty.isPropertyChangedEvent(event);
        }
    }

    public Iterator changedRowsIterator(EventObject event) 
    {
        if ((event instanceof ReservationInsertedEvent) || 
            (event instanceof ReservationRemovedEvent)) {
                // Only the activity owning the inserted or removed reservation is affected.
                return Arrays.asList(
                    new IlvActivity[] {
                        ((ReservationEvent)event).getReservation().getActivity()
                    }).iterator();
        } else if (event instanceof ReservedResourceEvent) {
            if (((ReservedResourceEvent) event).isChangedEvent()) {
              IlvReservation res = ((ReservedResourceEvent)event).getReservation();
              return Arrays.asList(new IlvActivity[] {res.getActivity()}).iterator();
            } else {
              return IlvCollections.emptyIterator();
            }
        } else {
            if (resourceProperty.isPropertyChangedEvent(event)) {
                // A set drops duplicates when several changed resources are reserved by the same
                // activity.
                HashSet set = new HashSet();
                Iterator it = resourceProperty.changedRowsIterator(event);                
                while (it.hasNext()) {
                    IlvHierarchyNode n = (IlvHierarchyNode)it.next();
                    // A changed row may be an activity itself; otherwise it is taken as a
                    // resource, and every activity reserving it is reported.
                    if (n instanceof IlvActivity) {
                        set.add(n);
                    } else {
                        IlvResource r = (IlvResource)n;
                        IlvGanttModel model = chart.getGanttModel();
                        if (model != null) {
                            Iterator reservations = model.reservationIterator (r);
                            while (reservations.hasNext()) {
                                set.add(((IlvReservation)reservations.next()).getActivity());
                            }
                        }
                    }
                }
                return set.iterator();
            } else {
              return IlvCollections.emptyIterator();
            }
        }
    }
}
