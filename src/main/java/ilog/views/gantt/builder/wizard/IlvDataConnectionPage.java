/*
 * An abstract base for data connection pages: Next and Finish start disabled, and each time the
 * page has been entered both are set from the subclass's isConfigured answer.
 */
package ilog.views.gantt.builder.wizard;

import ilog.views.applications.util.wizard.IlvWizardPanel;

abstract public class IlvDataConnectionPage extends IlvGanttWizardPage {
    public IlvDataConnectionPage() {
        super("IlvDataConnectionPage");
        setTitle(IlvWizardPanel.getMessage("GanttWizard.DataConnectionPage.Title"));
        setFinishEnabled(false);
        setNextEnabled(false);
    }

    public void init() {
        super.init();
    }

    public void enterDone() {
        super.enterDone();
        setPagesEnabled(isConfigured());
    }

    abstract public boolean isConfigured();

    public void setPagesEnabled(boolean b) {
        setNextEnabled(b);
        setFinishEnabled(b);
    }

}
