package ilog.views.gantt.model.general;

import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvReservation;
import ilog.views.gantt.IlvReservationFactory;
import ilog.views.gantt.IlvResource;
import ilog.views.gantt.model.IlvSimpleReservation;
import ilog.views.gantt.property.IlvUserPropertyHolder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

/**
 * An implementation of IlvReservation that implements {@link
 * ilog.views.gantt.property.IlvUserPropertyHolder IlvUserPropertyHolder}.
 *
 */
public class IlvGeneralReservation extends IlvSimpleReservation
                                   implements IlvUserPropertyHolder {
  // Built-in property names
  public static final String ACTIVITY_PROPERTY = "activity";
  public static final String RESOURCE_PROPERTY = "resource";
  /**
   * The array order is the order getPropertyNames lists the built-ins; other names are user
   * properties.
   */
  private static final String[] BUILT_IN_PROPERTY_NAMES =
    new String[] { ACTIVITY_PROPERTY, RESOURCE_PROPERTY };

  /**
   * Created on the first accepted non-null user value; it never holds null values.
   */
  private HashMap userProperties;

  /** 
   * Constructs reservation using activity and resource.
   * @see ilog.views.gantt.model.IlvSimpleReservation#IlvSimpleReservation
   */
  public IlvGeneralReservation(IlvResource resource,
                               IlvActivity activity) {
    super(resource, activity);
  }

  /**
   * Returns the value of the given property of this reservation.
   * <p>
   * Supported properties:
   * <UL>
   * <LI>{@link #ACTIVITY_PROPERTY activity} -> this reservation's activity - an IlvActivity.
   * <LI>{@link #RESOURCE_PROPERTY resource} -> this reservation's resource - an IlvResource.
   * </UL>
   *
   * @param propertyName the name of the property
   * @return The value of the property.
   */
  public Object getProperty(String propertyName) {
    // The first letter picks the case. An empty name goes to the user map; a null name throws
    // NullPointerException.
    switch (propertyName.length() > 0 ? propertyName.charAt(0) : 0) {
    case 'a':
      if (ACTIVITY_PROPERTY.equals(propertyName))
        return getActivity();
      break;
    case 'r':
      if (RESOURCE_PROPERTY.equals(propertyName))
        return getResource();
      break;
    default:
    }
    return (userProperties != null) ? userProperties.get(propertyName) : null;
  }

  /**
   * Sets the value of the given property of this reservation.
   * @param propertyName the name of the property to set
   * @param newValue the new value of the property
   * @exception IllegalArgumentException if you attempt to set the "activity" property of the reservation.
   */
  public Object setProperty(String propertyName, Object newValue) {
    // The activity cannot be changed through this method.
    if (ACTIVITY_PROPERTY.equals(propertyName)) {
      throw new IllegalArgumentException("Set \"" + propertyName +
                                         "\" not supported");
    } else if (RESOURCE_PROPERTY.equals(propertyName)) {
      // The resource cannot be cleared: null throws here instead of resetting to a default.
      if (newValue == null) 
        throw new IllegalArgumentException("Set \"" + propertyName +
                                           "\", cannot be null");
      else if (newValue instanceof IlvResource) {
        // No user-property veto or change event is fired for the resource.
        setResource((IlvResource)newValue);
        return newValue;
      } else 
        throw new IllegalArgumentException("Set \"" + propertyName + "\", " +
                                           newValue + " is not an IlvResource");
    } else {
      // if it's not the same as before
      final Object oldValue = getProperty(propertyName);
      // An equal value fires nothing and returns the argument unchanged.
      if ((newValue == null)? (oldValue != null) : !newValue.equals(oldValue)) {
        // Listeners may veto the change or replace the value before it is applied.
        ReservationUserPropertyEvent event =
          fireUserPropertyVetoable(propertyName, oldValue, newValue);
        if (event.isVetoed()) 
          return oldValue;
        Object acceptedValue = event.getNewValue();
        // An accepted null removes the property, even if the caller passed a value.
        if (acceptedValue == null) { // remove the property
          if (userProperties != null)
            userProperties.remove(propertyName);
          fireUserPropertyChanged(propertyName, oldValue, acceptedValue);
          return oldValue;
        } else { // add/modify a user property
          if (userProperties == null)
            userProperties = new HashMap();
          userProperties.put(propertyName, acceptedValue);
          fireUserPropertyChanged(propertyName, oldValue, acceptedValue);
          // May differ from newValue if a listener replaced it.
          return acceptedValue;
        }
      } else
        return newValue;
    }
  }

  /**
   * Returns an Iterator over the names of all the properties of the reservation.
   * @see #getProperty(String)
   * @see #setProperty(String,Object)
   * @return an Iterator
   */
  public Iterator propertyNameIterator() {
    return getPropertyNames().iterator();
  }

  /**
   * Returns a Collection of the names of all the properties of the reservation.
   * <p>
   * Note: The built-in properties are "activity" and "resource".
   * <p>
   * @see #getProperty(String)
   * @see #setProperty(String,Object)
   * @return a Collection
   */
  public Collection getPropertyNames() {
    // A new list on each call: built-ins first, then user names in unspecified order. paramString
    // removes from it.
    ArrayList result = new ArrayList(BUILT_IN_PROPERTY_NAMES.length +
                                     ((userProperties == null) ? 0 : userProperties.size()));
    for (int i = 0; i < BUILT_IN_PROPERTY_NAMES.length; i++) 
      result.add(BUILT_IN_PROPERTY_NAMES[i]);
    if (userProperties != null) 
      result.addAll(userProperties.keySet());
    return result;
  }

  /**
   * Returns <code>true</code> if the designated property is a "user property".
   * @param name the name of the property
   */
  public boolean isUserProperty(String name) {
    // True for any name outside the built-ins, including null.
    for (int i = 0; i < BUILT_IN_PROPERTY_NAMES.length; i++) 
      if (BUILT_IN_PROPERTY_NAMES[i].equals(name))
        return false;
    return true;
  }

  private ReservationUserPropertyEvent fireUserPropertyVetoable(String name,
                                                       Object oldValue,
                                                       Object newValue) {
    // Returned so the caller can read the veto state and the final value after fireEvent.
    ReservationUserPropertyEvent event =
      new ReservationUserPropertyEvent(this, name, oldValue, newValue, true);
    fireEvent(event);
    return event;
  }

  private void fireUserPropertyChanged(String name,
                                       Object oldValue,
                                       Object newValue) {
    ReservationUserPropertyEvent event =
      new ReservationUserPropertyEvent(this, name, oldValue, newValue, false);
    fireEvent(event);
  }

  /**
   * Both built-ins are removed, so only user properties are appended.
   */
  protected String paramString() {
    Collection propertyNames = getPropertyNames();
    for (int i = 0; i < BUILT_IN_PROPERTY_NAMES.length; i++) 
      propertyNames.remove(BUILT_IN_PROPERTY_NAMES[i]);
    StringBuffer s = new StringBuffer(super.paramString());
    for (Iterator iter = propertyNames.iterator(); iter.hasNext(); ) {
      String propertyName = (String)iter.next();
      s.append(',');
      s.append(propertyName);
      s.append('=');
      s.append(getProperty(propertyName));
    }
    return s.toString();
  }

  /**
   * A simple reservation factory.
   */
  public static class Factory implements IlvReservationFactory {
    /**
     * Creates a new factory.
     */
    public Factory() {
    }

    public IlvReservation createReservation(IlvResource resource,
                                            IlvActivity activity) {
      return new IlvGeneralReservation(resource, activity);
    }
  }
}
