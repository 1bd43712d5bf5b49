package ilog.views.gantt.faces.dhtml.component;

import ilog.views.faces.dhtml.component.IlvFacesPropertyAccessorError;
import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvConstraint;
import ilog.views.gantt.IlvConstraintType;
import ilog.views.gantt.IlvDuration;
import ilog.views.gantt.IlvHierarchyChart;
import ilog.views.gantt.IlvReservation;
import ilog.views.gantt.IlvResource;
import ilog.views.gantt.beans.editor.IlvConstraintTypeEditor;
import ilog.views.gantt.beans.editor.IlvDurationEditor;
import ilog.views.gantt.graphic.IlvActivityGraphic;
import ilog.views.gantt.graphic.IlvConstraintGraphic;
import ilog.views.gantt.graphic.IlvReservationGraphic;
import ilog.views.gantt.property.IlvUserPropertyHolder;
import ilog.views.util.beans.editor.IlvDatePropertyEditor;
import ilog.views.util.convert.IlvConvert;
import ilog.views.util.convert.IlvConvertException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The default class provided to access properties for the different types of
 * Gantt objects. This class handles by default the predefined properties of
 * the Gantt object types <code>IlvActivity</code>,
 * <code>IlvConstraint</code>, <code>IlvReservation</code> and
 * <code>IlvResource</code>, as well as the user properties of objects
 * implementing <code>IlvUserPropertyHolder</code>.
 * <p>
 * Hot point for customizing the default behavior of this access is available
 * with the following methods: acceptGetProperty, acceptSetProperty,
 * getPropertyNames, getStringFromValue and getValueFromString.
 */
public class IlvFacesGanttPropertyAccessor implements Serializable {

    // Logger
    private static final Logger logger =
            Logger.getLogger("ilog.views.gantt.faces.dhtml.component");

    // Set up the converters for the non-String predefined property types.
    static {
        // The converters are registered globally in IlvConvert when this class is loaded.
        // getValueFromString relies on them to turn client strings into Date, IlvDuration and
        // IlvConstraintType values.
        IlvConvert.addConverter(new IlvDatePropertyEditor(), Date.class);
        IlvConvert.addConverter(new IlvDurationEditor(), IlvDuration.class);
    	IlvConvert.addConverter(new IlvConstraintTypeEditor(),
    			IlvConstraintType.class);
    }

    /**
     * Built lazily and wrapped as unmodifiable because the same instances are shared through the
     * class caches by every accessor.
     */
    private static List activityPropertyNames;
    private static List activityExcludedPropertyNames;
    private static List resourcePropertyNames;
    private static List resourceExcludedPropertyNames;
    private static List constraintPropertyNames;
    private static List constraintExcludedPropertyNames;
    private static List reservationPropertyNames;
    private static List reservationExcludedPropertyNames;

    private static synchronized List getActivityPropertyNames() {
        if (activityPropertyNames == null) {
            activityPropertyNames =
                    Collections.unmodifiableList(Arrays.asList(new Object[]{
                            "endTime", "id", "name", "startTime"}));
        }
        return activityPropertyNames;
    }

    private static synchronized List getActivityExcludedPropertyNames() {
        if (activityExcludedPropertyNames == null) {
            activityExcludedPropertyNames = Collections.EMPTY_LIST;
        }
        return activityExcludedPropertyNames;
    }

    private static synchronized List getResourcePropertyNames() {
        if (resourcePropertyNames == null) {
            resourcePropertyNames =
                    Collections.unmodifiableList(Arrays.asList(new Object[]{
                            "id", "name", "quantity"}));
        }
        return resourcePropertyNames;
    }

    private static synchronized List getResourceExcludedPropertyNames() {
        if (resourceExcludedPropertyNames == null) {
            resourceExcludedPropertyNames =
                    Collections.unmodifiableList(Arrays.asList(new Object[]{}));
        }
        return resourceExcludedPropertyNames;
    }

    private static synchronized List getConstraintPropertyNames() {
        if (constraintPropertyNames == null) {
            constraintPropertyNames =
                    Collections.unmodifiableList(Arrays.asList(new Object[]{
                            "constraintType", "fromActivity", "toActivity"}));
        }
        return constraintPropertyNames;
    }

