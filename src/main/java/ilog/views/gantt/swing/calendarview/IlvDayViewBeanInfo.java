/*
 * Describes the day view as a JavaBean for builder tools: it names a resource bundle for localized
 * text, lists the day view's own properties on top of those its superclass's BeanInfo reports, and
 * supplies palette icons. getPropertyDescriptors fills a fixed-size array with one descriptor per
 * day view property, each tied to the same bundle and most given a readable display name, and then
 * merges that array with the inherited descriptors. getIcon loads a bundled image for each
 * supported icon kind and defers to the superclass for any kind or image it cannot supply. No
 * state is kept between calls, so every call rebuilds its result.
 */
package ilog.views.gantt.swing.calendarview;

import ilog.views.util.beans.IlvBeanInfo;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * Extends IlvBeanInfo for the helpers createBeanDescriptor, createPropertyDescriptor,
 * getSuperClassBeanInfo and mergePropertyDescriptors; the java.beans Introspector finds this class
 * by name, the bean class name with BeanInfo appended in the same package, so renaming or moving
 * either class breaks that pairing.
 */
public class IlvDayViewBeanInfo extends IlvBeanInfo
{
    // IlvDayView beanDescriptor
    static private final Class beanClass =
        ilog.views.gantt.swing.calendarview.IlvDayView.class;

    /**
     * Create a BeanDescriptor
     */
    public BeanDescriptor getBeanDescriptor()
    {
        // The attribute array is laid out as key and value pairs; the only pair here points
        // descriptor text lookups at the resource bundle whose base name equals this class's fully
        // qualified name, the same bundle every property descriptor below names.
        BeanDescriptor bd =
            createBeanDescriptor(beanClass,
                                 new Object[] {
                                                "resourceBundle", "ilog.views.gantt.swing.calendarview.IlvDayViewBeanInfo"
                                              });
        // A new descriptor is built on each call; nothing is cached in a field.
        return bd;
    }

    /**
     * Return Bean's additional BeanInfo objects.
     */
    public BeanInfo[] getAdditionalBeanInfo()
    {
        // Under the java.beans BeanInfo contract a null result means there are no additional
        // BeanInfo objects to consult; inherited properties are instead merged explicitly in
        // getPropertyDescriptors.
        return null;
    }

