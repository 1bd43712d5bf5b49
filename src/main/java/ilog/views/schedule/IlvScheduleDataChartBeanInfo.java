/*
 * Describes the IlvScheduleDataChart bean to JavaBeans tools such as GUI builders: a bean
 * descriptor, a curated list of editable properties, and icons. getPropertyDescriptors first asks
 * the inherited helper for the superclass BeanInfo, then builds descriptors for this chart's own
 * properties, and hands both sets to mergePropertyDescriptors so the result holds both. Every
 * descriptor and the bean descriptor name the same resource bundle key, so any localized texts for
 * all of them come from one place. getIcon picks an image by the requested BeanInfo icon kind and
 * defers to the superclass when it has none.
 */
package ilog.views.schedule;

import ilog.views.chart.beans.editor.IlvChartInteractorEditor;
import ilog.views.chart.beans.editor.IlvLegendPositionEditor;
import ilog.views.chart.beans.editor.IlvTextComponentEditor;
import ilog.views.util.beans.IlvBeanInfo;
import ilog.views.util.beans.editor.IlvBaseTextDirectionEditor;
import ilog.views.util.beans.editor.IlvColorArrayPropertyEditor;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.PropertyDescriptor;

/**
 * BeanInfo for the {@link IlvScheduleDataChart} class.
 * 
 */
