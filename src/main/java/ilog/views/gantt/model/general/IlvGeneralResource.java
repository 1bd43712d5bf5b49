package ilog.views.gantt.model.general;

import ilog.views.gantt.IlvResource;
import ilog.views.gantt.IlvResourceFactory;
import ilog.views.gantt.model.IlvSimpleResource;
import ilog.views.gantt.property.IlvUserPropertyHolder;
import ilog.views.util.IlvResourceUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * An implementation of IlvResource that implements <code>IlvUserPropertyHolder</code>.
 * See {@link ilog.views.gantt.property.IlvUserPropertyHolder IlvUserPropertyHolder}.
 *
 */
public class IlvGeneralResource extends IlvSimpleResource 
                                implements IlvUserPropertyHolder {
  // Built-in property names
  public static final String ID_PROPERTY = "id";
  public static final String NAME_PROPERTY = "name";
  public static final String QUANTITY_PROPERTY = "quantity";
  /**
   * The order here is the order getPropertyNames lists the built-ins; every other name is a user
   * property.
   */
  private static final String[] BUILT_IN_PROPERTY_NAMES = 
    new String[] { ID_PROPERTY, NAME_PROPERTY, QUANTITY_PROPERTY };

  /**
   * Created on the first accepted non-null user value; it never holds null values.
   */
  private HashMap userProperties;

  /** 
   * Constructs resource using id, name and quantity.
   * @see ilog.views.gantt.model.IlvSimpleResource#IlvSimpleResource(String,String,float)
   */
  public IlvGeneralResource(String id, String name, float quantity) {
    super(id, name, quantity);
  }

  /** 
   * Constructs resource using id and name.
   * @see ilog.views.gantt.model.IlvSimpleResource#IlvSimpleResource(String,String)
   */
  public IlvGeneralResource(String id, String name) {
    super(id, name);
  }

  /**
   * Returns the value of the given property of this resource.
   * <p>
   * The standard property names are:
   * <UL>
   * <LI>{@link #ID_PROPERTY id} -> this resource's id - a String.
   * <LI>{@link #NAME_PROPERTY name} -> this resource's name - a String.
   * <LI>{@link #QUANTITY_PROPERTY quantity} -> this resource's quantity - a Number.
   * </UL>
   * <p>
   * @param propertyName the name of the property
   * @return The value of the property.
   */
  public Object getProperty(String propertyName) {
    // The first letter picks the case. An empty name goes to the user map; a null name throws
    // NullPointerException.
    switch (propertyName.length() > 0 ? propertyName.charAt(0) : 0) {
    case 'i':
      if (ID_PROPERTY.equals(propertyName))
        return getID();
      break;
    case 'n':
      if (NAME_PROPERTY.equals(propertyName))
        return getName();
      break;
    case 'q':
      if (QUANTITY_PROPERTY.equals(propertyName))
        return new Float(getQuantity());
      break;
    default:
    }

    // Returns null both for unknown names and for unset names.
    return (userProperties != null) ? userProperties.get(propertyName) : null;
  }

  /**
   * Sets the value of the given property of this resource.
   * <p>
   * Similar notes as those for {@link #getProperty(String)} do apply here.
   * <p>
   * @param propertyName the name of the property to set
   * @param newValue the new value of the property
   * @return The value now set, or the old value if the property was cleared
   * or the change was vetoed.
   * @exception IllegalArgumentException if you attempt to set a property with the wrong type.
   */
  public Object setProperty(String propertyName, Object newValue) {
    // No user-property veto or change event is fired for built-ins. Clearing returns the previous
    // value; setting returns the argument.
    if (ID_PROPERTY.equals(propertyName)) {
      if (newValue == null) {
        String old = getID();
        setID(null);
        return old;
      } else {
        // Stored by toString(), so Integer 7 becomes "7".
        setID(newValue.toString());
        return newValue;
      }
    } else if (NAME_PROPERTY.equals(propertyName)) {
      if (newValue == null) {
        String old = getName();
        setName(null);
        return old;
      } else {
        setName(newValue.toString());
        return newValue;
      }
    } else if (QUANTITY_PROPERTY.equals(propertyName)) {
      if (newValue == null) {
        float old = getQuantity();
        // Clearing sets 0 rather than null and returns the old quantity boxed as a Float.
        setQuantity(0f);
        return new Float(old);
      } else if (newValue instanceof Number) {
        // Any Number is narrowed to float: Double 0.1 is stored as 0.1f, and Long 16777217 becomes
        // 16777216f. The argument as passed is returned, not the stored float.
        setQuantity(((Number)newValue).floatValue());
        return newValue;
      } else 
        throw new IllegalArgumentException("Set \"" + propertyName + "\", " +
                                           newValue + " is not a Number");
    } else {
      // if it's not the same as before
      final Object oldValue = getProperty(propertyName);
      // An equal value fires nothing and returns the argument without storing it.
      if ((newValue == null)? (oldValue != null) : !newValue.equals(oldValue)) {
        // Listeners may veto the change or replace the value before it is applied.
        ResourceUserPropertyEvent event =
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
   * Returns a Collection of the names of all the properties of the resource.
   * @see #getProperty(String)
   * @see #setProperty(String,Object)
   * @return a Collection
   */
  public Collection getPropertyNames() {
    // A new list on each call: built-ins in array order, then user names in unspecified HashMap
    // order.
    ArrayList result =
      new ArrayList(BUILT_IN_PROPERTY_NAMES.length + 
                    ((userProperties == null) ? 0 : userProperties.size()));
    for (int i = 0; i < BUILT_IN_PROPERTY_NAMES.length; i++) 
      result.add(BUILT_IN_PROPERTY_NAMES[i]);
    if (userProperties != null) 
      result.addAll(userProperties.keySet());
    return result;
  }

  /**
   * Returns an Iterator over the names of all the properties of the resource.
   * @see #getProperty(String)
   * @see #setProperty(String,Object)
   * @return an Iterator
   */
  public Iterator propertyNameIterator() {
    return getPropertyNames().iterator();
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

  private ResourceUserPropertyEvent fireUserPropertyVetoable(String name,
                                                      Object oldValue,
                                                      Object newValue) {
    // Returned so the caller can read the veto state and the final value after fireEvent.
    ResourceUserPropertyEvent event =
      new ResourceUserPropertyEvent(this, name, oldValue, newValue, true);
    fireEvent(event);
    return event;
  }

  private void fireUserPropertyChanged(String name,
                                       Object oldValue,
                                       Object newValue) {
    ResourceUserPropertyEvent event =
      new ResourceUserPropertyEvent(this, name, oldValue, newValue, false);
    fireEvent(event);
  }

  /**
   * Returns a string describing this IlvGeneralResource.
   * This includes all the resource's properties and their values. You probably want to
   * override this method to provide a shorter or more relevant description.
   */
  protected String paramString() {
    // Only id and name are left out; quantity and every user property are appended as
    // ",name=value".
    Collection propertyNames = getPropertyNames();
    propertyNames.remove(ID_PROPERTY);
    propertyNames.remove(NAME_PROPERTY);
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
   * A simple resource factory.
   */
  public static class Factory implements IlvResourceFactory {
    private ResourceBundle messageBundle;

    /**
     * Creates a new factory.
     */
    public Factory() {
      // The bundle is resolved once, for the default locale at construction.
      messageBundle = IlvResourceUtil.getBundle(
          "ilog.views.gantt.model.resources.messages", Locale.getDefault());
    }

    /**
     * Creates a new resource using {@link
     * ilog.views.gantt.model.general.IlvGeneralResource#IlvGeneralResource(String,String)
     * IlvGeneralResource(String, String)}.
     */
    public IlvResource createResource() {
      // Every new resource gets the same id and name from the bundle. A missing key throws
      // MissingResourceException.
      return new IlvGeneralResource(
        messageBundle.getString("IlvResourceFactory.NewResource.id"),
        messageBundle.getString("IlvResourceFactory.NewResource.name"));
    }
  }
}
