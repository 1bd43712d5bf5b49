package ilog.views.gantt.builder.wizard;

import ilog.views.applications.util.wizard.IlvWizardPanel;
import ilog.views.builder.wizard.IlvXMLPage;
import ilog.views.gantt.IlvGanttModel;
import ilog.views.gantt.builder.swing.IlvActivityTableModel;
import ilog.views.gantt.builder.swing.IlvConstraintTableModel;
import ilog.views.gantt.builder.swing.IlvGanttTableModel;
import ilog.views.gantt.builder.swing.IlvReservationTableModel;
import ilog.views.gantt.builder.swing.IlvResourceTableModel;
import ilog.views.gantt.model.IlvDefaultGanttModel;
import ilog.views.gantt.project.IlvGanttDataSource;
import ilog.views.gantt.project.IlvGanttXMLDataSource;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.URL;

import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

/**
 * This class defines the step in Gantt chart wizard where you provide the XML
 * connection parameters.
 */
public class IlvXMLConnectionPage extends IlvXMLPage {

    // Filter message id
    private static final String dataFileMessageKey = "GanttWizard.DataXMLConnectionPage.GanttDataFile";
    // Initial directory of the file chooser.
    private static final String examplesDirectory = "data/examples/";

    /*
     * JTable model based on the underlying Gantt model.
     */
    private IlvGanttModel ganttModel;
    private IlvActivityTableModel activityTableModel;
    private IlvResourceTableModel resourceTableModel;
    private IlvConstraintTableModel constraintTableModel;
    private IlvReservationTableModel reservationTableModel;
    private IlvGanttXMLDataSource xmlDataSource;

    /*
     * Creates a new IlvXMLConnectionPage step.
     */
    public IlvXMLConnectionPage() {
        // The table models are bound to this first Gantt model only. resetGanttModels later
        // replaces ganttModel, but it does not rebind these fields.
        this.ganttModel = new IlvDefaultGanttModel();
        this.activityTableModel = new IlvActivityTableModel(ganttModel);
        this.resourceTableModel = new IlvResourceTableModel(ganttModel);
        this.constraintTableModel = new IlvConstraintTableModel(ganttModel);
        this.reservationTableModel = new IlvReservationTableModel(ganttModel);
    }

    /*
     * Returns a table panel only made of a table panel.
     */
    protected JComponent createTablePreview() {
        return new IlvGanttModelTablePanel();
    }

    /*
     * Returns a file chooser for selection of Gantt files.
     */
    protected JFileChooser createFileChooser() {
        JFileChooser fileChooser = super.createFileChooser();
        // A relative directory, resolved against the process working directory.
        fileChooser.setCurrentDirectory(new File(examplesDirectory));
        return fileChooser;
    }

    /*
     * Returns a file filter matching only the Gantt XML files.
     */
    protected FileFilter getFileFilter() {
        return new FileFilter() {

            public boolean accept(File f) {
                String withoutCase = f.getName().toLowerCase();
                // Directories are accepted so the chooser can browse into them. The extension test
                // ignores case, so "PLAN.XML" matches.
                return (f.isDirectory() || withoutCase.endsWith(".sdxl")  || withoutCase.endsWith(".xml"));
            }

            public String getDescription() {
                return IlvWizardPanel.getMessage(dataFileMessageKey);
            }
        };
    }

    /*
     * Verifies whether the selected URL is reachable and has a compatible
     * format.
     */
    protected boolean verify(URL url) {
        try {
            // The old models are detached and the preview is cleared before reading. A failed read
            // therefore leaves an empty preview instead of the previous file.
            resetGanttModels();
            ((IlvGanttModelTablePanel) getTablePreview())
                    .setGanttModel((IlvGanttModel) null);
            // xmlDataSource is replaced before the read, so it holds the last URL tried even when
            // verify returns false.
            this.xmlDataSource = new IlvGanttXMLDataSource();
            xmlDataSource.setDataURL(url);
            xmlDataSource.read(ganttModel);
            ((IlvGanttModelTablePanel) getTablePreview())
                    .setGanttModel(ganttModel);
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /*
     * Sets all the underlying Gantt model to null to break the old table
     * models, then creates a new empty Gantt model.
     */
    private void resetGanttModels() {
        // Each detach has its own try, so a failure on one table does not stop the others, and a
        // new empty model is still created.
        try {
            ((IlvGanttTableModel) ((IlvGanttModelTablePanel) getTablePreview())
                    .getActivityTableModel()).setGanttModel(null);
        } catch (RuntimeException exc) {
        }
        try {
            ((IlvGanttTableModel) ((IlvGanttModelTablePanel) getTablePreview())
                    .getResourceTableModel()).setGanttModel(null);
        } catch (RuntimeException exc) {
        }
        try {
            ((IlvGanttTableModel) ((IlvGanttModelTablePanel) getTablePreview())
                    .getReservationTableModel()).setGanttModel(null);
        } catch (RuntimeException exc) {
        }
        try {
            ((IlvGanttTableModel) ((IlvGanttModelTablePanel) getTablePreview())
                    .getConstraintTableModel()).setGanttModel(null);
        } catch (RuntimeException exc) {
        }
        this.ganttModel = new IlvDefaultGanttModel();
    }

    /*
     * Prepares this wizard step as a function of the wizard data sink.
     */
    public void setWizard(IlvWizardPanel wizard) {
        super.setWizard(wizard);
        if (wizard != null) {
            // The finish button is enabled only for an existing document.
            setFinishEnabled(IlvGanttWizard.getWizard(this).existingDocument);
        }
    }

    /*
     * Overrides IlvBuilderWizardPage#enterPage to select again the data URL
     * of a previously defined XML data source.
     */
    public void enterPage() {
        super.enterPage();
        IlvGanttModelDescriptor msd = IlvGanttWizard.getModelDescriptor(this);
        IlvGanttDataSource xmlDS = msd.getDataSource();
        if (xmlDS instanceof IlvGanttXMLDataSource) {
            URL dataURL = ((IlvGanttXMLDataSource) xmlDS).getDataURL();
            // A data source without a URL leaves the field and the selection untouched.
            if (dataURL != null) {
                getURLField().setText(dataURL.toExternalForm());
                // The stored URL is selected again, as if the user had chosen it.
                fileSelected(dataURL);
            }
        }
    }

    /*
     * Creates the Gantt model descriptor for the Gantt model read on this
     * page, and the XML data source.
     */
    protected IlvGanttModelDescriptor createGanttModelDescriptor() {
        // xmlDataSource is null until verify has run at least once.
        return new IlvGanttModelDescriptor(ganttModel, xmlDataSource, "ILOG_XML_SPECIAL_ID__");
    }

    /*
     * Stores the Gantt model descriptor of this page in the wizard when
     * leaving it in direction 1 or 2.
     */
    public boolean leavePage(int direction) {
        if (!super.leavePage(direction)) {
            return false;
        }
        if (direction == 1 || direction == 2) {
            // Set the Gantt model descriptor generic value.
            IlvGanttWizard.setModelDescriptor(this,
                    createGanttModelDescriptor());
            // Reset the Gantt models once the wizard is finished.
            IlvGanttWizard wizard = ((IlvGanttWizard) getWizard());
            // Each qualifying leave registers one listener. It removes itself on its first call,
            // so the models are reset once per registration.
            wizard.addFinishListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    IlvXMLConnectionPage.this.resetGanttModels();
                    wizard.removeFinishListener(this);
                }
            });
        }
        return true;
    }
}
