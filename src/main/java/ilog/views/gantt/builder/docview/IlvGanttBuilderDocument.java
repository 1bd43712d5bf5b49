package ilog.views.gantt.builder.docview;

import ilog.views.appframe.docview.IlvDocumentView;
import ilog.views.builder.docview.IlvBuilderDocument;
import ilog.views.builder.event.StyleChangeEvent;
import ilog.views.css.model.gantt.IlvGanttCSS;
import ilog.views.css.selector.IlvSelectorContext;
import ilog.views.css.selector.gantt.IlvGanttSelectorContext;
import ilog.views.gantt.IlvGanttModel;
import ilog.views.gantt.IlvHierarchyChart;
import ilog.views.gantt.IlvScheduleChart;
import ilog.views.gantt.builder.wizard.IlvGanttWizard;
import ilog.views.gantt.model.table.IlvTableGanttModel;
import ilog.views.gantt.project.IlvGanttProjectConfiguration;
import ilog.views.gantt.styling.IlvGanttCSSModel;
import ilog.views.util.styling.IlvStylingException;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

/**
 * The designer document of a Gantt or Schedule chart. It is made from the
 * Gantt chart wizard: it takes the wizard's chart, style sheets, model and
 * data source, and its rule model edits the chart's style sheets.
 */
public class IlvGanttBuilderDocument extends IlvBuilderDocument {

    private IlvHierarchyChart chart;
    private IlvGanttProjectConfiguration configuration;

    /**
     * Creates an empty document; {@link #initializeDocument} fills it.
     */
    public IlvGanttBuilderDocument() {
    }

    /**
     * Creates the model of a new chart: a table model over four empty tables
     * whose columns are the properties of the activities (<code>id</code>,
     * <code>name</code>, <code>startTime</code>, <code>endTime</code>,
     * <code>parentID</code>), the resources (<code>id</code>,
     * <code>name</code>, <code>quantity</code>, <code>parentID</code>), the
     * constraints (<code>fromActivityID</code>, <code>toActivityID</code>,
     * <code>constraintType</code>) and the reservations
     * (<code>activityID</code>, <code>resourceID</code>).
     */
    public static IlvGanttModel createDefaultGanttModel() {
        return new IlvTableGanttModel(
            createTable(new Object[] { "id", String.class, "name", String.class,
                                       "startTime", Date.class, "endTime", Date.class,
                                       "parentID", String.class }),
            createTable(new Object[] { "id", String.class, "name", String.class,
                                       "quantity", Float.class, "parentID", String.class }),
            createTable(new Object[] { "fromActivityID", String.class,
                                       "toActivityID", String.class,
                                       "constraintType", String.class }),
            createTable(new Object[] { "activityID", String.class,
                                       "resourceID", String.class }));
    }

    // An empty table of the given columns, as name/class pairs.
    private static TableModel createTable(Object[] columns) {
        Object[] names = new Object[columns.length / 2];
        final Class[] classes = new Class[names.length];
        for (int i = 0; i < names.length; i++) {
            names[i] = columns[2 * i];
            classes[i] = (Class) columns[2 * i + 1];
        }
        return new DefaultTableModel(names, 0) {
            public Class getColumnClass(int column) {
                return column < classes.length ? classes[column] : Object.class;
            }
        };
    }

    /**
     * Fills the document from the Gantt chart wizard that ended: the
     * document takes its chart, with the wizard's style sheets, and the data
     * source of its model.
     * @param data The wizard, or <code>null</code> for an empty document.
     * @return <code>false</code> if the wizard has no chart.
     */
    public boolean initializeDocument(Object data) {
        if (data == null) {
            return true;
        }
        IlvGanttWizard wizard = (IlvGanttWizard) data;
        if (wizard.getChart() == null) {
            return false;
        }
        chart = wizard.getChart();
        String[] sheets = wizard.getStyleSheets();
        List kept = new ArrayList();
        for (int i = 0; i < sheets.length; i++) {
            if (sheets[i] != null) {
                kept.add(sheets[i]);
            }
        }
        configuration = new IlvGanttProjectConfiguration();
        configuration.setChartType(chart instanceof IlvScheduleChart
                                   ? IlvGanttProjectConfiguration.RESOURCE_CHART
                                   : IlvGanttProjectConfiguration.ACTIVITY_CHART);
        configuration.setStyleSheets((String[]) kept.toArray(new String[kept.size()]));
        configuration.setDataSource(wizard.getDataSource());
        configuration.setGanttModel(chart.getGanttModel());
        try {
            chart.setStyleSheets(configuration.getStyleSheets());
        } catch (IlvStylingException e) {
            e.printStackTrace(System.err);
        }
        setCSS(new IlvGanttCSS(chart, (IlvGanttSelectorContext) getSelectorContext()));
        return true;
    }

    /**
     * Applies a style change to the rules of the document, then restyles its
     * chart with them.
     */
    public void styleChange(StyleChangeEvent change) {
        super.styleChange(change);
        if (chart != null) {
            IlvGanttCSSModel model = chart.getStylingManager().getCSSModel();
            model.restore();
            model.customize();
            chart.revalidate();
            chart.repaint();
        }
    }

    /**
     * Returns the chart of the document, or <code>null</code>.
     */
    public IlvHierarchyChart getChart() {
        return chart;
    }

    /**
     * Returns the configuration of the chart: its type, style sheets, model
     * and data source; <code>null</code> before the document is filled.
     */
    public IlvGanttProjectConfiguration getGanttConfiguration() {
        return configuration;
    }

    /**
     * Creates a Gantt selector context working with the styling manager of
     * the chart.
     */
    protected IlvSelectorContext createSelectorContext() {
        IlvGanttSelectorContext context = new IlvGanttSelectorContext();
        if (chart != null) {
            context.setStylingManager(chart.getStylingManager());
        }
        return context;
    }

    /**
     * Creates the view of the document's data: a table view.
     */
    protected IlvDocumentView createModelView() {
        return new IlvTableView();
    }
}
