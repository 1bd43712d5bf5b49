package ilog.views.gantt.builder.docview;

import ilog.views.appframe.docview.IlvAbstractFileDocument;
import ilog.views.appframe.docview.IlvDocumentView;
import ilog.views.appframe.swing.docking.IlvDockingArea;

import java.awt.BorderLayout;

import javax.swing.JPanel;

/**
 * The data view of the designer's main window ("DataModelView"): it shows
 * the data of the Gantt builder document that is active in a table view of
 * its own, and is shown in its docking area only while there is one.
 */
public class IlvProxyTableView extends JPanel implements IlvDocumentView {

    /**
     * The name the view is registered under in the main window.
     */
    public static final String VIEW_NAME = "DataModelView";

    private IlvDockingArea dockingArea;
    private IlvDocumentView shownView;
    private final IlvTableView tableView = new IlvTableView();

    /**
     * Creates the view, showing no document.
     */
    public IlvProxyTableView() {
        super(new BorderLayout());
    }

    /**
     * Sets the docking area the view is shown in.
     */
    public void setDockingArea(IlvDockingArea dockingArea) {
        this.dockingArea = dockingArea;
        if (dockingArea != null) {
            dockingArea.setDockableVisible(VIEW_NAME, shownView != null);
        }
    }

    /**
     * Returns the docking area the view is shown in, or <code>null</code>.
     */
    public IlvDockingArea getDockingArea() {
        return dockingArea;
    }

    /**
     * Shows the data of a Gantt builder document; nothing for another
     * document or none.
     */
    public void initializeView(IlvAbstractFileDocument document) {
        removeAll();
        shownView = null;
        tableView.initializeView(document);
        if (document instanceof IlvGanttBuilderDocument) {
            shownView = tableView;
            add(tableView, BorderLayout.CENTER);
        }
        if (dockingArea != null) {
            dockingArea.setDockableVisible(VIEW_NAME, shownView != null);
        }
        revalidate();
        repaint();
    }

    /**
     * Returns the view of the document shown, or <code>null</code>.
     */
    public IlvDocumentView getShownView() {
        return shownView;
    }
}
