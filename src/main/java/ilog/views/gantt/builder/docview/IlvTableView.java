package ilog.views.gantt.builder.docview;

import ilog.views.appframe.docview.IlvAbstractFileDocument;
import ilog.views.appframe.docview.IlvDocumentView;
import ilog.views.gantt.IlvGanttModel;
import ilog.views.gantt.IlvHierarchyChart;
import ilog.views.gantt.builder.swing.IlvActivityTableModel;
import ilog.views.gantt.builder.swing.IlvConstraintTableModel;
import ilog.views.gantt.builder.swing.IlvGanttTableModel;
import ilog.views.gantt.builder.swing.IlvReservationTableModel;
import ilog.views.gantt.builder.swing.IlvResourceTableModel;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;

/**
 * The view of the data of a Gantt builder document: one tab for each of the
 * activities, resources, constraints and reservations of the chart's model,
 * shown as rows of a table. Clicking a column header sorts the rows by that
 * column, in ascending order, or descending with Shift.
 */
public class IlvTableView extends JTabbedPane implements IlvDocumentView {

    private static final String[] TITLES = {
        "Activities", "Resources", "Constraints", "Reservations" };

    private IlvGanttTableModel[] models = new IlvGanttTableModel[0];

    /**
     * Creates an empty view.
     */
    public IlvTableView() {
    }

    /**
     * Shows the model of the document's chart; nothing for another document
     * or none.
     */
    public void initializeView(IlvAbstractFileDocument document) {
        for (int i = 0; i < models.length; i++) {
            models[i].setGanttModel(null);
        }
        removeAll();
        IlvHierarchyChart chart = document instanceof IlvGanttBuilderDocument
            ? ((IlvGanttBuilderDocument) document).getChart() : null;
        IlvGanttModel model = chart != null ? chart.getGanttModel() : null;
        if (model == null) {
            models = new IlvGanttTableModel[0];
            return;
        }
        models = new IlvGanttTableModel[] {
            new IlvActivityTableModel(model), new IlvResourceTableModel(model),
            new IlvConstraintTableModel(model), new IlvReservationTableModel(model) };
        for (int i = 0; i < models.length; i++) {
            final IlvGanttTableModel tableModel = models[i];
            final JTable table = new JTable(tableModel);
            table.getTableHeader().addMouseListener(new MouseAdapter() {
                public void mouseClicked(MouseEvent e) {
                    int column = table.columnAtPoint(e.getPoint());
                    if (column >= 0) {
                        tableModel.sortByColumn(table.convertColumnIndexToModel(column),
                                                !e.isShiftDown());
                    }
                }
            });
            addTab(TITLES[i], new JScrollPane(table));
        }
    }

    /**
     * Returns the table model of a tab: 0 for the activities, 1 for the
     * resources, 2 for the constraints, 3 for the reservations.
     */
    public IlvGanttTableModel getTableModel(int index) {
        return models[index];
    }
}