    /**
     * Build and return an array of PropertyDescriptor objects.
     */
    public PropertyDescriptor[] getPropertyDescriptors ()
    {
        // Only the first element of the returned superclass BeanInfo array is consulted; its
        // descriptors form the base that the day view's own descriptors are merged into.
        BeanInfo[] parent = getSuperClassBeanInfo(beanClass);
        PropertyDescriptor []pds = parent[0].getPropertyDescriptors();
        int count = pds != null ? pds.length : 0;
        // The size must equal the number of descriptors filled in below, slots 0 through 25:
        // adding a property without enlarging the array throws ArrayIndexOutOfBoundsException, and
        // enlarging it without filling the new slot hands a null entry to
        // mergePropertyDescriptors. The calendar and date entries carry only the bundle attribute
        // and no display name, unlike the other twenty-four, and the bundle name is written out as
        // a literal 27 times in this class, so renaming the bundle means editing every occurrence.
        PropertyDescriptor []tmp = new PropertyDescriptor[26];

        // calendarModel
        tmp[0] = createPropertyDescriptor(beanClass, "calendarModel",
                                                  new Object[] {
                                                                "displayName", "calendar model",
                                                                "resourceBundle", "ilog.views.gantt.swing.calendarview.IlvDayViewBeanInfo"
                                                              });
        // calendar
        tmp[1] =
            createPropertyDescriptor(beanClass,
                                     "calendar",
                                     new Object[] {
                                                    "resourceBundle", "ilog.views.gantt.swing.calendarview.IlvDayViewBeanInfo"
                                                  });
        // date
        tmp[2] =
            createPropertyDescriptor(beanClass,
                                     "date",
                                     new Object[] {
                                                    "resourceBundle", "ilog.views.gantt.swing.calendarview.IlvDayViewBeanInfo"
                                                  });
        // ganttModel
        tmp[3] =
            createPropertyDescriptor(beanClass,
                                     "ganttModel",
                                     new Object[] {
                                                    "displayName", "Gantt model",
                                                    "resourceBundle", "ilog.views.gantt.swing.calendarview.IlvDayViewBeanInfo"
                                                  });
        // holidayModel
        tmp[4] =
            createPropertyDescriptor(beanClass,
                                     "holidayModel",
                                     new Object[] {
                                                    "displayName", "holiday model",
                                                    "resourceBundle", "ilog.views.gantt.swing.calendarview.IlvDayViewBeanInfo"
                                                  });
        // mouseSelectionEnabled
        tmp[5] =
            createPropertyDescriptor(beanClass,
                                     "mouseSelectionEnabled",
                                     new Object[] {
                                                    "displayName", "mouse selection enabled",
                                                    "resourceBundle", "ilog.views.gantt.swing.calendarview.IlvDayViewBeanInfo"
                                                  });
        // hourHeight
        tmp[6] =
            createPropertyDescriptor(beanClass,
                                     "hourHeight",
                                     new Object[] {
                                                    "displayName", "hour height",
                                                    "resourceBundle", "ilog.views.gantt.swing.calendarview.IlvDayViewBeanInfo"
                                                  });
        // activityColumnSpacing
        tmp[7] =
            createPropertyDescriptor(beanClass,
                                     "activityColumnSpacing",
                                     new Object[] {
                                                    "displayName", "activity column spacing",
                                                    "resourceBundle", "ilog.views.gantt.swing.calendarview.IlvDayViewBeanInfo"
                                                  });
        // activityRowHeight
        tmp[8] =
            createPropertyDescriptor(beanClass,
                                     "activityRowHeight",
                                     new Object[] {
                                                    "displayName", "activity row height",
                                                    "resourceBundle", "ilog.views.gantt.swing.calendarview.IlvDayViewBeanInfo"
                                                  });
        // activityRowSpacing
        tmp[9] =
            createPropertyDescriptor(beanClass,
                                     "activityRowSpacing",
                                     new Object[] {
                                                    "displayName", "activity row spacing",
                                                    "resourceBundle", "ilog.views.gantt.swing.calendarview.IlvDayViewBeanInfo"
                                                  });
        // hourGridBackground
        tmp[10] =
            createPropertyDescriptor(beanClass,
                                     "hourGridBackground",
                                     new Object[] {
                                                    "displayName", "hour grid background",
                                                    "resourceBundle", "ilog.views.gantt.swing.calendarview.IlvDayViewBeanInfo"
                                                  });
        // hourScaleBackground
        tmp[11] =
            createPropertyDescriptor(beanClass,
                                     "hourScaleBackground",
                                     new Object[] {
                                                    "displayName", "hour scale background",
                                                    "resourceBundle", "ilog.views.gantt.swing.calendarview.IlvDayViewBeanInfo"
                                                  });
        // hourScaleForeground
        tmp[12] =
            createPropertyDescriptor(beanClass,
                                     "hourScaleForeground",
                                     new Object[] {
                                                    "displayName", "hour scale foreground",
                                                    "resourceBundle", "ilog.views.gantt.swing.calendarview.IlvDayViewBeanInfo"
                                                  });
        // hourGridPaint
        tmp[13] =
            createPropertyDescriptor(beanClass,
                                     "hourGridPaint",
                                     new Object[] {
                                                    "displayName", "hour grid paint",
                                                    "resourceBundle", "ilog.views.gantt.swing.calendarview.IlvDayViewBeanInfo"
                                                  });
        // hourGridStroke
        tmp[14] =
            createPropertyDescriptor(beanClass,
                                     "hourGridStroke",
                                     new Object[] {
                                                    "displayName", "hour grid stroke",
                                                    "resourceBundle", "ilog.views.gantt.swing.calendarview.IlvDayViewBeanInfo"
                                                  });
        // halfHourGridPaint
        tmp[15] =
            createPropertyDescriptor(beanClass,
                                     "halfHourGridPaint",
                                     new Object[] {
                                                    "displayName", "half hour grid paint",
                                                    "resourceBundle", "ilog.views.gantt.swing.calendarview.IlvDayViewBeanInfo"
                                                  });
        // halfHourGridStroke
        tmp[16] =
            createPropertyDescriptor(beanClass,
                                     "halfHourGridStroke",
                                     new Object[] {
                                                    "displayName", "half hour grid stroke",
                                                    "resourceBundle", "ilog.views.gantt.swing.calendarview.IlvDayViewBeanInfo"
                                                  });
        // hourFont
        tmp[17] =
            createPropertyDescriptor(beanClass,
                                     "hourFont",
                                     new Object[] {
                                                    "displayName", "hour font",
                                                    "resourceBundle", "ilog.views.gantt.swing.calendarview.IlvDayViewBeanInfo"
                                                  });
        // minuteFont
        tmp[18] =
            createPropertyDescriptor(beanClass,
                                     "minuteFont",
                                     new Object[] {
                                                    "displayName", "minute font",
                                                    "resourceBundle", "ilog.views.gantt.swing.calendarview.IlvDayViewBeanInfo"
                                                  });
        // hourTickColor
        tmp[19] =
            createPropertyDescriptor(beanClass,
                                     "hourTickColor",
                                     new Object[] {
                                                    "displayName", "hour tick color",
                                                    "resourceBundle", "ilog.views.gantt.swing.calendarview.IlvDayViewBeanInfo"
                                                  });
        // hourTickMargin
        tmp[20] =
            createPropertyDescriptor(beanClass,
                                     "hourTickMargin",
                                     new Object[] {
                                                    "displayName", "hour tick margin",
                                                    "resourceBundle", "ilog.views.gantt.swing.calendarview.IlvDayViewBeanInfo"
                                                  });
        // headerFont
        tmp[21] =
            createPropertyDescriptor(beanClass,
                                     "headerFont",
                                     new Object[] {
                                                    "displayName", "header font",
                                                    "resourceBundle", "ilog.views.gantt.swing.calendarview.IlvDayViewBeanInfo"
                                                  });
        // headerForeground
        tmp[22] =
            createPropertyDescriptor(beanClass,
                                     "headerForeground",
                                     new Object[] {
                                                    "displayName", "header foreground",
                                                    "resourceBundle", "ilog.views.gantt.swing.calendarview.IlvDayViewBeanInfo"
                                                  });
        // activityRenderer
        tmp[23] =
            createPropertyDescriptor(beanClass,
                                     "activityRenderer",
                                     new Object[] {
                                                    "displayName", "activity renderer",
                                                    "resourceBundle", "ilog.views.gantt.swing.calendarview.IlvDayViewBeanInfo"
                                                  });
        // holidayRenderer
        tmp[24] =
            createPropertyDescriptor(beanClass,
                                     "holidayRenderer",
                                     new Object[] {
                                                    "displayName", "holiday renderer",
                                                    "resourceBundle", "ilog.views.gantt.swing.calendarview.IlvDayViewBeanInfo"
                                                  });
        // milestoneRenderer
        tmp[25] =
            createPropertyDescriptor(beanClass,
                                     "milestoneRenderer",
                                     new Object[] {
                                                    "displayName", "milestone renderer",
                                                    "resourceBundle", "ilog.views.gantt.swing.calendarview.IlvDayViewBeanInfo"
                                                  });
        // merge with the superclass descriptors
        pds =
            mergePropertyDescriptors(beanClass,
                                     pds,
                                     tmp,
                                     false);
        // The result is whatever mergePropertyDescriptors builds from the inherited array and the
        // 26 new entries; because nothing is stored, each call repeats the superclass lookup and
        // all descriptor construction.
        return pds;
    }

    /**
     * Returns an image object that can be used to
     * visually represent this bean, falling back to the
     * superclass icon when none is found.
     */
    public Image getIcon (int iconKind)
    {
        // Stays null for any icon kind other than the four BeanInfo constants handled by the
        // switch, which then leads to the superclass fallback below.
        Image img = null;
        // Each handled kind maps to one GIF named after the bean, its color or mono style and its
        // pixel size; SimpleBeanInfo.loadImage resolves the name as a resource relative to this
        // class and returns null when it cannot be loaded.
        switch (iconKind)
        {
            case ICON_COLOR_16 :
                img = loadImage("IlvDayViewColor16.gif");
                break;
            case ICON_COLOR_32 :
                img = loadImage("IlvDayViewColor32.gif");
                break;
            case ICON_MONO_16 :
                img = loadImage("IlvDayViewMono16.gif");
                break;
            case ICON_MONO_32 :
                img = loadImage("IlvDayViewMono32.gif");
                break;
        }
        // A null image, whether from an unhandled kind or from a GIF that failed to load, falls
        // back to super.getIcon, so the superclass decides the icon whenever no bundled GIF is
        // available.
        return img == null ? super.getIcon(iconKind) : img;
    }
}