    private static synchronized List getConstraintExcludedPropertyNames() {
        if (constraintExcludedPropertyNames == null) {
            constraintExcludedPropertyNames =
                    Collections.unmodifiableList(Arrays.asList(new Object[]{
                            "fromActivity", "toActivity"}));
        }
        return constraintExcludedPropertyNames;
    }

    private static synchronized List getReservationPropertyNames() {
        if (reservationPropertyNames == null) {
            reservationPropertyNames =
                    Collections.unmodifiableList(Arrays.asList(new Object[]{
                            "activity", "resource"}));
        }
        return reservationPropertyNames;
    }

    private static synchronized List getReservationExcludedPropertyNames() {
        if (reservationExcludedPropertyNames == null) {
            reservationExcludedPropertyNames =
                    Collections.unmodifiableList(Arrays.asList(new Object[]{
                            "activity"}));
        }
        return reservationExcludedPropertyNames;
    }

    // Cache of property names for each Gantt object class that is displayed.
    private static Map propertyNamesCache;

    private static synchronized Map getPropertyNamesCache() {
        if (propertyNamesCache == null) {
            // Shared by all accessor instances. Entries are never removed, so the map grows by one
            // entry per concrete class seen.
            propertyNamesCache = Collections.synchronizedMap(new HashMap(8));
        }
        return propertyNamesCache;
    }

    // Cache of excluded property names for each Gantt object class that is
    // displayed.
    private static Map excludedPropertyNamesCache;

    private static synchronized Map getExcludedPropertyNamesCache() {
        if (excludedPropertyNamesCache == null) {
            excludedPropertyNamesCache = Collections.synchronizedMap(new HashMap(8));
        }
        return excludedPropertyNamesCache;
    }

    // Registered property types, keyed by "className+propertyName", used to
    // convert client string values to the proper type.
    private Map registeredTypes;

    /**
     * Public default constructor, registers the types of the predefined
     * properties of the different Gantt objects.
     */
    public IlvFacesGanttPropertyAccessor() {
        // Register types for predefined properties.
        registerType(IlvActivity.class, "endTime", Date.class);
        registerType(IlvActivity.class, "startTime", Date.class);
        // Quantity is registered as Float because getModelPropertyValue boxes it as a Float and
        // setModelPropertyValue casts to Float; a different type would make every quantity set
        // fail with code 3.
        registerType(IlvResource.class, "quantity", Float.class);
        registerType(IlvConstraint.class, "constraintType",
                     IlvConstraintType.class);
    }

    /**
     * Returns a map containing the properties of the specified Gantt model
     * object as strings.
     * <p>
     * This implementation iterates over the names of the properties
     * of the Gantt object by calling <code>getPropertyNames</code> and, for
     * each property accepted by <code>acceptGetProperty</code>, gets the
     * value, converts it with <code>getStringFromValue</code> and adds it in
     * the map under its name. A <code>null</code> value is put as
     * <code>null</code>.
     * 
     * @param chart The faces Gantt chart bean.
     * @param ganttObject A Gantt model object or one of its graphics.
     * @return The properties, as a map of property-value pairs.
     * 
     * @see #getPropertyNames(IlvHierarchyChart, Object)
     * @see #getStringFromValue(IlvHierarchyChart, Object, String, Object)
     */
    public Map getProperties(
            IlvHierarchyChart chart,
            Object ganttObject) {

        Map properties = new HashMap();

        // Graphics must be replaced by their model object before the names are looked up, because
        // getPropertyNames and getModelPropertyValue throw IllegalArgumentException for any class
        // that getModelClass does not map to a model type.
        ganttObject = unwrapModelObject(ganttObject);
        List propertyNames = getPropertyNames(chart, ganttObject);

        for (Iterator it = propertyNames.iterator(); it.hasNext();) {
            String propertyName = (String) it.next();
            if (!acceptGetProperty(chart, ganttObject, propertyName)) {
                continue;
            }
            // For an IlvUserPropertyHolder every name is read through getProperty, including
            // predefined names such as "id"; the typed getters are used only for objects that do
            // not hold user properties.
            Object value = getModelPropertyValue(ganttObject, propertyName);
            String valueAsString = getStringFromValue(chart, ganttObject, 
                                                      propertyName, value);
            // A null value is stored under its name, so the key is present even when the model
            // value is null.
            properties.put(propertyName, valueAsString);
        }

        return properties;
    }

