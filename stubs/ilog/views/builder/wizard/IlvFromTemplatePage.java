/*
 * Stand-in for the designer wizard's template page: one choice per file of the template
 * folder (found through the designer's application) that acceptFile accepts; choosing
 * calls templateSelected with the file's URL and enables Finish. The wizard's preview is
 * shown.
 */
package ilog.views.builder.wizard;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.io.FilenameFilter;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

public class IlvFromTemplatePage extends IlvBuilderWizardPage {

    private final JPanel choices = new JPanel();

    /** Creates the page. */
    public IlvFromTemplatePage() {
        setTitle("Choose a template");
        choices.setLayout(new BoxLayout(choices, BoxLayout.Y_AXIS));
        choices.setOpaque(false);
        add(choices);
        hidePreview(false);
        setFinishEnabled(false);
    }

    /** Returns the folder of the templates: "data/templates/". */
    protected String getTemplateDirectory() {
        return "data/templates/";
    }

    /** Returns whether a file of the template folder is a template; all are here. */
    protected boolean acceptFile(String name) {
        return true;
    }

    /** Called when a template is chosen, with its URL; does nothing here. */
    protected void templateSelected(Object value) {
    }

    /** Shows the templates. */
    public void init() {
        super.init();
        fillFileChoices(choices, getTemplateDirectory(), new FilenameFilter() {
            public boolean accept(File dir, String name) {
                return acceptFile(name);
            }
        }, null, new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    try {
                        templateSelected(new URL(((JToggleButton) e.getSource()).getActionCommand()));
                    } catch (MalformedURLException ex) {
                        throw new IllegalStateException(ex);
                    }
                    setFinishEnabled(true);
                }
            }
        });
    }
}
