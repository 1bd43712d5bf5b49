/*
 * Stand-in for the designer's wizard: a wizard panel of a designer with a preview
 * component at its right, shown while the current page does not hide it. It also makes the
 * designer's own data source choice page ("Wizard_DataSource_Page").
 */
package ilog.views.builder.wizard;

import ilog.views.applications.util.wizard.IlvWizardPage;
import ilog.views.applications.util.wizard.IlvWizardPanel;
import ilog.views.builder.IlvBuilder;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class IlvBuilderWizard extends IlvWizardPanel {

    private final IlvBuilder builder;
    private final JPanel previewHolder = new JPanel(new BorderLayout());
    private JComponent previewComponent;
    private boolean previewShown;

    /**
     * Creates a wizard of a designer.
     * @param builder The designer; its frame owns the wizard's dialog.
     * @param title The key of the title in the bundle.
     * @param bundleName The bundle of the wizard's messages.
     */
    public IlvBuilderWizard(IlvBuilder builder, String title, String bundleName) {
        super(title, bundleName);
        this.builder = builder;
        previewHolder.setVisible(false);
        add(previewHolder, BorderLayout.EAST);
        setPreviewComponent(createPreviewComponent());
        if (builder != null) {
            setOwner(builder.getFrame());
        }
    }

    /** Returns the designer. */
    public IlvBuilder getBuilder() {
        return builder;
    }

    /** Creates the first preview component; none here. */
    protected JComponent createPreviewComponent() {
        return null;
    }

    /** Returns the preview component. */
    public JComponent getPreviewComponent() {
        return previewComponent;
    }

    /** Replaces the preview component. */
    public void setPreviewComponent(JComponent preview) {
        if (preview == previewComponent) {
            return;
        }
        previewHolder.removeAll();
        previewComponent = preview;
        if (preview != null) {
            previewHolder.add(preview, BorderLayout.CENTER);
        }
        previewShown = false;
        updatePreview();
    }

    /** Called each time a preview component comes into view; does nothing here. */
    protected void previewComponentShown() {
    }

    /** Creates the designer's data source choice page, else as the wizard panel does. */
    protected IlvWizardPage createPage(String pageClassName) {
        if ("Wizard_DataSource_Page".equals(pageClassName)) {
            return new IlvStartPage(false);
        }
        return super.createPage(pageClassName);
    }

    protected void pageShown(IlvWizardPage page) {
        updatePreview();
    }

    void updatePreview() {
        IlvWizardPage page = getCurrentPage();
        boolean show = previewComponent != null && page instanceof IlvBuilderWizardPage
            && !((IlvBuilderWizardPage) page).isPreviewHidden();
        previewHolder.setVisible(show);
        revalidate();
        repaint();
        if (!show) {
            previewShown = false;
        } else if (!previewShown) {
            previewShown = true;
            previewComponentShown();
        }
    }
}