    /**
     * Sets the properties of the specified Gantt object from a map of
     * client provided string values.
     * <p>
     * This implementation iterates over the map entries and converts the
     * string values into the corresponding property values by calling
     * <code>getValueFromString</code>. If the property is accepted by
     * <code>acceptSetProperty</code>, it is then set on the Gantt object.
     * <p>
     * If the value cannot be converted, the property is not accepted, or if
     * an exception occurs during the property value setting, an
     * <code>IlvFacesPropertyAccessorError</code> is stored in the error map
     * that is returned by this method. This allows providing the faulty
     * property value back to the client.
     * 
     * @param chart The faces Gantt chart bean.
     * @param ganttObject The Gantt object for which to set the properties.
     * @param properties The properties, as a map of property-value pairs.
     * @return The properties for which an error occurred, or null if none.
     */
    public Map setProperties(
            IlvHierarchyChart chart,
            Object ganttObject,
            Map properties) {

        // A null map means nothing was requested and returns null, the same result as a run with
        // no errors.
        if (properties == null) {
            return null;
        }

        // The map is created only when the first error occurs, so a null return means every
        // property was set.
        Map errors = null;

        ganttObject = unwrapModelObject(ganttObject);

        Iterator propertyValueEntries = properties.entrySet().iterator();
        while (propertyValueEntries.hasNext()) {
            Map.Entry propertyValueEntry =
                    (Map.Entry) propertyValueEntries.next();
            // Keys and values must be Strings; any other type throws a ClassCastException outside
            // the try blocks and ends the whole call.
            String propertyName = (String) propertyValueEntry.getKey();
            String propertyStringValue =
                    (String) propertyValueEntry.getValue();

            try {
                // The string is converted before acceptSetProperty is asked, so the acceptance
                // check receives the typed value; a conversion failure skips the acceptance check
                // and is reported as code 2.
                Object value = getValueFromString(chart, ganttObject,
                        propertyName, propertyStringValue);

                if (acceptSetProperty(chart, ganttObject, propertyName,
                        value)) {
                    try {
                        // Exceptions from the setter are caught here, including the
                        // IllegalArgumentException thrown for names that are not predefined and a
                        // ClassCastException when the converted value does not have the type the
                        // setter casts to; both are reported as code 3.
                        setModelPropertyValue(ganttObject, propertyName, value);
                    } catch (Exception e) {
                        logger.log(Level.INFO,
                                "Could not set property {0} " +
                                "to \"{1}\" for object {2} of class {3}",
                                new Object[]{propertyName, value,
                                        ganttObject,
                                        ganttObject.getClass().getName()});
                        logger.log(Level.INFO,
                                "An exception occurred " +
                                "while setting property value", e);
                        // Error code 3: setting the value failed.
                        errors = addPropertyError(chart, ganttObject, errors,
                                propertyName, propertyStringValue,
                                3);
                    }
                } else {
                    logger.log(Level.FINEST,
                            "Does not accept to set property {0} " +
                            "to value {1} for object {2} of class {3}",
                            new Object[]{propertyName, propertyStringValue,
                                         ganttObject, ganttObject.getClass()
                                         .getName()});
                    // Error code 1: setting the value was refused.
                    errors = addPropertyError(chart, ganttObject, errors,
                            propertyName, propertyStringValue,
                            1);
                }
            } catch (IlvConvertException e) {
                logger.log(Level.INFO,
                        "Could not convert client value " +
                        "for property {0} for object {1} of class {2}",
                        new Object[]{propertyName, ganttObject,
                                     ganttObject.getClass().getName()});
                logger.log(Level.INFO,
                        "An exception occurred " +
                        "while converting property value",
                        e);
                // Error code 2: converting the client value failed.
                errors = addPropertyError(chart, ganttObject, errors,
                        propertyName, propertyStringValue,
                        2);
            }
        }

        return errors;
    }

