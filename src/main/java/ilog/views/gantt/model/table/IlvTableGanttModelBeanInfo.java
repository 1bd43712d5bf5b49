/*
 * Describes the table Gantt model to bean-aware tools. It builds a bean descriptor with folder and
 * toolbar attributes, and a property list that puts four table-model properties ahead of those
 * taken from the superclass bean info. It also loads an icon for each standard icon kind and falls
 * back to the superclass when no image is found.
 */
package ilog.views.gantt.model.table;

import ilog.views.util.beans.IlvBeanInfo;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.PropertyDescriptor;

/**
 * Bean descriptor for a {@link IlvTableGanttModel}.
 */
public class IlvTableGanttModelBeanInfo
    extends IlvBeanInfo {

    private static final Class modelClass = IlvTableGanttModel.class;

    @Override
    public BeanInfo[] getAdditionalBeanInfo() {
        // A null result tells the introspector that no extra BeanInfo objects are merged into this
        // one.
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public BeanDescriptor getBeanDescriptor() {
        // The array is read as key/value pairs, so the FOLDER and TOOLBAR keys both get the same
        // category string.
        return createBeanDescriptor(modelClass,
                                    new Object[] {"FOLDER", "JViews Gantt",
                                                  "TOOLBAR", "JViews Gantt",});
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public PropertyDescriptor[] getPropertyDescriptors() {
        BeanInfo[] inherited = getSuperClassBeanInfo(modelClass);
        PropertyDescriptor[] superDescriptors =
            inherited[0].getPropertyDescriptors();
        // A null descriptor array from the superclass counts as zero entries, so target then holds
        // only the four new descriptors.
        int superNb = superDescriptors != null ? superDescriptors.length : 0;
        PropertyDescriptor[] descriptors =
            new PropertyDescriptor[]{createPropertyDescriptor(modelClass,
                                                              "activitiesTableModel",
                                                              null),
                                     createPropertyDescriptor(modelClass,
                                                              "resourcesTableModel",
                                                              null),
                                     createPropertyDescriptor(modelClass,
                                                              "constraintsTableModel",
                                                              null),
                                     createPropertyDescriptor(modelClass,
                                                              "reservationsTableModel",
                                                              null),};
        PropertyDescriptor[] target =
            new PropertyDescriptor[superNb + descriptors.length];
        if (superNb > 0) {
            // Inherited descriptors go after the new ones. For example, with 5 inherited entries
            // target has length 9: indices 0 to 3 hold the table models and 4 to 8 hold the
            // superclass entries.
            System.arraycopy(superDescriptors, 0, target, descriptors.length,
                             superNb);
        }
        if (descriptors.length > 0) {
            System.arraycopy(descriptors, 0, target, 0, descriptors.length);
        }
        return target;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Image getIcon(int kind) {
        Image img;
        switch (kind) {
        case ICON_COLOR_32x32:
            img = loadImage("beans/images/IlvTableGanttModelColor32.gif");
            break;
        case ICON_COLOR_16x16:
            img = loadImage("beans/images/IlvTableGanttModelColor16.gif");
            break;
        case ICON_MONO_32x32:
            img = loadImage("beans/images/IlvTableGanttModelMono32.gif");
            break;
        case ICON_MONO_16x16:
            img = loadImage("beans/images/IlvTableGanttModelMono16.gif");
            break;
        default:
            img = null;
            break;
        }
        // An unknown kind, or an image that fails to load, leaves img null, so the superclass icon
        // is used instead.
        return img == null ? super.getIcon(kind) : img;
    }
}
