/*
 * Stand-in for the designer application's wizard: a panel holding pages (IlvWizardPage)
 * that it moves through with Back, Next, Finish and Cancel, calling the pages' hooks, and
 * shows in a dialog. Pages are found by name among the pages it holds, else created by
 * createPage (by default from a class of that name in the package of the wizard's class or
 * of one of its superclasses). Messages come from the bundles the wizards name.
 */
package ilog.views.applications.util.wizard;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public class IlvWizardPanel extends JPanel {

    /** Direction given to leavePage when going back. */
    public static final int BACK = 0;
    /** Direction given to leavePage when going to the next page. */
    public static final int NEXT = 1;
    /** Direction given to leavePage when finishing. */
    public static final int FINISH = 2;

    private static final List bundleNames = new ArrayList();

    private String title;
    private Component owner;
    private final JLabel pageTitle = new JLabel();
    private final JPanel statusBar = new JPanel(new FlowLayout(FlowLayout.LEADING));
    private final JPanel pageHolder = new JPanel(new BorderLayout());
    private final JButton backButton = new JButton("< Back");
    private final JButton nextButton = new JButton("Next >");
    private final JButton finishButton = new JButton("Finish");
    private final List pages = new ArrayList();
    private final Map createdPages = new HashMap();
    private final LinkedList history = new LinkedList();
    private IlvWizardPage firstPage;
    private IlvWizardPage currentPage;
    private boolean finished;
    private JDialog dialog;

    /**
     * Creates a wizard.
     * @param title The key of the title in the bundle.
     * @param bundleName The bundle of the wizard's messages; {@link #getMessage} looks in it
     *                   first from now on.
     */
    public IlvWizardPanel(String title, String bundleName) {
        super(new BorderLayout());
        if (bundleName != null) {
            synchronized (bundleNames) {
                bundleNames.remove(bundleName);
                bundleNames.add(bundleName);
            }
        }
        this.title = title != null ? getMessage(title) : null;
        pageTitle.setFont(pageTitle.getFont().deriveFont(Font.BOLD, 14f));
        pageTitle.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        add(pageTitle, BorderLayout.NORTH);
        JPanel iconBox = new JPanel();
        initIconBox(iconBox);
        add(iconBox, BorderLayout.WEST);
        add(pageHolder, BorderLayout.CENTER);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.TRAILING));
        JButton cancelButton = new JButton("Cancel");
        buttons.add(backButton);
        buttons.add(nextButton);
        buttons.add(finishButton);
        buttons.add(cancelButton);
        backButton.addActionListener(e -> back());
        nextButton.addActionListener(e -> next());
        finishButton.addActionListener(e -> finishWizard());
        cancelButton.addActionListener(e -> cancel());
        JPanel south = new JPanel(new BorderLayout());
        south.add(statusBar, BorderLayout.CENTER);
        south.add(buttons, BorderLayout.EAST);
        add(south, BorderLayout.SOUTH);
        updateButtons();
    }

    /**
     * Returns the message of the key from the bundles of the wizards created so far, the
     * latest first, or the key itself when none has it.
     */
    public static String getMessage(String key) {
        synchronized (bundleNames) {
            for (int i = bundleNames.size() - 1; i >= 0; i--) {
                try {
                    return ResourceBundle.getBundle((String) bundleNames.get(i)).getString(key);
                } catch (MissingResourceException e) {
                    // not in this bundle
                }
            }
        }
        return key;
    }

    /** Fills the box at the left of the pages; puts an information icon in it. */
    protected void initIconBox(JPanel iconbox) {
        Icon icon = UIManager.getIcon("OptionPane.informationIcon");
        if (icon != null) {
            iconbox.add(new JLabel(icon));
        }
    }

    /** Returns the title of the wizard's dialog. */
    public String getTitle() {
        return title;
    }

    /** Sets the title of the wizard's dialog. */
    public void setTitle(String title) {
        this.title = title;
        if (dialog != null) {
            dialog.setTitle(title);
        }
    }

    /** Sets the component whose window owns the wizard's dialog. */
    public void setOwner(Component owner) {
        this.owner = owner;
    }

    /** Returns the bar left of the buttons, where wizards put their own controls. */
    public JPanel getStatusBar() {
        return statusBar;
    }

    /**
     * Starts a new page sequence with this page: the pages held so far leave the wizard
     * (their setWizard is called with <code>null</code>).
     */
    public void setFirstPage(IlvWizardPage page) {
        Object[] old = pages.toArray();
        pages.clear();
        createdPages.clear();
        history.clear();
        currentPage = null;
        pageHolder.removeAll();
        for (int i = 0; i < old.length; i++) {
            if (old[i] != page) {
                ((IlvWizardPage) old[i]).setWizard(null);
            }
        }
        firstPage = page;
        addPage(page);
    }

    /** Adds a page to the wizard, once, and gives it the wizard. */
    public void addPage(IlvWizardPage page) {
        if (page != null && !pages.contains(page)) {
            pages.add(page);
            page.setWizard(this);
        }
    }

    /** Returns the held page of this name, or <code>null</code>. */
    public IlvWizardPage getPage(String name) {
        for (Iterator it = pages.iterator(); it.hasNext();) {
            IlvWizardPage page = (IlvWizardPage) it.next();
            if (name != null && name.equals(page.getName())) {
                return page;
            }
        }
        return null;
    }

    /**
     * Returns the held page of this name, else the page created earlier in this sequence for
     * this name, else a page made by {@link #createPage} (not added to the wizard).
     */
    public IlvWizardPage getOrCreatePage(String name) {
        IlvWizardPage page = getPage(name);
        if (page == null) {
            page = (IlvWizardPage) createdPages.get(name);
        }
        if (page == null) {
            page = createPage(name);
            if (page != null) {
                createdPages.put(name, page);
            }
        }
        return page;
    }

    /**
     * Creates the page of this name: a fully qualified page class, or a page class of this
     * simple name in the package of the wizard's class or of one of its superclasses,
     * made with its constructor without arguments.
     * @return The page, or <code>null</code> if there is no such class.
     */
    protected IlvWizardPage createPage(String name) {
        for (Class c = getClass(); c != null && name != null; c = c.getSuperclass()) {
            String className = name;
            if (name.indexOf('.') < 0) {
                String cn = c.getName();
                className = cn.substring(0, cn.lastIndexOf('.') + 1) + name;
            }
            try {
                Class pageClass = Class.forName(className, true, c.getClassLoader());
                if (IlvWizardPage.class.isAssignableFrom(pageClass)) {
                    return (IlvWizardPage) pageClass.getConstructor().newInstance();
                }
            } catch (ClassNotFoundException e) {
                // try the next package
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot create the page " + name, e);
            }
            if (c == IlvWizardPanel.class) {
                break;
            }
        }
        return null;
    }

    /** Returns the held pages, in the order they were added. */
    public Iterator getPageIterator() {
        return Collections.unmodifiableList(new ArrayList(pages)).iterator();
    }

    /** Returns the page shown. */
    public IlvWizardPage getCurrentPage() {
        return currentPage;
    }

    /** Returns whether the last run ended with Finish. */
    public boolean isFinished() {
        return finished;
    }

    /**
     * Runs the wizard from its first page, in a dialog.
     * @param modal When true, waits until the dialog is closed.
     * @return For a modal run, whether it ended with Finish; else true.
     */
    public boolean go(boolean modal) {
        if (firstPage == null) {
            throw new IllegalStateException("The wizard has no first page");
        }
        finished = false;
        history.clear();
        enter(firstPage, null);
        showDialog(modal);
        return modal ? finished : true;
    }

    /** Shows the wizard in a dialog owned by the owner's window. */
    protected void showDialog(boolean modal) {
        Window window = owner instanceof Window ? (Window) owner
            : owner != null ? SwingUtilities.getWindowAncestor(owner) : null;
        dialog = new JDialog(window, title,
                             modal ? Dialog.ModalityType.APPLICATION_MODAL
                                   : Dialog.ModalityType.MODELESS);
        dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        dialog.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                cancel();
            }
        });
        dialog.getContentPane().add(this);
        dialog.pack();
        dialog.setLocationRelativeTo(window);
        dialog.setVisible(true);
    }

    /** Goes to the next page, if Next is enabled and the page agrees to be left. */
    public void next() {
        if (!canGoNext() || !currentPage.leavePage(NEXT)) {
            return;
        }
        String name = currentPage.getNextPageName();
        IlvWizardPage page = getOrCreatePage(name);
        if (page == null) {
            throw new IllegalStateException("No wizard page " + name);
        }
        addPage(page);
        history.addLast(currentPage);
        enter(page, currentPage);
    }

    /** Goes back to the page shown before, if the page agrees to be left. */
    public void back() {
        if (history.isEmpty() || !currentPage.leavePage(BACK)) {
            return;
        }
        enter((IlvWizardPage) history.removeLast(), null);
    }

    /**
     * Ends the wizard, if Finish is enabled and the page agrees to be left; then calls
     * {@link #finish} and closes the dialog.
     */
    public void finishWizard() {
        if (currentPage == null || !currentPage.isFinishEnabled()
            || !currentPage.leavePage(FINISH)) {
            return;
        }
        finished = true;
        finish();
        close();
    }

    /** Ends the wizard without finishing and closes the dialog. */
    public void cancel() {
        finished = false;
        close();
    }

    /** Called when the wizard ends with Finish; does nothing here. */
    protected void finish() {
    }

    /** Called when a page has been entered, before its enterDone; does nothing here. */
    protected void pageShown(IlvWizardPage page) {
    }

    private void close() {
        if (dialog != null) {
            JDialog d = dialog;
            dialog = null;
            d.setVisible(false);
            d.dispose();
            d.getContentPane().remove(this);
        }
    }

    private boolean canGoNext() {
        return currentPage != null && currentPage.isNextEnabled()
            && currentPage.getNextPageName() != null;
    }

    private void enter(IlvWizardPage page, IlvWizardPage from) {
        if (currentPage != null) {
            pageHolder.remove(currentPage);
        }
        currentPage = page;
        if (from != null) {
            page.previousPage = from;
        }
        if (!page.initialized) {
            page.initialized = true;
            page.init();
        }
        pageHolder.add(page, BorderLayout.CENTER);
        if (page.wantsEnter()) {
            page.enterPage();
        }
        pageShown(page);
        updateButtons();
        page.enterDone();
        updateButtons();
        revalidate();
        repaint();
    }

    void updateButtons() {
        pageTitle.setText(currentPage != null ? currentPage.getTitle() : null);
        backButton.setEnabled(!history.isEmpty());
        nextButton.setEnabled(canGoNext());
        finishButton.setEnabled(currentPage != null && currentPage.isFinishEnabled());
    }
}