    /**
     * Creates the error map on first use and returns it, so the caller must keep the returned
     * reference. The severity codes are 1 when the set was refused, 2 when conversion failed and 3
     * when setting failed.
     */
    private Map addPropertyError(
        IlvHierarchyChart chart,
        Object ganttObject,
        Map errors,
        String propertyName,
        String propertyStringValue,
        int severity)
    {
        if (errors == null) {
            errors = new HashMap();
        }
        // The error carries the model's current value, when it can be read back, converted like a
        // get, next to the rejected client string, so the client can show both.
        String propertyValue = null;
        try {
            propertyValue = getStringFromValue(chart, ganttObject,
                    propertyName,
                    getModelPropertyValue(ganttObject, propertyName));
        } catch (IllegalArgumentException e) {
            // The name cannot be read back, so no current value is sent.
        }
        errors.put(propertyName, new IlvFacesPropertyAccessorError(
                propertyStringValue, propertyValue,
                severity));
        return errors;
    }

    /**
     * Returns the Gantt model object corresponding to the specified Gantt
     * object.
     * For example this returns the activity associated to an activity graphic 
     * (<code>IlvActivityGraphic</code>), the reservation associated to a
     * reservation graphic, or the constraint associated to a constraint
     * graphic.
     * <p>
     * Returns the same object if there is no correspondence between the
     * object and a Gantt model object.
     * 
     * @param ganttObject A Gantt model object or one of its graphics.
     * @return One of the elements in the Gantt model.
     * 
     * @see #getProperties(IlvHierarchyChart, Object)
     * @see #setProperties(IlvHierarchyChart, Object, Map)
     */
    private Object unwrapModelObject(Object ganttObject) {
        Object object = ganttObject;
        // The reservation graphic is tested before the activity graphic, so an object that is an
        // instance of both maps to its reservation.
        if (object instanceof IlvReservationGraphic) {
            object = ((IlvReservationGraphic) object).getReservation();
        } else if (object instanceof IlvActivityGraphic) {
            object = ((IlvActivityGraphic) object).getActivity();
        } else if (object instanceof IlvConstraintGraphic) {
            object = ((IlvConstraintGraphic) object).getConstraint();
        }
        return object;
    }


