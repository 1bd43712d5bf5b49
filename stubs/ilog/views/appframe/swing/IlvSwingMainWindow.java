/*
 * Stand-in for the application framework's Swing main window: a root pane (so that it also
 * exists without a display) whose content holds a row of tool bars and the docking area
 * with the registered static views; those that are document views show the active
 * document. IlvBuilder puts it in a frame to show it.
 */
package ilog.views.appframe.swing;

import ilog.views.appframe.IlvApplication;
import ilog.views.appframe.docview.IlvAbstractFileDocument;
import ilog.views.appframe.docview.IlvDocumentView;
import ilog.views.appframe.swing.docking.IlvDockingArea;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JToolBar;

public class IlvSwingMainWindow extends JRootPane {

    private final IlvApplication application;
    private final JPanel toolBars = new JPanel(new FlowLayout(FlowLayout.LEADING, 0, 0));
    private final IlvDockingArea dockingArea = new IlvDockingArea();
    private final Map staticViews = new LinkedHashMap();

    /** Creates the main window of an application. */
    public IlvSwingMainWindow(IlvApplication application) {
        this.application = application;
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(toolBars, BorderLayout.NORTH);
        getContentPane().add(dockingArea, BorderLayout.CENTER);
    }

    /** Returns the application. */
    public IlvApplication getApplication() {
        return application;
    }

    /** Returns the docking area. */
    public IlvDockingArea getDockingArea() {
        return dockingArea;
    }

    /**
     * Registers a view that lives as long as the window; a component view is docked under
     * its name.
     */
    public void registerStaticView(String name, Object view) {
        staticViews.put(name, view);
        if (view instanceof Component) {
            dockingArea.addDockable(name, (Component) view);
        }
    }

    /** Makes the static views that are document views show this document, or none. */
    public void showDocument(IlvAbstractFileDocument document) {
        for (Iterator it = staticViews.values().iterator(); it.hasNext();) {
            Object view = it.next();
            if (view instanceof IlvDocumentView) {
                ((IlvDocumentView) view).initializeView(document);
            }
        }
    }

    /** Returns the static view of this name, or <code>null</code>. */
    public Object getStaticView(String name) {
        return staticViews.get(name);
    }

    /** Adds a tool bar to the row of tool bars, once. */
    public void addToolBar(JToolBar toolBar) {
        if (toolBar.getParent() != toolBars) {
            toolBars.add(toolBar);
            toolBars.revalidate();
            toolBars.repaint();
        }
    }

    /** Removes a tool bar from the row of tool bars. */
    public void removeToolBar(JToolBar toolBar) {
        toolBars.remove(toolBar);
        toolBars.revalidate();
        toolBars.repaint();
    }

    /** Returns the tool bars shown. */
    public Component[] getToolBars() {
        return toolBars.getComponents();
    }
}
