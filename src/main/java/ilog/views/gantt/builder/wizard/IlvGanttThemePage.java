package ilog.views.gantt.builder.wizard;

import ilog.views.builder.wizard.IlvThemePage;
import ilog.views.gantt.IlvGanttChart;
import ilog.views.gantt.IlvHierarchyChart;
import ilog.views.gantt.IlvScheduleChart;

import java.awt.event.ItemListener;
import java.net.URL;

/**
 * This class is the wizard page used to determine the Gantt chart theme.
 */
public class IlvGanttThemePage extends IlvThemePage implements ItemListener {
    
    private static final String GANTT_THEME_DIRECTORY = "data/themes/gantt/";
    private static final String SCHEDULE_THEME_DIRECTORY = "data/themes/schedule/";
    
    
    /**
     * Gets the theme directory.
     * @return The theme directory matching the current chart type.
     */
    @Override
    protected String getThemeDirectory() {
        // The theme directory depends on the chart type, and other chart types use the superclass
        // directory. The cast requires the builder wizard to be an IlvGanttWizard.
        IlvHierarchyChart chart = ((IlvGanttWizard)getBuilderWizard()).getChart();
        if (chart instanceof IlvGanttChart)
            return GANTT_THEME_DIRECTORY;
        else if (chart instanceof IlvScheduleChart)
            return SCHEDULE_THEME_DIRECTORY;
        return super.getThemeDirectory();
    }
    
    /**
     * Called when a theme is selected.
     * @param theme A theme.
     * @see #getThemeDirectory
     */
    protected void themeSelected(Object theme){
    	try {
    		IlvGanttWizard wizard = IlvGanttWizard.getWizard(this);
    		// A null theme clears the style sheet. Otherwise the URL's external form is passed on.
    		wizard.setStyleSheet(this, theme != null ? ((URL)theme).toExternalForm() : null);
    	}catch (Exception e) {
    		e.printStackTrace();
    	}
    }
}