    /**
     * Returns the property names of the specified Gantt object.
     * <p>
     * This implementation returns the user properties of the Gantt object,
     * if any, followed by the predefined properties of the Gantt object
     * depending on its class: activity, resource, constraint or reservation.
     * <p>
     * This method handles extended properties by overriding it as follows:
     * <pre>
     * protected List getPropertyNames(
     *         IlvHierarchyChart chart,
     *         Object ganttObject) {
     *
     *     List propertyNames = super.getPropertyNames(chart, ganttObject);
     *
     *     propertyNames.add("aProperty");
     *
     *     return propertyNames;
     * }
     * </pre>
     * @param chart The faces Gantt chart bean.
     * @param ganttObject The Gantt object whose property names
     *                    are queried.
     * @return The property names (as a list of Strings).
     * 
     * @see #getProperties(IlvHierarchyChart, Object)
     */
    protected List getPropertyNames(
            IlvHierarchyChart chart,
            Object ganttObject) {

        if (ganttObject == null) {
            // On a null object the immutable empty list is returned, so an override that adds to
            // the result throws UnsupportedOperationException in that case.
            return Collections.EMPTY_LIST;
        }

        // A new list is returned on every non-null call so overrides can add names to it; the
        // cached lists are unmodifiable and are only copied into it. A name that is both a user
        // property and a predefined name appears twice, and getProperties keeps a single map entry
        // for it.
        List propertyNamesList = new ArrayList();

        // Add user properties if the Gantt object supports user properties.
        if (ganttObject instanceof IlvUserPropertyHolder) {
            IlvUserPropertyHolder userPropertyHolder =
                    (IlvUserPropertyHolder) ganttObject;
            Iterator userPropertyNames =
                    userPropertyHolder.propertyNameIterator();
            while (userPropertyNames.hasNext()) {
                String userPropertyName = (String) userPropertyNames.next();
                // The iterator may also return names that are not user properties; only those the
                // holder marks as user properties are listed.
                if (userPropertyHolder.isUserProperty(userPropertyName)) {
                    propertyNamesList.add(userPropertyName);
                }
            }
        }

        // Find predefined property names for the Gantt object class.
        Class ganttObjectClass = ganttObject.getClass();
        Map propertyNamesCache = getPropertyNamesCache();
        // Only the predefined names are cached, keyed by the concrete class; user property names
        // can differ from one instance to another, so they are collected again on every call.
        if (propertyNamesCache.containsKey(ganttObjectClass)) {
            // Get the property names from cache.
            List cachedPropertyNames =
                    (List) propertyNamesCache.get(ganttObjectClass);
            propertyNamesList.addAll(cachedPropertyNames);
            return propertyNamesList;
        }

        List ganttObjectPropertyNames = Collections.EMPTY_LIST;
        Class modelClass = getModelClass(ganttObject);
        if (modelClass == IlvActivity.class) {
            // Return predefined property names.
            ganttObjectPropertyNames = getActivityPropertyNames();
        } else if (modelClass == IlvResource.class) {
            // Return predefined property names.
            ganttObjectPropertyNames = getResourcePropertyNames();
        } else if (modelClass == IlvConstraint.class) {
            // Return predefined property names.
            ganttObjectPropertyNames = getConstraintPropertyNames();
        } else if (modelClass == IlvReservation.class) {
            // Return predefined property names.
            ganttObjectPropertyNames = getReservationPropertyNames();
        } else {
            // An unknown class throws before anything is put in the cache, so the same object
            // fails again on the next call.
            throw new IllegalArgumentException("Object '" + ganttObject
                    + "' of class '" + ganttObjectClass
                    + "' is not a Gantt model object.");
        }

        // Cache the property names for this class.
        propertyNamesCache.put(ganttObjectClass, ganttObjectPropertyNames);

        propertyNamesList.addAll(ganttObjectPropertyNames);

        return propertyNamesList;
    }

    /**
     * Determines whether a property is accepted.
     * <p>
     * This implementation returns true.
     * <p>
     * Note that the same name for two different Gantt objects (including the
     * value being null) can return true for one and false for the other, as
     * they can be different types. The second argument can allow finding
     * that.
     * 
     * @param chart The faces Gantt chart bean.
     * @param ganttObject The Gantt object whose property would be edited.
     * @param propertyName The name of the property to access.
     * @return False if the property cannot be edited, true otherwise.
     */
    protected boolean acceptProperty(
            IlvHierarchyChart chart,
            Object ganttObject,
            String propertyName) {
        return true;
    }

    /**
     * Determines whether a property can be retrieved.
     * <p>
     * This implementation calls <code>acceptProperty</code> and returns its
     * value.
     * 
     * @param chart The faces Gantt chart bean.
     * @param ganttObject The Gantt object whose property would be edited.
     * @param propertyName The name of the property to access.
     * @return False if the property cannot be retrieved, true otherwise.
     * 
     * @see #getProperties(IlvHierarchyChart, Object)
     * @see #acceptProperty(IlvHierarchyChart, Object, String)
     */
    protected boolean acceptGetProperty(
            IlvHierarchyChart chart,
            Object ganttObject,
            String propertyName) {

        return acceptProperty(chart, ganttObject, propertyName);
    }

