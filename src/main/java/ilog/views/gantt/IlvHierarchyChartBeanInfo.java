/*
 * Describes IlvHierarchyChart to JavaBeans tools: a bean descriptor, a merged list of property
 * descriptors and icons by size and colour. Each method builds its result on demand from the
 * shared beanClass, using creation and image-loading helpers inherited from IlvBeanInfo.
 * getPropertyDescriptors combines the chart's own properties with those of its superclass's bean
 * info, putting the chart's own first. Several properties get a custom editor or a short
 * description through an attribute array. getIcon maps the four standard icon types to bundled
 * images and otherwise defers to the parent class.
 */
package ilog.views.gantt;

import ilog.views.gantt.beans.editor.ScrollBarVisibilityPolicyEditor;
import ilog.views.gantt.beans.editor.VerticalScrollModeEditor;
import ilog.views.util.beans.IlvBeanInfo;
import ilog.views.util.beans.editor.IlvFormattedDatePropertyEditor;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.PropertyDescriptor;

/**
 * A bean info class for the {@link ilog.views.gantt.IlvHierarchyChart}
 * class.
 * <p>
 * <code>IlvHierarchyChartBeanInfo</code> extends the Java SE API
 * class <code>java.beans.SimpleBeanInfo</code>.
 *
 */

public class IlvHierarchyChartBeanInfo extends IlvBeanInfo {
    /**
     * Every descriptor and the superclass lookup below are built against this one class, so it
     * must match the bean being described.
     */
    private static final Class beanClass = IlvHierarchyChart.class;

    /**
     * Gets the BeanDescriptor for this bean.
     *
     * @return BeanDescriptor object corresponding to this bean.
     */
    public BeanDescriptor getBeanDescriptor() {
        // The empty array gives the descriptor no extra attributes.
        return createBeanDescriptor(beanClass, new Object[0]);
    }

    /**
     * Returns additional bean information corresponding to this bean.
     */
    public BeanInfo[] getAdditionalBeanInfo() {
        // Returning null tells the introspector there is no additional BeanInfo to merge, so the
        // inherited properties come only from the explicit merge in getPropertyDescriptors.
        return null;
    }

