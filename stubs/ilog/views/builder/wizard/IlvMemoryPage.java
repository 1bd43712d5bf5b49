/*
 * Stand-in for the designer wizard's page of data typed in tables: it shows the table
 * panel that createTablePanel makes; the data mapping page follows.
 */
package ilog.views.builder.wizard;

import ilog.views.builder.data.IlvModelTablePanel;

public class IlvMemoryPage extends IlvBuilderWizardPage {

    private IlvModelTablePanel tablePanel;

    /** Creates the page, named after its class. */
    public IlvMemoryPage() {
        this(null);
    }

    /** Creates the page with this name. */
    public IlvMemoryPage(String id) {
        super(id);
        setTitle("Type the data in the tables");
        setNextPageName("Wizard_Mapping_Page");
    }

    /** Makes and adds the table panel. */
    public void init() {
        super.init();
        tablePanel = createTablePanel();
        if (tablePanel != null) {
            add(tablePanel);
        }
    }

    /** Creates the table panel; an empty one here. */
    protected IlvModelTablePanel createTablePanel() {
        return new IlvModelTablePanel();
    }

    /** Returns the table panel, made by init. */
    public IlvModelTablePanel getTablePanel() {
        return tablePanel;
    }
}
