package ilog.views.gantt.builder.wizard;

import ilog.views.builder.wizard.IlvBuilderWizardPage;

/**
 * The base class of the pages of the Gantt chart wizard.
 */
public class IlvGanttWizardPage extends IlvBuilderWizardPage {

    /**
     * Creates a page.
     * @param name The name the wizard knows the page by.
     */
    public IlvGanttWizardPage(String name) {
        super(name);
    }

    /**
     * Returns the Gantt chart wizard holding this page, or <code>null</code>.
     */
    public IlvGanttWizard getGanttWizard() {
        return IlvGanttWizard.getWizard(this);
    }
}
