/*
 * Exercises the popup-menu requests of the Gantt servlet support. A popupmenurequested request
 * names a menu factory bean by binding; the factory builds a menu for the activity under the given
 * point, and the answer carries the item labels as JSON. A popupmenuclicked action then finds the
 * object at a point through a finder bean and fires the item chosen by the value after the finder
 * binding. The fired event is a ServletActionEvent holding that object, the chart and the trailing
 * parameters.
 */
package ilog.views.gantt.faces.dhtml.servlet;

import static org.junit.jupiter.api.Assertions.*;

import ilog.views.gantt.ChartFixture;
import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvGanttChart;
import ilog.views.gantt.faces.dhtml.interactor.IlvGanttObjectSelectedFinder;
import ilog.views.util.servlet.IlvMenuFactory;
import ilog.views.util.servlet.event.ServletActionEvent;
import ilog.views.util.servlet.model.IlvMenu;
import ilog.views.util.servlet.model.IlvMenuItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.faces.context.FacesContext;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class IlvFacesGanttPopupSupportTest {

    /** A menu factory bean: one item for the activity under the mouse. */
    public static class Menus implements IlvMenuFactory {
        final List<ServletActionEvent> clicks = new ArrayList<>();
        boolean builtOnEventThreadInFaces;

        public IlvMenu createMenu(Object target, Object source, String name) {
            builtOnEventThreadInFaces = SwingUtilities.isEventDispatchThread()
                && FacesContext.getCurrentInstance() != null;
            IlvMenu menu = new IlvMenu(name);
            // The target is cast to IlvActivity, and its name goes into the label, so the answer
            // shows which row was hit.
            IlvMenuItem item = new IlvMenuItem("Open " + ((IlvActivity) target).getName());
            // Each fired event is appended, so the size of clicks counts the firings.
            item.addActionListener(clicks::add);
            menu.addItem(item);
            return menu;
        }
    }

    @Test
    void buildsTheMenuOfTheActivityUnderTheMouseAndFiresTheClickedItem() throws Exception {
        ChartFixture f = new ChartFixture();
        IlvGanttChart chart = new IlvGanttChart(f.model);
        ChartFixture.layout(chart, 900, 300);
        // The screen y of the middle of the Build row, so the requests below point at Build.
        int y = IlvFacesGanttServerActionsTest.rowY(chart, f.build);
        Menus menus = new Menus();
        try (WebFixture web = new WebFixture(Map.of("ILOGGanttChart" + WebFixture.ID, chart,
                                                    "menus", menus,
                                                    "finder", new IlvGanttObjectSelectedFinder()))) {
            // The four param values are passed in order; the second one is the Build row's y.
            String menu = web.text("request", "popupmenurequested", "menufactory", "#{menus}",
                                   "menuModelId", "tasks", "param", "0", "param", "" + y,
                                   "param", "0", "param", "none");
            assertTrue(menu.contains("\"label\":\"Open Build\""), menu);
            // The factory must have run on the event dispatch thread while a FacesContext was
            // current.
            assertTrue(menus.builtOnEventThreadInFaces);

            // The point is 5 pixels above the row middle and still finds Build; after the finder
            // binding, 0 selects the only item, and 'extra' is the one value that reaches
            // getAdditionalParameters.
            web.text("request", "action", "action", "popupmenuclicked", "param", "0",
                     "param", "" + (y - 5), "param", "5", "param", "#{finder}", "param", "0",
                     "param", "extra");
            assertEquals(1, menus.clicks.size());
            ServletActionEvent click = menus.clicks.get(0);
            assertEquals("Open Build", click.getMenuItem().getLabel());
            assertSame(f.build, click.getObject());
            assertSame(chart, click.getGraphicComponent());
            assertArrayEquals(new String[] {"extra"}, click.getAdditionalParameters());

            // A path that names no item fires nothing; a factory class that does not exist fails.
            web.text("request", "action", "action", "popupmenuclicked", "param", "0",
                     "param", "" + y, "param", "0", "param", "#{finder}", "param", "3");
            // An item index of 3 matches no item, so the count stays at one.
            assertEquals(1, menus.clicks.size());
            // Only a plain finder binding is evaluated.
            assertEquals(500, web.status("request", "action", "action", "popupmenuclicked", "param", "0",
                                         "param", "" + y, "param", "0", "param", "#{true ? finder : null}",
                                         "param", "0"));
            // The refused binding fired nothing either.
            assertEquals(1, menus.clicks.size());
            assertEquals(500, web.status("request", "popupmenurequested", "menufactory", "no.such.Factory"));
        }
    }
}
