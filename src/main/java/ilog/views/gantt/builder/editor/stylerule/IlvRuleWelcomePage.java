package ilog.views.gantt.builder.editor.stylerule;

import ilog.views.applications.util.wizard.IlvWizardPanel;
import ilog.views.builder.wizard.IlvBuilderWizardPage;

import javax.swing.JLabel;

/**
 * The first page of the style rule wizard: it tells what the wizard does,
 * and the wizard's "show again" check box is shown while it is.
 */
public class IlvRuleWelcomePage extends IlvBuilderWizardPage {

    /**
     * Creates the page; the condition page follows it.
     */
    public IlvRuleWelcomePage() {
        super("IlvRuleWelcomePage");
        setNextPageName("IlvRuleConditionPage");
    }

    /**
     * Shows the text of the page.
     */
    public void init() {
        setTitle(IlvWizardPanel.getMessage("IlvRuleWelcomePage.Title"));
        add(new JLabel(IlvWizardPanel.getMessage("IlvRuleWelcomePage.Text")));
    }

    /**
     * Shows the wizard's "show again" check box.
     */
    public void enterPage() {
        super.enterPage();
        ((IlvRuleWizard) getWizard()).setShowAgainWelcomeVisible(true);
    }

    /**
     * Returns <code>true</code> so that the page is told when it is entered.
     */
    public boolean wantsEnter() {
        return true;
    }

    /**
     * Hides the wizard's "show again" check box.
     */
    public boolean leavePage(int direction) {
        ((IlvRuleWizard) getWizard()).setShowAgainWelcomeVisible(false);
        return true;
    }
}