    /**
     * Determines whether a property value can be set.
     * <p>
     * This implementation returns false for a <code>null</code> Gantt object,
     * true for a user property, and otherwise true unless the property is
     * one of the excluded predefined properties of the Gantt object class.
     * 
     * @param chart The faces Gantt chart bean.
     * @param ganttObject The Gantt object whose property would be edited.
     * @param propertyName The name of the property to access.
     * @param propertyValue The property value to edit.
     * @return False if the property value cannot be set, true otherwise.
     * 
     * @see #setProperties(IlvHierarchyChart, Object, Map)
     * @see #acceptGetProperty(IlvHierarchyChart, Object, String)
     */
    protected boolean acceptSetProperty(
            IlvHierarchyChart chart,
            Object ganttObject,
            String propertyName,
            Object propertyValue) {

        if (ganttObject == null) {
            return false;
        }

        if (ganttObject instanceof IlvUserPropertyHolder) {
            // User object type, check if we have the right kind of property.
            IlvUserPropertyHolder userPropertyHolder =
                    (IlvUserPropertyHolder) ganttObject;
            // A user property is accepted before the exclusion lists are consulted, so a user
            // property with an excluded predefined name can still be set.
            if (userPropertyHolder.isUserProperty(propertyName)) {
                return true;
            }
        }

        List excludedPropertyNames = Collections.EMPTY_LIST;
        Class ganttObjectClass = ganttObject.getClass();
        Map excludedPropertyNamesCache = getExcludedPropertyNamesCache();
        if (excludedPropertyNamesCache.containsKey(ganttObjectClass)) {
            // Get excluded property names from cache.
            excludedPropertyNames =
                    (List) excludedPropertyNamesCache.get(ganttObjectClass);
        } else {
            // Find excluded properties.
            Class modelClass = getModelClass(ganttObject);
            if (modelClass == IlvActivity.class) {
                excludedPropertyNames =  getActivityExcludedPropertyNames();
            } else if (modelClass == IlvResource.class) {
                excludedPropertyNames =  getResourceExcludedPropertyNames();
            } else if (modelClass == IlvConstraint.class) {
                excludedPropertyNames = getConstraintExcludedPropertyNames();
            } else if (modelClass == IlvReservation.class) {
                // The excluded names match the names that setModelPropertyValue refuses:
                // fromActivity and toActivity for constraints, activity for reservations.
                excludedPropertyNames =
                        getReservationExcludedPropertyNames();
            }
            // Cache excluded property names.
            excludedPropertyNamesCache.put(ganttObjectClass,
                    excludedPropertyNames);
        }

        // Excluded properties cannot be edited.
        return !excludedPropertyNames.contains(propertyName);
    }

    /**
     * Returns the property value given its string representation.
     * This method converts a property value in string form
     * by calling <code>IlvConvert.convert(Object, Class)</code> with the
     * type registered for the property.
     * <p>
     * If no type is registered for the property, the string value is
     * returned unchanged.
     * 
     * @param chart The faces Gantt chart bean.
     * @param ganttObject The Gantt object whose property would be edited.
     * @param propertyName The property name for which to get the value.
     * @param propertyStringValue The property value string representation.
     * @return The property value.
     * 
     * @see #setProperties(IlvHierarchyChart, Object, Map)
     * @see #registerType(Class, String, Class)
     */
    protected Object getValueFromString(IlvHierarchyChart chart, Object ganttObject, String propertyName, String propertyStringValue) throws IlvConvertException {
        // A null client value is passed through as null without conversion, so setters receive
        // null.
        if (propertyStringValue == null) {
             return null;
        }

        if (registeredTypes == null) {
            // No registered types, return the String unchanged.
            return propertyStringValue;
        }

        // Types are registered under the model interface, for example
        // "ilog.views.gantt.IlvActivity+startTime", so that key is tried first; the concrete class
        // is tried second, so registerType can also target a specific implementation class.
        Class propertyType = getRegisteredType(getModelClass(ganttObject), propertyName);
        if (propertyType == null) {
            propertyType = getRegisteredType(ganttObject.getClass(), propertyName);
        }
        if (propertyType != null) {
            // Type is registered, convert the value with the registered
            // converter.
            return IlvConvert.convert(propertyStringValue, propertyType);
        }

        // Otherwise return the String unchanged.
        return propertyStringValue;
    }

