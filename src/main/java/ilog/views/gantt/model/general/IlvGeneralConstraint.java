package ilog.views.gantt.model.general;

import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvConstraint;
import ilog.views.gantt.IlvConstraintFactory;
import ilog.views.gantt.IlvConstraintType;
import ilog.views.gantt.model.IlvSimpleConstraint;
import ilog.views.gantt.property.IlvUserPropertyHolder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

/**
 * An implementation of IlvConstraint that implements {@link
 * ilog.views.gantt.property.IlvUserPropertyHolder IlvUserPropertyHolder}.
 *
 */
public class IlvGeneralConstraint extends IlvSimpleConstraint
                                  implements IlvUserPropertyHolder {
  // Built-in property names
  public static final String TYPE_PROPERTY = "constraintType";
  public static final String FROM_ACTIVITY_PROPERTY = "fromActivity";
  public static final String TO_ACTIVITY_PROPERTY = "toActivity";
  /**
   * The order here is the order getPropertyNames lists the built-ins; every other name counts as a
   * user property.
   */
  private static final String[] BUILT_IN_PROPERTY_NAMES =
    new String[] { TYPE_PROPERTY,
                   FROM_ACTIVITY_PROPERTY,
                   TO_ACTIVITY_PROPERTY };

  /**
   * Created on the first accepted non-null user value. It holds no null values, because an
   * accepted null removes the key.
   */
  private HashMap userProperties;

  /** 
   * Constructs constraint using activities and type.
   * @see ilog.views.gantt.IlvConstraint
   */
  public IlvGeneralConstraint(IlvActivity fromActivity,
                              IlvActivity toActivity,
                              IlvConstraintType type) {
    super(fromActivity, toActivity, type);
  }

  /**
   * Returns the value of the given property of this constraint.
   * <p>
   * Supported properties:
   * <UL>
   * <LI>{@link #TYPE_PROPERTY constraintType} -> this constraint's type - an IlvConstraintType.
   * <LI>{@link #FROM_ACTIVITY_PROPERTY fromActivity} -> this constraint's from activity - an IlvActivity.
   * <LI>{@link #TO_ACTIVITY_PROPERTY toActivity} -> this constraint's to activity - an IlvActivity.
   * </UL>
   *
   * @param propertyName the name of the property
   * @return The value of the property.
   */
  public Object getProperty(String propertyName) {
    // The first letter picks the case, so each call does at most one string comparison. An empty
    // name reaches the user map as 0; a null name throws NullPointerException.
    switch (propertyName.length() > 0 ? propertyName.charAt(0) : 0) {
    case 'c':
      if (TYPE_PROPERTY.equals(propertyName))
        return getType();
      break;
    case 'f':
      if (FROM_ACTIVITY_PROPERTY.equals(propertyName))
        return getFromActivity();
      break;
    case 't':
      if (TO_ACTIVITY_PROPERTY.equals(propertyName))
        return getToActivity();
      break;
    default:
    }
    // Returns null both for unknown names and for unset names.
    return (userProperties != null) ? userProperties.get(propertyName) : null;
  }

  /**
   * Sets the value of the given property of this constraint.
   * @param propertyName the name of the property to set
   * @param newValue the new value of the property
   * @exception IllegalArgumentException if you attempt to set the "fromActivity" or "toActivity" properties of the constraint.
   */
  public Object setProperty(String propertyName, Object newValue) {
    // No user-property veto or change event is fired for built-ins. Clearing the type with null
    // sets START_END and returns the previous type.
    if (TYPE_PROPERTY.equals(propertyName)) {
      if (newValue == null) {
        IlvConstraintType old = getType();
        setType(IlvConstraintType.START_END);
        return old;
      } else if (newValue instanceof IlvConstraintType) {
        setType((IlvConstraintType)newValue);
        return newValue;
      } else 
        throw new IllegalArgumentException("Set \"" + propertyName + "\", " +
                                           newValue + " is not an IlvConstraintType");
    } else if (FROM_ACTIVITY_PROPERTY.equals(propertyName)) {
      // Both endpoints can be read but never changed through this method.
      throw new IllegalArgumentException("Set \"" + propertyName + "\" not supported");
    } else if (TO_ACTIVITY_PROPERTY.equals(propertyName)) {
      throw new IllegalArgumentException("Set \"" + propertyName + "\" not supported");
    } else {
      // if it's not the same as before
      final Object oldValue = getProperty(propertyName);
      // An equal value fires nothing and returns the argument without storing it.
      if ((newValue == null)? (oldValue != null) : !newValue.equals(oldValue)) {
        // Listeners may veto the change or replace the value before it is applied.
        ConstraintUserPropertyEvent event =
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
   * Returns an Iterator over the names of all the properties of the constraint.
   * 
   * @see #getProperty(String)
   * @see #setProperty(String,Object)
   * @return an Iterator
   */
  public Iterator propertyNameIterator() {
    return getPropertyNames().iterator();
  }

  /**
   * Returns a Collection of the names of all the properties of the constraint.
   * <p>
   * Note: The built-in properties are "constraintType", "fromActivity" and "toActivity".
   * <p>
   * @see #getProperty(String)
   * @see #setProperty(String,Object)
   * @return a Collection
   */
  public Collection getPropertyNames() {
    // A new list on each call: built-ins in array order, then user names in unspecified HashMap
    // order. paramString edits it freely.
    ArrayList result = new ArrayList(BUILT_IN_PROPERTY_NAMES.length +
                                     ((userProperties == null) ? 0 : userProperties.size()));
    for (int i = 0; i < BUILT_IN_PROPERTY_NAMES.length; i++) 
      result.add(BUILT_IN_PROPERTY_NAMES[i]);
    if (userProperties != null) 
      result.addAll(userProperties.keySet());
    return result;
  }

  /**
   * Returns <code>true</code> if the designated property is a
   * user property.
   * @param name the name of the property
   */
  public boolean isUserProperty(String name) {
    // True for any name outside the built-ins, including null and names never set.
    for (int i = 0; i < BUILT_IN_PROPERTY_NAMES.length; i++) 
      if (BUILT_IN_PROPERTY_NAMES[i].equals(name))
        return false;
    return true;
  }

  private ConstraintUserPropertyEvent fireUserPropertyVetoable(String name,
                                                        Object oldValue,
                                                        Object newValue) {
    // Returned so the caller can read the veto state and the final value after fireEvent.
    ConstraintUserPropertyEvent event =
      new ConstraintUserPropertyEvent(this, name, oldValue, newValue, true);
    fireEvent(event);
    return event;
  }

  private void fireUserPropertyChanged(String name,
                                       Object oldValue,
                                       Object newValue) {
    ConstraintUserPropertyEvent event =
      new ConstraintUserPropertyEvent(this, name, oldValue, newValue, false);
    fireEvent(event);
  }

  /**
   * Every built-in is removed, so only user properties are appended, as ",name=value".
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
   * A simple constraint factory.
   */
  public static class Factory implements IlvConstraintFactory {
    /**
     * Creates a new factory.
     */
    public Factory() {
    }

    public IlvConstraint createConstraint(IlvActivity fromActivity, 
                                          IlvActivity toActivity, 
                                          IlvConstraintType type) {
      return new IlvGeneralConstraint(fromActivity, toActivity, type);
    }
  }
}
