/*
 * Represents one reservation of a resource by an activity whose data either sits in a detached
 * in-memory reservation or is read and written directly in a table row through the Gantt model's
 * reservation mapper. The package-private setRow switches between the two states: binding to a row
 * pushes the detached values into the table, and unbinding snapshots the row back into memory.
 * While bound, the activity and resource are resolved from the ID columns through the model's ID
 * lookups. Writes go through editability checks, about-to-change events that can be vetoed or
 * altered, the table write, and then a changed event.
 */
package ilog.views.gantt.model.table;

import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvGanttModel;
import ilog.views.gantt.IlvGanttModelUtil;
import ilog.views.gantt.IlvResource;
import ilog.views.gantt.event.ReservedResourceEvent;
import ilog.views.gantt.model.IlvAbstractReservation;
import ilog.views.gantt.model.general.IlvGeneralReservation;
import ilog.views.gantt.model.general.ReservationUserPropertyEvent;
import ilog.views.gantt.property.IlvUserPropertyHolder;
import ilog.views.util.convert.IlvConvertException;
import ilog.views.util.data.IlvTableModelMappingException;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;

/**
 * A reservation is in one of two states. Detached: values live in generalReservation and row is
 * -1. Bound: generalReservation is null and every read and write goes through the model's
 * reservation mapper at row. When neither is set, getters return null and the property list is
 * empty.
 */