     /**
     * Returns the string representation of a property value.
     * This methods converts a property value to string form for display at 
     * client side.
     * <p>
     * This implementation returns the ID of activities and resources, and
     * uses <code>IlvConvert</code> for other values, falling back on
     * <code>toString()</code>.
     * 
     * @param chart The faces Gantt chart bean.
     * @param ganttObject The Gantt object whose property value would be edited.
     * @param propertyName The property name for which to get the value.
     * @param value The property value, may be null.
     * @return The property value string representation.
     * 
     * @see #getProperties(IlvHierarchyChart, Object)
     */
    protected String getStringFromValue(IlvHierarchyChart chart, Object ganttObject, String propertyName, Object value) {
        // A null property value is sent to the client as null, not as a string.
        if (value == null) {
             return null;
        }

        String stringValue = null;
        Class valueClass = value.getClass();

        // Activities and resources, such as a constraint's endpoints or a reservation's resource,
        // are sent to the client as their ID rather than converted.
        if (IlvActivity.class.isAssignableFrom(valueClass)) {
            stringValue = ((IlvActivity) value).getID();

        } else if (IlvResource.class.isAssignableFrom(valueClass)) {
            stringValue = ((IlvResource) value).getID();

        } else {
            // Try to convert the value to a String.
            try {
                stringValue = (String) IlvConvert.convert(value, String.class);
            } catch (IlvConvertException e) {
                // Just display the toString() representation.
                logger.log(Level.INFO, "Could not convert value \"{0}\" to type String for property \"{1}\"", new Object[]{value, propertyName});
                // If no converter applies, the value still reaches the client through toString(),
                // so this method only returns null for a null value.
                stringValue = value.toString();
            }
        }

        return stringValue;
    }

    /**
     * Registers a Java type for the specified property of a Gantt object
     * class.
     * <p>
     * The registered type is used by <code>getValueFromString</code> to
     * convert client string values.
     * <p>
     * The predefined properties of Gantt objects are registered by the
     * constructor.
     * 
     * @param modelObjectClass The Gantt object class.
     * @param propertyName The name of the property.
     * @param propertyType The static type of the property to register.
     */
    public final void registerType(
            Class modelObjectClass,
            String propertyName,
            Class propertyType) {

        // The key joins the class name and property name with '+', for example
        // "ilog.views.gantt.IlvResource+quantity".
        String registeredTypesKey = modelObjectClass.getName() + '+' + propertyName;
        if (registeredTypes == null) {
            registeredTypes = new HashMap();
        }
        registeredTypes.put(registeredTypesKey, propertyType);
    }

    private Class getRegisteredType(Class modelObjectClass,
                                    String propertyName) {

        if (registeredTypes == null) {
            return null;
        }

        String registeredTypesKey = modelObjectClass.getName() + '+' + propertyName;
        Class registeredType =
                (Class) registeredTypes.get(registeredTypesKey);
        return registeredType;
    }

    private Object getModelPropertyValue(
            Object ganttObject,
            String propertyName) {

        // User property holder, read the user property.
        if (ganttObject instanceof IlvUserPropertyHolder) {
            return ((IlvUserPropertyHolder) ganttObject)
                    .getProperty(propertyName);
        }

        // Gantt model object, access the predefined property.
        Class modelClass = getModelClass(ganttObject);
        if (modelClass == IlvActivity.class) {
            IlvActivity activity = (IlvActivity) ganttObject;
            if ("endTime".equals(propertyName)) {
                return activity.getEndTime();
            } else if ("id".equals(propertyName)) {
                return activity.getID();
            } else if ("name".equals(propertyName)) {
                return activity.getName();
            } else if ("startTime".equals(propertyName)) {
                return activity.getStartTime();
            }
        } else if (modelClass == IlvResource.class) {
            IlvResource resource = (IlvResource) ganttObject;
            if ("id".equals(propertyName)) {
                return resource.getID();
            } else if ("name".equals(propertyName)) {
                return resource.getName();
            } else if ("quantity".equals(propertyName)) {
                // The float is boxed as a Float, the same type registered for "quantity", so
                // converting the value to a string and back yields the type the setter expects.
                return new Float(resource.getQuantity());
            }
        } else if (modelClass == IlvConstraint.class) {
            IlvConstraint constraint = (IlvConstraint) ganttObject;
            if ("constraintType".equals(propertyName)) {
                return constraint.getType();
            } else if ("fromActivity".equals(propertyName)) {
                return constraint.getFromActivity();
            } else if ("toActivity".equals(propertyName)) {
                return constraint.getToActivity();
            }
        } else if (modelClass == IlvReservation.class) {
            IlvReservation reservation = (IlvReservation) ganttObject;
            if ("activity".equals(propertyName)) {
                return reservation.getActivity();
            } else if ("resource".equals(propertyName)) {
                return reservation.getResource();
            }
        } else {
            throw new IllegalArgumentException("Object '" + ganttObject
                    + "' of class '" + ganttObject.getClass()
                    + "' is not a Gantt model object.");
        }

        // Reached when the class is a model type but the name is none of its predefined
        // properties.
        throw new IllegalArgumentException("Property '" + propertyName
                + "' is not a predefined property"
                + " for a Gantt model object of class '"
                + ganttObject.getClass() + "'");
    }

