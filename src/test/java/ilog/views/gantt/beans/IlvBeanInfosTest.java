/*
 * Scans the compiled classes of the gantt and schedule packages for BeanInfo classes and checks
 * each one against the JavaBeans Introspector. Each BeanInfo must describe its bean class, every
 * property it lists must have an accessor declared on the bean or a supertype and must also be
 * found by introspection, and each of its icons must be either absent or loadable. A second test
 * fixes the order of the weekend grid's properties: its own three first, then its superclass's.
 */
package ilog.views.gantt.beans;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ilog.views.gantt.graphic.grid.IlvWeekendGrid;
import ilog.views.util.beans.editor.IlvColorPropertyEditor;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.IndexedPropertyDescriptor;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

class IlvBeanInfosTest {

    /**
     * The BeanInfo classes of the project's packages that are in the build.
     */
    private static List<String> beanInfoNames() throws Exception {
        // The code source of IlvGanttBeanUtil gives the root of the compiled classes; a package
        // root that is not a directory there is skipped.
        Path classes = Paths.get(IlvGanttBeanUtil.class.getProtectionDomain()
                                     .getCodeSource().getLocation().toURI());
        List<String> names = new ArrayList<>();
        for (String root : new String[] {"ilog/views/gantt", "ilog/views/schedule"}) {
            if (!Files.isDirectory(classes.resolve(root)))
                continue;
            try (Stream<Path> files = Files.walk(classes.resolve(root))) {
                // Paths are made relative to the class root, so that replacing separators with
                // dots and dropping the .class suffix yields fully qualified class names.
                names.addAll(files.map(p -> classes.relativize(p).toString())
                             .filter(n -> n.endsWith("BeanInfo.class"))
                             .map(n -> n.replace(File.separatorChar, '.').replace(".class", ""))
                             .collect(Collectors.toList()));
            }
        }
        return names;
    }

    @Test
    void everyBeanInfoAnswersTheIntrospector() throws Exception {
        List<String> names = beanInfoNames();
        assertTrue(names.contains("ilog.views.gantt.swing.calendarview.IlvDayViewBeanInfo"), names::toString);
        assertTrue(names.contains("ilog.views.gantt.graphic.renderer.IlvActivityBarBeanInfo"), names::toString);
        assertTrue(names.contains("ilog.views.schedule.IlvScheduleDataChartBeanInfo"), names::toString);
        // At least sixteen classes must be found, so a scan that finds only a few fails instead of
        // passing with little checked.
        assertTrue(names.size() >= 16, names::toString);
        for (String name : names) {
            // The bean class is the BeanInfo's name without its BeanInfo suffix.
            Class<?> beanClass = Class.forName(name.substring(0, name.length() - "BeanInfo".length()));
            // The BeanInfo is also built directly through its no-argument constructor, so its own
            // descriptors can be compared with what the Introspector reports.
            BeanInfo own = (BeanInfo) Class.forName(name).getDeclaredConstructor().newInstance();
            BeanInfo info = Introspector.getBeanInfo(beanClass);
            assertSame(beanClass, info.getBeanDescriptor().getBeanClass(), name);

            // The introspected descriptors, keyed by property name for lookup.
            Map<String, PropertyDescriptor> found = new HashMap<>();
            for (PropertyDescriptor pd : info.getPropertyDescriptors())
                found.put(pd.getName(), pd);
            for (PropertyDescriptor pd : own.getPropertyDescriptors()) {
                assertNotNull(pd, name);
                // An inherited indexed property (Container's "component") has only indexed accessors.
                Method read = pd instanceof IndexedPropertyDescriptor
                    ? ((IndexedPropertyDescriptor) pd).getIndexedReadMethod() : pd.getReadMethod();
                // Each listed property needs at least one accessor, read or write.
                assertTrue(read != null || pd.getWriteMethod() != null, name + " " + pd.getName());
                if (read != null)
                    assertTrue(read.getDeclaringClass().isAssignableFrom(beanClass));
                if (pd.getWriteMethod() != null)
                    assertTrue(pd.getWriteMethod().getDeclaringClass().isAssignableFrom(beanClass));
                // Every property the BeanInfo lists must also appear, by name, in the
                // Introspector's result.
                assertNotNull(found.get(pd.getName()), name + " " + pd.getName());
            }
            // A missing image is no icon; an image that is there loads.
            for (int kind = BeanInfo.ICON_COLOR_16x16; kind <= BeanInfo.ICON_MONO_32x32; kind++) {
                Image icon = own.getIcon(kind);
                // A positive width, read with no observer, shows that the image was loaded.
                assertTrue(icon == null || icon.getWidth(null) > 0, name);
            }
        }
    }

    @Test
    void weekendGridBeanInfoListsItsOwnPropertiesFirst() throws Exception {
        PropertyDescriptor[] pds = new ilog.views.gantt.graphic.grid.IlvWeekendGridBeanInfo()
            .getPropertyDescriptors();
        assertEquals("weekendColor", pds[0].getName());
        // The weekend colour is edited with the color property editor and written through
        // setWeekendColor.
        assertSame(IlvColorPropertyEditor.class, pds[0].getPropertyEditorClass());
        assertEquals("setWeekendColor", pds[0].getWriteMethod().getName());
        assertEquals("weekendDisplayed", pds[1].getName());
        assertEquals("isWeekendDisplayed", pds[1].getReadMethod().getName());
        assertEquals("printWeekendsOpaque", pds[2].getName());
        PropertyDescriptor[] inherited = Introspector.getBeanInfo(IlvWeekendGrid.class.getSuperclass())
            .getPropertyDescriptors();
        // Three own properties plus every property of the superclass, with the first inherited one
        // coming right after the three.
        assertEquals(3 + inherited.length, pds.length);
        assertEquals(inherited[0].getName(), pds[3].getName());
    }
}
