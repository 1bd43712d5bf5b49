/*
 * Checks what installing the Gantt plug-in does to a designer and how it then follows the
 * documents. After GanttBuilderFixture.newBuilder, the Paint editor is registered, the data model
 * view sits in the main window, NewFromWizard is enabled and style editing is the current mode.
 * When applicationReady runs a scripted wizard, the chart it makes replaces the empty startup
 * document. The active Gantt document brings a tool bar, the ganttEditing menus and its data view,
 * and closing it removes them. If the wizard is cancelled, the empty document stays.
 */
package ilog.views.gantt.builder;

import static ilog.views.gantt.builder.GanttBuilderFixture.choose;
import static ilog.views.gantt.builder.GanttBuilderFixture.flushEvents;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ilog.views.appframe.IlvApplication;
import ilog.views.appframe.docview.IlvAbstractFileDocument;
import ilog.views.appframe.swing.IlvToolBar;
import ilog.views.builder.IlvBuilder;
import ilog.views.builder.IlvBuilderMode;
import ilog.views.gantt.IlvGanttChart;
import ilog.views.gantt.builder.docview.IlvGanttBuilderDocument;
import ilog.views.gantt.builder.docview.IlvProxyTableView;
import ilog.views.gantt.builder.docview.IlvTableView;
import ilog.views.util.beans.IlvPropertyEditorManager;
import ilog.views.util.beans.editor.IlvPaintPropertyEditor;
import ilog.views.util.swing.context.ComponentAction;

import java.awt.Paint;
import java.awt.event.ActionEvent;
import java.util.Arrays;

import javax.swing.JButton;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class IlvGanttBuilderPluginInstallerTest {

    @AfterEach
    void noScript() {
        // The script is a static field shared with other test classes, so it is reset after each
        // test; left set, the next designer's wizard would replay these steps.
        GanttBuilderFixture.script = w -> w.cancel();
    }

    @Test
    void installsThenFollowsTheDocuments() throws Exception {
        IlvBuilder builder = GanttBuilderFixture.newBuilder();
        IlvApplication app = builder.getApplication();
        assertInstanceOf(IlvPaintPropertyEditor.class, IlvPropertyEditorManager.findEditor(Paint.class));
        IlvProxyTableView dataView =
            (IlvProxyTableView) app.getMainWindow().getStaticView("DataModelView");
        assertTrue(app.getAction("NewFromWizard").isEnabled());
        assertSame(builder.getStyleEditingMode(), IlvBuilderMode.getCurrentMode());

        // At startup the wizard makes a chart from the template; it replaces the empty document.
        IlvAbstractFileDocument empty = app.newDocument(app.getDocumentTemplate("Gantt"), true, null);
        // Picks the template path, moves to the template page, chooses the bundled Gantt.igpr and
        // finishes. Template buttons are found by action command, which is the resource's external
        // URL form.
        GanttBuilderFixture.script = w -> {
            choose(w.getCurrentPage(), "Wizard_Template_Page");
            w.next();
            choose(w.getCurrentPage(), IlvGanttBuilderPluginInstaller.class
                   .getResource("data/templates/Gantt.igpr").toExternalForm());
            w.finishWizard();
        };
        builder.applicationReady();
        // Runs the tasks queued on the event dispatch thread before the active document is looked
        // up.
        flushEvents();
        IlvGanttBuilderDocument document = (IlvGanttBuilderDocument) app.getActiveDocument(true);
        assertNotSame(empty, document);
        // Only one document remains: the empty one was closed, not kept beside the new chart.
        assertEquals(1, app.getDocuments().length);
        assertInstanceOf(IlvGanttChart.class, document.getChart());
        assertEquals("Project", document.getChart().getGanttModel().getRootActivity().getName());

        // The active Gantt document brings its tool bar, its editing menus and its data view.
        IlvToolBar toolbar = (IlvToolBar) app.getMainWindow().getToolBars()[0];
        assertEquals("ganttActionsToolbar", toolbar.getSettingsName());
        assertEquals("Gantt Actions", toolbar.getUndockedTitle());
        assertTrue(Arrays.asList(builder.getDataEditingMode().getMenuCompletions())
                   .contains("ganttEditing"));
        IlvTableView table = (IlvTableView) dataView.getShownView();
        // Table model 0 of the shown table view holds five rows, one per activity of the
        // template's data.
        assertEquals(5, table.getTableModel(0).getRowCount());
        assertTrue(app.getMainWindow().getDockingArea().isDockableVisible("DataModelView"));

        // Closing it takes them away.
        app.closeDocument(document, true);
        flushEvents();
        assertEquals(0, app.getMainWindow().getToolBars().length);
        assertFalse(Arrays.asList(builder.getDataEditingMode().getMenuCompletions())
                    .contains("ganttEditing"));
        assertNull(dataView.getShownView());
        assertFalse(app.getMainWindow().getDockingArea().isDockableVisible("DataModelView"));

        // Data editing mode with no document updates the frame's actions for no context.
        final Object[] context = { "none yet" };
        // The button's ComponentAction records the context passed to update. It starts from a
        // marker string, so a null written by update can be told apart from no call at all.
        app.getMainWindow().getContentPane().add(new JButton(new ComponentAction("Zoom") {
            public void update(Object c) {
                context[0] = c;
            }

            public void actionPerformed(ActionEvent e) {
            }
        }));
        // Data editing mode with no open document must update the frame's actions with a null
        // context.
        builder.getDataEditingMode().actionPerformed(null);
        assertNull(context[0]);
    }

    @Test
    void aCancelledWizardKeepsTheEmptyDocument() {
        IlvBuilder builder = GanttBuilderFixture.newBuilder();
        IlvApplication app = builder.getApplication();
        IlvAbstractFileDocument empty = app.newDocument(app.getDocumentTemplate("Gantt"), true, null);
        // The fixture's default script cancels the wizard, so the empty document stays active and
        // alone.
        builder.applicationReady();
        assertSame(empty, app.getActiveDocument(true));
        assertEquals(1, app.getDocuments().length);
    }
}