public class IlvTableReservation
    extends IlvAbstractReservation
    implements IlvUserPropertyHolder {

    public static final String ACTIVITY_PROPERTY = "activity";
    
    public static final String RESOURCE_PROPERTY = "resource";

    public static final String ACTIVITY_ID_PROPERTY = "activityID";
 
    public static final String RESOURCE_ID_PROPERTY = "resourceID";
 
    /**
     * Only these two names count as built-in; the ID column names are treated as user properties,
     * so a conversion failure on them yields null instead of an error.
     */
    private static final String[] 
	RESERVED_PROPERTIES = new String[] { 
	                                     ACTIVITY_PROPERTY, 
                                             RESOURCE_PROPERTY
                                           };
    
    /**
     * Non-null only in the detached state; binding to a row sets it back to null.
     */
    private IlvGeneralReservation generalReservation;
    
    
    /**
     * The value -1 marks the detached state; any other value is the table row index used for every
     * mapper call.
     */
    private int row = -1; 

    /**
     * Creates a reservation already bound to a row of the given model, with no in-memory copy.
     */
    IlvTableReservation(IlvTableGanttModel model,
                        int row) {
        setGanttModelImpl(model);
        this.row = row;
    }

    /**
     * Creates a detached reservation; its values stay in memory until setRow binds it to a row.
     */
    public IlvTableReservation(IlvResource resource,
                               IlvActivity activity) {
	this.generalReservation = new IlvGeneralReservation(resource, activity);
    }
 
    private IlvTableGanttModel getTableModel() {
        return (IlvTableGanttModel) getGanttModel();
    }

    @Override
    public IlvActivity getActivity() {
        // Bound case: the activity ID string is read from the row and looked up in the model, so a
        // stale or missing ID yields whatever the model's lookup returns for it.
        if (this.generalReservation == null && row != -1) {
            try {
                String activityID = 
                    (String)readTableProperty(ACTIVITY_ID_PROPERTY);
                return getTableModel().getActivityByID(activityID);
            } catch (IlvTableModelMappingException e) {
                // A mapper that does not know the ID column is a configuration error, so it is
                // rethrown as an unchecked mapping exception naming the property.
                throw new IlvErrorConstants.MappingException("IlvTableModeAdapter for " +
                                           "reservations is not correctly " +
                                           "configured", e.getPropertyName());
            }
        } else if (this.generalReservation == null) {
            return null;
        } else {
            return this.generalReservation.getActivity();
        }
    }

    @Override
    public IlvResource getResource() {
        // Same resolution as getActivity, but through the resource ID column and the model's
        // resource lookup.
        if (this.generalReservation == null && row != -1) {
            try {
                String resourceID = 
                    (String)readTableProperty(RESOURCE_ID_PROPERTY);
                return getTableModel().getResourceByID(resourceID);
            } catch (IlvTableModelMappingException e) {
                throw new IlvErrorConstants.MappingException("IlvTableModeAdapter for " +
                                           "reservations is not correctly " +
                                           "configured", e.getPropertyName());
            }
        } else if (generalReservation == null) {
            return null;
        } else {
            return this.generalReservation.getResource();
        }
    }

    public void setResource(IlvResource resource) {
        IlvResource oldResource = getResource();
        // The check uses identity, so setting the very same resource object does nothing and fires
        // no event.
        if (resource == oldResource) {
            return;
        }
        IlvGanttModel model = getGanttModel();
        // Without a model only non-null is checked; with a model the resource must also belong to
        // it.
        if (model == null) {
            IlvGanttModelUtil.checkValidNonNullResource(resource);
        } else {
            IlvGanttModelUtil.checkValidMemberResource(resource, model);
        }
        
        if (this.generalReservation == null && row != -1) {

            // A non-editable column makes the call a silent no-op, with no event.
            if (!isEditableProperty(RESOURCE_ID_PROPERTY)) {
                return;
            }
            ReservedResourceEvent e = 
                fireReservedResourceAboutToChange(resource);
            if (e.isVetoed()) {
                return;
            }
            // The ID written comes from the event, so a listener may replace the resource before
            // it is stored; if the write fails, no changed event fires.
            if (!writeTableProperty(IlvTableReservation.RESOURCE_ID_PROPERTY,
                                    e.getNewResource().getID())) {
                return;
            }
            fireReservedResourceChanged(oldResource);
        } else {
            if (generalReservation == null) {
                // Created on demand so a reservation with neither state can still take a resource.
                generalReservation = 
                     new IlvGeneralReservation(null, getActivity());
	    }
	    generalReservation.setResource(resource);
        }
    }
    
    private boolean isEditableProperty(String p) {
        return getTableModel().getReservationMapper().isPropertyEditable(p,
                                                        row);
    }

    /**
     * Moving from -1 to a row flushes detached values into that row; moving between two rows only
     * retargets and drops any in-memory copy; moving to -1 snapshots the row first.
     */
    void setRow (int row) {
        if (row != this.row) {
          if (row != -1) {
            if (this.row == -1) {
              this.row = row;
              flushToModel();              
            } else {
              this.row = row;
              if (generalReservation != null) {
                  generalReservation = null;
              }
            }
          } else {
              // This must run before row becomes -1, because the snapshot reads through the mapper
              // at the old row.
              copyFromModel();
              this.row = row;
          }
        }
    }

    int getRow() {
      return this.row;
    }

    /**
     * Copies every in-memory property into the bound row; a property the mapper rejects is skipped
     * and the loop continues, then the in-memory copy is dropped.
     */
    private void flushToModel() {
        Iterator it = generalReservation.propertyNameIterator();
        while(it.hasNext()) {
            String name = (String)it.next();
            try {
                getTableModel().getReservationMapper()
                    .setProperty(name, 
                                   row,
                                   generalReservation.getProperty(name));
            } catch (IlvConvertException ex) {
            } catch (IlvTableModelMappingException ex) {
            }
        }
        generalReservation = null;
    }

    /**
     * Snapshots the bound row into a new detached reservation; it does nothing if an in-memory
     * copy already exists.
     */
    void copyFromModel() {
      if (this.generalReservation != null) {
         return;
      }
      IlvGeneralReservation gres = new IlvGeneralReservation(getResource(),
                                                             getActivity());
      Iterator it = propertyNameIterator();
      while (it.hasNext()) {
        String property = (String)it.next();
        // Activity and resource are skipped here because they were already passed to the
        // constructor above.
        if (!property.equals(ACTIVITY_PROPERTY) && 
            !property.equals(RESOURCE_PROPERTY)) {
          Object value = resolveProperty(property);
          gres.setProperty(property, value);
        }
      }
      this.generalReservation = gres;
    }

    public Object getProperty(String name) {        
        // Bound reads go through resolveProperty so that "activity" and "resource" return objects
        // rather than raw column values.
        if (this.generalReservation == null && row != -1) {
            return resolveProperty(name);
        } else if (this.generalReservation != null) {
            return this.generalReservation.getProperty(name);
        } else { //null adapter
            return null;
        }
    }

    public Object setProperty(String name, 
                              Object value) {
        if (this.generalReservation == null && row != -1) {
            // When the column is not editable, the write is ignored and the current value is
            // returned.
            if (!isEditableProperty(name)) {
	        return getProperty(name);
	    } else {
	        return applyProperty(name, value);
	    }
        } else {
            if (generalReservation == null) {
 	        generalReservation = new IlvGeneralReservation(null, null);
 	    }
	    return generalReservation.setProperty(name, value);
        }
    }

    public Iterator propertyNameIterator() {
        // The reservation mapper's supported names are extended with the two built-in names, which
        // are resolved from the ID columns and not read as columns.
        if (this.generalReservation == null && row != -1) { 
            Collection ret = getTableModel().getReservationMapper().getSupportedPropertyNames();
            ret.add(ACTIVITY_PROPERTY);
            ret.add(RESOURCE_PROPERTY);
            return ret.iterator();
        } else if (this.generalReservation != null) {
            return generalReservation.propertyNameIterator();
        } else {
            return Collections.EMPTY_LIST.iterator();
        }
    }

    public boolean isUserProperty(String name) {
        for (int i = 0; i < RESERVED_PROPERTIES.length; i++) {
            if (RESERVED_PROPERTIES[i].equals(name)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Routes the two built-in names to the ID lookups; any other name is read from the row, and a
     * mapping failure yields null.
     */
    private Object resolveProperty(String name) {
        Object value = null;
        if (ACTIVITY_PROPERTY.equals(name)) {
            value = getActivity();        
        } else if (RESOURCE_PROPERTY.equals(name)) {
            value = getResource();
        } else {
            try {
                value = readTableProperty(name);
            } catch (IlvTableModelMappingException ex) {
            }
        } 
        return value;
    }

    /**
     * Conversion failures are tolerated only for user properties, which then read as null; for
     * built-in names they become an unchecked mapping exception.
     */
    private Object readTableProperty(String name) 
        throws IlvTableModelMappingException {
        try {
            return getTableModel().getReservationMapper().getProperty(name, row);
        } catch (IlvConvertException e) {
            if (!isUserProperty(name)) {
                throw new IlvErrorConstants.MappingException("IlvTableModeAdapter for " +
                                           "reservations is not correctly " +
                                           "configured", name);
            }
        }
        return null;
    }

    private Object applyProperty(String name, Object newValue) {
        // The activity of a bound reservation cannot be changed through the property interface.
        if (ACTIVITY_PROPERTY.equals(name)) {
            throw new IllegalArgumentException("Set \"" +
                                               name +
                                               "\" not supported");
            
        } else if (RESOURCE_PROPERTY.equals(name)) {
            if (newValue == null) {
                throw new IllegalArgumentException("Set \"" +
                                                   name +
                                                   "\", cannot be null");
	    } else if (!(newValue instanceof IlvResource)) {
                throw new IllegalArgumentException("Set \"" +
                                                   name +
                                                   "\", " + 
                                                   newValue +
                                                   " is not an IlvResource");
            }
            // Resource changes go through setResource so that validation and the reserved-resource
            // events apply.
            setResource((IlvResource)newValue);
            return newValue;
        } else {
            
            // Writing a value equal to the current one fires nothing; for example, old "A" and new
            // "A" returns "A" at once.
            Object oldValue = getProperty(name);
            if (newValue == null) {
                if (oldValue == null) {
                    return null;
                }
            } else {
                if (newValue.equals(oldValue)) {
                    return newValue;
                }
            }
            ReservationUserPropertyEvent ev =
                fireAboutToChange(name, oldValue, newValue);
            if (ev.isVetoed()) {
                return oldValue;
            }
            // A listener may replace the value during the about-to-change event, so the replaced
            // value is what gets written.
            newValue = ev.getNewValue();
            if (!writeTableProperty(name, newValue)) {
                return oldValue;
            }
            Object result = newValue;
            // Clearing a value returns the previous one: old "A" with new null writes null, fires
            // the changed event and returns "A".
            if (newValue == null) {
                result = oldValue;
            }
            fireChanged(name, oldValue, newValue);
            return result;
        }
    }

    private boolean writeTableProperty(String name, Object value) {
        // The model is flagged as updating its table only around this write. Conversion and mapping
        // failures leave the row unchanged and return false, so no changed event fires.
        getTableModel().setUpdatingTable(true);
        boolean written = true;
        try {
            getTableModel().getReservationMapper().setProperty(name, row, value);
        } catch (IlvConvertException e) {
            written = false;
        } catch (IlvTableModelMappingException e) {
            written = false;
        }
        getTableModel().setUpdatingTable(false);
        return written;
    }
    
    /**
     * Fires the events for a property whose value has changed; a change to the resource ID column
     * fires both the user-property event and the reserved-resource event, and oldValue must then
     * be an IlvResource.
     */
    void firePropertyChanged (String property, 
                              Object oldValue, 
                              Object newValue) {
        if (property.equals(RESOURCE_PROPERTY)) {
            fireReservedResourceChanged((IlvResource)oldValue);
        } else {
            fireChanged(property, oldValue, newValue);
            if (property.equals(RESOURCE_ID_PROPERTY)) {
               fireReservedResourceChanged((IlvResource)oldValue);
            }
        }
    }

    /**
     * The event is returned after dispatch so the caller can read the veto flag and the possibly
     * replaced new value.
     */
    private ReservationUserPropertyEvent fireAboutToChange(String property,
                                                           Object oldValue,
                                                           Object newValue) {
        ReservationUserPropertyEvent event = 
            new ReservationUserPropertyEvent(this,
                                             property,
                                             oldValue,
                                             newValue,
                                             true);
        fireEvent(event);
        return event;
    }

    /**
     * Fires the matching after-change user property event, with the veto flag false.
     */
    private void fireChanged(String property,
                             Object oldValue,
                             Object newValue) {
        fireEvent(new ReservationUserPropertyEvent(this,
                                                   property,
                                                   oldValue, 
                                                   newValue, 
                                                   false));
    }
}
