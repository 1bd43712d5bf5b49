package ilog.views.gantt.builder.swing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.builder.IlvGanttBuilderPluginInstaller;
import ilog.views.gantt.builder.util.IlvUtil;
import ilog.views.gantt.model.IlvDefaultGanttModel;
import ilog.views.gantt.model.general.IlvGeneralActivity;
import ilog.views.gantt.model.table.IlvTableGanttModel;
import ilog.views.gantt.project.IlvGanttXMLDataSource;
import ilog.views.util.data.IlvTableModelEvent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.table.TableModel;

import org.junit.jupiter.api.Test;

/**
 * The table models show the entities of a Gantt model as rows, which can be sorted and
 * follow the model; IlvUtil wraps any Gantt model as a table Gantt model.
 */
class IlvGanttTableModelTest {

    private static int column(TableModel table, String name) {
        for (int i = 0; i < table.getColumnCount(); i++) {
            if (name.equals(table.getColumnName(i))) {
                return i;
            }
        }
        throw new IllegalArgumentException(name);
    }

    @Test
    void rowsOfAModel() throws Exception {
        IlvDefaultGanttModel model = new IlvDefaultGanttModel();
        new IlvGanttXMLDataSource(IlvGanttBuilderPluginInstaller.class
                                  .getResource("data/templates/gantt.xml")).read(model);
        IlvActivityTableModel activities = new IlvActivityTableModel(model);
        assertEquals(5, activities.getRowCount());
        int name = column(activities, "name");
        activities.sortByColumn(name, true);
        assertEquals("Build", activities.getValueAt(0, name));
        activities.sortByColumn(name, false);
        assertEquals("Review", activities.getValueAt(0, name));
        assertEquals("P", activities.getValueAt(0, column(activities, "parentID")));
        assertEquals(3, new IlvResourceTableModel(model).getRowCount());

        // A new activity is a new row; the listeners are told before and after.
        List events = new ArrayList();
        activities.addTableModelListener(e -> events.add(e));
        IlvActivity root = model.getRootActivity();
        model.addActivity(new IlvGeneralActivity("P5", "Extra", new Date(0), new Date(1)), root, 4);
        assertEquals(6, activities.getRowCount());
        assertTrue(events.get(events.size() - 2) instanceof IlvTableModelEvent);
        assertFalse(events.get(events.size() - 1) instanceof IlvTableModelEvent);
        // A moved activity takes its new place in the rows, and sorting right after works.
        model.moveActivity(model.getChildActivity(root, 4), root, 0);
        assertEquals("Extra", activities.getValueAt(1, name));
        new IlvResourceTableModel(model).sortByColumn(0, true);

        // Wrapped as a table Gantt model, the model keeps its entities.
        IlvTableGanttModel wrapped = IlvUtil.createTableGanttModel(model);
        assertEquals("Project", wrapped.getRootActivity().getName());
        assertEquals(5, wrapped.getChildActivityCount(wrapped.getRootActivity()));
        assertEquals(4, new IlvReservationTableModel(wrapped).getRowCount());
        IlvUtil.disposeTableGanttModel(wrapped);
        assertNull(wrapped.getActivitiesTableModel());
    }
}
