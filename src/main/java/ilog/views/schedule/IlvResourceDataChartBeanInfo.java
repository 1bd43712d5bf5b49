/*
 * Describes the resource data chart as a JavaBean for builder tools. It provides a bean descriptor
 * with a short description, folder and toolbar attributes. Its property list is the inherited one
 * with reservationDataPolicy and resourceDisplayMode added. Each standard icon kind gets its own
 * image, and the inherited icon is used when none loads.
 */
package ilog.views.schedule;

import ilog.views.util.beans.IlvBeanInfo;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.PropertyDescriptor;

// --------------------------------------------------------------------------
/**
 * Bean descriptor for the {@link ilog.views.schedule.IlvResourceDataChart}.
 */

public class IlvResourceDataChartBeanInfo
  extends IlvBeanInfo
{
  //--------------------------------------------------------------------------

  static private final Class beanClass =
    ilog.views.schedule.IlvResourceDataChart.class;

  //--------------------------------------------------------------------------

  @Override
  public BeanDescriptor getBeanDescriptor()
  {
    return createBeanDescriptor(beanClass, new Object[]{
                                  "shortDescription", "A resource data chart",
                                  "isContainer", Boolean.FALSE,
                                  "FOLDER", "JViews Gantt",
                                  "TOOLBAR", "JViews Gantt"
                                });

  }

  //--------------------------------------------------------------------------

  @Override
  public BeanInfo[] getAdditionalBeanInfo(){ return null; }

  //--------------------------------------------------------------------------

  @Override
  public PropertyDescriptor[] getPropertyDescriptors(){
    // Takes the descriptors of the first bean info that getSuperClassBeanInfo returns; a null
    // array counts as zero entries.
    PropertyDescriptor[] mine = getSuperClassBeanInfo(beanClass)[0].getPropertyDescriptors();
    int l = mine != null ? mine.length : 0;

    PropertyDescriptor[] toadd = new PropertyDescriptor[]{
      createPropertyDescriptor(beanClass, "reservationDataPolicy", null),
      createPropertyDescriptor(beanClass, "resourceDisplayMode", null)
    };
    // The two new properties fill the front of the array and the inherited ones follow; for
    // example, 10 inherited descriptors give 12 entries, with the inherited ones at indices 2 to
    // 11.
    PropertyDescriptor[] pdescr = new PropertyDescriptor[l+toadd.length];
    if (l > 0) {
      System.arraycopy(mine, 0, pdescr, toadd.length, l);
    }
    if (toadd.length > 0) {
      System.arraycopy(toadd, 0, pdescr, 0, toadd.length);
    }
    return pdescr;
  }

  //--------------------------------------------------------------------------

  @Override
  public Image getIcon(int iconKind)
  {
    String url = null;

    // Any icon kind not listed here leaves url null, so no image is loaded.
    switch (iconKind) {
      case BeanInfo.ICON_COLOR_16x16:
        url = "beans/images/IlvResourceDataChartColor16.gif";
        break;
      case BeanInfo.ICON_COLOR_32x32:
        url = "beans/images/IlvResourceDataChartColor32.gif";
        break;
      case BeanInfo.ICON_MONO_16x16:
        url = "beans/images/IlvResourceDataChartMono16.gif";
        break;
      case BeanInfo.ICON_MONO_32x32:
        url = "beans/images/IlvResourceDataChartMono32.gif";
        break;
    }

    Image result = null;

    if (url != null) {
      result = loadImage(url);
    }
    // When no path was chosen or loadImage returned null, the icon inherited for the same kind is
    // returned instead.
    result = result != null ? result : super.getIcon(iconKind);
    return result;
  }
}
