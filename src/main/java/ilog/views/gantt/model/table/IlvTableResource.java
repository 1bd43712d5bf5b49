/*
 * Represents a Gantt resource whose ID, name, quantity and other properties live either in a
 * detached in-memory resource or in a table row read and written through the model's resource
 * mapper. The package-private setRow moves it between these states, pushing in-memory values into
 * the row on binding and snapshotting the row on unbinding. Setters in the bound state check
 * editability, fire an about-to-change event that can be vetoed or altered, write the table, and
 * then fire a changed event. The parent ID is held as a plain column that the package can read and
 * write without events.
 */
package ilog.views.gantt.model.table;

import ilog.views.gantt.event.ResourceNameEvent;
import ilog.views.gantt.event.ResourceQuantityEvent;
import ilog.views.gantt.model.IlvAbstractResource;
import ilog.views.gantt.model.general.IlvGeneralResource;
import ilog.views.gantt.model.general.ResourceUserPropertyEvent;
import ilog.views.gantt.property.IlvUserPropertyHolder;
import ilog.views.util.convert.IlvConvertException;
import ilog.views.util.data.IlvTableModelMappingException;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Same two states as the table reservation. Detached: values are in generalResource and row is -1.
 * Bound: generalResource is null and values are read and written at row through the resource
 * mapper.
 */