    /**
     * Gets the PropertyDescriptors for this bean.
     *
     * @return PropertyDescriptors corresponding to this bean.
     */
    public PropertyDescriptor[] getPropertyDescriptors() {
        // Only the first element of the returned array is used as the superclass's bean info.
        BeanInfo jtableBeanInfo[] =
                getSuperClassBeanInfo(beanClass);
        PropertyDescriptor[] superProperties =
                jtableBeanInfo[0].getPropertyDescriptors();
        // A null descriptor array from the superclass counts as zero, so the merge below copies
        // only the chart's own properties.
        int superCount = superProperties != null ? superProperties.length : 0;

        // The third argument is null or an array of attribute name and value pairs, for example
        // "propertyEditorClass" with an editor class, or "shortDescription" with text shown by
        // builders.
        PropertyDescriptor[] newProperties =
                new PropertyDescriptor[]{
                        createPropertyDescriptor(beanClass, "ganttModel", null),
                        createPropertyDescriptor(beanClass, "insideBorder", null),
                        createPropertyDescriptor(beanClass, "tableFont", null),
                        createPropertyDescriptor(beanClass, "tableForeground", null),
                        createPropertyDescriptor(beanClass, "tableBackground", null),
                        createPropertyDescriptor(beanClass, "tableGridColor", null),
                        createPropertyDescriptor(beanClass, "tableHeaderBackground", null),
                        createPropertyDescriptor(beanClass, "tableHeaderForeground", null),
                        createPropertyDescriptor(beanClass, "tableHeaderFont", null),
                        createPropertyDescriptor(beanClass, "tableVisible", null),
                        createPropertyDescriptor(beanClass, "minimumTableWidth", null),
                        createPropertyDescriptor(beanClass, "ganttSheetBackground", null),
                        createPropertyDescriptor(beanClass, "minimumGanttSheetWidth", null),
                        createPropertyDescriptor(beanClass, "ganttSheetVisible", null),
                        createPropertyDescriptor(beanClass, "displayingConstraints", null),
                        createPropertyDescriptor(beanClass, "constraintLayerVisible", null),
                        createPropertyDescriptor(beanClass, "ganttSheetToolTipsEnabled", null),
                        createPropertyDescriptor(beanClass, "multipleRowActivityGraphicsEnabled", null),
                        createPropertyDescriptor(beanClass, "constantZoomFactorOnWidthChange", null),
                        createPropertyDescriptor(beanClass, "verticalScrollBarPolicy", new Object[]{"propertyEditorClass", ScrollBarVisibilityPolicyEditor.class}),
                        createPropertyDescriptor(beanClass, "horizontalScrollBarVisible", null),
                        createPropertyDescriptor(beanClass, "dividerLocation", null),
                        createPropertyDescriptor(beanClass, "dividerLocation", null),
                        createPropertyDescriptor(beanClass, "dividerOpaqueMove", null),
                        createPropertyDescriptor(beanClass, "dividerOpaqueMove", null),
                        createPropertyDescriptor(beanClass, "dividerSize", null),
                        createPropertyDescriptor(beanClass, "dividerSize", null),
                        createPropertyDescriptor(beanClass, "dividerOneTouchExpandable", null),
                        createPropertyDescriptor(beanClass, "dividerOneTouchExpandable", null),
                        createPropertyDescriptor(beanClass, "timeScale", null),
                        createPropertyDescriptor(beanClass, "timeScaleForeground", null),
                        createPropertyDescriptor(beanClass, "timeScaleBackground", null),
                        createPropertyDescriptor(beanClass, "timeScaleFont", null),
                        createPropertyDescriptor(beanClass, "rowHeight", null),
                        createPropertyDescriptor(beanClass, "project", null),
                        createPropertyDescriptor(beanClass, "verticalScrollMode", new Object[]{"propertyEditorClass", VerticalScrollModeEditor.class}),
                        createPropertyDescriptor(beanClass, "mouseWheelEnabled", new Object[]{"shortDescription", "Flag for enabling/disabling mouse wheel"}),
                        createPropertyDescriptor(beanClass, "mouseWheelEnabled", new Object[]{"shortDescription", "Flag for enabling/disabling mouse wheel scrolling"}),
                        createPropertyDescriptor(beanClass, "minVisibleTime", new Object[]{"propertyEditorClass", IlvFormattedDatePropertyEditor.class}),
                        createPropertyDescriptor(beanClass, "maxVisibleTime", new Object[]{"propertyEditorClass", IlvFormattedDatePropertyEditor.class}),
                        createPropertyDescriptor(beanClass, "visibleTime", new Object[]{"propertyEditorClass", IlvFormattedDatePropertyEditor.class}),
                        createPropertyDescriptor(beanClass, "visibleIntervalAnimationSteps", null),
                        createPropertyDescriptor(beanClass, "timeConverter", null),
                };

        // The merged array puts the 43 entries of newProperties at the start and the inherited
        // ones after them; with 5 inherited descriptors it has 48 slots, indices 0 to 42 for this
        // class and 43 to 47 for the superclass.
        PropertyDescriptor[] allProperties =
                new PropertyDescriptor[superCount + newProperties.length];
        // Both copies are guarded by their lengths so an empty source skips System.arraycopy
        // entirely.
        if (superCount > 0)
            System.arraycopy(superProperties, 0,
                    allProperties, newProperties.length,
                    superCount);
        if (newProperties.length > 0)
            System.arraycopy(newProperties, 0,
                    allProperties, 0,
                    newProperties.length);

        return allProperties;
    }

    /**
     * Returns a composite image that represents the bean. You can specialize
     * this method to return an image that represents the bean.
     *
     * @param iconType The icon type requested.
     * @return the image for the requested icon type
     */
    public Image getIcon(int iconType) {
        // Starting from null lets unknown icon types and images that fail to load fall through to
        // the fallback at the end.
        Image image = null;
        // The four cases are the standard BeanInfo icon constants; each loads a GIF by name
        // relative to this class's resources.
        switch (iconType) {
            case ICON_COLOR_16x16:
                image = loadImage("IlvHierarchyChartColor16.gif");
                break;
            case ICON_COLOR_32x32:
                image = loadImage("IlvHierarchyChartColor32.gif");
                break;
            case ICON_MONO_16x16:
                image = loadImage("IlvHierarchyChartMono16.gif");
                break;
            case ICON_MONO_32x32:
                image = loadImage("IlvHierarchyChartMono32.gif");
                break;
            default:
                break;
        }
        // A missing image means the parent class's icon is used, so a chart icon is shown only
        // when the matching file loads.
        return image == null ? (super.getIcon(iconType)) : image;
    }
}