    private void setModelPropertyValue(
            Object ganttObject,
            String propertyName,
            Object propertyValue) {

        // User object, check if we have the right kind of property.
        if (ganttObject instanceof IlvUserPropertyHolder) {
            IlvUserPropertyHolder userPropertyHolder =
                    (IlvUserPropertyHolder) ganttObject;
            if (userPropertyHolder.isUserProperty(propertyName)) {
                userPropertyHolder.setProperty(propertyName, propertyValue);
                return;
            }
        }

        boolean setPropertyValue = true;
        Class modelClass = getModelClass(ganttObject);
        if (modelClass == IlvActivity.class) {
            IlvActivity activity = (IlvActivity) ganttObject;
            if ("endTime".equals(propertyName)) {
                activity.setEndTime((Date) propertyValue);
            } else if ("id".equals(propertyName)) {
                activity.setID((String) propertyValue);
            } else if ("name".equals(propertyName)) {
                activity.setName((String) propertyValue);
            } else if ("startTime".equals(propertyName)) {
                activity.setStartTime((Date) propertyValue);
            } else {
                setPropertyValue = false;
            }
        } else if (modelClass == IlvResource.class) {
            IlvResource resource = (IlvResource) ganttObject;
            if ("id".equals(propertyName)) {
                resource.setID((String) propertyValue);
            } else if ("name".equals(propertyName)) {
                resource.setName((String) propertyValue);
            } else if ("quantity".equals(propertyName)) {
                // The value must already be a Float; a null value throws NullPointerException
                // here, which setProperties reports as code 3.
                resource.setQuantity(((Float) propertyValue).floatValue());
            } else {
                setPropertyValue = false;
            }
        } else if (modelClass == IlvConstraint.class) {
            IlvConstraint constraint = (IlvConstraint) ganttObject;
            if ("constraintType".equals(propertyName)) {
                constraint.setType((IlvConstraintType) propertyValue);
            } else {
                // fromActivity and toActivity cannot be set.
                setPropertyValue = false;
            }
        } else if (modelClass == IlvReservation.class) {
            IlvReservation reservation = (IlvReservation) ganttObject;
            if ("resource".equals(propertyName)) {
                reservation.setResource((IlvResource) propertyValue);
            } else {
                // activity cannot be set.
                setPropertyValue = false;
            }
        } else {
            throw new IllegalArgumentException("Object '" + ganttObject
                    + "' of class '" + ganttObject.getClass()
                    + "' is not a Gantt model object.");
        }

        if (setPropertyValue == false) {
            throw new IllegalArgumentException("Property '" + propertyName
                    + "' is not a predefined property"
                    + " for a Gantt model object of class '"
                    + ganttObject.getClass() + "'");
        }
    }

    /**
     * The first matching interface wins, in the order activity, resource, constraint, reservation.
     * Null is returned for anything else, and callers treat null as "not a model object".
     */
    private Class getModelClass(Object ganttObject) {
        Class objectClass = ganttObject.getClass();
        if (IlvActivity.class.isAssignableFrom(objectClass)) {
            return IlvActivity.class;
        } else if (IlvResource.class.isAssignableFrom(objectClass)) {
            return IlvResource.class;
        } else if (IlvConstraint.class.isAssignableFrom(objectClass)) {
            return IlvConstraint.class;
        } else if (IlvReservation.class.isAssignableFrom(objectClass)) {
            return IlvReservation.class;
        } else {
            return null;
        }
    }

}
