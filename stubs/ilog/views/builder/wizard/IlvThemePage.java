/*
 * Stand-in for the designer wizard's theme page: one choice per style sheet of the theme
 * folder (found through the designer's application), after a "no theme" choice; choosing
 * calls themeSelected with the sheet's URL, or null. The wizard's preview is shown and the
 * wizard may finish here.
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

public class IlvThemePage extends IlvBuilderWizardPage implements ItemListener {

    private final JPanel choices = new JPanel();
    private String shownFolder;

    /** Creates the page. */
    public IlvThemePage() {
        setTitle("Choose a theme");
        choices.setLayout(new BoxLayout(choices, BoxLayout.Y_AXIS));
        choices.setOpaque(false);
        add(choices);
        hidePreview(false);
        setFinishEnabled(true);
    }

    /** Returns the folder of the theme style sheets: "data/themes/". */
    protected String getThemeDirectory() {
        return "data/themes/";
    }

    /** Called when a theme is chosen; does nothing here. */
    protected void themeSelected(Object theme) {
    }

    /** Shows the themes of the theme folder, when it changed since last time. */
    public void enterPage() {
        super.enterPage();
        String folder = getThemeDirectory();
        if (!folder.equals(shownFolder)) {
            shownFolder = folder;
            fillFileChoices(choices, folder, new FilenameFilter() {
                public boolean accept(File dir, String name) {
                    return name.endsWith(".css");
                }
            }, "No theme", this);
        }
    }

    /** Calls themeSelected with the theme of the button selected. */
    public void itemStateChanged(ItemEvent e) {
        if (e.getStateChange() == ItemEvent.SELECTED) {
            String value = ((JToggleButton) e.getSource()).getActionCommand();
            try {
                themeSelected(value.length() == 0 ? null : new URL(value));
            } catch (MalformedURLException ex) {
                throw new IllegalStateException(ex);
            }
        }
    }
}
