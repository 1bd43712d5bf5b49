/*
 * Stand-in for the designer wizard's start page: choice buttons for where the new chart
 * comes from (a template, or data in memory, CSV files, an XML file or a JDBC database);
 * the chosen one names the next page.
 */
package ilog.views.builder.wizard;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.ButtonGroup;
import javax.swing.JToggleButton;

public class IlvStartPage extends IlvBuilderWizardPage {

    private static final String[][] choices = {
        { "From a template", "Wizard_Template_Page" },
        { "From data typed in tables", "Wizard_MemoryDataSource_Page" },
        { "From CSV files", "Wizard_FlatFile_Page" },
        { "From an XML file", "Wizard_XML_Page" },
        { "From a JDBC database", "Wizard_JDBC_Page" } };

    /** Creates the start page, with the template choice. */
    public IlvStartPage() {
        this(true);
    }

    /**
     * Creates the page.
     * @param withTemplate Whether to offer the template choice besides the data sources.
     */
    public IlvStartPage(boolean withTemplate) {
        super("IlvStartPage");
        setTitle(withTemplate ? "Create a new chart" : "Choose a data source");
        ButtonGroup group = new ButtonGroup();
        ItemListener listener = new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    setNextPageName(((JToggleButton) e.getSource()).getActionCommand());
                }
            }
        };
        for (int i = withTemplate ? 0 : 1; i < choices.length; i++) {
            vspace(1);
            JToggleButton button = createChoice(getClass(), choices[i][0], null,
                                                choices[i][1], this, false);
            group.add(button);
            button.addItemListener(listener);
            if (i == 1) {
                setDefaultButton(button);
            }
        }
    }
}