public class IlvScheduleDataChartBeanInfo
    extends IlvBeanInfo 
{
    
    /**
     * Target of every descriptor built here; the raw Class type is kept as written, so changing it
     * to a generic form would not alter behavior.
     */
    private static final Class beanClass = IlvScheduleDataChart.class;
    
    /**
     * Built on each call rather than cached, so every introspection gets a fresh descriptor from
     * the inherited createBeanDescriptor helper.
     */
    public BeanDescriptor getBeanDescriptor() {
        // The Object array is read as alternating key and value entries, here a single
        // resourceBundle pair naming this class, matching the bundle used by each property
        // descriptor below.
        return createBeanDescriptor(beanClass,
                                    new Object[] { "resourceBundle", 
                                    "ilog.views.schedule.IlvScheduleDataChartBeanInfo" });
    }
    
    /**
     * Under the java.beans contract a null return means there are no additional BeanInfo objects
     * to combine with this one.
     */
    public BeanInfo[] getAdditionalBeanInfo() {
        return null;
    }
    
    /**
     * Rebuilds the whole array on each call; edits to a property's editor, display name or
     * visibility belong in the matching createPropertyDescriptor entry below.
     */
    public PropertyDescriptor[] getPropertyDescriptors() {
        // Reads info[0] without a length check, so this relies on the helper returning at least
        // one BeanInfo for the superclass of IlvScheduleDataChart.
        BeanInfo[] info = getSuperClassBeanInfo(beanClass);
        // May be null, which the next line and the merge call must tolerate.
        PropertyDescriptor[] superDescri = info[0].getPropertyDescriptors();
        int superNb = (superDescri != null ? superDescri.length : 0);
        // Twenty-seven descriptors, each given as name and key-value pairs: propertyEditorClass
        // selects a custom editor (for example the text component editor for header and footer),
        // displayName gives the label tools show, hidden set to TRUE keeps legend out of ordinary
        // property sheets, and bound set to TRUE marks defaultColors as firing change events.
        // Entries without displayName, such as renderer or decorations, leave the label to the
        // defaults. Names like YAxisReversed or XGrid keep their leading capitals, following the
        // JavaBeans rule that a name whose first two letters are uppercase is not decapitalized.
        // The trailing comma before the closing brace adds no element.
        PropertyDescriptor[] descri = new PropertyDescriptor[] {
            createPropertyDescriptor(beanClass, "baseTextDirection", 
                                     new Object[] { 
                                     "propertyEditorClass",IlvBaseTextDirectionEditor.class,
                                     "displayName", "base text direction",
                                     "resourceBundle", 
                                     "ilog.views.schedule.IlvScheduleDataChartBeanInfo" }),
            createPropertyDescriptor(beanClass, "chartAreaBorder", 
                                     new Object[] { 
                                     "displayName", "chart area border",
                                     "resourceBundle", 
                                     "ilog.views.schedule.IlvScheduleDataChartBeanInfo" }),
            createPropertyDescriptor(beanClass, "plotAreaBackground", 
                                     new Object[] { 
                                     "displayName", "plot area background",
                                     "resourceBundle", 
                                     "ilog.views.schedule.IlvScheduleDataChartBeanInfo" }),
            createPropertyDescriptor(beanClass, "header", 
                                     new Object[] { "propertyEditorClass",
                                     IlvTextComponentEditor.class,
                                     "resourceBundle", 
                                     "ilog.views.schedule.IlvScheduleDataChartBeanInfo" }),
            createPropertyDescriptor(beanClass, "footer", 
                                     new Object[] { "propertyEditorClass",
                                     IlvTextComponentEditor.class,
                                     "resourceBundle", 
                                     "ilog.views.schedule.IlvScheduleDataChartBeanInfo" }),
            createPropertyDescriptor(beanClass, "ganttModel", 
                                     new Object[] { 
                                     "displayName", "Gantt model",
                                     "resourceBundle", 
                                     "ilog.views.schedule.IlvScheduleDataChartBeanInfo" }),
            createPropertyDescriptor(beanClass, "visibleDuration", 
                                     new Object[] { 
                                     "displayName", "visible duration",
                                     "resourceBundle", 
                                     "ilog.views.schedule.IlvScheduleDataChartBeanInfo" }),
            createPropertyDescriptor(beanClass, "renderer", 
                                     new Object[] { 
                                     "resourceBundle", 
                                     "ilog.views.schedule.IlvScheduleDataChartBeanInfo" }),
            createPropertyDescriptor(beanClass, "scalingFont", 
                                     new Object[] { 
                                     "displayName", "scaling font",
                                     "resourceBundle",
                                     "ilog.views.schedule.IlvScheduleDataChartBeanInfo" }),
            createPropertyDescriptor(beanClass, "antiAliasing", 
                                     new Object[] { 
                                     "displayName", "anti-aliasing",
                                     "resourceBundle", 
                                     "ilog.views.schedule.IlvScheduleDataChartBeanInfo" }),
            createPropertyDescriptor(beanClass, "antiAliasingText", 
                                     new Object[] { 
                                     "displayName", "anti-aliasing text",
                                     "resourceBundle", 
                                     "ilog.views.schedule.IlvScheduleDataChartBeanInfo" }),
            createPropertyDescriptor(beanClass, "defaultColors", 
                                     new Object[] { 
                                     "propertyEditorClass",IlvColorArrayPropertyEditor.class,
                                     "bound", Boolean.TRUE,
                                     "displayName", "default colors",
                                     "resourceBundle",
                                     "ilog.views.schedule.IlvScheduleDataChartBeanInfo" }),
            createPropertyDescriptor(beanClass, "dataRangePolicy",
                                     new Object[] { 
                                     "displayName", "data range policy",
                                     "resourceBundle", 
                                     "ilog.views.schedule.IlvScheduleDataChartBeanInfo" }),
            createPropertyDescriptor(beanClass, "timeScale",
                                     new Object[] { 
                                     "displayName", "time scale",
                                     "resourceBundle", 
                                     "ilog.views.schedule.IlvScheduleDataChartBeanInfo" }),
            createPropertyDescriptor(beanClass, "YAxisReversed", 
                new Object[] { 
                    "displayName", "y axis reversed",
                    "resourceBundle", 
                    "ilog.views.schedule.IlvScheduleDataChartBeanInfo" }),
            createPropertyDescriptor(beanClass, "YScale", 
                new Object[] { 
                    "displayName", "y scale",
                    "resourceBundle", 
                    "ilog.views.schedule.IlvScheduleDataChartBeanInfo" }),
            createPropertyDescriptor(beanClass, "YScaleTitle", 
                new Object[] { 
                    "displayName", "y scale title",
                    "resourceBundle", 
                    "ilog.views.schedule.IlvScheduleDataChartBeanInfo" }),
            createPropertyDescriptor(beanClass, "YScaleTitleRotation", 
                new Object[] { 
                    "displayName", "y scale title rotation",
                    "resourceBundle", 
                    "ilog.views.schedule.IlvScheduleDataChartBeanInfo" }),
            createPropertyDescriptor(beanClass, "YScaleVisible", 
                new Object[] { 
                    "displayName", "y scale visible",
                    "resourceBundle", 
                    "ilog.views.schedule.IlvScheduleDataChartBeanInfo" }),
            createPropertyDescriptor(beanClass, "XGrid", 
                new Object[] { 
                    "displayName", "x grid",
                    "resourceBundle", 
                    "ilog.views.schedule.IlvScheduleDataChartBeanInfo" }),
            createPropertyDescriptor(beanClass, "YGrid", 
                new Object[] { 
                    "displayName", "y grid",
                    "resourceBundle", 
                    "ilog.views.schedule.IlvScheduleDataChartBeanInfo" }),
            createPropertyDescriptor(beanClass, "YGridVisible", 
                                     new Object[] { 
                                     "displayName", "y grid visible",
                                     "resourceBundle", 
                                     "ilog.views.schedule.IlvScheduleDataChartBeanInfo" }),
            createPropertyDescriptor(beanClass, "interactors", 
                                     new Object[] { "propertyEditorClass",
                                     IlvChartInteractorEditor.class,
                                     "resourceBundle", 
                                     "ilog.views.schedule.IlvScheduleDataChartBeanInfo" }),
            createPropertyDescriptor(beanClass, "legend", 
                             new Object[] { 
                                "hidden", Boolean.TRUE,
                                "resourceBundle", 
                                "ilog.views.schedule.IlvScheduleDataChartBeanInfo" }),
            createPropertyDescriptor(beanClass, "legendVisible",
                                     new Object[] { 
                                     "displayName", "legend visible",
                                     "resourceBundle", 
                                     "ilog.views.schedule.IlvScheduleDataChartBeanInfo" }),
            createPropertyDescriptor(beanClass, "legendPosition",
                                     new Object[] { 
                                     "propertyEditorClass",IlvLegendPositionEditor.class,
                                     "displayName", "legend position",
                                     "resourceBundle", 
                                     "ilog.views.schedule.IlvScheduleDataChartBeanInfo" }),
            createPropertyDescriptor(beanClass, "decorations",
                                     new Object[] { 
                                     "resourceBundle", 
                                     "ilog.views.schedule.IlvScheduleDataChartBeanInfo" }),
            
        };
        // Combines the superclass descriptors with the ones above through the inherited helper;
        // how conflicting names are resolved, and what the final false flag selects, is decided
        // there.
        return mergePropertyDescriptors(beanClass, superDescri, descri, false);
    }
    
    /**
     * iconType is expected to be one of the four BeanInfo icon constants; any other value matches
     * no case and ends in the superclass lookup.
     */
    public Image getIcon(int iconType) {
        // Stays null unless a case below loads an image, which is what triggers the fallback on
        // the return line.
        Image img = null;
        // Each case loads a GIF whose name encodes color or mono and 16 or 32 pixels, so adding an
        // icon size means adding both a case and an image resource.
        switch(iconType) {
            // Small color icon, the kind tools most often request for palettes.
            case BeanInfo.ICON_COLOR_16x16:
                // The resource name is resolved by the inherited loadImage helper, not by this
                // class.
                img = loadImage( "IlvScheduleDataChartColor16.gif"); //$NON-NLS-1$
                break; 
            // Large color icon for tools that show bigger palette entries.
            case BeanInfo.ICON_COLOR_32x32:
                img = loadImage( "IlvScheduleDataChartColor32.gif"); //$NON-NLS-1$
                break;
            // Monochrome variants follow the same naming pattern with Mono in place of Color.
            case BeanInfo.ICON_MONO_16x16:
                img = loadImage( "IlvScheduleDataChartMono16.gif"); //$NON-NLS-1$
                break;
            // Last supported kind; there is no default branch, so unmatched kinds simply leave img
            // null.
            case BeanInfo.ICON_MONO_32x32:
                img = loadImage( "IlvScheduleDataChartMono32.gif"); //$NON-NLS-1$
                break;
        }
        // Falls back to the superclass when no case matched or the matched image came back null,
        // so a missing GIF still yields whatever icon the parent BeanInfo offers, possibly null.
        return img == null ? super.getIcon(iconType) : img;
    }

}
