/*
 * Stand-in for the designer's wizard page: a wizard page that hides the wizard's preview
 * or not, and makes choice buttons (one of them selected by default on entering).
 */
package ilog.views.builder.wizard;

import ilog.views.applications.util.wizard.IlvWizardPage;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ItemListener;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.DefaultButtonModel;
import javax.swing.ImageIcon;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;

public class IlvBuilderWizardPage extends IlvWizardPage {

    private boolean previewHidden = true;
    private JToggleButton defaultButton;

    /** Creates a page named after its class. */
    public IlvBuilderWizardPage() {
        this(null);
    }

    /** Creates a page of this name (<code>null</code>: named after its class). */
    public IlvBuilderWizardPage(String name) {
        super(name);
    }

    /** Returns the designer wizard holding this page, or <code>null</code>. */
    public IlvBuilderWizard getBuilderWizard() {
        return getWizard() instanceof IlvBuilderWizard ? (IlvBuilderWizard) getWizard() : null;
    }

    /** Hides or shows the wizard's preview while this page is shown (hidden at first). */
    public void hidePreview(boolean hide) {
        previewHidden = hide;
        IlvBuilderWizard wizard = getBuilderWizard();
        if (wizard != null && wizard.getCurrentPage() == this) {
            wizard.updatePreview();
        }
    }

    /** Returns whether the page hides the wizard's preview. */
    public boolean isPreviewHidden() {
        return previewHidden;
    }

    /** Returns true: the page is told when it is entered. */
    public boolean wantsEnter() {
        return true;
    }

    /** Selects the default button when no button of its group is selected. */
    public void enterPage() {
        if (defaultButton != null) {
            ButtonGroup group = defaultButton.getModel() instanceof DefaultButtonModel
                ? ((DefaultButtonModel) defaultButton.getModel()).getGroup() : null;
            if (group != null ? group.getSelection() == null : !defaultButton.isSelected()) {
                defaultButton.setSelected(true);
            }
        }
    }

    /**
     * Makes a choice button.
     * @param resourceClass The class the icon is found next to.
     * @param label The text.
     * @param iconName The icon file, or <code>null</code>.
     * @param value The value of the choice, kept as the button's action command.
     * @param parent The container the button is added to, or <code>null</code>.
     * @param selected Whether the button starts selected.
     */
    public JToggleButton createChoice(Class resourceClass, String label, String iconName,
                                      String value, Container parent, boolean selected) {
        JToggleButton button = new JToggleButton(label);
        URL icon = iconName != null ? resourceClass.getResource(iconName) : null;
        if (icon != null) {
            button.setIcon(new ImageIcon(icon));
        }
        button.setActionCommand(value);
        button.setSelected(selected);
        button.setHorizontalAlignment(SwingConstants.LEADING);
        button.setAlignmentX(Component.LEFT_ALIGNMENT);
        if (parent != null) {
            parent.add(button);
        }
        return button;
    }

    /** Sets the button selected on entering when none of its group is. */
    public void setDefaultButton(JToggleButton button) {
        defaultButton = button;
    }

    /** Returns the default button. */
    public JToggleButton getDefaultButton() {
        return defaultButton;
    }

    // Replaces the buttons of the panel by one choice per file of the folder (found through
    // the designer's application) that the filter accepts, after a "none" choice if named.
    void fillFileChoices(Container panel, String folder, java.io.FilenameFilter filter,
                         String noneLabel, ItemListener listener) {
        panel.removeAll();
        ButtonGroup group = new ButtonGroup();
        List values = new ArrayList();
        IlvBuilderWizard wizard = getBuilderWizard();
        URL[] urls = wizard != null && wizard.getBuilder() != null
            ? wizard.getBuilder().getApplication().listURLs(folder) : new URL[0];
        if (noneLabel != null) {
            values.add(new String[] { noneLabel, "" });
        }
        for (int i = 0; i < urls.length; i++) {
            String path = urls[i].getPath();
            String name = path.substring(path.lastIndexOf('/') + 1);
            if (filter == null || filter.accept(null, name)) {
                values.add(new String[] { name.lastIndexOf('.') > 0
                        ? name.substring(0, name.lastIndexOf('.')) : name,
                    urls[i].toExternalForm() });
            }
        }
        for (int i = 0; i < values.size(); i++) {
            String[] v = (String[]) values.get(i);
            JToggleButton button = createChoice(getClass(), v[0], null, v[1], panel, false);
            group.add(button);
            button.addItemListener(listener);
        }
        panel.revalidate();
        panel.repaint();
    }

    /** Adds vertical space of this many lines. */
    public void vspace(int lines) {
        add(Box.createVerticalStrut(8 * lines));
    }
}
