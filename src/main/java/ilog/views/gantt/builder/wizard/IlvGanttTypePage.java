package ilog.views.gantt.builder.wizard;

import ilog.views.applications.util.wizard.IlvWizardPanel;
import ilog.views.gantt.IlvGanttChart;
import ilog.views.gantt.IlvGanttModel;
import ilog.views.gantt.IlvHierarchyChart;
import ilog.views.gantt.IlvScheduleChart;
import ilog.views.gantt.action.IlvZoomToFitAction;
import ilog.views.util.styling.IlvStylable;

import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.ButtonGroup;
import javax.swing.JToggleButton;

/**
 * This class implements the wizard page used to choose the chart type.
 */
public class IlvGanttTypePage extends IlvGanttWizardPage {

    /** "Gantt" type */
    private static final String ACTIVITY_CHART_STYLE = "chart { _type=\"ACTIVITY\"; }";
    
    /** "Schedule" type */
    private static final String RESOURCE_CHART_STYLE = "chart { _type=\"RESOURCE\"; }";
    
    /**
     * The model descriptor.
     */
    private IlvGanttModelDescriptor modelDescriptor;

    /**
     * Gantt button in the menu
     */
    private JToggleButton activityButton;
    
    /**
     * Schedule button in the menu
     */
    private JToggleButton resourceButton;
    
    private ButtonGroup buttonGroup;
    
    /**
     * The listener on the radio buttons.
     */
    private ItemListener itemListener = new ItemListener() {
        public void itemStateChanged(ItemEvent e) {
            // A null model makes performItemStateChanged reuse the model of the current chart.
            performItemStateChanged(e, null);
        }
    };

    /**
     * Constructor
     */
    public IlvGanttTypePage() {
        super("IlvGanttTypePage");
        
        // menu title
        setTitle(IlvWizardPanel.getMessage("GanttWizard.GanttTypePage.Title"));

        // Inserts vertical space
        vspace(2);

        // add the menu itself
        buttonGroup = new ButtonGroup();
        activityButton = createChoice(
                IlvGanttWizard.class,
                IlvWizardPanel.getMessage("GanttWizard.GanttTypePage.CreateActivity"),
                "activity.png",
                ACTIVITY_CHART_STYLE,
                this,
                false);
        addButton(activityButton);
        setDefaultButton(activityButton);
        resourceButton = createChoice(
                IlvGanttWizard.class,
                IlvWizardPanel.getMessage("GanttWizard.GanttTypePage.CreateResource"),
                "resource.png",
                RESOURCE_CHART_STYLE,
                this,
                false);
        addButton(resourceButton);
        hidePreview(false); 
        // Leaving this page goes to the theme page.
        setNextPageName("Wizard_Theme_Page");
    }
    
    /**
     * Adds a button to the wizard with the specified style
     * @param button add the given button to the wizard.
     */
    public void addButton(JToggleButton button) {
    	// The group makes the buttons mutually exclusive. The listener fires on both select and
    	// deselect.
    	buttonGroup.add(button);
        button.addItemListener(itemListener);
    }

    /**
     * Called when the state of the Gantt or Schedule button changes.
     * @param e     An item.
     * @param ganttModel A Gantt model.
     */
    public void performItemStateChanged(
        ItemEvent e,
        IlvGanttModel ganttModel)
    {
        JToggleButton tb = (JToggleButton)e.getSource();
        // Deselect events are ignored. Only the newly selected button acts.
        if (e.getStateChange() == ItemEvent.SELECTED) {
            IlvStylable stylable = getGanttWizard().getStylable();
            // With no model given, the current chart's model is carried over to the new chart
            // type.
            if (ganttModel == null &&
                (stylable instanceof IlvHierarchyChart))
            {
                ganttModel = ((IlvHierarchyChart)stylable).getGanttModel();
            }
            IlvHierarchyChart currentChart = null;
            // A new chart is built only when the chart type changes, so reselecting the current
            // type does nothing.
            if (!(stylable instanceof IlvScheduleChart) && tb == resourceButton) {
                currentChart = new IlvScheduleChart();
            } else if (!(stylable instanceof IlvGanttChart) && tb == activityButton) {
                currentChart = new IlvGanttChart();
            }
            if (currentChart != null) {
                // Sets the current model to the current chart
                currentChart.setGanttModel(ganttModel);

                // Replaces the current chart in the wizard
                getGanttWizard().setChart(currentChart);

                // Zoom to fit the chart if a new model has been loaded
                // somewhere
                if (ganttModel != null) {
                    // Zooming runs only when the new chart has a model.
                    zoomToFit(this, currentChart);
                }
            }
        }
    }

    @Override
    public void enterDone() {
        super.enterDone();
         // Remove any stylesheet
        getGanttWizard().setStyleSheet(this, null);
        modelDescriptor = IlvGanttWizard.getModelDescriptor(this);
        IlvHierarchyChart chart = getGanttWizard().getChart();
        if (modelDescriptor != null) {
            IlvGanttModel model = modelDescriptor.getGanttModel();
            if (model != null) {
                // A model from the descriptor replaces the chart's current model.
                chart.setGanttModel(model);
                zoomToFit(this, chart);
            }
        }
    }

    static void zoomToFit(IlvGanttWizardPage page,
                                 IlvHierarchyChart chart)
    {
        // The action is created and run once right away, with a synthetic event whose source is
        // the page.
        IlvZoomToFitAction action =
            new IlvZoomToFitAction(chart, "", null, null, "", "");
        action.actionPerformed(new ActionEvent(page, ActionEvent.ACTION_PERFORMED, ""));
    }
}