public class IlvTableResource
    extends IlvAbstractResource
    implements IlvUserPropertyHolder {
    /* default column names */
 
    public static final String ID_PROPERTY = "id";
    
    /**
     * The name, quantity and ID columns are the built-in properties; the parent ID column counts
     * as a user property.
     */
    public static final String NAME_PROPERTY = "name";

    public static final String QUANTITY_PROPERTY = "quantity";

    public static final String PARENT_ID_PROPERTY = "parentID";
    
    private static final String[] 
	RESERVED_PROPERTIES = new String[] { 
	                                     ID_PROPERTY,
                                             NAME_PROPERTY,
                                             QUANTITY_PROPERTY
                                           };
    
    /**
     * Non-null only in the detached state; set back to null when the resource is bound to a row.
     */
    private IlvGeneralResource generalResource;

    
    /**
     * -1 means detached; any other value is the row index passed to every resource mapper call.
     */
    private int row = -1; 

    /**
     * Creates a resource already bound to a row of the given model, with no in-memory copy.
     */
    IlvTableResource (IlvTableGanttModel model, 
                      int row) {
        setGanttModelImpl(model);
        this.row = row;
    }

    /**
     * Detached constructor with an explicit capacity; the value becomes the quantity.
     */
    public IlvTableResource(String id, String name, float capacity) {
      generalResource = new IlvGeneralResource(id, name, capacity);
    }

    public IlvTableResource(String id, String name) {
      generalResource = new IlvGeneralResource(id, name);
    }

    private IlvTableGanttModel getTableModel() {
        return (IlvTableGanttModel)getGanttModel();
    }

    @Override
    public String getID() {
        if (this.generalResource == null && row != -1) {
            try {
                // The value is turned into a string with toString, so a numeric ID column such as
                // 12 reads as "12".
                return (String)readTableProperty(ID_PROPERTY).toString();
            } catch (IlvTableModelMappingException e) {
                throw new IlvErrorConstants.MappingException("IlvTableModeAdapter for " +
                                           "resources is not correctly " +
                                           "configured", e.getPropertyName());
            }
        } else if (this.generalResource == null) {
            return null;
        }
        return generalResource.getID();
    }

    /**
     * IDs can only change while detached; once bound, this throws, and so does setProperty("id",
     * ...) on an editable column because it calls this method.
     */
    public void setID(String id) {
        if (this.generalResource == null && row != -1) {
            throw new IllegalStateException("setID can't be called when the " +
                                            "activity is added to a model.");
        }
        // Creates an empty in-memory resource when the resource has neither state, so the ID has
        // somewhere to live.
        if (this.generalResource == null) {
            generalResource = new IlvGeneralResource(null, null);
        }
        generalResource.setID(id);
    }

    @Override
    public String getName() {
        if (this.generalResource == null && row != -1) {
            try {
                // The mapper value is cast to String, so the name column must convert to a string.
                return (String)readTableProperty(NAME_PROPERTY);
            } catch (IlvTableModelMappingException e) {
                throw new IlvErrorConstants.MappingException("IlvTableModeAdapter for " +
                                           "resources is not correctly " +
                                           "configured", e.getPropertyName());
            }
        } else if (this.generalResource == null) {
            return null;
        } else {
            return generalResource.getName();
        }
    }

    public void setName(String name) {
        if (this.generalResource == null && row != -1) {
            // A non-editable name column makes the call a silent no-op.
            if (!isEditableProperty(NAME_PROPERTY)) {
                return;
            }
            ResourceNameEvent event = fireNameAboutToChange(name);
            if (event.isVetoed()) {
                return;
            }
            // The old name is read after the about-to-change event and before the write, so the
            // changed event carries the value that was replaced.
            String oldName = getName();
            if (!writeTableProperty(IlvTableResource.NAME_PROPERTY,
                                    event.getNewName())) {
                return;
            }
                               
            fireNameChanged(oldName);
        } else {
            if (generalResource == null) {
                generalResource = new IlvGeneralResource(null, null);
            }
            generalResource.setName(name);
        }
    }

    
    @Override
    public float getQuantity() {
        if (this.generalResource == null && row != -1) {
            try {
                // A built-in property, so a failed conversion throws through readTableProperty
                // instead of returning null; the converted value must be a Float.
                return ((Float)readTableProperty(QUANTITY_PROPERTY)).floatValue();
            } catch (IlvTableModelMappingException e) {
                throw new IlvErrorConstants.MappingException("IlvTableModeAdapter for " +
                                           "resources is not correctly " +
                                           "configured", e.getPropertyName());
            }
        } else if (this.generalResource == null) {
            // With neither state, the quantity reads as zero.
            return 0.0f;
        } else {
            return generalResource.getQuantity();
        }
    }

    public void setQuantity(float quantity) {
        if (this.generalResource == null && row != -1) {
            if (!isEditableProperty(QUANTITY_PROPERTY)) {
                return;
            }
            ResourceQuantityEvent e = fireQuantityAboutToChange(quantity);
            if (e.isVetoed()) {
                return;
            }
            float oldQuantity = getQuantity();
            if (!writeTableProperty(IlvTableResource.QUANTITY_PROPERTY,
                                    new Float(e.getNewQuantity()))) {
                return;
            }
            fireQuantityChanged(oldQuantity);
        } else {
            if (generalResource == null) {
                generalResource = new IlvGeneralResource(null, null);
	    }
	    generalResource.setQuantity(quantity);
        }
    }

    /**
     * Converts any stored value to a string with toString; for example, an Integer 7 gives "7",
     * and a missing value gives null.
     */
    final String getParentID() {
        Object p = getProperty(PARENT_ID_PROPERTY);
        return p != null ? p.toString() : null;
    }

    /**
     * Writes straight to the row at the current index, with no editability check and no events.
     */
    final void setParentID(String name) {
        writeTableProperty(PARENT_ID_PROPERTY, name);
    }

    private boolean isEditableProperty(String p) {
        return getTableModel().getResourceMapper().isPropertyEditable(p, 
                                                      row); 
    }

    /**
     * Same transitions as the reservation: from -1 to a row it flushes, between two rows it only
     * retargets and drops any in-memory copy, and to -1 it snapshots the row first.
     */
    void setRow (int row) {
        if (row != this.row) {
          if (row != -1) {
            if (this.row == -1) {
              this.row = row;
              flushToModel();              
            } else {
              this.row = row;
              if (generalResource != null) {
                  generalResource = null;
              }
            }
          } else {
              // Runs before row becomes -1 because the snapshot reads the row through the mapper.
              copyFromModel();
              this.row = row;
          }
        }
    }

    int getRow() {
      return this.row;
    }

    private void flushToModel() {
      // The ID is moved to the end of the list so that it is written after every other column, and
      // it is left out entirely when its value is null.
      List names =(List)generalResource.getPropertyNames();
      names.remove(names.indexOf(ID_PROPERTY));//to copy ID property at the end
      if (generalResource.getProperty(ID_PROPERTY) != null) {
        names.add(ID_PROPERTY);
      }
      // A property the mapper rejects is skipped and the loop continues; afterwards the in-memory
      // copy is dropped.
      for (Iterator i = names.iterator(); i.hasNext(); ) {
          String name = (String)i.next();
          try {
              getTableModel().getResourceMapper()
                      .setProperty(name, 
                                     row,
                                     generalResource.getProperty(name));
          } catch (IlvConvertException e) {
          } catch (IlvTableModelMappingException e) {
          }
      }
      generalResource = null;
    }

    /**
     * Snapshots every supported column, built-in ones included, into a new in-memory resource; it
     * does nothing if a copy already exists.
     */
    void copyFromModel() {
      if (this.generalResource != null) {
         return;
      }
      IlvGeneralResource gres = new IlvGeneralResource(null, null);
      Iterator it = propertyNameIterator();
      while (it.hasNext()) {
        String property = (String)it.next();
        Object value = resolveProperty(property);
        gres.setProperty(property, value);
      }
      this.generalResource = gres;
    }

    public Object getProperty(String name) {
        // Bound reads go through resolveProperty so that built-in names use the typed getters.
        if (this.generalResource == null && row != -1) {
	    return resolveProperty(name);
	} else if (this.generalResource != null) {
	    return this.generalResource.getProperty(name);
	} else { //null adapter
	    return null;
	}
    }

    public Object setProperty(String name, Object value) {
        if (this.generalResource == null && row != -1) {
            // A write to a non-editable column is ignored and returns the current value.
            if (! isEditableProperty(name)) {
	        return getProperty(name);
	    } else {
	        return applyProperty(name, value);
	    }
        } else {
            if (generalResource == null) {
 	        generalResource = new IlvGeneralResource(null, null);
 	    }
	    return generalResource.setProperty(name, value);
        }
    }

    public Iterator propertyNameIterator() {
        if (this.generalResource == null && row != -1) { 
            // Unlike the reservation, the mapper's names are returned as they are, since the
            // built-in names are columns themselves.
            return getTableModel().getResourceMapper().getSupportedPropertyNames()
                    .iterator();
        } else if (this.generalResource != null) {
            return generalResource.propertyNameIterator();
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
     * ID, name and quantity go through their getters, with the quantity boxed as a Float; other
     * names are read from the row, and a mapping failure yields null.
     */
    private Object resolveProperty(String name) {
        Object value = null;
        if (ID_PROPERTY.equals(name)) {
            value = getID();         
        } else if (NAME_PROPERTY.equals(name)) {
            value = getName();
        } else if (QUANTITY_PROPERTY.equals(name)) {
            value = new Float(getQuantity());
        } else {
            try {
                value = readTableProperty(name);
            } catch (IlvTableModelMappingException ex) {
            }
        } 
        return value;
    }

    /**
     * For user properties a conversion failure reads as null; for ID, name or quantity it becomes
     * an unchecked mapping exception.
     */
    private Object readTableProperty(String name)
        throws IlvTableModelMappingException {
        try {
            return getTableModel().getResourceMapper().getProperty(name, row);
        } catch (IlvConvertException e) {
            if (! isUserProperty(name)) {
                throw new IlvErrorConstants.MappingException("IlvTableModeAdapter for " +
                                           "resources is not correctly " +
                                           "configured", name);
            }
        }
        return null;
    }

    private Object applyProperty(String name, Object newValue) {
        if (ID_PROPERTY.equals(name)) {
            // Setting a null ID returns the previous ID; a non-null value is stored as its string
            // form and returned unchanged.
            if (newValue == null) {
                String oldValue = getID();
                setID(null);
                return oldValue;
            } else {
                setID(newValue.toString());
                return newValue;
            }
        } else if (NAME_PROPERTY.equals(name)) {
            // Null clears the name and returns the previous one; any other value is stored as its
            // toString.
            if (newValue == null) {
                String oldValue = getName();
                setName(null);
                return oldValue;
            } else {
                setName(newValue.toString());
                return newValue;
            }
        } else if (QUANTITY_PROPERTY.equals(name)) {
            // Null resets the quantity to zero and returns the old value boxed: old 2.5 then reads
            // as 0 and 2.5 is returned; a Number is narrowed to float.
            if (newValue == null) {
                float oldValue = getQuantity();
                setQuantity(0.0f);
                return new Float(oldValue);
            } else if (newValue instanceof Number) {
                setQuantity(((Number)newValue).floatValue());
                return newValue;
            } else {
                throw new IllegalArgumentException("Set \"" +
                                                   name +
                                                   "\", " + 
                                                   newValue +
                                                   " is not a Number");
            }
        } else {
            // User properties follow the reservation's flow: if unchanged, return at once;
            // otherwise fire a vetoable event, write the possibly replaced value, and return the
            // old value on a veto or a failed write.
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
            ResourceUserPropertyEvent ev =
                fireAboutToChange(name, oldValue, newValue);
            if (ev.isVetoed()) {
                return oldValue;
            }
            newValue = ev.getNewValue();
            if (!writeTableProperty(name, newValue)) {
                return oldValue;
            }
            Object result = newValue;
            // Clearing returns the previous value; for example, old "x" with new null returns "x"
            // after the changed event.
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
            getTableModel().getResourceMapper().setProperty(name, row, value);
        } catch (IlvConvertException e) {
            written = false;
        } catch (IlvTableModelMappingException e) {
            written = false;
        }
        getTableModel().setUpdatingTable(false);
        return written;
    }

    /**
     * Maps a changed property to its event: ID, name and quantity fire their own events with the
     * old value cast to String, String or Float; any other name fires a user-property event.
     */
    void firePropertyChanged (String property, 
                              Object oldValue, 
                              Object newValue) {
        if (property.equals(ID_PROPERTY)) {
            fireIDChanged((String)oldValue);
	} else if (property.equals(NAME_PROPERTY)) {
            fireNameChanged((String)oldValue);
        } else if (property.equals(QUANTITY_PROPERTY)) {
            fireQuantityChanged((Float)oldValue);
        } else {
            fireChanged(property, oldValue, newValue);
        }
    }

    /**
     * Returned after dispatch so applyProperty can read the veto flag and the replaced new value.
     */
    private ResourceUserPropertyEvent fireAboutToChange(String property,
                                                        Object oldValue,
                                                        Object newValue) {
        ResourceUserPropertyEvent event = 
            new ResourceUserPropertyEvent(this,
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
        fireEvent(new ResourceUserPropertyEvent(this,
                                                property,
                                                oldValue,
                                                newValue,
                                                false));
    }

}
