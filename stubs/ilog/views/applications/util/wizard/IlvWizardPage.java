/*
 * Stand-in for the designer application's wizard page: a panel that an IlvWizardPanel
 * shows, with a title, the name of the page that follows, the Next and Finish switches and
 * the hooks the wizard calls (init once, enterPage and enterDone on entering, leavePage on
 * leaving).
 */
package ilog.views.applications.util.wizard;

import javax.swing.BoxLayout;
import javax.swing.JPanel;

public class IlvWizardPage extends JPanel {

    private String title;
    private String nextPageName;
    private boolean nextEnabled = true;
    private boolean finishEnabled;
    private IlvWizardPanel wizard;
    IlvWizardPage previousPage;
    boolean initialized;

    /** Creates a page named after its class. */
    public IlvWizardPage() {
        this(null);
    }

    /**
     * Creates a page. Its contents are stacked vertically.
     * @param name The page name the wizard looks pages up by; <code>null</code> names the
     *             page after its class.
     */
    public IlvWizardPage(String name) {
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        setName(name != null ? name : getClass().getSimpleName());
    }

    /** Returns the title shown above the page. */
    public String getTitle() {
        return title;
    }

    /** Sets the title shown above the page. */
    public void setTitle(String title) {
        this.title = title;
        changed();
    }

    /** Called once, before the page is shown for the first time. */
    public void init() {
    }

    /** Called each time the page is entered, if {@link #wantsEnter} returns true. */
    public void enterPage() {
    }

    /** Called each time the page has been entered and shown. */
    public void enterDone() {
    }

    /** Returns whether {@link #enterPage} is to be called; false here. */
    public boolean wantsEnter() {
        return false;
    }

    /**
     * Called when the page is left.
     * @param direction {@link IlvWizardPanel#BACK}, {@link IlvWizardPanel#NEXT} or
     *                  {@link IlvWizardPanel#FINISH}.
     * @return <code>false</code> to stay on the page; true here.
     */
    public boolean leavePage(int direction) {
        return true;
    }

    /** Enables or disables the Next button while this page is shown. */
    public void setNextEnabled(boolean enabled) {
        nextEnabled = enabled;
        changed();
    }

    /** Returns whether Next is enabled (it also needs a next page name). */
    public boolean isNextEnabled() {
        return nextEnabled;
    }

    /** Enables or disables the Finish button while this page is shown. */
    public void setFinishEnabled(boolean enabled) {
        finishEnabled = enabled;
        changed();
    }

    /** Returns whether Finish is enabled. */
    public boolean isFinishEnabled() {
        return finishEnabled;
    }

    /**
     * Sets the name of the page that Next goes to, <code>null</code> for none; this enables
     * Next, or disables it for none.
     */
    public void setNextPageName(String name) {
        nextPageName = name;
        nextEnabled = name != null;
        changed();
    }

    /** Returns the name of the page that Next goes to. */
    public String getNextPageName() {
        return nextPageName;
    }

    /**
     * Called by the wizard when the page is added to it, and with <code>null</code> when
     * the page leaves it.
     */
    public void setWizard(IlvWizardPanel wizard) {
        this.wizard = wizard;
    }

    /** Returns the wizard holding this page. */
    public IlvWizardPanel getWizard() {
        return wizard;
    }

    /** Returns the page from which Next last led to this page. */
    public IlvWizardPage getPreviousPage() {
        return previousPage;
    }

    private void changed() {
        if (wizard != null && wizard.getCurrentPage() == this) {
            wizard.updateButtons();
        }
    }
}
