package ilog.views.gantt.model.general;

import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvActivityFactory;
import ilog.views.gantt.IlvDuration;
import ilog.views.gantt.IlvTimeInterval;
import ilog.views.gantt.model.IlvSimpleActivity;
import ilog.views.gantt.property.IlvUserPropertyHolder;
import ilog.views.util.IlvResourceUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * An implementation of IlvActivity that implements <code>IlvUserPropertyHolder</code>.
 * See {@link ilog.views.gantt.property.IlvUserPropertyHolder IlvUserPropertyHolder}.
 *
 */
public class IlvGeneralActivity extends IlvSimpleActivity
                                implements IlvUserPropertyHolder {
  /**
   * Written in place of a cleared start or end time, so setProperty never stores null for those
   * times; one instance is shared by all activities.
   */
  private static final Date EPOCH_DATE = new Date(0);
  /**
   * Written in place of a cleared duration.
   */
  private static final IlvDuration ZERO_DURATION = new IlvDuration(0);

  // Built-in property names
  public static final String ID_PROPERTY = "id";
  public static final String NAME_PROPERTY = "name";
  public static final String START_TIME_PROPERTY = "startTime";
  public static final String END_TIME_PROPERTY = "endTime";
  public static final String DURATION_PROPERTY = "duration";
  public static final String TIME_INTERVAL_PROPERTY = "timeInterval";
  /**
   * The order here is the order getPropertyNames lists the built-ins; any name not in this array
   * counts as a user property.
   */
  private static final String[] BUILT_IN_PROPERTY_NAMES = { ID_PROPERTY,
                                                            NAME_PROPERTY,
                                                            START_TIME_PROPERTY,
                                                            END_TIME_PROPERTY,
                                                            DURATION_PROPERTY,
                                                            TIME_INTERVAL_PROPERTY };

  /**
   * Created on the first accepted non-null user value and null until then. It never holds a null
   * value, because an accepted null removes the key instead.
   */
  private HashMap userProperties;

  /** 
   * Constructs activity using id, name and time interval.
   * @see ilog.views.gantt.model.IlvSimpleActivity#IlvSimpleActivity(String,String,IlvTimeInterval)
   */
  public IlvGeneralActivity(String id, String name, IlvTimeInterval interval) {
    super(id, name, interval);
  }

  /** 
   * Constructs activity using id, name and dates.
   * @see ilog.views.gantt.model.IlvSimpleActivity#IlvSimpleActivity(String,String,Date,Date)
   */
  public IlvGeneralActivity(String id,
                            String name,
                            Date start,
                            Date end) {
    super(id, name, start, end);
  }

  /** 
   * Constructs activity using id, name, start date and duration.
   * @see ilog.views.gantt.model.IlvSimpleActivity#IlvSimpleActivity(String,String,Date,IlvDuration)
   */
  public IlvGeneralActivity(String id,
                            String name,
                            Date start,
                            IlvDuration duration) {
    super(id, name, start, duration);
  }

  /**
   * Returns the value of the given property of this activity.
   * <p>
   * The standard property names are:
   * <UL>
   * <LI>{@link #ID_PROPERTY id} -> this activity's id - a String.
   * <LI>{@link #NAME_PROPERTY name} -> this activity's name - a String.
   * <LI>{@link #START_TIME_PROPERTY startTime} -> the start time of this
   * activity - a Date.
   * <LI>{@link #END_TIME_PROPERTY endTime} -> the end time of this
   * activity - a Date.
   * <LI>{@link #DURATION_PROPERTY duration} -> the duration of this
   * activity - an IlvDuration.
   * <LI>{@link #TIME_INTERVAL_PROPERTY timeInterval} -> the time interval of this
   * activity - an IlvTimeInterval.
   * </UL>
   * <p>
   * @param propertyName the name of the property
   * @return The value of the property.
   */
  public Object getProperty(String propertyName) {
    // The first letter picks the case, so each call does at most one string comparison. An empty
    // name maps to 0 and falls through to the user map; a null name throws NullPointerException. A
    // new built-in that shares a first letter with an existing one must be tested in the same
    // case.
    switch (propertyName.length() > 0 ? propertyName.charAt(0) : 0) {
    case 'i':
      if (ID_PROPERTY.equals(propertyName))
        return getID();
      break;
    case 'n':
      if (NAME_PROPERTY.equals(propertyName))
        return getName();
      break;
    case 's':
      if (START_TIME_PROPERTY.equals(propertyName))
        return getStartTime();
      break;
    case 'e':
      if (END_TIME_PROPERTY.equals(propertyName))
        return getEndTime();
      break;
    case 'd':
      if (DURATION_PROPERTY.equals(propertyName))
        return getDuration();
      break;
    case 't':
      if (TIME_INTERVAL_PROPERTY.equals(propertyName))
        return getTimeInterval();
      break;
    default:
    }

    // Returns null both for an unknown name and for a name never set, so callers cannot tell the
    // two apart.
    return (userProperties != null) ? userProperties.get(propertyName) : null;
  }

  /**
   * Sets the value of the given property of this activity.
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
    // Built-in properties go straight to the inherited setters, and no user-property veto or
    // change event is fired for them. Clearing with null returns the previous value; setting
    // returns the argument.
    if (ID_PROPERTY.equals(propertyName)) {
      if (newValue == null) {
        String old = getID();
        setID(null);
        return old;
      } else {
        // Any non-null value is accepted and stored by its toString(), so Integer 42 becomes "42".
        // The argument itself is returned, not the string.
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
    } else if (START_TIME_PROPERTY.equals(propertyName)) {
      if (newValue == null) {
        Date old = getStartTime();
        setStartTime(EPOCH_DATE);
        return old;
      } else if (newValue instanceof Date) {
        setStartTime((Date)newValue);
        return newValue;
      } else 
        throw new IllegalArgumentException("Set \"" + propertyName + "\", " +
                                           newValue + " is not a Date");
    } else if (END_TIME_PROPERTY.equals(propertyName)) {
      if (newValue == null) {
        Date old = getEndTime();
        setEndTime(EPOCH_DATE);
        return old;
      } else if (newValue instanceof Date) {
        setEndTime((Date)newValue);
        return newValue;
      } else 
        throw new IllegalArgumentException("Set \"" + propertyName + "\", " +
                                           newValue + " is not a Date");
    } else if (DURATION_PROPERTY.equals(propertyName)) {
      if (newValue == null) {
        IlvDuration old = getDuration();
        setDuration(ZERO_DURATION);
        return old;
      } else if (newValue instanceof IlvDuration) {
        setDuration((IlvDuration)newValue);
        return newValue;
      } else 
        throw new IllegalArgumentException("Set \"" + propertyName + "\", " +
                                           newValue + " is not an IlvDuration");
    } else if (TIME_INTERVAL_PROPERTY.equals(propertyName)) {
      if (newValue == null) {
        IlvTimeInterval old = getTimeInterval();
        // Clearing gives a zero-length interval at the epoch, built new on each call.
        setTimeInterval(new IlvTimeInterval(EPOCH_DATE, EPOCH_DATE));
        return old;
      } else if (newValue instanceof IlvTimeInterval) {
        setTimeInterval((IlvTimeInterval)newValue);
        return newValue;
      } else 
        throw new IllegalArgumentException("Set \"" + propertyName + "\", " +
                                           newValue + " is not an IlvTimeInterval");
    } else {
      // if it's not the same as before
      final Object oldValue = getProperty(propertyName);
      // An equal value, or null over an absent property, fires no event and changes nothing; the
      // argument is returned as is.
      if ((newValue == null)? (oldValue != null) : !newValue.equals(oldValue)) {
        // Listeners see the change before it is applied and may veto it or replace the value.
        ActivityUserPropertyEvent event =
          fireUserPropertyVetoable(propertyName, oldValue, newValue);
        if (event.isVetoed())
          return oldValue;
        // The value stored is whatever the listeners left in the event. Null here removes the
        // property, even if the caller passed a non-null value.
        Object acceptedValue = event.getNewValue();
        if (acceptedValue == null) { // remove the property
          if (userProperties != null)
            userProperties.remove(propertyName);
          fireUserPropertyChanged(propertyName, oldValue, null);
          // Removal returns the value that was there before.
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
   * Returns a Collection of the names of all the properties of the activity.
   * @see #getProperty(String)
   * @see #setProperty(String,Object)
   * @return a Collection
   */
  public Collection getPropertyNames() {
    // Always a new list: built-ins first in array order, then user names in HashMap order, which
    // is unspecified. Callers may change it; paramString removes entries from it.
    ArrayList result = new ArrayList(BUILT_IN_PROPERTY_NAMES.length +
                       ((userProperties == null) ? 0 : userProperties.size()));
    for (int i = 0; i < BUILT_IN_PROPERTY_NAMES.length; i++) 
      result.add(BUILT_IN_PROPERTY_NAMES[i]);
    if (userProperties != null)
      result.addAll(userProperties.keySet());
    return result;
  }

  /**
   * Returns an Iterator over the names of all the properties of the activity.
   * @see #getProperty(String)
   * @see #setProperty(String,Object)
   * @return an Iterator
   */
  public Iterator propertyNameIterator() {
    // The iterator walks a snapshot, so setProperty calls made during iteration neither show up
    // nor cause ConcurrentModificationException.
    return getPropertyNames().iterator();
  }

  /**
   * Returns <code>true</code> if the designated property is a user property.
   * @param name the name of the property
   */
  public boolean isUserProperty(String name) {
    // True for every name outside the built-ins, including null and names never set.
    for (int i = 0; i < BUILT_IN_PROPERTY_NAMES.length; i++) 
      if (BUILT_IN_PROPERTY_NAMES[i].equals(name))
        return false;
    return true;
  }

  // 
  // Utilities
  //

  private ActivityUserPropertyEvent fireUserPropertyVetoable(String name,
                                                      Object oldValue,
                                                      Object newValue) {
    // The event is returned so the caller can read, after fireEvent, whether a listener vetoed the
    // change and which value it left.
    ActivityUserPropertyEvent event =
      new ActivityUserPropertyEvent(this, name, oldValue, newValue, true);
    fireEvent(event);
    return event;
  }

  private void fireUserPropertyChanged(String name,
                                       Object oldValue,
                                       Object newValue) {
    // Sent only after the map has been updated, and cannot be vetoed.
    ActivityUserPropertyEvent event =
      new ActivityUserPropertyEvent(this, name, oldValue, newValue, false);
    fireEvent(event);
  }

  /**
   * Returns a string describing this IlvGeneralActivity.
   * This includes all the activity's properties and values. You probably want to
   * override this method to provide a shorter or more relevant description.
   */
  protected String paramString() {
    // Works on the fresh list from getPropertyNames, so removing id and name leaves the activity
    // untouched. Every other built-in and user property is appended as ",name=value".
    Collection propertyNames = getPropertyNames();
    propertyNames.remove(ID_PROPERTY);
    propertyNames.remove(NAME_PROPERTY);
    StringBuffer s = new StringBuffer(super.paramString());
    for (Iterator iter = propertyNames.iterator(); iter.hasNext(); ) {
      String propertyName = (String)iter.next();
      s.append(',');
      s.append(propertyName);
      s.append('=');
      // A missing value prints as "null".
      s.append(getProperty(propertyName));
    }
    return s.toString();
  }

  /**
   * A simple activity factory.
   */
  public static class Factory implements IlvActivityFactory {
    private ResourceBundle messageBundle;

    /**
     * Create a new factory.
     */
    public Factory() {
      // The bundle is resolved once, for the default locale at construction; later changes to the
      // default locale do not affect this factory.
      messageBundle = IlvResourceUtil.getBundle(
          "ilog.views.gantt.model.resources.messages", Locale.getDefault());
    }

    public IlvActivity createActivity(IlvTimeInterval timeInterval) {
      // Every new activity gets the same id and name from the bundle. A missing key throws
      // MissingResourceException.
      return new IlvGeneralActivity(
        messageBundle.getString("IlvActivityFactory.NewActivity.id"),
        messageBundle.getString("IlvActivityFactory.NewActivity.name"),
        timeInterval);
    }
  }
}
